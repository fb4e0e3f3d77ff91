/*
 * Turns URI strings into app navigation through static methods. route and routeWithResult send
 * "inke"-scheme URIs to routeInke. URIs matched by isTaobaoUri or isTmallUri go to DMGT.openUrl,
 * but only when the checked package is installed. http and https URIs open in InKeWebActivity.
 * routeInke reads the pname, live and user query parameters and dispatches on pname. Without pname
 * it falls back to live, or to a numeric type for a valid user. The parse helpers turn query
 * strings into ints with defaults instead of throwing, and the is*Uri checks compare the parsed
 * scheme.
 */
package com.quavatro.cyvozo.business.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.giftwall.helper.CurrentActivity;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.PackageUtils;
import com.quavatro.cyvozo.base.utils.intent.IntentLauncher;
import com.quavatro.cyvozo.business.room.helper.LiveStatusHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.event.ShareEvent;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.charge.ChargeService;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.tencent.mars.xlog.Log;

import de.greenrobot.event.EventBus;

public class RouterUtil {


    /**
     * deeplink, http
     */
    public static void route(Context context, String uri, String from) {
        // A null context or empty uri returns silently. A URI that matches no branch is also
        // dropped, for example an isTaobaoUri match when the package is missing.
        if (context == null || StringUtils.isEmpty(uri))
            return;
        if (RouterUtil.isInkeUri(uri)) {
            routeInke(context, uri, from);
        } else {
            // Both store-scheme branches check the same package name before opening.
            if (RouterUtil.isTaobaoUri(uri) && PackageUtils.isAppInstalled(context, "com.taobao.taobao")) {
                DMGT.openUrl(context, uri);
            } else if (RouterUtil.isTmallUri(uri) && PackageUtils.isAppInstalled(context, "com.taobao.taobao")) {
                DMGT.openUrl(context, uri);
            } else if (RouterUtil.isHttpUri(uri)) {
                openWebPage(context, uri, from);
            }
        }
    }

    /**
     * Same dispatch as route, but returns true once a branch has opened something. For inke URIs
     * it returns routeInke's own result.
     */
    public static boolean routeWithResult(Context context, String uri, String from) {
        if (context == null || StringUtils.isEmpty(uri))
            return false;
        if (RouterUtil.isInkeUri(uri)) {
            return routeInke(context, uri, from);
        } else {
            if (RouterUtil.isTaobaoUri(uri) && PackageUtils.isAppInstalled(context, "com.taobao.taobao")) {
                DMGT.openUrl(context, uri);
                return true;
            } else if (RouterUtil.isTmallUri(uri) && PackageUtils.isAppInstalled(context, "com.taobao.taobao")) {
                DMGT.openUrl(context, uri);
                return true;
            } else if (RouterUtil.isHttpUri(uri)) {
                openWebPage(context, uri, from);
                return true;
            }
            // Reached when nothing matched, for example a store-scheme URI whose package is not
            // installed.
            return false;
        }
    }

    /**
     * 路由inke形式的 协议
     */
    public static boolean routeInke(Context context, String uri, String from) {
        if (null == context || StringUtils.isEmpty(uri))
            return false;

        // "inke://a=b" becomes "inke://?a=b" so the parameters parse as a query
        if (uri.startsWith("inke") && !uri.contains("inke://?")) {
            uri = uri.replace("inke://", "inke://?");
        }
        Uri u = Uri.parse(uri);
        String pname = u.getQueryParameter("pname");
        String live = u.getQueryParameter("live");
        String user = u.getQueryParameter("user");

        // -1 means the user is missing or not numeric. The branches that need a user check for it.
        int userId = RouterUtil.parseUserId(user);

        boolean result = false;

        if (!StringUtils.isEmpty(pname)) {
            // Set true on entry and reset only for "none" and unknown names. So cases such as
            // "room" still report true when nothing opens, for example when live is empty.
            result = true;
            switch (pname) {
                case "room":
                    handleRoom(context, from, live, userId);
                    break;

                case "charge":
                    ServiceCenter.get(ChargeService.class).openChargeActivity(context, "uc", "click_charge");
                    break;

                case "web":
                    handleWeb(context, from, u);
                    break;

                case "personalhome":
                    // Nothing opens unless user parsed to a number, yet result stays true.
                    if (userId != -1) {
                        String tab = u.getQueryParameter("tab");
                        int tabId = RouterUtil.parseTabOrZero(tab);
                        tab = (StringUtils.isEmpty(Integer.toString(tabId))) ? "0" : String.valueOf(tabId);
                        DMGT.openUserHomeWithSource(context, userId, "web");
                    }
                    break;

                case "contributionlist":
                    if (userId != -1) {
                        DMGT.openGiftContributorListDefault(context, userId);
                    }
                    break;

                case "privatemsg":
                    handlePrivateMsg(context, u, userId);
                    break;

                case "none":
                    // "none" is an explicit no-op that reports the URI as unhandled.
                    result = false;
                    break;

                case "webshare":
                    // Posts a ShareEvent with a null first argument on the default EventBus.
                    // Whatever subscriber receives it performs the share.
                    EventBus.getDefault().post(new ShareEvent(null, true));
                    break;

                case "message":
                    handlePush(context, u);
                    break;

                default:
                    result = false;
                    break;

            }
        } else {
            // Without pname, a non-empty live opens that room with source "web". Otherwise a
            // numeric type with a valid user is tried.
            if (!StringUtils.isEmpty(live)) {
                result = true;
                DMGT.gotoRoomById(context, live, "web", 0);
            } else {

                if (userId != -1) {
                    String type = u.getQueryParameter("type");
                    int typeId = RouterUtil.parseTypeId(type);

                    if (typeId != -1) {
                        result = true;
                        switch (typeId) {
                            case 5:
                                DMGT.openUserHome(context, userId);
                                break;
                            default:
                                result = false;
                                break;
                        }
                    }
                }
            }
        }


        return result;
    }

    private static void handlePush(Context context, Uri u) {
        // A missing or empty tab becomes "0". Only "2" is passed through, and every other value
        // opens contacts with "0".
        String tab = StringUtils.isEmpty(u.getQueryParameter("tab")) ? "0" : u.getQueryParameter("tab");
        if ("2".equals(tab)) {
            DMGT.openIMChatContacts(context, "push", "2");
        } else
            DMGT.openIMChatContacts(context, "push", "0");
    }

    private static void handleRoom(final Context context, final String from, final String live, final int user_id) {
        // An empty live does nothing. Otherwise LiveStatusHelper decides, and only onCurrentLive
        // leads to gotoRoomById, using the uid it supplies.
        if (!StringUtils.isEmpty(live)) {
            LiveStatusHelper.handleUserCurrentLive(new LiveStatusHelper.LiveStatusCallback() {
                @Override
                public void onCurrentLive(String uid) {
                    DMGT.gotoRoomById(context, uid, from, 0);
                }

                @Override
                public void onLiveStarted(String liveId, int live_result) {

                }

                @Override
                public void onLiveFailed(String liveId, int live_result) {

                }
            }, live, user_id);
        }
    }

    private static void handleWeb(Context context, String from, Uri u) {
        WebKitParam webKitParam;
        String url = u.getQueryParameter("url");
        // A url parameter that is missing or not http/https is ignored, so a web route opens only
        // http and https addresses in the web activity.
        if (isHttpUri(url)) {
            webKitParam = null;
            if (webKitParam == null) {
                webKitParam = new WebKitParam(url, false);
            }
            webKitParam.setFrom(from);
            InKeWebActivity.openLink(context,
                    webKitParam);
        }
    }

    private static void handlePrivateMsg(Context context, Uri u, int userId) {
        if (ResourceUtils.isDebug()) {
            Log.d("inkelog RouterUtil", "handlerPrivateMsg:" + u);
        }
        // msgtype goes through parseMsgType, so an absent or non-numeric value opens the chat with
        // type 1.
        DMGT.openUserChat(context, userId, parseMsgType(u.getQueryParameter("msgtype")), false);
    }


    private static void openWebPage(Context context, String u, String from) {
        // from must not be null, because a switch on a null String throws NullPointerException.
        switch (from) {
            case "ticker":
                // For "ticker" the URL is wrapped in RequestParams with new=1 added and an empty
                // first WebKitParam argument. Other sources pass the URL unchanged.
                RequestParams params = new RequestParams(u);
                params.addParam("new", 1);
                WebKitParam webKitParam = new WebKitParam("", params);
                webKitParam.setFrom(from);
                InKeWebActivity.openLink(context,
                        webKitParam);
                break;
            default:
                webKitParam = new WebKitParam(u);
                webKitParam.setFrom(from);
                InKeWebActivity.openLink(context,
                        webKitParam);
        }
    }

    /**
     * Returns -1 for null, empty or non-numeric input: "5" gives 5 and "abc" gives -1.
     */
    public static int parseTypeId(String type) {
        int typeId = -1;
        if (!StringUtils.isEmpty(type)) {

            try {
                typeId = Integer.parseInt(type);
            } catch (Exception e) {

            }

        }

        return typeId;
    }

    /**
     * Same -1 convention. Integer.parseInt also rejects values beyond int range, so "3000000000"
     * gives -1.
     */
    public static int parseUserId(String user) {
        int userId = -1;
        if (!StringUtils.isEmpty(user)) {
            try {
                userId = Integer.parseInt(user);
            } catch (Exception e) {

            }

        }

        return userId;
    }

    /**
     * Swaps the two known codes: 1 gives 1 and 2 gives 0. Anything else, including empty or
     * non-numeric text, gives 1.
     */
    public static int parseMsgType(String msgType) {
        int msgTypeId = 1;
        if (!StringUtils.isEmpty(msgType)) {

            try {
                int typeId = Integer.parseInt(msgType);
                if (typeId == 1) {
                    msgTypeId = 1;
                } else if (typeId == 2) {
                    msgTypeId = 0;
                } else {
                    msgTypeId = 1;
                }

            } catch (Exception e) {

            }

        }

        return msgTypeId;
    }

    /**
     * Like parseTypeId, but the default is 0 instead of -1: "3" gives 3, and "x" or empty gives 0.
     */
    public static int parseTabOrZero(String tab) {
        int tabId = 0;
        if (!StringUtils.isEmpty(tab)) {

            try {
                int typeId = Integer.parseInt(tab);
                tabId = typeId;
            } catch (Exception e) {

            }

        }

        return tabId;
    }


    /**
     * 判断uri是否是inke的deeplink
     */
    public static boolean isInkeUri(String uri) {
        boolean b = false;
        try {
            if (!StringUtils.isEmpty(uri)) {
                Uri u = Uri.parse(uri);
                String scheme = u.getScheme();
                // The scheme is compared with equals, which is case-sensitive. A parse failure is
                // caught and treated as not matching.
                if (!StringUtils.isEmpty(scheme) && scheme.equals("inke")) {
                    b = true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
        return b;
    }

    /**
     * 判断uri是否是http或https
     */
    public static boolean isHttpUri(String uri) {
        boolean b = false;
        try {
            if (!StringUtils.isEmpty(uri)) {
                Uri u = Uri.parse(uri);
                String scheme = u.getScheme();
                if (!StringUtils.isEmpty(scheme)) {
                    if (scheme.equals("http") || scheme.equals("https"))
                        b = true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return b;
    }

    /**
     * 判断uri是否是微信deeplink
     */
    public static boolean isWeixinUri(String uri) {
        boolean b = false;
        try {
            if (!StringUtils.isEmpty(uri)) {
                Uri u = Uri.parse(uri);
                String scheme = u.getScheme();
                if (!StringUtils.isEmpty(scheme) && scheme.equals("weixin")) {
                    b = true;
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return b;
    }

    /**
     * 判断uri是否是淘宝deeplink
     */
    public static boolean isTaobaoUri(String uri) {
        boolean b = false;
        try {
            if (!StringUtils.isEmpty(uri)) {
                Uri u = Uri.parse(uri);
                String scheme = u.getScheme();
                if (!StringUtils.isEmpty(scheme) && (scheme.equals("taobao") || scheme.equals("tbopen"))) {
                    b = true;
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return b;
    }

    /**
     * 判断uri是否是天猫deeplink
     */
    public static boolean isTmallUri(String uri) {
        boolean b = false;
        try {
            if (!StringUtils.isEmpty(uri)) {
                Uri u = Uri.parse(uri);
                String scheme = u.getScheme();
                if (!StringUtils.isEmpty(scheme) && scheme.equals("tmall")) {
                    b = true;
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return b;
    }

    /**
     * Checks run in this order. An empty uri or no current activity returns false. "tel:" opens an
     * ACTION_VIEW intent and returns true. A missing scheme or an http(s) URI returns false. The
     * remaining checks try the weixin, inke, taobao and tmall schemes, and any other scheme
     * returns false.
     */
    public static boolean openExternalUri(String uri) {
        boolean b = false;
        if (TextUtils.isEmpty(uri)) {
            return b;
        }

        Activity activity = CurrentActivity.get();
        if (null == activity) {
            return b;
        }

        if (!TextUtils.isEmpty(uri) && uri.startsWith("tel:")) {
            if (activity != null) {
                Intent dialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                IntentLauncher.startActivity(activity, dialIntent);
                return true;
            }
        }

        Uri u = Uri.parse(uri);
        String scheme = u.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return b;
        }

        // http and https URIs are reported as not handled, which leaves them to the caller.
        if (isHttpUri(uri)) {
            return b;
        }

        if (isWeixinUri(uri)) {
            DMGT.openUrlOrToast(activity, uri);
            b = true;
        } else if (isInkeUri(uri)) {
            // routeInke's own result is ignored, so true is returned even for pname=none.
            routeInke(activity, uri, "");
            b = true;
        } else if (isTaobaoUri(uri)) {
            if (PackageUtils.isAppInstalled(activity, "com.taobao.taobao")) {
                DMGT.openUrl(activity, uri);
            }
            // True is returned even when the package is missing and nothing opens, so callers
            // treat the URI as consumed.
            b = true;
        } else if (isTmallUri(uri)) {
            if (PackageUtils.isAppInstalled(activity, "com.taobao.taobao")) {
                DMGT.openUrl(activity, uri);
            }
            b = true;
        }

        return b;
    }

    /**
     * Returns false unless a store-scheme URI matched and its package is installed. A tmall URI
     * without the package gives false.
     */
    public static boolean tryOpenTaobao(Context context, String uri) {
        boolean b = true;

        if (isTaobaoUri(uri) && PackageUtils.isAppInstalled(context, "com.taobao.taobao")) {
            DMGT.openUrl(context, uri);
        } else if (isTmallUri(uri) && PackageUtils.isAppInstalled(context, "com.taobao.taobao")) {
            DMGT.openUrl(context, uri);
        } else
            b = false;

        return b;
    }

}
