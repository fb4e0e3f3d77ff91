/*
 * Parses the whole message JSON into an InkeJavaScriptPayModel in init and hands it to the
 * listener's jsPay in execute.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.JsAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;

public class JsPayAction extends JsAction {
    private static final String TAG = JsPayAction.class.getSimpleName();
    private InkeJavaScriptPayModel payModel;

    public JsPayAction(String json, JsBridgeListener listener) {
        super(json, listener);
    }

    @Override
    public void init() {
        this.payModel = JsonUtils.fromJson(this.json, InkeJavaScriptPayModel.class);
    }

    @Override
    public void execute() {
        // The model is not checked here, unlike the other actions, so if init did not run or
        // parsing gave null, the listener receives null.
        if (listener != null) {
            listener.jsPay(payModel);
        }
    }
}
