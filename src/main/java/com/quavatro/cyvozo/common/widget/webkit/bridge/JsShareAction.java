/*
 * Parses the whole message JSON into a ShareInfoModel in init and passes it to the listener's
 * setShareInfo in execute.
 */
package com.quavatro.cyvozo.common.widget.webkit.bridge;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.common.widget.webkit.JsBridgeListener;
import com.quavatro.cyvozo.common.widget.webkit.bridge.base.JsAction;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;

public class JsShareAction extends JsAction {
    private ShareInfoModel shareInfoModel;

    public JsShareAction(String json, JsBridgeListener listener) {
        super(json, listener);
    }

    @Override
    public void init() {
        this.shareInfoModel = JsonUtils.fromJson(this.json, ShareInfoModel.class);
    }

    @Override
    public void execute() {
        // A null model, because init did not run or gave null, or a missing listener makes execute
        // do nothing.
        if (this.shareInfoModel != null && listener != null) {
            listener.setShareInfo(this.shareInfoModel);
        }
    }
}
