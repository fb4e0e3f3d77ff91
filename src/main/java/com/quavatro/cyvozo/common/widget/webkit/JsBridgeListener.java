/*
 * Receiver for the four actions JsActionFactory builds from page messages: right title button,
 * share info, page close and payment, each payload call getting its parsed model.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import com.quavatro.cyvozo.common.widget.webkit.bridge.model.InkeJavaScriptPayModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.RightButtonModel;
import com.quavatro.cyvozo.common.widget.webkit.bridge.model.ShareInfoModel;

public interface JsBridgeListener {

    public void setRightButton(RightButtonModel rightButtonModel);

    public void setShareInfo(ShareInfoModel shareInfoModel);

    public void jsClosePage();

    public void jsPay(InkeJavaScriptPayModel payModel);

}
