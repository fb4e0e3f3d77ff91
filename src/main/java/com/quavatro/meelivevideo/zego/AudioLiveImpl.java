/*
 * Publishes and plays live streams in a ZegoLiveRoom room, with echo cancellation on and an audio
 * hook that can silence or process outgoing sound. initSDK configures the SDK, and its
 * asynchronous success callback logs into any room already requested and plays the ids queued in
 * mPendingList. loginRoom stores the room, stream and role, logs in and registers the publisher,
 * player, room and audio callbacks. Flags such as isInitSDK, preLoginRoom, isLoginRoom and
 * mIsPublishing gate the entry points, so early calls are stored and replayed later. The callbacks
 * post VideoEvent notifications on mMainHandler, feed quality reporters and retry failed
 * publishing, playing and mixing.
 */
package com.quavatro.meelivevideo.zego;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Audio's live
 */
class AudioLiveImpl extends BaseLiveImpl {

    /**
     * Monitor held by loginRoom and startPlay. loginRoom calls startPlay while holding it, which
     * works because Java monitors are reentrant on the same thread.
     */
    private Object mLock = new Object();
    /**
     * Stream ids passed to startPlay before the SDK is initialised or a login has been started.
     * onInitSDK plays each one and then empties the list.
     */
    private ArrayList<String> mPendingList = new ArrayList<>();

    /**
     * Does nothing if the SDK is already initialised. appEnvId 1 or 2 selects the key pair and,
     * later, the AV config; any other value leaves mAppId and mAppKey unchanged. The method
     * returns before the SDK reports completion, so isInitSDK only becomes true inside onInitSDK.
     */
    @Override
    public void initSDK(Context context, int appEnvId) {
        if (isInitSDK) {
            ZegoLog.w("The zego sdk has been inited!");
            return;
        }
        ZegoLog.i("Initialize zego sdk");
        ZegoLiveRoom.setAudioDeviceMode(2);

        if (appEnvId == 1) {
            mAppId = APP_ID;
            mAppKey = APP_KEY;
        } else if (appEnvId == 2) {
            mAppId = APP_ID2;
            mAppKey = APP_KEY2;
        }

        // Stored even when appEnvId matches neither key pair, because onInitSDK reads mAppEnvID
        // again to choose the AV config.
        mAppEnvID = appEnvId;

        //启用测试环境
        if (isTestEnv) {
            ZegoLiveRoom.setTestEnv(true);
            ZegoLiveRoom.setBusinessType(0);
        }else{
            ZegoLiveRoom.setBusinessType(0);
            ZegoLiveRoom.setTestEnv(false);
        }

        // The SDK context returns null for the library and log paths and casts context to
        // Application. The caller must therefore pass the Application object, or the cast throws
        // when the SDK asks for it. A positive return value aborts before initSDK is called.
        int ret = mZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContext() {
            @Nullable
            @Override
            public String getSoFullPath() {
                return null;
            }

            @Nullable
            @Override
            public String getLogPath() {
                return null;
            }

            @NonNull
            @Override
            public Application getAppContext() {
                return (Application) context;
            }
        });
        if (ret > 0) {
            isInitSDK = false;
            return;
        }

        // The boolean only says whether the request was accepted; the real result arrives in
        // onInitSDK. A false return clears isInitSDK at once.
        boolean success = mZegoLiveRoom.initSDK(mAppId, mAppKey, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                // Success needs errorCode 0 and a live mZegoLiveRoom; any other outcome only logs
                // and leaves isInitSDK false.
                if (errorCode == 0 && mZegoLiveRoom != null) {
                    ZegoLog.i("Zego SDK init ok!");
                    // The same identifier is passed as both the user id and the user name.
                    ZegoLiveRoom.setUser(mUserIdentify, mUserIdentify);
                    ZegoLog.i("UserID: " + mUserIdentify);
                    // Environment 1 uses the preset config as it is; environment 2 overrides its
                    // video fields.
                    if (mAppEnvID == 1) {
                        mZegoAvConfig = new ZegoAvConfig(3);
                        mZegoLiveRoom.setAVConfig(mZegoAvConfig);
                    } else if (mAppEnvID == 2) {
                        mZegoAvConfig = new ZegoAvConfig(3);
                        //若还没有设置宽高码率，则设置为默认的宽高码率
                        if (mVWidth <= 0 || mVHeight <= 0 || mVBitrate <= 100 || mVFPS <= 9) {
                            mZegoAvConfig.setVideoBitrate(200);
                            mZegoAvConfig.setVideoCaptureResolution(144, 192);
                            mZegoAvConfig.setVideoEncodeResolution(144, 192);
                            mZegoAvConfig.setVideoFPS(15);
                        } else {
                            mZegoAvConfig.setVideoBitrate(mVBitrate);
                            mZegoAvConfig.setVideoCaptureResolution(mVWidth, mVHeight);
                            mZegoAvConfig.setVideoEncodeResolution(mVWidth, mVHeight);
                            mZegoAvConfig.setVideoFPS(mVFPS);
                        }
                        mZegoLiveRoom.setAVConfig(mZegoAvConfig);
                    }

                    // startPublish applies these same latency and bitrate settings again before
                    // each publish.
                    if (mAACType != 1 && mAACType != 2) {
                        mZegoLiveRoom.setLatencyMode(2);
                    }

                    // A non-positive mAACBitrate falls back to 128 * 1024 = 131072.
                    if (mAACBitrate > 0) {
                        mZegoLiveRoom.setAudioBitrate(mAACBitrate);
                    } else {
                        mZegoLiveRoom.setAudioBitrate(128 * 1024);
                    }

                    mZegoLiveRoom.setAudioChannelCount(2);

                    // Re-applies the stored hardware-encode, hardware-decode and rate-control
                    // flags through the setters now that the SDK instance is configured.
                    AudioLiveImpl.this.setUseHardwareEncode(mUseHardwareEncode);
                    AudioLiveImpl.this.setUseHardwareDecode(mUseHardwareDecode);
                    AudioLiveImpl.this.setUseRateControl(mUseRateControl);

                    //Audio live just enable AEC
                    mZegoLiveRoom.enableAEC(true);
                    // Set before the login and pending-play steps below. While it is false,
                    // loginRoom returns early and startPlay only queues again.
                    isInitSDK = true;

                    /*
                    Login room after the initSDK success.
                     */
                    if (!preLoginRoom) {
                        // Runs only if no login has been started yet. The stream id depends on the
                        // stored role: role 2 passes mPlayStreamId, and any other role passes
                        // mPublishStreamID.
                        if (!"".equals(mRoomID)) {
                            loginRoom(mRoomID, mRole == 2 ? mPlayStreamId : mPublishStreamID, mRole);
                            Log.e("=====dc", "onInitSDK=>loginRoom");
                        }
                    }

                    //play those pending streams now
                    if (mPendingList != null && !mPendingList.isEmpty()) {
                        // startPlay plays the id only if preLoginRoom is also true, and the
                        // loginRoom call above sets that flag.
                        for (String streamId : mPendingList) {
                            startPlay(streamId);
                            Log.e("=====dc", "onInitSDK=>startPlay");
                        }
                        // Cleared after the loop so that each queued id is requested once.
                        mPendingList.clear();
                    }

                } else {
                    ZegoLog.e("Zego SDK init failed!");
                    isInitSDK = false;
                }
            }
        });

        if (!success) {
            isInitSDK = false;
        }
    }

    /**
     * Records the role, room and stream id before the readiness check. A call made before initSDK
     * finishes is then replayed by onInitSDK with the same values. Role 2 stores the id as the
     * stream to play, and role 1 as the stream to publish.
     */
    @Override
    public void loginRoom(String roomId, final String streamId, final int role) {
        synchronized (mLock) {
            mRole = role;
            mRoomID = roomId;
            if (mRole == 2) {
                mPlayStreamId = streamId;
            } else if (mRole == 1) {
                mPublishStreamID = streamId;
            }

            if (!isInitSDK) {
                return;
            }

            // A repeat call while logged in and connected does not log in again. For role 2 it
            // only starts playing the given stream.
            if (isLoginRoom && !mIsDisconnect) {
                ZegoLog.w("You have been login room!");
                //已登录,观众直接开启播放流程
                if (role == 2) {//直接观众登录
                    Log.e("ljc", "login direct play streamId:" + streamId);
                    startPlay(streamId);
                }
                return;
            }

            final long starttime = System.currentTimeMillis();
            // Runs before the SDK login, so the mix info, the reporters and the user id already
            // exist when the completion callback publishes.
            initBeforeLogin(role, streamId, roomId);
            // The completion callback uses role and streamId from this call, not the fields. A
            // later loginRoom that changes mRole therefore does not change which branch runs.
            final boolean success = mZegoLiveRoom.loginRoom(mRoomID, mPublishTitle, role, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                    ZegoLog.i("Zego login room completed! ResultCode: " + errorCode);
                    Log.e("=====dc", " login time:" + (System.currentTimeMillis() - starttime));

                    if (errorCode == 0) {//登陆成功
                        //登录成功,马上开启播放流程
                        if (role == 1) {//主播登录成功
                            // The anchor publishes its own stream, then plays every stream already
                            // in the room except the one equal to mPlayStreamId. Example: the room
                            // holds "a-1" and "b-1" and mPlayStreamId is "b-1", so only "a-1" is
                            // played.
                            isLoginRoom = true;
                            startPublish(streamId);
                            for (ZegoStreamInfo zegoStreamInfo : zegoStreamInfos) {
                                if (!zegoStreamInfo.streamID.equals(mPlayStreamId)) {
                                    startPlay(zegoStreamInfo.streamID);
                                }
                            }
                            ZegoLog.i("Anchor login room success and start publishing stream!");

                        } else if (role == 2) {//观众登录成功
                            isLoginRoom = true;
                            // A publish requested before the login finished is sent now. The
                            // parked id is then cleared so it is sent only once.
                            if (pengdingPublishID != null) {
                                startPublish(pengdingPublishID);
                                pengdingPublishID = null;
                            }

                            // Existing room streams are played here only when this login is a
                            // reconnect; on a first login none are started here.
                            if (mIsDisconnect) {
                                for (ZegoStreamInfo zegoStreamInfo : zegoStreamInfos) {
                                    startPlay(zegoStreamInfo.streamID);
                                }
                            }
                            ZegoLog.i("Audience login room success and start playing stream! num:" + zegoStreamInfos.length);
                        }
                        // Clearing mIsDisconnect lets the next initBeforeLogin run its setup
                        // again, because it skips setup while the flag is true.
                        mIsDisconnect = false;
                        isLoginRoom = true;

                    } else {
                        ZegoLog.e("login room failed, the error code is : " + errorCode);
                        isLoginRoom = false;
                        // With isLoginRoom cleared, startPublish keeps parking ids while
                        // doReConnect runs.
                        doReConnect();
                    }
                }
            });
            // Set whether or not the login request was accepted. From here on, startPlay plays
            // directly instead of queueing.
            preLoginRoom = true;
            ZegoLog.i("Login room  result: " + success + " roomId:" + roomId + " streamId:" + streamId);
            // Registered on every login request inside the lock; repeated logins re-register the
            // same instances.
            mZegoLiveRoom.setZegoLivePublisherCallback(mPublisherCallback);
            mZegoLiveRoom.setZegoLivePlayerCallback(mPlayerCallback);
            mZegoLiveRoom.setZegoRoomCallback(mRoomCallback);
            mZegoLiveRoom.setZegoAudioPrepCallback2(audioPrepCallback2);
        }
    }

    /**
     * Reacts to publish state, publish quality and mix results. Its single mHeartCounter counts
     * quality callbacks across every stream it is registered for.
     */
    private IZegoLivePublisherCallback mPublisherCallback = new IZegoLivePublisherCallback() {
        private int mHeartCounter = 0;

        @Override
        public void onPublishStateUpdate(int stateCode, final String streamID, HashMap<String, Object> hashMap) {
            Log.e("ljc", "streamID:" + streamID + " pub stateCode:" + stateCode);
            switch (stateCode) {
                case 0: //推流成功
                    ZegoLog.i("onPublishStateUpdate ok! stateCode: " + stateCode + " streamID: " + streamID);
                    // Only the room owner adds its stream to the mix info and requests a mix.
                    // mixSeq++ gives each request the next sequence number.
                    if (isRoomOwner) {
                        addMixStream(streamID);
                        mZegoLiveRoom.mixStream(info, mixSeq++);
                    }
                    break;

                case 6://推流失败
                case 8://推流失败
                case 9://推流失败
                case 10://推流失败
                    // Clearing mIsPublishing lets a later startPublish go ahead, since
                    // startPublish returns early while the flag is true. Code 9 also clears
                    // isLoginRoom, so that next startPublish parks its id until a login completes.
                    mIsPublishing = false;
                    if (stateCode == 9) {
                        isLoginRoom = false;
                    }
                    // The publisher listener is called on the main handler's thread, not on the
                    // callback thread.
                    if (mPublisherEventListener != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPublisherEventListener.onVideoEvent(VideoEvent.PUBLISH_FAILED);
                            }
                        });
                    }
                    break;
                case 4://推流断开
                    // Handled like the failure codes above: mIsPublishing is cleared and
                    // PUBLISH_FAILED is posted.
                    mIsPublishing = false;
                    if (stateCode == 9) {
                        isLoginRoom = false;
                    }
                    if (mPublisherEventListener != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPublisherEventListener.onVideoEvent(VideoEvent.PUBLISH_FAILED);
                            }
                        });
                    }
                    break;
                case 7:
                    // Republishes the same id at once. mIsPublishing must be cleared first, or
                    // startPublish would reject the call as already publishing.
                    ZegoLog.e("Media server connect failed! Do republish! streamId : " + streamID);
                    mIsPublishing = false;
                    startPublish(streamID);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPublishQualityUpdate(final String streamID, ZegoStreamQuality zegoStreamQuality) {
            // Each value is written as a quoted string inside a JSON object built by
            // concatenation.
            String json = "{\"ABR\":\"" + zegoStreamQuality.audioBitrate + "\",\"VBR\":\"" + zegoStreamQuality.videoBitrate + "\",\"FPS\":\"" + zegoStreamQuality.videoFPS + "\",\"QA\":\"" + zegoStreamQuality.quality + "\",\"RTT\":\"" + zegoStreamQuality.rtt + "\",\"PLR\":\"" + zegoStreamQuality.pktLostRate + "\"}";
            // Only every second callback is reported: counts 1, 3 and 5 are skipped, while counts
            // 2, 4 and 6 send the JSON and byte rate.
            mHeartCounter++;
            if (mHeartCounter % 2 == 0) {
                if (mQAPSender != null) {
                    mQAPSender.setCustomJsonString(json);
                    // Bytes per second is audioBitrate divided by 8 and truncated; for example,
                    // 100 gives 12.
                    mQAPSender.setSendBytesPerSecond((int) (zegoStreamQuality.audioBitrate/8));
                    ZegoLog.i("Zego publish data report success!");
                }

                // PUBLISH_QUALITY_REPORT goes to every listener in mEventList. mEventList is
                // checked again under mEventLock when the posted runnable runs.
                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mEventLock) {
                                if (mEventList != null) {
                                    for (VideoEvent.EventListener eventListener : mEventList) {
                                        eventListener.onVideoEvent(VideoEvent.PUBLISH_QUALITY_REPORT);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public AuxData onAuxCallback(int i) {
            return null;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onMixStreamConfigUpdate(int resultCode, String mixStreamId, HashMap<String, Object> stringObjectHashMap) {
            ZegoLog.i("onMixStreamConfigUpdate errorCode: " + resultCode + " streamID: " + mixStreamId);
            // Any nonzero result resends the same info with the next sequence number; a success
            // needs no action.
            if (resultCode != 0) {
                //混流失败,重新混流
                ZegoLog.i("onMixStream fail re mix mZegoLiveRoom:" + mZegoLiveRoom);
                if (mZegoLiveRoom != null) {
                    mZegoLiveRoom.mixStream(info, mixSeq++);
                }
            }
        }

        @Override
        public void onJoinLiveRequest(int i, String s, String s1, String s2) {
            ZegoLog.i("Someone is requesting join live!");
        }
    };

    /**
     * Handles per-stream play state and quality. Listeners are looked up by stream id in
     * mPlayerEventListener.
     */
    private IZegoLivePlayerCallback mPlayerCallback = new IZegoLivePlayerCallback() {
        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
            ZegoLog.i("onInviteJoinLiveRequest");
        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
            ZegoLog.i("onRecvEndJoinLiveCommand");
        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {
            ZegoLog.i("onVideoSizeChangedTo");
        }

        @Override
        public void onPlayStateUpdate(int stateCode, final String streamID) {
            // The start time recorded by startPlay; -1 is logged when there is none, for example
            // after stopLinkPlay has cleared time11.
            Long starttime = time11.get(streamID);
            Log.e("=====dc", "onPlayStateUpdate:stateCode:" + stateCode + " streamId:" + streamID + " play time:" + (starttime != null ? System.currentTimeMillis() - starttime : -1));
            if (stateCode != 0) {
                // Code 9 also marks the room as logged out.
                if (stateCode == 9) {
                    isLoginRoom = false;
                }
                ZegoLog.e("Media server connect failed! Do replay! streamId: " + streamID);
                //播放失败,延时3秒后重新拉流
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mZegoLiveRoom != null && mOldSavedStreamList.contains(streamID)) {
                            ZegoLog.e("real replay streamId: " + streamID);
                            mZegoLiveRoom.startPlayingStream(streamID, mPlayViews.get(streamID.split("-")[1]));
                        }
                    }
                }, 3000);

                // The stream's listener hears STREAM_NO_DATA right away, while the retry is still
                // pending.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mPlayerEventListener != null) {
                                VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                                if (eventListener != null) {
                                    eventListener.onVideoEvent(VideoEvent.STREAM_NO_DATA);
                                }
                            }
                        }
                    }
                });

            } else {//播放的时候回调到这里
                // PLAYER_AUDIO_LINK_OPEN goes to the stream's own listener, but it is posted only
                // when mEventList is non-empty.
                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mEventLock) {
                                if (mPlayerEventListener != null) {
                                    VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                                    if (eventListener != null) {
                                        Log.e("ljc", "streamID:" + streamID + " PLAYER_AUDIO_LINK_OPEN");
                                        eventListener.onVideoEvent(VideoEvent.PLAYER_AUDIO_LINK_OPEN);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onPlayQualityUpdate(final String streamID, ZegoStreamQuality zegoStreamQuality) {
            final StringBuilder infoString = new StringBuilder();
            infoString.append("Abitrate: ").append(zegoStreamQuality.audioBitrate).append("Vbiterate: ").append(zegoStreamQuality.videoBitrate).append("FPS: ").append(zegoStreamQuality.videoFPS).append(" RTT: ").append(zegoStreamQuality.rtt).append(" quality: ").append(zegoStreamQuality.quality).append(" pktLostRate: ").append(zegoStreamQuality.pktLostRate);
            synchronized (mEventLock) {
                if (mPlayerEventListener != null) {
                    VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamID);
                    // Quality above 3 fires STREAM_NO_DATA at once on the callback thread, unlike the
                    // other events, which are posted to the main handler.
                    if (eventListener != null && zegoStreamQuality.quality > 3) {
                        eventListener.onVideoEvent(VideoEvent.STREAM_NO_DATA);
                    }
                }
            }

            // Each stream's reporter gets the audio byte rate, audioBitrate divided by 8 and
            // truncated, as in the publisher callback.
            if (mQAPRecivers != null) {
                ReportHolder holder = mQAPRecivers.get(streamID);
                if (holder != null) {
                    holder.getReporter().setStreamBitrate((int) (zegoStreamQuality.audioBitrate / 8), 0);
                    //音画质量统计: quality > 2 记为中断, quality <= 2 记为恢复
                    if (zegoStreamQuality.quality > 2 && !holder.isQuality()) {
                        holder.getReporter().setInteruption();
                        holder.setQuality(true);
                    } else if (zegoStreamQuality.quality <= 2 && holder.isQuality()) {
                        holder.getReporter().setContinue();
                        holder.setQuality(false);
                    }
                }
                ZegoLog.i("Zego play data report success!");
            }
        }
    };

    /**
     * Handles disconnects and stream-list changes. Kick-out, reconnect and temporary-break events
     * are only logged.
     */
    private IZegoRoomCallback mRoomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int i, String s) {
            ZegoLog.e("onKickOut Reason: " + i + "  RoomID: " + s);
        }

        @Override
        public void onDisconnect(int errorCode, final String roomId) {
            ZegoLog.e("The connection has interrupted! errorCode: " + errorCode + " roomId: " + roomId);
            // Both flags are cleared before doReConnect. Publish calls during the reconnect are
            // then parked, and a later startPublish is not refused as already publishing.
            isLoginRoom = false;
            mIsPublishing = false;

            doReConnect();

            // NETWORK_ERROR is broadcast to every listener in mEventList on the main handler.
            if (mEventList != null && !mEventList.isEmpty()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mEventList != null) {
                                for (VideoEvent.EventListener eventListener : mEventList) {
                                    eventListener.onVideoEvent(VideoEvent.NETWORK_ERROR);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onReconnect(int errorCode, String s) {
            ZegoLog.i("onReconnect invoked errorCode: " + errorCode + " " + s);
        }

        @Override
        public void onTempBroken(int errorCode, String s) {
            ZegoLog.e("onTempBroken errorCode: " + errorCode + " " + s);
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] zegoStreamInfos, String s) {
            ZegoLog.e("onStreamUpdated!  type: " + type);
            // Null or empty arrays are ignored. Type 2001 goes to handleStreamAdded, type 2002
            // goes to handleStreamDeleted, and other types are dropped.
            if (zegoStreamInfos == null || zegoStreamInfos.length <= 0) {
                return;
            }
            switch (type) {
                case 2001:
                    handleStreamAdded(zegoStreamInfos, s);
                    break;

                case 2002:
                    handleStreamDeleted(zegoStreamInfos, s);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {
            ZegoLog.i("onStreamExtraInfoUpdated");
        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {
            ZegoLog.i("onRecvCustomCommand");
        }
    };

    /**
     * Runs on each audio frame and returns a new frame with the same header fields: sample counts,
     * channels, rate, timestamp and lengths.
     */
    private IZegoAudioPrepCallback2 audioPrepCallback2 = new IZegoAudioPrepCallback2() {
        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame zegoAudioFrame) {
            ZegoAudioFrame zp = new ZegoAudioFrame();
            zp.frameType = zegoAudioFrame.frameType;
            zp.samples = zegoAudioFrame.samples;
            zp.bytesPerSample = zegoAudioFrame.bytesPerSample;
            zp.channels = zegoAudioFrame.channels;
            zp.sampleRate = zegoAudioFrame.sampleRate;
            zp.timeStamp = zegoAudioFrame.timeStamp;
            zp.configLen = zegoAudioFrame.configLen;
            zp.bufLen = zegoAudioFrame.bufLen;
            if (isPublishMute) {
                // ByteBuffer.duplicate shares the frame's content, so the bufLen zeros written
                // through dup overwrite the frame's own bytes from its current position. The
                // original buffer's position is left unchanged.
                ByteBuffer dup = zegoAudioFrame.buffer.duplicate();
                dup.put(new byte[zegoAudioFrame.bufLen]);
                zp.buffer = dup;
            } else {
                // When not muted, the effect processes the buffer in place, and that same buffer
                // is returned.
                if (effect != null) {
                    effect.process(zegoAudioFrame.buffer);
                }
                zp.buffer = zegoAudioFrame.buffer;
            }
            return zp;
        }
    };

    /**
     * Maps a stream id to the time of its last startPlay in milliseconds. It is used only to log
     * the time until the first play state update, and stopLinkPlay clears it.
     */
    private HashMap<String, Long> time11 = new HashMap<>();

    /**
     * Plays only once the SDK is initialised and a login has been started; otherwise the id is
     * queued in mPendingList. Empty ids are queued too, and are rejected only when they are
     * replayed.
     */
    @Override
    public void startPlay(final String streamId) {
        synchronized (mLock) {
            if (isInitSDK && preLoginRoom) {
                if (TextUtils.isEmpty(streamId)) {
                    ZegoLog.e("The streamId is null or empty!");
                    return;
                }
                // The quality reporter for the stream is added before the play request.
                addPlayStreamReporter(streamId);

                // Each id is kept once in mOldSavedStreamList. The list decides which failed plays
                // are retried and which streams stopLinkPlay stops.
                if (!mOldSavedStreamList.contains(streamId))
                    mOldSavedStreamList.add(streamId);
                // The surface is looked up by the second '-'-separated segment, so
                // "live-host42-abc" looks up "host42". Ids need at least one '-', or index 1 is
                // out of range.
                String hostId = streamId.split("-")[1];
                Surface view = mPlayViews.get(hostId);
                if (mZegoLiveRoom != null) {
                    // Stopping first makes a repeated call restart a stream that is already
                    // playing.
                    mZegoLiveRoom.stopPlayingStream(streamId);
                    mZegoLiveRoom.startPlayingStream(streamId, view);
                    time11.put(streamId, System.currentTimeMillis());
                }

                if (mPlayMap != null) {
                    // Marked true here; stopPlay sets the same key to false.
                    mPlayMap.put(streamId, true);
                }

                ZegoLog.i("Start playing stream: " + streamId);

            } else {
                if (mPendingList != null) {
                    mPendingList.add(streamId);
                }
            }
        }
    }

    /**
     * Does not take mLock. The id is removed from mOldSavedStreamList first, so a retry still
     * pending in the player callback will not replay it.
     */
    @Override
    public void stopPlay(final String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            ZegoLog.e("Error stop play the stream id may null or empty!");
            return;
        }
        ZegoLog.i("Stop playing stream: " + streamId);
        if (mOldSavedStreamList.contains(streamId))
            mOldSavedStreamList.remove(streamId);
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPlayingStream(streamId);
        }
        if (mPlayMap != null) {
            mPlayMap.put(streamId, false);
        }

        // The stream's reporter is removed and released. A later startPlay adds a fresh one
        // through addPlayStreamReporter.
        if (mQAPRecivers != null && mQAPRecivers.size() > 0) {
            ReportHolder holder = mQAPRecivers.remove(streamId);
            if (holder != null) {
                holder.getReporter()._release();
            }
        }

        // Streams whose id contains "mlinkm" also send STREAM_NO_DATA to their listener on the main
        // thread.
        if (streamId.contains("mlinkm")) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mEventLock) {
                        if (mPlayerEventListener != null) {
                            final VideoEvent.EventListener eventListener = mPlayerEventListener.get(streamId);
                            if (eventListener != null) {
                                eventListener.onVideoEvent(VideoEvent.STREAM_NO_DATA);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops each stream in mOldSavedStreamList through stopPlay, then clears the list and time11.
     * Any retry pending for those ids then finds nothing to replay.
     */
    @Override
    public void stopLinkPlay() {
        if (mOldSavedStreamList != null && !mOldSavedStreamList.isEmpty()) {
            for (String streamId : mOldSavedStreamList) {
                stopPlay(streamId);
            }
            mOldSavedStreamList.clear();
        }
        time11.clear();
    }

    /**
     * Compares the last '-'-separated segment of the room id with that of the stream id. Example:
     * with room "r-77", stream "s-x-77" gives "77" on both sides, so it returns false, while
     * "s-78" returns true. Ids without '-' are compared whole, and a null mRoomID makes every id
     * bad.
     */
    private boolean isBadSid(String sid) {
        if (mRoomID != null) {
            String[] rids = mRoomID.split("-");
            String[] sids = sid.split("-");
            String reid = rids[rids.length - 1];
            String seid = sids[sids.length - 1];
            if (reid.equals(seid)) {
                Log.e("ljc", "push check ok rid:" + reid + " sid:" + seid);
                return false;
            } else {
                Log.e("ljc", "push check not ok rid:" + reid + " sid:" + seid);
                return true;
            }
        }
        return true;
    }


    /**
     * Rejects an empty id, a suffix that does not match the room, or a publish already in
     * progress. Before a login completes, the id is parked in pengdingPublishID, and a later call
     * replaces it. The audience login completion publishes the parked id.
     */
    @Override
    public void startPublish(final String streamId) {
        if (TextUtils.isEmpty(streamId) || isBadSid(streamId) || mIsPublishing) {
            ZegoLog.e("The publish streamID is empty! or isBadSid");
            return; //推流ID无效或正在推流,return
        }

        if (!isLoginRoom) {
            pengdingPublishID = streamId;
            ZegoLog.e("pub set pengdingPublishID:" + pengdingPublishID);
            return;
        }

        // A co-host gets its own reporter, created on demand. The owner reuses the one made in
        // initBeforeLogin, and skips reporting if stopPublish has released it.
        if (!isRoomOwner) {//连麦主播推流
            if (mQAPSender == null) {
                mQAPSender = new QualityAssurancePoly();
            }
            mQAPSender.changeLogType(256);
            mQAPSender.setCustomStreamId(streamId, mUserIdentify);
            mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ad", false);
            mQAPSender.submitInitStreamLog();

        } else {
            if (mQAPSender != null) {
                mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ac", false);
                mQAPSender.submitInitStreamLog();
            }
        }

        // mPublishFlag is passed to startPublishing below.
        mPublishFlag = 2;

        if (mZegoLiveRoom != null) {
            // The same audio settings as in onInitSDK, applied again before every publish.
            if (mAACType != 1 && mAACType != 2) {
                mZegoLiveRoom.setLatencyMode(2);
            }
            if (mAACBitrate > 0) {
                mZegoLiveRoom.setAudioBitrate(mAACBitrate);
            } else {
                mZegoLiveRoom.setAudioBitrate(128 * 1024);
            }
            mZegoLiveRoom.enableTrafficControl(3, true);
            mZegoLiveRoom.enableMic(true);
            // With no preview view the camera is turned off, so only the microphone is published.
            if (mPubView == null) {
                mZegoLiveRoom.enableCamera(false);
            }
            // mIsPublishing is set as soon as the request is made, before any state update. The
            // failure codes in mPublisherCallback clear it again.
            curPublishID = streamId;
            mZegoLiveRoom.startPublishing(streamId, mPublishTitle, mPublishFlag);
            mIsPublishing = true;
            ZegoLog.i("start publish stream: " + streamId);
        } else {
            ZegoLog.e("start publish failed! The instance has been release maybe!");
        }


    }

    /**
     * isPublishMute is reset on every call, so the next publish starts unmuted. The publishing
     * steps run only if a publish is active, but role 1 logs out even when nothing was publishing.
     */
    @Override
    public void stopPublish() {
        isPublishMute = false;
        if (mIsPublishing) {
            ZegoLog.i("Stop publish stream!");
            mZegoLiveRoom.stopPublishing();
            if (mPubView != null) {
                ZegoLog.i("Stop preview!!!!");
                mZegoLiveRoom.stopPreview();
                mZegoLiveRoom.setPreviewView(null);
            }
            mIsPublishing = false;

            // The released sender is set to null. A co-host startPublish creates a new one, while
            // the owner path skips reporting until initBeforeLogin creates one again.
            if (mQAPSender != null) {
                mQAPSender._release();
                mQAPSender = null;
            }

            if (mEventList != null && !mEventList.isEmpty()){
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZegoLog.i("Stop publish stream, handle event to up layer!");
                        synchronized (mEventLock) {
                            if (mEventList != null) {
                                for (VideoEvent.EventListener eventListener : mEventList) {
                                    eventListener.onVideoEvent(VideoEvent.STREAM_STOPPED);
                                }
                            }
                        }
                    }
                });
            }

        }

        if (mRole == 1) {
            logoutRoom();
        }

    }

    /**
     * Skipped entirely during a reconnect, when mIsDisconnect is true, so the earlier reporter,
     * mix info and ids are kept.
     */
    private void initBeforeLogin(int role, String streamId, String roomId) {
        if (!mIsDisconnect) {
            mRoomID = roomId;
            if (role == 1) {
                // A user id is generated only if none is set yet.
                if (TextUtils.isEmpty(mUserIdentify)) {
                    final StringBuilder builder = new StringBuilder();
                    builder.append("Inke-android-").append(getUUID());
                    mUserIdentify = builder.toString();
                }

                mPublishStreamID = streamId;

                // Each non-reconnect anchor login replaces mQAPSender with a new reporter.
                mQAPSender = new QualityAssurancePoly();
                mQAPSender.changeLogType(256);
                mQAPSender.setCustomStreamId(mPublishStreamID, mUserIdentify);
                mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-nologin", false);
                mQAPSender.submitInitStreamLog();
            } else if (role == 2) {
                // With isFastPull set, a global SDK config is applied before the audience logs in.
                if (isFastPull) {
                    Log.e("ljc", "use fast pull");
                    String pre = "prefer_play_ultra_source=1";
                    ZegoLiveRoom.setConfig(pre);
                }
                mPlayStreamId = streamId;
                addPlayStreamReporter(streamId);
            }

            // isRoomOwner is recomputed from the role on each non-reconnect login.
            isRoomOwner = role == 1;

            // Built only while info is null, so the room id is appended to mForwardUrl only once.
            // Example: "path/x" becomes "path/x?roomid=R1", and "path/x?k=1" becomes
            // "path/x?k=1&roomid=R1". The mix output goes to the URL held in mForwardUrl.
            if (isRoomOwner && info == null) {
                if (mForwardUrl.contains("?")) {
                    mForwardUrl += "&roomid=" + mRoomID;
                } else {
                    mForwardUrl += "?roomid=" + mRoomID;
                }
                info = new ZegoCompleteMixStreamInfo();
                info.outputFps = 1;
                info.outputWidth = 16;
                info.outputHeight = 16;
                info.outputIsUrl = true;
                info.outputBitrate = 1;
                info.outputStreamId = mForwardUrl;
                ZegoLog.i("Anchor login room set mix stream information!");
            }
        }
    }

}
