/*
 * Wraps and unwraps the JSON envelope of long-connection messages. Outgoing text is an object with
 * uid and bus_buf, and incoming text is parsed to pull out bus_buf as an array or a string. Each
 * parser catches JSON errors and returns null instead of throwing.
 */
package com.quavatro.cyvozo.business.room.socketio.connection.core;

import android.support.annotation.Nullable;

import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.room.socketio.connection.core.protocol.InkeProtocolMessage;
import com.quavatro.cyvozo.business.room.socketio.connection.core.utils.TextCodec;
import com.quavatro.cyvozo.business.room.socketio.connection.core.primitives.UInt32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusMessageCodec {

    /**
     * The uid value is cast to int before it is stored. A JSONException from put is rethrown as an
     * unchecked RuntimeException.
     */
    public static String buildBusMessage(UInt32 uid,Object bus_buf) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", (int) uid.getValue());
            json.put("bus_buf", bus_buf);

            return json.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public static byte[] buildBusMessageBytes(UInt32 uid,Object bus_buf) {
       return TextCodec.encodeUtf8(buildBusMessage(uid,bus_buf));
    }

    /**
     * Returns null and logs a warning when the text is not a JSON object, or when bus_buf is
     * missing or is not an array.
     */
    public static JSONArray getBusBufArray(InkeProtocolMessage msg) {
        JSONArray bus_array= null;
        try {
            JSONObject json = new JSONObject(msg.text);
            bus_array = json.getJSONArray("bus_buf");
        } catch (JSONException e) {
            Logger.warn(true, "从长链接消息中解析业务消息出错", msg.text, msg, e);
        }

        return bus_array;
    }

    private static String getBusBufString(String text) {
        String bus_msg = null;
        try {
            JSONObject json = new JSONObject(text);
            bus_msg = json.getString("bus_buf");
        } catch (JSONException e) {
            Logger.error(true, "从长链接消息中解析业务消息出错", text, e);
        }
        return bus_msg;
    }

    /**
     * A null message gives null without parsing. Parse failures are logged as errors and also give
     * null.
     */
    public static String getBusBuf(InkeProtocolMessage msg) {
        return msg == null ? null : getBusBufString(msg.text);
    }


    /**
     * Parse errors are swallowed without logging.
     */
    @Nullable
    public static JSONObject parseJsonObject(String text) {
        JSONObject json = null;
        try {
            json = new JSONObject(text);
        } catch (JSONException ignored) {
        }
        return json;
    }

}
