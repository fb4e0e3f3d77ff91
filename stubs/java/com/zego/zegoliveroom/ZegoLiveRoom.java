/*
 * Keeps rooms in static maps guarded by the STREAMS lock: MEMBERS holds the instances logged in to
 * each room, and STREAMS holds which instance publishes each stream id. Login, play results and
 * stream notices are all read from these maps. Because inited is set only inside initSDK's posted
 * runnable, calling loginRoom straight after initSDK returns false.
 */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Zego LiveRoom SDK: a device host with no audio, video or network. Rooms live in
 * this process: instances logged in to the same room id see each other's published streams.
 * Results come back on the main thread in the SDK's order: init, login (with the streams already
 * in the room), publish state 0, stream added/deleted (2001/2002) to the other members, play state
 * 0 for a stream published in the room or {@link #PLAY_STREAM_NOT_FOUND} otherwise, mix result.
 * It cannot check the app sign against Zego's servers: any non-empty sign is taken; an empty one
 * fails init.
 */
public class ZegoLiveRoom {
    public static final int STREAM_ADDED = 2001;
    public static final int STREAM_DELETED = 2002;
    public static final int PLAY_STREAM_NOT_FOUND = 3;

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    /** room id -> stream id -> publishing instance */
    private static final Map<String, Map<String, ZegoLiveRoom>> STREAMS = new HashMap<>();
    private static final Map<String, List<ZegoLiveRoom>> MEMBERS = new HashMap<>();
    private static String userId;
    private static boolean testEnv;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application appContext;
    private boolean inited;
    private String roomId;
    private String publishingStream;
    private final List<String> playing = new ArrayList<>();
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoAudioPrepCallback2 audioPrepCallback;
    private ZegoAvConfig avConfig;
    private int latencyMode, audioBitrate, audioChannels;
    private boolean aec, rateControl, mic, camera = true;

    public static void setAudioDeviceMode(int mode) {
    }

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static void setBusinessType(int type) {
    }

    /**
     * The name is dropped, and the id goes into one static field shared by every instance.
     */
    public static void setUser(String id, String name) {
        userId = id;
    }

    public static void setConfig(String config) {
    }

    /**
     * Empty here, as are setAudioDeviceMode, setBusinessType, setConfig and
     * requireHardwareDecoder; the real SDK passes these settings to its native engine.
     */
    public static void requireHardwareEncoder(boolean required) {
    }

    public static void requireHardwareDecoder(boolean required) {
    }

    public int setSDKContext(SDKContext context) {
        appContext = context != null ? context.getAppContext() : null;
        return appContext != null ? 0 : 1;
    }

    public boolean initSDK(long appId, final byte[] appSign, final IZegoInitSDKCompletionCallback callback) {
        if (appContext == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                inited = appSign != null && appSign.length > 0;
                callback.onInitSDK(inited ? 0 : 1);
            }
        });
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) { avConfig = config; return true; }

    public void setLatencyMode(int mode) { latencyMode = mode; }

    public void setAudioBitrate(int bitrate) { audioBitrate = bitrate; }

    public void setAudioChannelCount(int count) { audioChannels = count; }

    public void enableAEC(boolean enable) { aec = enable; }

    public void enableRateControl(boolean enable) { rateControl = enable; }

    public void enableTrafficControl(int properties, boolean enable) { }

    public boolean enableMic(boolean enable) { mic = enable; return true; }

    public boolean enableCamera(boolean enable) { camera = enable; return true; }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback c) { publisherCallback = c; }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback c) { playerCallback = c; }

    public void setZegoRoomCallback(IZegoRoomCallback c) { roomCallback = c; }

    public void setZegoAudioPrepCallback2(IZegoAudioPrepCallback2 c) { audioPrepCallback = c; }

    public boolean loginRoom(final String room, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (!inited || room == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZegoStreamInfo[] streams;
                synchronized (STREAMS) {
                    roomId = room;
                    List<ZegoLiveRoom> members = MEMBERS.get(room);
                    if (members == null) MEMBERS.put(room, members = new ArrayList<>());
                    if (!members.contains(ZegoLiveRoom.this)) members.add(ZegoLiveRoom.this);
                    streams = streamsOf(room);
                }
                callback.onLoginCompletion(0, streams);
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        stopPublishing();
        synchronized (STREAMS) {
            if (roomId != null && MEMBERS.get(roomId) != null) MEMBERS.get(roomId).remove(this);
            roomId = null;
        }
        playing.clear();
        return true;
    }

    public boolean startPublishing(final String streamId, String title, int flag) {
        final String room = roomId;
        if (room == null || streamId == null) {
            return false;
        }
        synchronized (STREAMS) {
            Map<String, ZegoLiveRoom> streams = STREAMS.get(room);
            if (streams == null) STREAMS.put(room, streams = new LinkedHashMap<>());
            streams.put(streamId, this);
        }
        publishingStream = streamId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) publisherCallback.onPublishStateUpdate(0, streamId, new HashMap<String, Object>());
            }
        });
        notifyOthers(room, STREAM_ADDED, streamId);
        return true;
    }

    public boolean stopPublishing() {
        String room = roomId;
        String stream = publishingStream;
        if (room == null || stream == null) {
            return false;
        }
        synchronized (STREAMS) {
            Map<String, ZegoLiveRoom> streams = STREAMS.get(room);
            if (streams != null) streams.remove(stream);
        }
        publishingStream = null;
        notifyOthers(room, STREAM_DELETED, stream);
        return true;
    }

    public boolean startPlayingStream(final String streamId, Object view) {
        final String room = roomId;
        if (room == null || streamId == null) {
            return false;
        }
        playing.add(streamId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing.contains(streamId) || playerCallback == null) return;
                boolean published;
                synchronized (STREAMS) {
                    Map<String, ZegoLiveRoom> streams = STREAMS.get(room);
                    published = streams != null && streams.containsKey(streamId);
                }
                playerCallback.onPlayStateUpdate(published ? 0 : PLAY_STREAM_NOT_FOUND, streamId);
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        return playing.remove(streamId);
    }

    public boolean mixStream(final ZegoCompleteMixStreamInfo info, int seq) {
        if (info == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reports success with no mixing done and seq ignored, unlike the SDK, which mixes
                // on its servers and can report an error code.
                if (publisherCallback != null) publisherCallback.onMixStreamConfigUpdate(0, info.outputStreamId, new HashMap<String, Object>());
            }
        });
        return true;
    }

    public void stopPreview() {
    }

    public void setPreviewView(Object view) {
    }

    private static ZegoStreamInfo[] streamsOf(String room) {
        Map<String, ZegoLiveRoom> streams = STREAMS.get(room);
        if (streams == null) return new ZegoStreamInfo[0];
        ZegoStreamInfo[] infos = new ZegoStreamInfo[streams.size()];
        int i = 0;
        for (String id : streams.keySet()) infos[i++] = info(id);
        return infos;
    }

    private static ZegoStreamInfo info(String id) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = id;
        // Every stream gets the last id given to setUser, whoever publishes it; the SDK reports
        // the publishing user's own id.
        info.userID = userId;
        return info;
    }

    private void notifyOthers(final String room, final int type, final String streamId) {
        List<ZegoLiveRoom> others;
        synchronized (STREAMS) {
            others = MEMBERS.get(room) != null ? new ArrayList<>(MEMBERS.get(room)) : new ArrayList<ZegoLiveRoom>();
        }
        for (final ZegoLiveRoom other : others) {
            if (other == this) continue;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (other.roomCallback != null) other.roomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info(streamId)}, room);
                }
            });
        }
    }
}
