/*
 * Renders an incoming voice message. setMessageInfo reads the AudioMessageBody, syncs the play
 * animation with whether VoicePlayer's current URL is this clip, shows the duration and an unread
 * badge, and builds a local cache path for the clip. If that file is missing, resetPlayback asks
 * ChatAudioDownloadManager to fetch it. setDownloadStatus stores the outcome in the message's
 * readState: 0 for a present or downloaded file, 1 for a failed download. Taps pass through
 * RoomVisitorAspect's around advice into onClickBody, which toggles playback and marks the message
 * read; message, audioUrl, imageView, animationDrawable and isPlaying are inherited from
 * TouchToHearView.
 */
package com.quavatro.cyvozo.business.imchat.ui.widget;

import android.content.Context;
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

public class IMChatVoiceLeftView extends TouchToHearView {

    private static JoinPoint.StaticPart clickJoinPoint;

    private View unreadBadge;
    private TextView durationText;
    private View playArea;
    /**
     * Remote clip URL set by setMessageInfo; until then it is empty, which makes resetPlayback
     * return early.
     */
    private String voiceUrl = "";

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMChatVoiceLeftView.java", IMChatVoiceLeftView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.ui.widget.IMChatVoiceLeftView", "android.view.View", "v", "",
                "void"), 104);
    }

    public IMChatVoiceLeftView(Context context) {
        super(context);
    }

    public IMChatVoiceLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aj;
    }

    @Override
    protected void initView() {
        super.initView();
        unreadBadge = findViewById(R.id.fa);
        durationText = (TextView) findViewById(R.id.f_);
        playArea = findViewById(R.id.fb);
        // Registers this view as its own click listener, so every tap on it runs onClick.
        setOnClickListener(this);
    }

    @Override
    protected void setLength(int length) {
        super.setLength(length);
        // Aligns the voice image to the start edge, where the right-hand view uses FIT_END.
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
    }

    @Override
    public void setMessageInfo(MessageInfo messageInfo) {
        this.message = messageInfo;
        // A null message or body stops binding here, and the texts and animation from the earlier
        // bind stay on screen.
        if (message == null || message.messageBody == null) return;
        // Playing means the clip has content and VoicePlayer reports its URL as current;
        // messageBody is taken to be an AudioMessageBody.
        isPlaying = ((AudioMessageBody) messageInfo.messageBody).content != null
                && VoicePlayer.getInstance().isCurrentUrl(((AudioMessageBody) messageInfo.messageBody).content.url);
        if (isPlaying == true) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            animationDrawable.stop();
            // Stopping alone keeps the frame the animation reached, so frame 0 is selected again
            // to show the idle image.
            animationDrawable.selectDrawable(0);
        }

        AudioMessageBody audioMessageBody = (AudioMessageBody) message.messageBody;
        if (audioMessageBody.content != null) {
            setLength(audioMessageBody.content.duration);
            int duration = audioMessageBody.content.duration;
            // A duration of 12 shows as 12".
            durationText.setText(new StringBuffer(duration + "\""));
            // A read value of 0 means unheard and shows the badge; onClickBody sets it to 1.
            if (audioMessageBody.read == 0) {
                unreadBadge.setVisibility(VISIBLE);
            } else {
                unreadBadge.setVisibility(GONE);
            }
            voiceUrl = ConfigUrl.VOICE_DOWNLOAD.getUrl() + audioMessageBody.content.url;

            // The cache file name is derived from the full remote URL with a .voc suffix, then
            // placed under the app root and the user's directory.
            audioUrl = TextFileReader.readFromString(voiceUrl) + ".voc";
            audioUrl = AppPaths.getRootDir() + ViewHelper.getUserDirPath() + audioUrl;
            File file = new File(audioUrl);
            // An existing file counts as downloaded (status 0); otherwise a download starts.
            if (file.exists()) {
                setDownloadStatus(0);
            } else {
                resetPlayback();
            }
        }
    }

    /**
     * Assumes setMessageInfo bound a message with an AudioMessageBody. After toggling playback it
     * hides the badge and sets read to 1 on the body, so a later rebind keeps the badge hidden. It
     * then fires playArea's click handler.
     */
    static final void onClickBody(IMChatVoiceLeftView view, View v, JoinPoint point) {
        view.togglePlayback();
        view.unreadBadge.setVisibility(GONE);
        ((AudioMessageBody) view.message.messageBody).read = 1;
        view.playArea.callOnClick();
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
        aspect.aroundClick(new IMChatVoiceLeftViewClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * 下载语音文件
     */
    private void resetPlayback() {
        // There is nothing to fetch before a message and a remote URL are bound; the user
        // directory is created first so the cache folder exists.
        if (message == null || TextUtils.isEmpty(voiceUrl)) return;
        File file = new File(AppPaths.getRootDir() + ViewHelper.getUserDirPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        DownloadTask task = DownloadManager.getTask(voiceUrl);
        // A task for this URL still downloading stops a second download from starting.
        if (task != null && task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
            return;
        }

        // The download is keyed by message id and remote URL; either outcome is written through
        // setDownloadStatus to the message bound to this view when the callback runs.
        ChatAudioDownloadManager.getInstance().downloadAudioFile(new AudioFileDownloadModel(message.messageId, voiceUrl), new AudioDownloadListener() {
            @Override
            public void onDownloadSuccess(AudioFileDownloadModel item) {
                IMChatVoiceLeftView.this.setDownloadStatus(0);
            }

            @Override
            public void onDownloadFailure(AudioFileDownloadModel item) {
                IMChatVoiceLeftView.this.setDownloadStatus(1);
            }
        });
    }

    /**
     * Records 0 for a file on disk or 1 for a failed download in message.readState; does nothing
     * when no message is bound.
     */
    private void setDownloadStatus(int status) {
        if (message != null) {
            message.readState = status;
        }
    }

}
