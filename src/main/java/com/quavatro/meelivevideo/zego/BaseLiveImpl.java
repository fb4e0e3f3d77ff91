package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State and shared steps of a live session on the Zego LiveRoom SDK: the SDK instance, the room
 * and role, published and played streams with their quality reporters, listeners, the anchor's
 * mixed stream, and reconnecting after a lost room. Subclasses do init, login, play and publish.
 */
public abstract class BaseLiveImpl {
    /** Role 1 publishes (anchor), role 2 plays (audience). */
    public static final int ROLE_AUDIENCE = 2;
    private static final long RECONNECT_DELAY_MS = 3000L;

    // Placeholders: the Zego app ids and signs are not part of this source.
    protected static final long APP_ID = 0L;
    protected static final byte[] APP_KEY = "YOUR_ZEGO_APP_SIGN".getBytes();
    protected static final long APP_ID2 = 0L;
    protected static final byte[] APP_KEY2 = "YOUR_ZEGO_APP_SIGN2".getBytes();

    /** An effect run in place on each captured audio frame. */
    public interface AudioEffect {
        void process(ByteBuffer buffer);
    }

    protected ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();
    protected ZegoAvConfig mZegoAvConfig;
    protected long mAppId;
    protected byte[] mAppKey;
    protected int mAppEnvID;
    protected boolean isTestEnv;
    protected boolean isInitSDK;
    protected boolean preLoginRoom;
    protected boolean isLoginRoom;
    protected boolean mIsDisconnect;
    protected boolean mIsPublishing;
    protected boolean isRoomOwner;
    protected boolean isPublishMute;
    protected boolean isFastPull;

    protected String mUserIdentify = "";
    protected String mRoomID = "";
    protected int mRole;
    protected String mPlayStreamId;
    protected String mPublishStreamID;
    protected String pengdingPublishID;
    protected String curPublishID;
    protected String mPublishTitle = "";
    protected int mPublishFlag;
    protected String mOriginUrl = "";
    protected String mForwardUrl = "";
    protected Surface mPubView;

    protected int mVWidth, mVHeight, mVBitrate, mVFPS;
    protected int mAACType, mAACBitrate;
    protected boolean mUseHardwareEncode, mUseHardwareDecode, mUseRateControl;

    protected ZegoCompleteMixStreamInfo info;
    protected int mixSeq;
    protected QualityAssurancePoly mQAPSender;
    protected AudioEffect effect;

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected final Object mEventLock = new Object();
    protected final List<VideoEvent.EventListener> mEventList = new ArrayList<>();
    protected VideoEvent.EventListener mPublisherEventListener;
    protected final Map<String, VideoEvent.EventListener> mPlayerEventListener = new HashMap<>();
    protected final Map<String, ReportHolder> mQAPRecivers = new HashMap<>();
    protected final Map<String, Surface> mPlayViews = new HashMap<>();
    /** Copy-on-write, since stopLinkPlay stops (and so removes) each stream while walking the list. */
    protected final List<String> mOldSavedStreamList = new CopyOnWriteArrayList<>();
    protected final Map<String, Boolean> mPlayMap = new HashMap<>();

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            if (mIsDisconnect && !"".equals(mRoomID)) {
                ZegoLog.i("Reconnect room " + mRoomID);
                loginRoom(mRoomID, mRole == ROLE_AUDIENCE ? mPlayStreamId : mPublishStreamID, mRole);
            }
        }
    };

    public abstract void initSDK(Context context, int appEnvId);

    public abstract void loginRoom(String roomId, String streamId, int role);

    public abstract void startPlay(String streamId);

    public abstract void stopPlay(String streamId);

    public abstract void stopLinkPlay();

    public abstract void startPublish(String streamId);

    public abstract void stopPublish();

    public void setUseHardwareEncode(boolean use) {
        mUseHardwareEncode = use;
        ZegoLiveRoom.requireHardwareEncoder(use);
    }

    public void setUseHardwareDecode(boolean use) {
        mUseHardwareDecode = use;
        ZegoLiveRoom.requireHardwareDecoder(use);
    }

    public void setUseRateControl(boolean use) {
        mUseRateControl = use;
        mZegoLiveRoom.enableRateControl(use);
    }

    /**
     * Leaves the room: every played stream is stopped, and no reconnect follows.
     */
    public void logoutRoom() {
        mMainHandler.removeCallbacks(reconnect);
        stopLinkPlay();
        mZegoLiveRoom.logoutRoom();
        isLoginRoom = false;
        preLoginRoom = false;
        mIsDisconnect = false;
    }

    /**
     * The room was lost or the login failed: log in again after a pause with the stored room,
     * stream and role. The disconnect flag keeps the session's ids and makes the audience replay
     * the room's streams once back in.
     */
    protected void doReConnect() {
        mIsDisconnect = true;
        mMainHandler.removeCallbacks(reconnect);
        mMainHandler.postDelayed(reconnect, RECONNECT_DELAY_MS);
    }

    protected void handleStreamAdded(ZegoStreamInfo[] streams, String roomId) {
        for (ZegoStreamInfo stream : streams) {
            if (stream.streamID == null || stream.streamID.equals(curPublishID)) {
                continue;
            }
            startPlay(stream.streamID);
            if (isRoomOwner && info != null) {
                addMixStream(stream.streamID);
                mZegoLiveRoom.mixStream(info, mixSeq++);
            }
        }
    }

    protected void handleStreamDeleted(ZegoStreamInfo[] streams, String roomId) {
        for (ZegoStreamInfo stream : streams) {
            if (stream.streamID == null) {
                continue;
            }
            stopPlay(stream.streamID);
            if (isRoomOwner && info != null && removeMixStream(stream.streamID)) {
                mZegoLiveRoom.mixStream(info, mixSeq++);
            }
        }
    }

    /**
     * Adds a stream to the anchor's mix once; every input covers the whole (audio) output.
     */
    protected void addMixStream(String streamId) {
        if (info == null || streamId == null) {
            return;
        }
        for (ZegoMixStreamInfo input : info.inputStreamList) {
            if (streamId.equals(input.streamID)) {
                return;
            }
        }
        ZegoMixStreamInfo input = new ZegoMixStreamInfo();
        input.streamID = streamId;
        input.top = 0;
        input.left = 0;
        input.bottom = info.outputHeight;
        input.right = info.outputWidth;
        ZegoMixStreamInfo[] inputs = Arrays.copyOf(info.inputStreamList, info.inputStreamList.length + 1);
        inputs[inputs.length - 1] = input;
        info.inputStreamList = inputs;
    }

    private boolean removeMixStream(String streamId) {
        List<ZegoMixStreamInfo> inputs = new ArrayList<>(Arrays.asList(info.inputStreamList));
        for (ZegoMixStreamInfo input : inputs) {
            if (streamId.equals(input.streamID)) {
                inputs.remove(input);
                info.inputStreamList = inputs.toArray(new ZegoMixStreamInfo[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Gives a played stream its quality reporter, once; stopPlay releases it.
     */
    protected void addPlayStreamReporter(String streamId) {
        if (streamId == null || mQAPRecivers.containsKey(streamId)) {
            return;
        }
        QualityAssurancePoly reporter = new QualityAssurancePoly();
        reporter.setCustomStreamId(streamId, mUserIdentify);
        reporter.setStreamURL(false, mOriginUrl, "", mUserIdentify + "-play", isFastPull);
        reporter.submitInitStreamLog();
        mQAPRecivers.put(streamId, new ReportHolder(reporter));
    }

    protected String getUUID() {
        return UUID.randomUUID().toString();
    }
}
