/*
 * Shows dark status-bar icons over a transparent status bar. setStatusBarTint picks a path by
 * device model and API level. It first tries a reflective extra-flag call, falls back on M and
 * later to the platform light-status-bar flag, and below M tries a reflective LayoutParams flag
 * next. Both reflective helpers prepare the window with setTranslucentWindow and return false on
 * any exception.
 */
package com.quavatro.cyvozo.business.main.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.view.View;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    public static boolean setStatusBarTint(Activity activity) {
        Window window;
        // This one model returns false before the window is touched.
        if("MP1503".equals(Build.MODEL)) {
            return false;
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(activity != null && (window = activity.getWindow()) != null) {
                    // From M onward this branch returns true either way, because
                    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from that level.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(!setMiuiDarkIcon(window)) {
                            // Runs when setMiuiDarkIcon fails: the same window setup as
                            // setTranslucentWindow, followed by the light status bar.
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(Color.TRANSPARENT);
                            // This value replaces the flags set above. The final flags are
                            // layout-fullscreen plus light status bar, and layout-stable is
                            // dropped.
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            return true;
                        }

                        return true;
                    }

                    // From KitKat up to M, each helper is tried in turn and the first success
                    // wins; if both fail, the method returns false. Below M neither helper sets
                    // the light-bar flag.
                    if(setMiuiDarkIcon(window)) {
                        return true;
                    }

                    if(setMeizuDarkIcon(window)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * A null window is a no-op. Lollipop and later draw a transparent status bar behind a
     * fullscreen layout, KitKat only sets the translucent-status flag, and older versions are
     * untouched.
     */
    private static void setTranslucentWindow(Window window) {
        if(window == null) {
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        }
    }

    /**
     * ORs a static bit into an instance flags field of LayoutParams, both found by reflection, so
     * existing bits are kept. For example, flags 0b0001 with bit 0b0100 become 0b0101.
     */
    private static boolean setMeizuDarkIcon(Window window) {
        boolean success = false;
        if(window == null) {
        }else{
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                // Every lookup happens before params is modified, so a missing field returns false
                // with the window unchanged.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                meizuFlags.setInt(params, value | bit);
                setTranslucentWindow(window);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                // Writes params back through setAttributes so the window applies the changed flag.
                window.setAttributes(params);
                success =  true;
            } catch (Exception e) {
                success =  false;
            }
        }
        return success;
    }

    private static boolean setMiuiDarkIcon(Window window) {
        boolean success = false;
        if(window != null) {
            Class clazz = window.getClass();
            try {
                // The class, field and setExtraFlags lookups all come before setTranslucentWindow,
                // so if any is missing, false is returned and the window is left as it was.
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // getInt ignores its argument when the field is static.
                int darkModeFlag = field.getInt(layoutParamsClass);
                Method extraFlagField = clazz.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
                setTranslucentWindow(window);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                // If this call throws, the translucent setup and light-bar flags above stay
                // applied even though false is returned.
                extraFlagField.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
                success = true;
            } catch (Exception e) {
                success = false;
            }
        }
        return success;
    }
}
