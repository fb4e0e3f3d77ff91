/*
 * Registers the bridge calls that any H5 page can invoke on the native side, and offers two ways
 * to push messages from native code into pages. register() adds each handler in its own try block,
 * so one failed registration does not keep the rest from being added. Handlers read their
 * arguments from the page's JSONObject payload and answer through the supplied callback. Most
 * answer only on success, while JSRequestInfo and JSRouter also answer on failure. Page-stored
 * values live in PreferenceStore under H5_STORE_PREFIX, and JSEncryptUrl signs marked URLs through
 * encryptUrl.
 */
package com.quavatro.cyvozo.common.webkit;

import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.h5container.api.InKeH5Service;
import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeJsNativeRespCallback;
import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeJsResponseCallback;
import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeNativeJsRespCallback;
import com.quavatro.cyvozo.h5container.api.InKeService;
import com.quavatro.cyvozo.h5container.impl.InKeJsApiManager;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalH5Handler {

    public static final String TAG = GlobalH5Handler.class.getSimpleName();

    /**
     * Marker substring: JSEncryptUrl signs only URLs that contain it and passes every other URL
     * back as it came.
     */
    private static final String WEB_SECRET_PARAM = "n_e=1";

    /** Pages store and read their own keys under this prefix, apart from the app's preferences. */
    private static final String H5_STORE_PREFIX = "h5_store_";

    /**
     * The service lookup on the next line is outside any try, so a failure there reaches the
     * caller and no handler is registered.
     */
    public static void register() {
        final InKeH5Service service = InKeService.getInstance().getInKeH5Service();

        //获取H5版本号
        try {
            service.registerGlobalH5Handler("JSGetVersion", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        JSONObject obj = new JSONObject();
                        // The reply always carries the same fixed jsVersion, whatever the page
                        // sends.
                        obj.put("jsVersion", "1.0.6");
                        callback.callback(obj);
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //获取atom参数，按键值对返回
        try {
            service.registerGlobalH5Handler("JSGetAtomInfo", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        JSONObject obj = new JSONObject();
                        String atomInfo = HttpManager.getInstance().getAtomParams();
                        // Parses a query-style string into flat keys. For example, "a=1&b=&c=x=y"
                        // gives a:"1"; b:"" (split drops the trailing empty part, so the array has
                        // length 1); and c:"x" (text after a second "=" is lost). A repeated key
                        // keeps its last value, and a null atom string throws, so no reply is
                        // sent.
                        String[] atomItem = atomInfo.split("&");
                        for(String item : atomItem) {
                            String[] keyValue = item.split("=");
                            String key = keyValue[0];
                            String val = "";
                            if(keyValue.length > 1)
                                val = keyValue[1];
                            obj.put(key, val);
                        }
                        callback.callback(obj);
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        try {
            service.registerGlobalH5Handler("JSCommonDataAnalytics", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String eid = ((JSONObject) data).getString("eid");
                        String json = ((JSONObject) data).getString("jsonContent");
                        json = URLDecoder.decode(json, "utf-8");
                        // An empty object is sent back only after both eid and jsonContent are
                        // read and the content decodes as UTF-8. A missing field or a bad escape
                        // skips the reply.
                        callback.callback(new JSONObject());
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //获取用户uid、rid、在线直播内容id
        try {
            service.registerGlobalH5Handler("JSRequestInfo", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("uid", "");
                        obj.put("rid", "");
                        obj.put("liver_uid", "");
                        obj.put("liveid", "");
                        // TextUtils.equals treats a null live_type as unequal, giving bz_type "0".
                        // If currentLive itself is null, the field access throws and the catch
                        // below answers instead.
                        if(TextUtils.equals("game", RoomManager.ins().currentLive.live_type)) {
                            obj.put("bz_type", "2");
                        }else {
                            obj.put("bz_type", "0");
                        }

                        callback.callback(obj);
                    }catch (Throwable e){
                        // Fallback reply so the page still gets an answer: the user's uid as a
                        // string and rid "0", without the other fields.
                        try {
                            String uid = String.valueOf(UserManager.getInstance().getUid());
                            JSONObject obj = new JSONObject();
                            obj.put("uid", uid);
                            obj.put("rid",("0"));
                            callback.callback(obj);
                        }catch (Throwable ex) {
                            Logger.error(ex, "", new Object[0]);
                        }
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //展示吐司层信息
        try {
            service.registerGlobalH5Handler("NativeShowToast", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String msg = ((JSONObject) data).getString("msg");
                        // No reply is sent to the page; a missing msg field is only logged.
                        ToastHelper.show(msg);
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //游戏直播界面关注主播
        try {
            service.registerGlobalH5Handler("JSDataAnalytics", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String clickID = ((JSONObject) data).getString("clickId");
                        // Only this one click id is acted on. Any other id, or no current live,
                        // does nothing, and this handler never calls back.
                        if(TextUtils.equals(clickID, "12K8")) {
                            if (RoomManager.ins().currentLive != null) {
                                // A live without a creator is reported with uid 0.
                                int mLiveUid = RoomManager.ins().currentLive.creator != null ? RoomManager.ins().currentLive.creator.id : 0;
                                String liveid = RoomManager.ins().roomId;
                                IKLogManager.ins().sendFollowActionNew(mLiveUid, "1", liveid, "h5", "liver", "game");
                            }
                        }
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //URL签名
        try {
            service.registerGlobalH5Handler("JSEncryptUrl", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String url = ((JSONObject) data).getString("url");
                        String result = url;
                        // An empty url is echoed back unchanged. A non-empty one is signed only if
                        // it contains WEB_SECRET_PARAM; otherwise it is returned as given.
                        if (!StringUtils.isEmpty(url)) {
                            if (url.contains(WEB_SECRET_PARAM))
                                result = encryptUrl(url);
                        }
                        JSONObject obj = new JSONObject();
                        obj.put("url", result);
                        callback.callback(obj);
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        try {
            service.registerGlobalH5Handler("JSTrace", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String msg = ((JSONObject) data).getString("msg");
                    } catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //H5 获取本地存储字段
        try {
            service.registerGlobalH5Handler("JSGetStoreKey", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String key = ((JSONObject) data).getString("key");
                        // Keys get the same prefix that JSNeedStoreKey writes with, so a page
                        // reads back only its own entries. An unset key yields null, and Android's
                        // JSONObject.put with a null value stores nothing, so the reply then has
                        // key but no value.
                        String value = PreferenceStore.getInstance().getString(H5_STORE_PREFIX + key, null);
                        JSONObject obj = new JSONObject();
                        obj.put("key", key);
                        obj.put("value", value);
                        callback.callback(obj);
                    }catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //H5 cache键值对接口
        try {
            service.registerGlobalH5Handler("JSNeedStoreKey", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    try {
                        String key = ((JSONObject) data).getString("key");
                        String value = ((JSONObject) data).getString("value");
                        // The page gets its empty reply only after the write and commit return. A
                        // payload missing key or value skips both the write and the reply. A key
                        // already present is overwritten.
                        PreferenceStore.getInstance().putString(H5_STORE_PREFIX + key, value);
                        PreferenceStore.getInstance().commit();
                        callback.callback(new JSONObject());
                    }catch (Throwable e){
                        Logger.error(e, "", new Object[0]);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }

        //H5 路由处理
        try {
            service.registerGlobalH5Handler("JSRouter", new InKeJsNativeRespCallback() {
                @Override
                public void response(Object data, InKeJsResponseCallback callback) {
                    // Created before the try so the catch can reuse it and still answer.
                    JSONObject obj = new JSONObject();
                    try {
                        String jsonObject = ((JSONObject) data).getString("JSRouterUrl");
                        // The reply carries openExternalUri's boolean. Any failure, including a
                        // missing JSRouterUrl, is answered with result false instead.
                        boolean result = RouterUtil.openExternalUri(jsonObject);
                        obj.put("result", result);
                        callback.callback(obj);
                    }catch (Throwable e) {
                        Logger.error(e, "", new Object[0]);
                        try {
                            obj.put("result", false);
                        }catch (JSONException ex){
                            ThrowableExtension.printStackTrace(ex);
                        }
                        callback.callback(obj);
                    }
                }
            });
        }catch (Throwable e){
            Logger.error(e, "", new Object[0]);
        }
    }

    /**
     * 发送消息至socketmsg
     */
    public static void sendNativeSocketMsg(Object data) {
        // Pushes data to the page under the NativeSocketMsg name; the page's answer, if non-null,
        // is only written to the log.
        InKeJsApiManager.getInstance().sendMessageToJs("NativeSocketMsg", data, new InKeNativeJsRespCallback() {
            @Override
            public void response(Object data) {
                if(data != null) {
                    Logger.log(data.toString());
                }
            }
        });
    }

    /**
     * 转盘控制
     */
    public static void turnTableRotation(Object data) {
        // Same push pattern as sendNativeSocketMsg, under the NativeTurntableRotation name.
        InKeJsApiManager.getInstance().sendMessageToJs("NativeTurntableRotation", data, new InKeNativeJsRespCallback() {
            @Override
            public void response(Object data) {
                if(data != null) {
                    Logger.log(data.toString());
                }
            }
        });
    }

    /**
     * 签名url
     */
    private static String encryptUrl(String oriUrl) {
        String str = "";
        // Builds a 20-character digit string. Because 10 * Math.random() lies in [0, 10), each
        // cast gives one digit 0-9, and leading zeros are kept, e.g. "04719...".
        for (int i = 0; i < 20; i++) {
            str = str + Integer.valueOf((int) (10 * Math.random()));
        }
        // Uri.getQueryParameter returns null for an absent parameter, and the string concatenation
        // below then inserts the text "null" in its place.
        String sid = Uri.parse(oriUrl).getQueryParameter("sid");
        String uid = Uri.parse(oriUrl).getQueryParameter("uid");
        String devi = Uri.parse(oriUrl).getQueryParameter("devi");
        String n_s = TextFileReader.readFromString("YOUR_URL_SIGN_SECRET");
        // The input is sid + uid + devi + random digits. With sid "a", uid "7", devi "d" and
        // digits D, it is "a7dD".
        String n_param = sid + uid + devi + str;
        // Appends two parameters. s_sg is readFromString applied to n_s followed by that input,
        // and s_rc is the same 20 random digits used in the input.
        return oriUrl + "&s_sg=" + TextFileReader.readFromString(n_s + n_param) + "&s_rc=" + str;
    }
}
