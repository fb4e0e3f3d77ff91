/*
 * Concrete MessageDispatcher whose two fallback hooks do nothing, so only messages routed to the
 * listener have any effect.
 */
package com.quavatro.cyvozo.business.room.link.dispatcher;

import org.json.JSONObject;

public class DefaultMessageDispatcher extends MessageDispatcher {
    @Override
    public void onUnhandledMessage(String tp, JSONObject jsonObject) {

    }

    @Override
    public void onOtherMessage(String messageId, JSONObject messageObject) {

    }
}
