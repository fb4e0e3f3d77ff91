/*
 * Keeps one process-wide table of native handlers that H5 pages can call by action name, and
 * pushes them into up to two bridge clients: one for an activity page and one for a dialog.
 * Callers first register actions, page-level or global, into the two maps. They then bind a
 * client, which copies every current entry into it; map changes made afterwards only reach clients
 * bound later. Native-to-JS sends go to whichever clients are still bound, and their reply
 * callbacks share one pending-callback field. Action names must equal a value declared in
 * InKeJsApiContants.
 */
package com.quavatro.cyvozo.h5container.impl;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeJsNativeRespCallback;
import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeJsResponseCallback;
import com.quavatro.cyvozo.h5container.api.InKeH5Service.InKeNativeJsRespCallback;
import com.quavatro.cyvozo.h5container.api.InKeJsApiContants;
import com.quavatro.cyvozo.h5container.api.InKeJsException;
import com.quavatro.cyvozo.h5container.impl.WVJBWebViewClient.WVJBHandler;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * Description : 页面注册handler 管理中心
 */
public class InKeJsApiManager {
    private final String TAG = InKeJsApiManager.class.getSimpleName();
    /**
     * singleInstance
     */
    private static volatile InKeJsApiManager sInstance = null;
    /**
     * Null until activityRegisterH5Handler binds a client and again after
     * releaseActivityWebviewClient; every send skips it while null.
     */
    private WVJBWebViewClient mActivityWebViewClient;
    /**
     * Dialog slot, independent of the activity slot, so both clients can be bound and receive
     * sends at the same time.
     */
    private WVJBWebViewClient mDialogWebViewClient;

    // 每个页面注册js callback
    private ConcurrentHashMap<String, InKeJsNativeRespCallback> mJsCallbacks = new ConcurrentHashMap<>();
    // 全局注册的js callback
    private ConcurrentHashMap<String, InKeJsNativeRespCallback> mGlobalJsCallbacks = new ConcurrentHashMap<>();
    // 共用
    private InKeNativeJsRespCallback iInKeNativeJsRespCallback;

    private InKeJsApiManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * creating two managers.
     */
    public static InKeJsApiManager getInstance() {
        if (sInstance == null) {
            synchronized (InKeJsApiManager.class) {
                if (sInstance == null) {
                    sInstance = new InKeJsApiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 注入给activity
     */
    public void activityRegisterH5Handler(WVJBWebViewClient client) {
        // A null client is ignored and leaves any previously bound client in place.
        if (client != null) {
            mActivityWebViewClient = client;

            //注册全局的handler
            for (Map.Entry<String, InKeJsNativeRespCallback> entry : mGlobalJsCallbacks.entrySet()) {
                // Global entries are pushed first, then page entries; a key normally sits in only
                // one map because registerH5Handler rejects global keys and
                // registerGlobalH5Handler evicts page ones.
                final String action = entry.getKey();
                final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
                // Each action gets its own wrapper that forwards the JS data and reply callback
                // unchanged to the stored native callback.
                mActivityWebViewClient.registerHandler(action, new WVJBHandler() {
                    @Override
                    public void request(Object data, InKeJsResponseCallback callback) {
                        if (inKeJsNativeRespCallback != null) {
                            inKeJsNativeRespCallback.response(data, callback);
                        }
                    }
                });
            }

            //注册每个页面的handler
            for (Map.Entry<String, InKeJsNativeRespCallback> entry : mJsCallbacks.entrySet()) {
                final String action = entry.getKey();
                final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
                mActivityWebViewClient.registerHandler(action, new WVJBHandler() {
                    @Override
                    public void request(Object data, InKeJsResponseCallback callback) {
                        if (inKeJsNativeRespCallback != null) {
                            inKeJsNativeRespCallback.response(data, callback);
                        }
                    }
                });
            }
        }

    }

    /**
     * 页面离开，需要清除映射
     */
    public void releaseActivityWebviewClient() {
        // Only the reference is dropped: handlers already registered on that client stay there,
        // and the maps are untouched for the next bind.
        if (mActivityWebViewClient != null) {
            mActivityWebViewClient = null;
        }
    }

    /**
     * 注入给dialog
     */
    public void dialogRegisterH5Handler(WVJBWebViewClient webViewClient) {
        // Mirrors activityRegisterH5Handler for the dialog slot; each client gets its own wrappers
        // around the same stored callbacks.
        if (webViewClient != null) {
            mDialogWebViewClient = webViewClient;

            //注册全局的handler
            for (Map.Entry<String, InKeJsNativeRespCallback> entry : mGlobalJsCallbacks.entrySet()) {
                final String action = entry.getKey();
                final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
                mDialogWebViewClient.registerHandler(action, new WVJBHandler() {
                    @Override
                    public void request(Object data, InKeJsResponseCallback callback) {
                        if (inKeJsNativeRespCallback != null) {
                            inKeJsNativeRespCallback.response(data, callback);
                        }
                    }
                });
            }

            //注册每个页面的handler
            for (Map.Entry<String, InKeJsNativeRespCallback> entry : mJsCallbacks.entrySet()) {
                final String action = entry.getKey();
                final InKeJsNativeRespCallback inKeJsNativeRespCallback = entry.getValue();
                mDialogWebViewClient.registerHandler(action, new WVJBHandler() {
                    @Override
                    public void request(Object data, InKeJsResponseCallback callback) {
                        if (inKeJsNativeRespCallback != null) {
                            inKeJsNativeRespCallback.response(data, callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * 页面离开，需要清除映射
     */
    public void releaseDialogWebviewClient() {
        if (mDialogWebViewClient != null) {
            mDialogWebViewClient = null;
        }
    }

    /**
     * 清除所有js监听
     */
    public void releaseAllHandlers() {
        // Empties only the page-level map; global handlers survive, and clients already bound keep
        // the handlers they were given.
        if (mJsCallbacks != null) {
            Iterator<String> iK = mJsCallbacks.keySet().iterator();
            while (iK.hasNext()) {
                String next = iK.next();
                mJsCallbacks.remove(next);
            }
            mJsCallbacks.clear();
        }
    }

    /**
     * 用于本地注册的h5 handler
     *
     * @param act       自定义的api
     * @param callback  回调
     * @throws InKeJsException 异常
     */
    public void registerH5Handler(String act, InKeJsNativeRespCallback callback) throws InKeJsException {
        // Validation runs first, so an unknown action throws before either map is read or changed.
        if (!testParam(act)) {
            throw new InKeJsException("action : " + act + " not in InKeJsApiContants.java!");
        }

        // A page cannot shadow a global action; the maps stay unchanged when this throws.
        if (mGlobalJsCallbacks.containsKey(act)) {
            throw new InKeJsException("action : " + act + " has already registed global, can not override!");
        }

        // 每个页面的注册只都华没有冲突的,默认为覆盖
        if (mJsCallbacks.containsKey(act)) {
            // The replacement is stored before throwing, so a caller that catches the exception
            // still has the new callback active; here the exception reports an override, not a
            // refusal.
            mJsCallbacks.remove(act);
            mJsCallbacks.put(act, callback);
            throw new InKeJsException("action : " + act + " has already registed, override the last one!");
        }

        // ConcurrentHashMap rejects a null callback with NullPointerException, so every stored
        // callback is non-null.
        mJsCallbacks.put(act, callback);
    }

    /**
     *
     * @param act   全局唯一注册的
     */
    public void registerGlobalH5Handler(String act, InKeJsNativeRespCallback callback) throws InKeJsException {
        if (!testParam(act)) {
            throw new InKeJsException("action : " + act + " not in InKeJsApiContants.java!");
        }

        // 替换
        if (mJsCallbacks.containsKey(act)) {

            // The page entry is moved into the global map before throwing; for example,
            // registering "x" per page and then globally leaves only the global "x".
            mJsCallbacks.remove(act);
            mGlobalJsCallbacks.put(act, callback);
            throw new InKeJsException("action : " + act + " has been replaced by global handler!");
        }

        // 覆盖上一个
        if (mGlobalJsCallbacks.containsKey(act)) {
            // As with page handlers, the new global callback is already in place when the
            // exception reaches the caller.
            mGlobalJsCallbacks.remove(act);
            mGlobalJsCallbacks.put(act, callback);
            throw new InKeJsException("action : " + act + " has already registed, override the last one!");
        }

        mGlobalJsCallbacks.put(act, callback);
    }


    /**
     * 注销页面注册的js监听,如果为全局的，需要另外方式注销
     */
    public void unRegisterH5Handler(String act) throws InKeJsException {
        // Only the page map is checked, so a global action name throws here and must go through
        // unRegisterGlobalH5Handler; already bound clients keep their handler either way.
        if (!mJsCallbacks.containsKey(act)) {
            throw new InKeJsException("action has not register!");
        }

        mJsCallbacks.remove(act);
    }

    /**
     * 注销全局的注册
     */
    public void unRegisterGlobalH5Handler(String act) throws InKeJsException {
        if (!mGlobalJsCallbacks.containsKey(act)) {
            throw new InKeJsException("action has not register!");
        }

        mGlobalJsCallbacks.remove(act);
    }

    /**
     * native主动调用js
     */
    public void senMessageToJs(Object message) {
        // One-way broadcast to each bound client, activity first and then dialog, with no reply
        // expected.
        if (mActivityWebViewClient != null) {
            mActivityWebViewClient.send(message);
        }

        if (mDialogWebViewClient != null) {
            mDialogWebViewClient.send(message);
        }
    }

    /**
     * 含有回调，js获取到后回调
     */
    public void sendMessageToJs(Object message, final InKeNativeJsRespCallback iInKeNativeJsRespCallback) {
        if (mActivityWebViewClient != null) {
            // The callback sits in one shared field rather than being captured, so a later send
            // replaces a pending one. The first reply from either client delivers it once and
            // clears the field; any other reply then finds null and is dropped. With both clients
            // bound, one message is sent twice but answered at most once.
            this.iInKeNativeJsRespCallback = iInKeNativeJsRespCallback;
            mActivityWebViewClient.send(message, new InKeJsResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (InKeJsApiManager.this.iInKeNativeJsRespCallback != null) {
                        InKeJsApiManager.this.iInKeNativeJsRespCallback.response(data);
                        InKeJsApiManager.this.iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }

        if (mDialogWebViewClient != null) {
            this.iInKeNativeJsRespCallback = iInKeNativeJsRespCallback;
            mDialogWebViewClient.send(message, new InKeJsResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (InKeJsApiManager.this.iInKeNativeJsRespCallback != null) {
                        InKeJsApiManager.this.iInKeNativeJsRespCallback.response(data);
                        InKeJsApiManager.this.iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }
    }

    /**
     * 含有回调，js获取到后回调
     */
    public void sendMessageToJs(String action, Object message, final InKeNativeJsRespCallback iInKeNativeJsRespCallback) {
        if (mActivityWebViewClient != null) {
            this.iInKeNativeJsRespCallback = iInKeNativeJsRespCallback;
            // Same reply rules as the overload above, but targets the named JS handler through
            // callHandler instead of the generic send.
            mActivityWebViewClient.callHandler(action, message, new InKeJsResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (InKeJsApiManager.this.iInKeNativeJsRespCallback != null) {
                        InKeJsApiManager.this.iInKeNativeJsRespCallback.response(data);
                        InKeJsApiManager.this.iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }

        if (mDialogWebViewClient != null) {
            this.iInKeNativeJsRespCallback = iInKeNativeJsRespCallback;
            mDialogWebViewClient.callHandler(action, message, new InKeJsResponseCallback() {
                @Override
                public void callback(Object data) {
                    if (InKeJsApiManager.this.iInKeNativeJsRespCallback != null) {
                        InKeJsApiManager.this.iInKeNativeJsRespCallback.response(data);
                        InKeJsApiManager.this.iInKeNativeJsRespCallback = null;
                    }
                }
            });
        }
    }

    /**
     * 测试注册的字段
     */
    private boolean testParam(String act) {
        boolean result = false;
        // Reflection runs on every registration; each declared field is read with a null receiver,
        // as for a static field, and compared as text.
        Field[] fields = InKeJsApiContants.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            try {
                // String.valueOf lets non-string constants match their printed form, and
                // TextUtils.equals takes a null act without throwing and finds no match.
                if (TextUtils.equals(act, String.valueOf(field.get(null)))) {
                    result = true;
                    break;
                }
            } catch (IllegalAccessException e) {
                // An unreadable field is logged and skipped, so the scan goes on and false is
                // returned only if no other field matches.
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }
}
