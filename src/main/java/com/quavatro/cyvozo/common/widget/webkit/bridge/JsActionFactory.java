/*
 * Turns a JSON message from a page into a JsAction by reading its "action" field and picking the
 * matching subclass, which receives the whole JSON string and the listener.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.JsAction;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class JsActionFactory {
    public JsAction createAction(String actionStr, JsBridgeListener listener) {
        return selectAction(actionStr, listener);
    }

    /**
     * Returns null for an unknown name or unparsable JSON, so callers must check before use; e.g.
     * {"action":"jsPay"} yields a JsPayAction.
     */
    private JsAction selectAction(String actionStr, JsBridgeListener listener) {
        JsAction ret = null;
        String action = parseActionName(actionStr);
        if ("setTitleRightButton".equals(action)) {
            ret = new JsSetRightButtonAction(actionStr, listener);
        } else if ("JSClosePage".equals(action)) {
            ret = new JsClosePageAction(actionStr, listener);
        } else if ("shareUrl".equals(action)) {
            ret = new JsShareAction(actionStr, listener);
        } else if ("jsPay".equals(action)) {
            ret = new JsPayAction(actionStr, listener);
        }
        return ret;
    }

    private static String parseActionName(String action) {
        String name = "";
        // Bad JSON is printed and swallowed, leaving the default name, which matches no action; a
        // missing "action" key matches none either.
        try {
            try {
                JSONObject json = new JSONObject(action);
                name = json.optString("action");
            } catch (JSONException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        } catch (Throwable ex) {

        }
        return name;
    }
}
