/*
 * Starts a muted live-stream player before the room screen opens, then launches RoomActivity with
 * the live model and logging values packed in a bundle. Only one preloaded player is kept: each
 * launch first releases the previous one and clears the first-frame flag. The room side reads the
 * running player through getPlayer and whether a frame has appeared through isFirstFrameShown.
 */
package com.quavatro.cyvozo.business.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Surface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.intent.IntentLauncher;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

/**
 * 房间页的入口类
 *
 * 处理了预加载播放器的释放、初始化
 */
public class VideoRoomLauncher {
    /**
     * The preloaded player for the room being opened; null before the first launch.
     */
    private static VideoPlayer player;
    /**
     * Set to true by the player's listener on the first frame; cleared by release.
     */
    private static boolean firstFrameShown = false;

    /**
     * 启动一个直播间
     *
     * @param context context
     * @param liveModel 直播间的直播模型
     * @param logFrom 日志上报的位置
     * @param streamUrl 视频流地址 房间页只需要关注视频流，开始和结束的逻辑都维护在这
     */
    public static void launch(Context context, LiveModel liveModel,
                              int specSearchType, String specSearchKeyword,
                              String logFrom,
                              String recommendTabKey, String turnPos,
                              String extra,
                              String streamUrl) {
        // Releasing first keeps a single player alive and clears a first-frame flag left over from
        // a previous room.
        release();
        player = new VideoPlayer(ResourceUtils.getContext(), 0, 1L);
        // Playback starts with no surface attached.
        player.setDisplay((Surface) null);//先黑屏
        player.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                switch (event) {
                    case VideoEvent.FIRST_FRAME_SHOWN:
                        firstFrameShown = true;
                        break;
                    default:
                        break;
                }
            }
        });
        player.setStreamUrl(streamUrl, true);
        player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        // Muted so that preloading plays no sound.
        player.setAudioMute(true);
        player.start();

        // Launches from this path always pass quickOpen as true.
        openRoom(context, liveModel, specSearchType, specSearchKeyword, logFrom, recommendTabKey, turnPos, extra, true);
    }

    public static boolean isFirstFrameShown() {
        return firstFrameShown;
    }

    /**
     * 释放一个直播间
     */
    private static void release() {
        // The flag is cleared even when there is no player, so a new launch never reports a stale
        // first frame.
        firstFrameShown = false;
        if (player != null) {
            // The surface is detached before stop and release, and the field is nulled so
            // getPlayer returns null until the next launch.
            player.setDisplay((Surface) null);
            player.stop();
            player.release();
            player = null;
        }
    }

    public static VideoPlayer getPlayer() {
        return player;
    }


    private static void openRoom(Context context, LiveModel liveModel,
                                 int specSearchType, String specSearchKeyword,
                                 String logFrom,
                                 String recommendTabKey, String turnPos,
                                 String extra, boolean quickOpen) {
        Intent intent = RoomActivity.newIntent(context);

        Bundle bundle = new Bundle();
        // This changes the caller's liveModel. from is always logFrom, while logFrom takes
        // recommendTabKey when it is non-empty. For example, logFrom "home" with tab key "hot"
        // gives from = "home" and logFrom = "hot".
        liveModel.from = logFrom;
        if (!StringUtils.isEmpty(recommendTabKey)) {
            liveModel.logFrom = recommendTabKey;
        } else {
            liveModel.logFrom = logFrom;
        }

        LiveParcelableParam livePmt = new LiveParcelableParam(liveModel);
        livePmt.specSearchType = specSearchType;
        livePmt.specSearchKeyword = specSearchKeyword;

        bundle.putParcelable("live_info", livePmt);
        bundle.putString("", extra);
        bundle.putString("turn_pos", turnPos);
        bundle.putString("recommend_tab_key", recommendTabKey);
        bundle.putBoolean("quickOpen", quickOpen);
        intent.putExtra("bundle_extra", bundle);

        try {
            // If starting the activity throws, the error is only printed, and the player started
            // in launch keeps running.
            IntentLauncher.startActivity(context, intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
