/*
 * Parses the whole message JSON into a RightButtonModel in init and passes it to the listener's
 * setRightButton in execute.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.JsAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;

public class JsSetRightButtonAction extends JsAction {
    private RightButtonModel rightButtonModel;

    public JsSetRightButtonAction(String json, JsBridgeListener listener) {
        super(json, listener);
    }

    @Override
    public void init() {
        this.rightButtonModel = JsonUtils.fromJson(this.json, RightButtonModel.class);
    }

    @Override
    public void execute() {
        // Nothing happens unless init ran and gave a model and a listener exists, so calling
        // execute before init does nothing.
        if (this.rightButtonModel != null && listener != null) {
            listener.setRightButton(this.rightButtonModel);
        }
    }
}
