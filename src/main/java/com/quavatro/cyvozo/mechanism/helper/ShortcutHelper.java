package com.quavatro.cyvozo.mechanism.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Puts a launcher shortcut to an activity on the home screen, where the launcher takes pinned
 * shortcuts.
 */
public class ShortcutHelper {

    private ShortcutHelper() {
    }

    /**
     * @return whether the launcher was asked to pin the shortcut
     */
    public static boolean createShortcut(Context context, Class<?> target, String name, int iconRes) {
        if (context == null || target == null || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = new Intent(context, target);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, target.getName())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
