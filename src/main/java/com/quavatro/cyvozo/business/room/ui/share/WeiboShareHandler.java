/*
 * Weibo counterpart of the WeChat handler. Its channel is fixed at "weibo" and is also logged as
 * the action.
 */
package com.quavatro.cyvozo.business.room.ui.share;

import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.LiveBaseRoomFragment;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackers;

public class WeiboShareHandler extends ShareHandlerBase {

    private final String channel ="weibo";

    public WeiboShareHandler(LiveBaseRoomFragment lbrf) {
        super(lbrf);
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        // 1 logs success, calls shareRoom and reports the status. 2 reports the status and logs a
        // cancel. 4 logs the same cancel text without reporting. Other codes are ignored.
        switch (arg1) {
            case 2:
                /**分享取消*/
                reportStatus(channel, String.valueOf(obj), "status_"+arg2);
                logShare(channel, "-1", "分享取消");
                break;
            case 1:
                logShare(channel, "0", "");
                RoomMessageSender.shareRoom(channel, "live");
                reportStatus(channel, String.valueOf(obj), "status_"+arg2);
                break;
            case 4:
                logShare(channel, "-1", "分享取消");
                break;
            default:
                break;

        }
    }

    /**
     * Finds ids the same way as the WeChat handler: the fragment's model, then RoomManager's
     * current live, then "0" and 0. Skipped when fragment is null.
     */
    public void logShare(String action, String result, String error) {
        if (fragment != null) {
            LiveModel model = fragment.getLiveModel();
            if (model == null) {
                if(RoomManager.ins().currentLive!=null){
                    ShareTrackers.sendShareResult(RoomManager.ins().currentLive.id, RoomManager.ins().creator.id, action, result, error,source);
                }else{
                    ShareTrackers.sendShareResult("0", 0, action, result, error,source);
                }
            } else {
                ShareTrackers.sendShareResult(model.id, model.creator.id, action, result, error,source);
            }
        }
    }
}
