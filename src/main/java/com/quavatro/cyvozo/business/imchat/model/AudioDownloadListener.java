/*
 * Callback contract for an audio file download, reporting success or failure with the same
 * download model.
 */
package com.quavatro.cyvozo.business.imchat.model;

import com.quavatro.cyvozo.business.imchat.model.body.AudioFileDownloadModel;

public interface AudioDownloadListener {

    void onDownloadSuccess(AudioFileDownloadModel downloadModel);

    void onDownloadFailure(AudioFileDownloadModel downloadModel);
}
