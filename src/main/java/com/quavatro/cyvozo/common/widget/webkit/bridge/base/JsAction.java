package com.quavatro.cyvozo.common.widget.webkit.bridge.base;

import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;

/**
 * One message a page sent through the InKeJs bridge: the JSON it came as and the listener it acts
 * on. init parses the JSON, execute carries the action out.
 */
public abstract class JsAction {

    protected final String json;
    protected final JsBridgeListener listener;

    public JsAction(String json, JsBridgeListener listener) {
        this.json = json;
        this.listener = listener;
    }

    public abstract void init();

    public abstract void execute();
}
