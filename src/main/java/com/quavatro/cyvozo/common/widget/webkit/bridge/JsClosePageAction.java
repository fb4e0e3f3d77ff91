/*
 * Action with no payload: init does nothing, and execute asks the listener to close the page,
 * doing nothing when no listener was given.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.JsAction;

public class JsClosePageAction extends JsAction {

    private static final String TAG = JsClosePageAction.class.getSimpleName();

    public JsClosePageAction(String json, JsBridgeListener listener) {
        super(json, listener);
    }

    @Override
    public void init() {

    }

    @Override
    public void execute() {
        if (listener != null) {
            listener.jsClosePage();
        }
    }
}
