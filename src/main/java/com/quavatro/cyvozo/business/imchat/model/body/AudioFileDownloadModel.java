/*
 * Serializable record for one voice-message download, pairing the message id with its full link.
 */
package com.quavatro.cyvozo.business.imchat.model.body;

import java.io.Serializable;

public class AudioFileDownloadModel implements Serializable{

    public long audioMsgId;
    public String full_link;

    public AudioFileDownloadModel(long msgId, String full_link) {
        this.audioMsgId = msgId;
        this.full_link = full_link;
    }

    /**
     * Only audioMsgId decides equality, so two entries for the same message with different links
     * are equal and collapse in sets.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AudioFileDownloadModel)) return false;
        AudioFileDownloadModel other = (AudioFileDownloadModel) obj;
        if (audioMsgId != other.audioMsgId) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Same 64-to-32-bit fold as equals' key, so equal entries share a hash.
        return (int) (audioMsgId ^ (audioMsgId >>> 32));
    }
}
