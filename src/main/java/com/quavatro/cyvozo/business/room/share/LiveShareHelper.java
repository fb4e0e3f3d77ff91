/*
 * Builds and sends live-room shares to WeChat Moments, WeChat chat and Weibo. Each public share
 * method records a share action through ShareTrackers. It extends the room's share_addr with
 * channel, sharer uid, source and time query parameters, and picks a TipsModel text template by
 * who is sharing, whether the room has a name and how many users are online. It then fills the
 * template through ShareTextFormatter and hands a parameter object with the creator's avatar to
 * the caller's ShareSender. The two WeChat paths stop early when WeChatShareHelper reports state 0
 * or -1. The private helpers read the current user and room from the UserManager and RoomManager
 * singletons.
 */
package com.quavatro.cyvozo.business.room.share;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.share.core.ShareSender;
import com.quavatro.cyvozo.base.share.core.ShareCallback;
import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareWebParam;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareWeiboParam;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.log.ShareTrackers;
import com.quavatro.cyvozo.mechanism.network.ConfigUrl;
import com.quavatro.cyvozo.mechanism.newshare.ShareHelper;
import com.quavatro.cyvozo.mechanism.newshare.entity.TipsModel;
import com.quavatro.cyvozo.mechanism.newshare.template.ShareTextFormatter;
import com.quavatro.cyvozo.mechanism.thirdpart.weixin.WeChatShareHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * 封装在直播间内的分享方法
 */
public class LiveShareHelper {
    /**
     * Shares the live room as a web page to WeChat Moments with share_from=moments. No null check
     * is made, so liveModel and its creator must be non-null. Both the title and the body are
     * formatted from the template's content text, once with the title flag true and once false.
     */
    public static void shareToWeixinMoments(Activity context, LiveModel liveModel, String pageTags, ShareCallback onShareListener, ShareSender shareSender, String shareChannel, boolean isPrivate) {
        String url = liveModel.share_addr;

        // Tracking runs before any check, so a share that is aborted later for the WeChat state is
        // still recorded, under the channel label weixin_zone.
        ShareTrackers.sendShareAction(liveModel.id, liveModel.creator.id, ShareHelper.getShareSource(liveModel, isPrivate), pageTags,
                "weixin_zone", "0", "live", "", pageTags);

        // Every appended parameter starts with '&', so share_addr must already carry a query
        // string. For example, a base ending in ?id=1 with channel_id 5 and uid 42 becomes
        // ?id=1&channel_id=5&share_uid=42&share_from=moments& followed by the time parameter.
        StringBuilder stringBuilder = new StringBuilder(url);
        appendChannelId(liveModel, stringBuilder);
        stringBuilder.append("&share_uid=").append(UserManager.getInstance().getUid()).append("&share_from=").append("moments").append("&").append(ShareHelper.shareTimeParam());
        url = stringBuilder.toString();

        // A state of 0 or -1 shows the same toast, posts an event with code 50000 and a reason
        // string, and returns without sharing. Any other value falls through to the share.
        int weixinState = WeChatShareHelper.getWXState();
        switch (weixinState) {
            case 0:// 微信没有安装
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "微信没有安装");
                return;
            case -1:// 微信不支持此操作
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "微信不支持此操作");
                return;
        }

        // Owners get many_users_* keys above 300 online users and less_users_* keys otherwise, so
        // exactly 300 counts as less. Each of these keys has a _noname variant for an empty room
        // name. Other viewers get new_* keys chosen only by the name. Example: an owner sharing a
        // named room with 301 users gets many_users_wxfriends.
        boolean shareMySelf = liveModel.creator.id == UserManager.getInstance().getUid();
        TipsModel tipsModel;
        if (shareMySelf) {
            if (TextUtils.isEmpty(liveModel.name)) {
                if (liveModel.online_users > 300) {
                    tipsModel = ShareHelper.findOrCreateTips("many_users_wxfriends_noname", R.string.l5, R.string.l5);
                } else {
                    tipsModel = ShareHelper.findOrCreateTips("less_users_wxfriends_noname", R.string.l5, R.string.l5);
                }
            } else {
                if (liveModel.online_users > 300) {
                    tipsModel = ShareHelper.findOrCreateTips("many_users_wxfriends", R.string.l5, R.string.l5);
                } else {
                    tipsModel = ShareHelper.findOrCreateTips("less_users_wxfriends", R.string.l5, R.string.l5);
                }
            }

        } else {
            if (TextUtils.isEmpty(liveModel.name)) {
                tipsModel = ShareHelper.findOrCreateTips("new_wxfriends_noname", R.string.l5, R.string.l5);
            } else {
                tipsModel = ShareHelper.findOrCreateTips("new_wxfriends", R.string.l5, R.string.l5);
            }
        }

        // The online count comes from RoomManager's current live, not from liveModel, so it
        // reflects whichever room RoomManager holds. The gold count also comes from RoomManager.
        final String title = ShareTextFormatter.formatShareText(tipsModel.getContent(), true, shareChannel, liveModel.creator.nick, liveModel.name,
                getCurrentUserNick(), String.valueOf(getOnlineUserCountText()), String.valueOf(RoomManager.ins().getGoldCount()));
        final String content = ShareTextFormatter.formatShareText(tipsModel.getContent(), false, shareChannel, liveModel.creator.nick, liveModel.name,
                getCurrentUserNick(), String.valueOf(getOnlineUserCountText()), String.valueOf(RoomManager.ins().getGoldCount()));

        // startsWith is called directly on the portrait, so it must be non-null here. A relative
        // path such as avatar/1.jpg gets the IMAGE base URL prefixed, while anything starting with
        // http is kept as is.
        String picurl = liveModel.creator.portrait;
        if (!picurl.startsWith("http")) {
            picurl = ConfigUrl.IMAGE.getUrl().concat(picurl);
        }

        ShareWebParam webParam = new ShareWebParam(title, content, url);
        webParam.setImage(new ShareImage(picurl));
        shareSender.share(context, ShareTarget.WEIXIN_MONMENT, webParam, onShareListener);
    }

    /**
     * Shares the live room as a web page to a WeChat chat. Unlike the Moments path, it logs and
     * returns when liveModel or its creator is null. It uses the template's title for the title
     * and its content for the body, and it adds tip_id to the link.
     */
    public static void shareToWeixin(Activity context, LiveModel liveModel, String pageTags, ShareCallback onShareListener, ShareSender shareSender, String shareChannel, boolean isPrivate) {
        if (liveModel == null || liveModel.creator == null) {
            Logger.log(true, "shareLiveWithWx() param is null,return");
            return;
        }

        // Recorded only after the null check, under the channel label weixin. It is still recorded
        // even if the WeChat state check below aborts the share.
        ShareTrackers.sendShareAction(liveModel.id, liveModel.creator.id, ShareHelper.getShareSource(liveModel, isPrivate), pageTags,
                "weixin", "0", "live", "", pageTags);

        String shareAddr = liveModel.share_addr;
        StringBuilder stringBuilder = new StringBuilder(shareAddr);
        // Only channel_id is added here; the sharer parameters wait until the template is known,
        // because tip_id must follow them.
        appendChannelId(liveModel, stringBuilder);

        int weixinState = WeChatShareHelper.getWXState();
        switch (weixinState) {
            case 0:// 微信没有安装
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "微信没有安装");
                return;
            case -1:// 微信不支持此操作
                ToastHelper.show(ResourceUtils.getString(R.string.kw));
                EventCenter.getInstance().post(50000, 4, 0, "微信不支持此操作");
                return;
        }

        TipsModel tipsModel;
        boolean shareMySelf = liveModel.creator.id == UserManager.getInstance().getUid();
        if (shareMySelf) {
            if (TextUtils.isEmpty(liveModel.name)) {
                if (liveModel.online_users > 300) {
                    tipsModel = ShareHelper.findOrCreateTips("many_users_wechat_noname", R.string.l5, R.string.l5);
                } else {
                    tipsModel = ShareHelper.findOrCreateTips("less_users_wechat_noname", R.string.l5, R.string.l5);
                }
            } else {
                if (liveModel.online_users > 300) {
                    tipsModel = ShareHelper.findOrCreateTips("many_users_wechat", R.string.l5, R.string.l5);
                } else {
                    tipsModel = ShareHelper.findOrCreateTips("less_users_wechat", R.string.l5, R.string.l5);
                }
            }

        } else {
            if (TextUtils.isEmpty(liveModel.name)) {
                tipsModel = ShareHelper.findOrCreateTips("new_wechat_noname", R.string.l5, R.string.l5);
            } else {
                tipsModel = ShareHelper.findOrCreateTips("new_wechat", R.string.l5, R.string.l5);
            }
        }

        // Example: with tip id 7 the link ends in &share_uid=42&share_from=wechat& followed by the
        // time parameter and then &tip_id=7. An empty or null tip id adds nothing.
        stringBuilder.append("&share_uid=").append(UserManager.getInstance().getUid()).append("&share_from=").append("wechat").append("&").append(ShareHelper.shareTimeParam());
        if (!TextUtils.isEmpty(tipsModel.getTip_id())) {
            stringBuilder.append("&tip_id=").append(tipsModel.getTip_id());
        }
        shareAddr = stringBuilder.toString();

        final String title = ShareTextFormatter.formatShareText(tipsModel.getTitle(), true, shareChannel, liveModel.creator.nick,
                liveModel.name, getCurrentUserNick(), String.valueOf(getOnlineUserCountText()), String.valueOf(RoomManager.ins().getGoldCount()));
        final String content = ShareTextFormatter.formatShareText(tipsModel.getContent(), false, shareChannel, liveModel.creator.nick,
                liveModel.name, getCurrentUserNick(), String.valueOf(getOnlineUserCountText()), String.valueOf(RoomManager.ins().getGoldCount()));

        String picurl = liveModel.creator.portrait;
        if (!picurl.startsWith("http")) {
            picurl = ConfigUrl.IMAGE.getUrl().concat(picurl);
        }

        Logger.log(true, "shareLiveWithWx() picurl=%s, shareAddr=%s", picurl, shareAddr);
        Logger.log(true, "shareLiveWithWx() startShare shareAddr=%s", shareAddr);
        ShareWebParam webParam = new ShareWebParam(title, content, shareAddr);
        webParam.setImage(new ShareImage(picurl));
        shareSender.share(context, ShareTarget.WEIXIN, webParam, onShareListener);
    }

    /**
     * Shares to Weibo as a text post with a link. The formatted template content, with the share
     * URL applied, becomes the post text. There is no null check and no app availability check,
     * unlike the WeChat paths.
     */
    public static void shareToWeibo(Activity context, LiveModel liveModel, String pageTags, ShareCallback onShareListener, ShareSender shareSender, String shareChannel, boolean isPrivate) {
        String url = liveModel.share_addr;

        // Recorded under the channel label weibo before anything else runs.
        ShareTrackers.sendShareAction(liveModel.id, liveModel.creator.id, ShareHelper.getShareSource(liveModel, isPrivate), pageTags,
                "weibo", "0", "live", "", pageTags);

        StringBuilder stringBuilder = new StringBuilder(url);
        appendChannelId(liveModel, stringBuilder);
        stringBuilder.append("&share_uid=").append(UserManager.getInstance().getUid()).append("&share_from=").append("weibo").append("&").append(ShareHelper.shareTimeParam());
        url = stringBuilder.toString();

        TipsModel tipsModel;
        boolean shareWithMyself = liveModel.creator.id == UserManager.getInstance().getUid();
        if (shareWithMyself) {
            if (TextUtils.isEmpty(liveModel.name)) {
                if (liveModel.online_users > 300) {
                    tipsModel = ShareHelper.findOrCreateTips("many_users_weibo_noname", R.string.l5, R.string.l5);
                } else {
                    tipsModel = ShareHelper.findOrCreateTips("less_users_weibo_noname", R.string.l5, R.string.l5);
                }
            } else {
                if (liveModel.online_users > 300) {
                    tipsModel = ShareHelper.findOrCreateTips("many_users_weibo", R.string.l5, R.string.l5);
                } else {
                    tipsModel = ShareHelper.findOrCreateTips("less_users_weibo", R.string.l5, R.string.l5);
                }
            }
        } else {
            // Non-owners get this one key whether or not the room has a name.
            tipsModel = ShareHelper.findOrCreateTips("new_weibo_noname", R.string.l5, R.string.l5);
        }

        // the text is formatted twice before the share url is applied
        final String title = ShareTextFormatter.applyShareUrl(ShareTextFormatter.formatShareText(ShareTextFormatter.formatShareText(tipsModel.getContent(),
                false, shareChannel,
                liveModel.creator.nick, liveModel.name, getCurrentUserNick(), String.valueOf(getOnlineUserCountText()), String.valueOf(RoomManager.ins().getGoldCount())
        ), false, shareChannel,
                liveModel.creator.nick, liveModel.name, getCurrentUserNick(), String.valueOf(getOnlineUserCountText()), String.valueOf(RoomManager.ins().getGoldCount())
        ), url);

        ShareWeiboParam weiboParam = new ShareWeiboParam("", title, url);

        String picurl = liveModel.creator.portrait;
        ShareImage image;
        // TextUtils.isEmpty treats null as empty, so a missing portrait takes the else branch and
        // never reaches startsWith.
        if (!TextUtils.isEmpty(picurl)) {
            if (!picurl.startsWith("http")) {
                picurl = ConfigUrl.IMAGE.getUrl().concat(picurl);
            }
            image = new ShareImage(picurl);
        } else {
            // With no portrait, the image is built from 0 instead of a URL.
            image = new ShareImage(0);
        }
        weiboParam.setImage(image);

        shareSender.share(context, ShareTarget.SINA, weiboParam, onShareListener);
    }

    /**
     * Returns an empty string when UserManager has no user, so the formatter never gets a null
     * nick from here.
     */
    private static String getCurrentUserNick() {
        UserModel currentUser = UserManager.getInstance().getUser();
        return currentUser != null ? currentUser.nick : "";
    }

    /**
     * Returns the count as a string, or "0" when RoomManager has no current live.
     */
    private static String getOnlineUserCountText() {
        LiveModel liveModel = RoomManager.ins().getCurrentLive();
        return liveModel != null ? String.valueOf(liveModel.online_users):"0";
    }

    /**
     * Appends &channel_id=N only for a non-null model whose channel id is nonzero; a zero channel
     * id adds nothing.
     */
    private static void appendChannelId(LiveModel liveModel, StringBuilder stringBuilder) {
        if (liveModel != null && liveModel.channel_id != 0) {
            stringBuilder.append("&channel_id=").append(liveModel.channel_id);
        }
    }

    /**
     * Returns ShareHelper's share source for a non-private share, without any of the query
     * parameters that the share methods add.
     */
    public static String getShareUrl(LiveModel liveModel) {
        return ShareHelper.getShareSource(liveModel, false);
    }
}
