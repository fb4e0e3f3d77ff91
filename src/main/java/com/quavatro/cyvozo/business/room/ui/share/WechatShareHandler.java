/*
 * Turns WeChat share results, delivered as onMessage codes, into tracking logs and, on success, a
 * call to RoomMessageSender.shareRoom. Each message first reads the helper's current share type to
 * choose friends or timeline. logShare then finds the live id and creator id from the fragment or
 * from RoomManager.
 */
package com.quavatro.cyvozo.business.room.ui.share;

import com.quavatro.cyvozo.business.room.socket.RoomMessageSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.LiveBaseRoomFragment;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackers;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WeChatShareHelper;

public class WechatShareHandler extends ShareHandlerBase {

    private final String wechatName = "wechat";

    private final String momentsName = "moments";

    /**
     * Rewritten from the helper's share type on every onMessage call, so it reflects only the
     * latest message.
     */
    private String channel = "wechat_friends";

    public WechatShareHandler(LiveBaseRoomFragment lbrf) {
        super(lbrf);
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        // Type 1 maps to timeline; 0 and any other value map to friends.
        switch (WeChatShareHelper.getInstance(fragment.getActivity()).shareType) {
            case 0:
                channel = "wechat_friends";
                break;
            case 1:
                channel = "wechat_timeline";
                break;
            default:
                channel = "wechat_friends";
                break;
        }
        // Friends shares log the action "weixin" and timeline shares log "weixin_zone".
        boolean isfriends = channel.equals("wechat_friends");
        // arg1 carries the result. 1 is success. 2, 3 and 4 report the status and log a failure
        // text. -1, -3 and -5 only log. Any other value is ignored. obj becomes the share id
        // through String.valueOf, so a null obj becomes "null".
        switch (arg1) {
            case -1:
                logShare(isfriends ? "weixin" : "weixin_zone", "-1", "BaseResp.ErrCode.ERR_COMM");
                break;
            case 2:
                reportStatus(channel, String.valueOf(obj), "status_"+arg2);
                logShare(isfriends ? "weixin" : "weixin_zone", "-1", "分享取消");
                break;
            case 3:
                reportStatus(channel, String.valueOf(obj), "status_"+arg2);
                logShare(isfriends ? "weixin" : "weixin_zone", "-1", "分享授权失败");
                break;
            case -5:
                logShare(isfriends ? "weixin" : "weixin_zone", "-1", "BaseResp.ErrCode.ERR_UNSUPPORT");
                break;
            case -3:
                logShare(isfriends ? "weixin" : "weixin_zone", "-1", "BaseResp.ErrCode.ERR_SENT_FAILED");
                break;
            case 1:
                logShare(isfriends ? "weixin" : "weixin_zone", "0", "");
                // Only success calls RoomMessageSender.shareRoom with the resolved channel.
                RoomMessageSender.shareRoom(channel, "live");
                reportStatus(channel, String.valueOf(obj), "status_"+arg2);
                break;
            case 4:
                reportStatus(channel, String.valueOf(obj), "status_"+arg2);
                logShare(isfriends ? "weixin" : "weixin_zone", "-1", "分享失败-原因未知");
                break;
            default:
                break;

        }
    }

    /**
     * Does nothing when there is no fragment. Ids come from the fragment's LiveModel; failing
     * that, from RoomManager's current live and creator; failing both, "0" and 0 are used.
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
