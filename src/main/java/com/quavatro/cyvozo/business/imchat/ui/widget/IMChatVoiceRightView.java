/*
 * Renders an outgoing voice message. setMessageInfo syncs the tinted play animation with
 * VoicePlayer's current URL, shows the duration and resolves a local file. A content URL already
 * under the app root is used as is; otherwise a remote URL and a .voc cache path are built from
 * it. A missing file triggers resetPlayback, which downloads through ChatAudioDownloadManager, and
 * setDownloadStatus stores 0 or 1 in the message's readState. Taps pass through
 * RoomVisitorAspect's around advice into onClickBody, which only toggles playback, since this side
 * has no unread badge.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.model.AudioDownloadListener;
import com.quavatro.cyvozo.business.imchat.model.ChatAudioDownloadManager;
import com.quavatro.cyvozo.business.imchat.model.MessageInfo;
import com.quavatro.cyvozo.business.imchat.model.body.AudioFileDownloadModel;
import com.quavatro.cyvozo.business.imchat.model.body.AudioMessageBody;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.util.VoicePlayer;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.TouchToHearView;
import com.quavatro.cyvozo.mechanism.network.ConfigUrl;
import com.quavatro.cyvozo.network.download.DownloadManager;
import com.quavatro.cyvozo.network.download.DownloadTask;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMChatVoiceRightView extends TouchToHearView {

    private static JoinPoint.StaticPart clickJoinPoint;

    private TextView durationText;
    /**
     * Built only when the content URL is not a local path; otherwise it keeps its earlier value,
     * which is empty for a fresh view and then makes resetPlayback return early.
     */
    private String voiceUrl = "";

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMChatVoiceRightView.java", IMChatVoiceRightView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.ui.widget.IMChatVoiceRightView", "android.view.View", "v", "",
                "void"), 110);
    }

    public IMChatVoiceRightView(Context context) {
        super(context);
    }

    public IMChatVoiceRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        super.initView();
        durationText = (TextView) findViewById(R.id.f_);
        setOnClickListener(this);
        // Tints the play animation with color R.color.ew once, at setup.
        DrawableCompat.setTint(animationDrawable, getResources().getColor(R.color.ew));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ai;
    }

    @Override
    protected void setLength(int length) {
        super.setLength(length);
        // Aligns the voice image to the end edge, unlike the left view's FIT_START.
        imageView.setScaleType(ImageView.ScaleType.FIT_END);
    }

    @Override
    public void setMessageInfo(MessageInfo messageInfo) {
        this.message = messageInfo;
        // Only a null message returns here; a missing body is handled below and counts as not
        // playing.
        if (message == null) return;
        // messageBody is read here as an AudioMessageBody; a missing body or content is not playing.
        isPlaying = messageInfo.messageBody != null && ((AudioMessageBody) messageInfo.messageBody).content != null
                && VoicePlayer.getInstance().isCurrentUrl(((AudioMessageBody) messageInfo.messageBody).content.url);
        if (isPlaying == true) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
            // Frame 0 is selected again so a stopped animation shows its idle image.
            animationDrawable.selectDrawable(0);
        }

        if (message.messageBody != null) {
            AudioMessageBody audioMessageBody = (AudioMessageBody) message.messageBody;
            if (audioMessageBody.content != null) {
                audioUrl = audioMessageBody.content.url;
                // A url that contains the app root path is played from disk directly. A bare name
                // such as "abc" becomes the remote base plus "abc", and its cache file is the
                // TextFileReader result plus .voc under the root and user directories. A null url
                // also takes this branch.
                if (audioUrl == null || !audioUrl.contains(AppPaths.getRootDir())) {
                    voiceUrl = ConfigUrl.VOICE_DOWNLOAD.getUrl() + audioMessageBody.content.url;
                    audioUrl = TextFileReader.readFromString(voiceUrl) + ".voc";
                    audioUrl = AppPaths.getRootDir() + ViewHelper.getUserDirPath() + audioUrl;
                }
                setLength(audioMessageBody.content.duration);
                int duration = audioMessageBody.content.duration;
                // A duration of 8 shows as 8".
                durationText.setText(new StringBuffer(duration + "\""));
                File file = new File(audioUrl);
                // An existing file counts as downloaded (status 0); otherwise a download starts.
                if (file.exists()) {
                    setDownloadStatus(0);
                } else {
                    resetPlayback();
                }
            }
        }
    }

    /**
     * Sends the tap straight to the inherited playback toggle; outgoing clips have no read flag to
     * update.
     */
    static final void onClickBody(IMChatVoiceRightView view, View v, JoinPoint point) {
        view.togglePlayback();
    }

    /**
     * 点击经访客切面处理后再执行 onClickBody
     */
    @Override
    public void onClick(View v) {
        // This view is both this and target and v is the argument; args follows onClickBody's
        // order: view, v, point.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] args = {this, v, point};
        aspect.aroundClick(new IMChatVoiceRightViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * 下载语音文件
     */
    private void resetPlayback() {
        // There is nothing to fetch without a bound message and remote URL; the user directory is
        // created so the cache folder exists.
        if (message == null || TextUtils.isEmpty(voiceUrl)) return;
        File file = new File(AppPaths.getRootDir() + ViewHelper.getUserDirPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        DownloadTask task = DownloadManager.getTask(voiceUrl);
        // A task for this URL still downloading stops a duplicate download.
        if (task != null && task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            return;
        }

        // The download is keyed by message id and remote URL; success records status 0 and failure
        // records status 1 on the bound message.
        ChatAudioDownloadManager.getInstance().downloadAudioFile(new AudioFileDownloadModel(message.messageId, voiceUrl), new AudioDownloadListener() {
            @Override
            public void onDownloadSuccess(AudioFileDownloadModel item) {
                IMChatVoiceRightView.this.setDownloadStatus(0);
            }

            @Override
            public void onDownloadFailure(AudioFileDownloadModel item) {
                IMChatVoiceRightView.this.setDownloadStatus(1);
            }
        });
    }

    /**
     * Writes the download outcome into message.readState and does nothing when no message is
     * bound.
     */
    private void setDownloadStatus(int status) {
        if (message != null) {
            message.readState = status;
        }
    }

}
