/*
 * Hosts a single IMChattingView chat page and uses the proximity sensor to switch voice-message
 * playback between speaker and earpiece. initPage builds the page from intent extras. Back presses
 * and back-button clicks first let the page close its progress view, and leave the activity only
 * if the page did not consume them. Clicks go through RoomVisitorAspect, which reaches handleClick
 * via ChatRoomClickClosure. The sensor listener is registered in onResume and removed in onPause,
 * and each reading feeds updateAudioRoute, which shares pausedForProximity and playPosition with a
 * task it posts to resume playback.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.business.imchat.view.IMChattingView;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.VoicePlayer;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class IMChatRoomActivity extends OnePageSwipebackActivity implements SensorEventListener, View.OnClickListener, InkePermission.PermissionCallbacks {

    /**
     * Static description of onClick's execution, built once in the static initializer and reused
     * for every JoinPoint that onClick creates.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    private IMChattingView chattingView;
    private AudioManager audioManager = null;
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;
    /**
     * True while playback is paused by a near reading; a far reading clears it, so the posted
     * resume task then does nothing.
     */
    private boolean pausedForProximity;
    /**
     * Playback position captured when a near reading pauses playback; the resume task rewinds from
     * this value.
     */
    private int playPosition;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMChatRoomActivity.java", IMChatRoomActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.activity.IMChatRoomActivity",
                "android.view.View", "v", "", "void"), 138);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The sensor manager is fetched only on API 23 and later; below that it stays null, so no
        // listener is registered and routing never follows the sensor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            // getDefaultSensor returns null on devices without a proximity sensor.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            // Paired with the unregister in onPause, so readings arrive only while the page is in
            // the foreground.
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Stops playback when leaving the page so voice messages do not keep playing in the
        // background.
        VoicePlayer.getInstance().stopPlayback();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.e9;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores speakerphone routing on exit in case a near reading had switched to the
        // earpiece; this does nothing while a wired headset is on.
        updateAudioRoute(true);
    }

    @Override
    public void onBackPressed() {
        if (chattingView == null) {
            super.onBackPressed();
        } else {
            // 页面未消费返回事件时交给系统处理
            if (!chattingView.hideProgress()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected void initPage() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extra = intent.getExtras();
            // If user_info is absent, the page gets null data; peer_type defaults to 0.
            UserModel userModel = (UserModel) extra.getSerializable("user_info");
            int type = extra.getInt("peer_type", 0);

            // Only these five extras are copied into the page's bundle; missing flags become false
            // and missing strings null.
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_shield", getIntent().getBooleanExtra("is_shield", false));
            bundle.putString("follow_from", extra.getString("follow_from"));
            bundle.putBoolean("gift_show",getIntent().getBooleanExtra("gift_show",false));
            bundle.putString("pv_enter", extra.getString("pv_enter"));
            bundle.putString("pv_manner", extra.getString("pv_manner"));

            ViewParam param = new ViewParam();
            param.data = userModel;
            param.peerType = type;
            param.extras = bundle;
            openPage(IMChattingView.class, param);

            // openPage leaves the created page in currentView; registering this activity as its
            // back listener routes the page's back button to onClick.
            chattingView = (IMChattingView) currentView;
            chattingView.setBackClickListener(this);
        } else {
            // Without extras there is no peer to chat with, so the activity closes at once.
            finish();
        }
    }

    /**
     * 点击处理, 由切面回调
     */
    static final void handleClick(IMChatRoomActivity activity, View v, JoinPoint point) {
        // Only R.id.fx is handled; it mirrors onBackPressed but calls finish directly instead of
        // the system back handling.
        switch (v.getId()) {
            case R.id.fx:
                if (activity.chattingView == null) {
                    activity.finish();
                } else {
                    if (!activity.chattingView.hideProgress()) {
                        activity.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 点击事件先交给切面, 再回调 handleClick
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, point};
        // handleClick is called only from the closure's run(), so the click takes effect only when
        // the aspect invokes the closure.
        aspect.aroundClick(new ChatRoomClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(chattingView != null){
            chattingView.onPermissionResult(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the first denied permission decides which dialog appears; a null or empty list
        // shows nothing.
        if (perms == null || perms.size() == 0) {
            return;
        }
        // Audio and camera denials each get a settings dialog with their own rationale; any other
        // first permission is ignored.
        if (perms.get(0).equals(PermissionHelper.audioPermission[0])) {
            PermissionHelper.showSettingsDialog(this,
                    PermissionHelper.getAudioRationale(this),
                    "取消",
                    false);
        } else if (perms.get(0).equals(PermissionHelper.cameraPermission[0])) {
            PermissionHelper.showSettingsDialog(this,
                    PermissionHelper.getCameraRationale(this),
                    "取消",
                    false);
        }
    }

    /**
     * 代理ACTIVITY的权限处理方法,并转给稍需要的页面
     * 便于独立页面对权限监控
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Passes this activity, a PermissionCallbacks, as the receiver of the result callbacks.
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 传感器变化
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings without a values array are skipped.
        if (event != null
                && event.values != null) {
            // 距离为最大值时(未贴近)使用扬声器, 否则切到听筒
            if (event.values[0] == proximitySensor
                    .getMaximumRange()) {
                // For a sensor with maximum range 5, a reading of 5 keeps the speaker; 0 or any
                // smaller value takes the earpiece branch.
                updateAudioRoute(true);
            } else {
                updateAudioRoute(false);
            }
        }
    }

    /**
     * Accuracy changes do not affect routing, so nothing is done here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 更换播放模式
     *
     * @param enableSpeaker
     */
    private void updateAudioRoute(boolean enableSpeaker) {
        if (audioManager != null) {
            try {
                // A wired headset leaves routing untouched; if this check throws, the exception is
                // ignored and routing continues as if no headset were plugged in.
                if (audioManager.isWiredHeadsetOn()) {
                    return;
                }
            } catch (Exception ex) {

            }
            if (enableSpeaker) {
                // Clearing the flag cancels a pending resume, so playback paused by a near reading
                // stays paused once the phone moves away.
                pausedForProximity = false;
                // Mode and voice-call volume are reset only when the speaker was off, so repeated
                // far readings change nothing.
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                            audioManager
                                    .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                            0);
                }
            } else {
                // Near readings change routing only while a voice message is playing; otherwise
                // the current route is kept.
                if (VoicePlayer.getInstance().isPlaying()) {
                    pausedForProximity = true;
                    playPosition = VoicePlayer.getInstance().getCurrentPosition();
                    VoicePlayer.getInstance().pause();
                    // API 21 and later use in-communication mode plus a reflective
                    // AudioSystem.setForceUse call, whose failure is only logged; older versions
                    // use in-call mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }

                        try {
                            final String AudioSystemClass = "Android.media.AudioSystem";
                            Class<?> audioSystemClass = Class.forName(AudioSystemClass);
                            Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
                            setForceUse.invoke(null, 1, 1);
                        } catch (Exception ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }
                    } else {
                        if (audioManager.getMode() != AudioManager.MODE_IN_CALL) {
                            audioManager.setMode(AudioManager.MODE_IN_CALL);
                        }
                    }

                    // The speaker is switched off and the voice-call stream set to its maximum
                    // only if the speaker was on.
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_VOICE_CALL,
                                audioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                0);
                    }
                    // Posted to the main thread with zero delay, so playback resumes after this
                    // callback returns; if pausedForProximity has been cleared by then, playback
                    // stays paused.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            if (pausedForProximity) {
                                // Rewinds by 1600, clamped at 0: a pause at 5000 resumes at 3400,
                                // and a pause at 1000 resumes at 0.
                                VoicePlayer.getInstance().seekTo(Math.max(0, playPosition - 1600));
                                VoicePlayer.getInstance().start();
                            }
                        }
                    }, 0, TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
