package com.quavatro.cyvozo.business.imchat.manager;

import com.quavatro.cyvozo.business.imchat.entity.IMChatContent;
import com.quavatro.cyvozo.business.imchat.entity.IMChatMessageAudioContent;
import com.quavatro.cyvozo.business.imchat.upload.ChatUploader;
import com.quavatro.cyvozo.business.imchat.upload.VoiceUploadRequest;
import com.quavatro.cyvozo.network.http.response.UploadResult;

import rx.Observable;
import rx.functions.Func1;

/**
 * Uploads a recorded voice message.
 */
public class IMChatAudioLoader {

    /**
     * @return content whose audio_content.url is the uploaded file's url, null when the upload
     * gave no result
     */
    public static Observable<IMChatContent> loadAudioContent(String localPath) {
        return ChatUploader.getInstance().uploadVoice(new VoiceUploadRequest(localPath))
                .map(new Func1<UploadResult, IMChatContent>() {
                    @Override
                    public IMChatContent call(UploadResult result) {
                        if (result == null) {
                            return null;
                        }
                        IMChatContent content = new IMChatContent();
                        content.audio_content = new IMChatMessageAudioContent();
                        content.audio_content.url = ChatUploader.getInstance().extractUrl(result);
                        return content;
                    }
                });
    }
}
