/*
 * Lazily created singleton over one app-private preferences file that batches writes through a
 * single shared editor. Each put creates the editor if none is pending and adds to it, and nothing
 * is written until commit() or apply() ends the batch. Getters read the preferences directly, so
 * values put but not yet committed are not returned. With a null context, every getter returns its
 * default and every put does nothing.
 */
package com.quavatro.cyvozo.mechanism.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

@Deprecated
public final class PreferenceStore {
    private SharedPreferences.Editor editor = null;
    private Context context;
    private static PreferenceStore instance;
    private static final Object lock = new Object();

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                // 只做一次
                if (instance == null) {
                    instance = new PreferenceStore(ResourceUtils.getAppContext());
                }
            }
        }
        return instance;

    }

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE);
    }

    private Context getContext() {
        return this.context;
    }

    public boolean commit() {
        boolean result = false;
        try {
            synchronized (lock) {
                if (null == editor) {
                    // With no pending edits it returns false without writing anything.
                    return result;
                }
                result = editor.commit();
                // The editor is dropped only after a successful commit, so a failed write stays
                // pending and a later commit retries the same batch.
                if (result) {
                    editor = null;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    public void apply() {
        if (null != editor) {
            editor.apply();
            // Clearing the editor makes the next put start a fresh batch.
            editor = null;
        }
    }

    public String getString(String key, String def_text) {
        if (context == null)
            return def_text;

        String ret = getPreferences().getString(key, def_text);
        // A stored empty string is treated like a missing key, so getString("k", "d") returns "d"
        // in both cases.
        return !TextUtils.isEmpty(ret) ? ret : def_text;
    }

    public boolean getBoolean(String key, boolean def_value) {
        if (context == null)
            return def_value;
        return getPreferences().getBoolean(key, def_value);
    }

    public int getInt(String key, int def_value) {
        if (context == null)
            return def_value;
        return getPreferences().getInt(key, def_value);
    }

    /**
     * Sets an integer preference value.
     */
    public boolean putInt(String key, int value) {
        boolean ret = false;
        if (context == null)
            return ret;

        synchronized (lock) {
            if (editor == null) {
                // For example, putInt("a", 1) followed by putString("b", "x") share this editor,
                // and one commit() writes both.
                editor = getPreferences().edit();
            }
            editor.putInt(key, value);
            ret = true;
        }
        return ret;
    }

    public void putString(String key, String text) {
        if (context == null)
            return;

        synchronized (lock) {
            if (editor == null) {
                editor = getPreferences().edit();
            }
            editor.putString(key, text);
        }
    }

    public boolean putBoolean(String key, boolean value) {
        boolean ret = false;
        if (context == null)
            return ret;

        synchronized (lock) {
            if (editor == null) {
                editor = getPreferences().edit();
            }
            editor.putBoolean(key, value);
            ret = true;
        }
        return ret;
    }
}
