package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Shuzilm device-id SDK (not served by any registry), with the two members the app calls.
 * It gives this install one random id and, as the SDK does, leaves it in the app's preferences under
 * "device_id", where {@code SmidManager} reads it and listens for it.
 */
public final class Main {
    private Main() {
    }

    public static void init(Context context, String key) {
    }

    public static String getQueryID(Context context, String channel, String extra) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
