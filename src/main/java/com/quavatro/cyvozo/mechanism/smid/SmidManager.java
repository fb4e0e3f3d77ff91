/*
 * Obtains a device identifier (smid) through Main and keeps it in a static cache backed by the
 * PreferenceStore entry PHONE_SMID. init returns at once when a value is cached or saved.
 * Otherwise it starts three paths side by side: a repeating upload timer, a one-shot upload when
 * the network is up, and a listener waiting for a device_id entry in the package-named preferences
 * file. When device_id arrives, the value is cached, saved, copied to AppConfig, and the change
 * listener is told.
 */
package com.quavatro.cyvozo.mechanism.smid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.android.Networks;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBasicSmidQuery;

import java.util.Timer;
import java.util.TimerTask;

public class SmidManager {

    public static final String TAG = SmidManager.class.getSimpleName();
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; without
     * this reference the listener could be garbage-collected before device_id changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private static SharedPreferences prefs = null;
    private SmidChangeListener smidChangeListener;
    /**
     * Process-wide cache in which empty means not yet known; the timer in init polls it to decide
     * when to stop.
     */
    private static String smid = "";

    public void setOnSmidChangeListener(SmidChangeListener smidChangeListener) {
        this.smidChangeListener = smidChangeListener;
    }

    public void clearOnSmidChangeListener() {
        this.smidChangeListener = null;
    }

    public static SmidManager getInstance() {
        return SmidManager.InstanceHolder.INSTANCE;
    }

    public void init(final Context context) {

        try {
            Main.init(context, "");
            final String smid2 = getSmid();
            if (!StringUtils.isEmpty((CharSequence) smid2)) {
                smid = smid2;
            } else {
                final Timer timer = new Timer();
                // The timer first runs after 3 seconds, then every 5 seconds. uploadSmid never
                // fills smid itself, so the timer stops only after the listener, getSmid or
                // resolveSmid sets it.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        boolean isEmpty = TextUtils.isEmpty(smid);
                        if (!isEmpty) {
                            timer.cancel();
                            return;
                        }
                        uploadSmid(context);
                    }

                }, 3000, 5000);

                prefs = getSmidPrefs(context);
                if (prefs != null) {
                    prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

                        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                            if (!TextUtils.isEmpty(key)) {
                                // Only a device_id change matters, and the listener unregisters
                                // after the first one even when the value read back is empty, so
                                // later changes are ignored.
                                if (key.equals("device_id")) {
                                    String smid = readStoredSmid(context);
                                    if (!StringUtils.isEmpty(smid)) {
                                        SmidManager.smid = smid;
                                        AppConfig.smid = smid;
                                        saveSmid(smid);
                                        if (smidChangeListener != null) {
                                            smidChangeListener.onSmidChanged();
                                        }
                                    }
                                    unregisterPrefsListener();
                                }
                            }


                        }
                    };
                    prefs.registerOnSharedPreferenceChangeListener(prefsListener);
                    Logger.log(TAG, new Object[]{});
                }
                Runnable runnable = new Runnable() {
                    public void run() {
                        if (Networks.isConnected()) {
                            uploadSmid(context);
                        }
                    }
                };
                Thread thread = new Thread(runnable);
                // Priority 10 is Thread.MAX_PRIORITY. This upload is skipped when there is no
                // connection, leaving the timer to retry.
                thread.setPriority(10);
                thread.start();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void uploadSmid(final Context context) {
        try {
            TrackBasicSmidQuery track = new TrackBasicSmidQuery();
            // Timestamps taken just before and after Main.getQueryID record how long that call
            // took; both are sent in the track event along with the returned ID.
            track.start_timestamp = System.currentTimeMillis() + "";
            String channelCode = ChannelManager.getChannelCode();
            Logger.log(TAG, new Object[]{});
            String queryID = Main.getQueryID(context, channelCode, "");
            track.end_timestamp = System.currentTimeMillis() + "";
            track.smid = queryID;
            Trackers.sendTrackData(track);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void unregisterPrefsListener() {
        try {
            // If init never registered a listener, prefs may still be null here, and the resulting
            // exception is caught and printed.
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            Logger.log(TAG, new Object[]{});
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static String readStoredSmid(Context context) {
        prefs = getSmidPrefs(context);
        return prefs == null ? "" : readDeviceId(prefs);
    }

    private static SharedPreferences getSmidPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "", 0);
    }

    private static String readDeviceId(SharedPreferences sharedPrefs) {
        return sharedPrefs == null ? "" : sharedPrefs.getString("device_id", "");
    }

    private static void saveSmid(String smid) {
        PreferenceStore.getInstance().putString("PHONE_SMID", smid);
        PreferenceStore.getInstance().commit();
        // The commit is synchronous, so the value is stored before the HttpManager refresh runs.
        HttpManager.getInstance().refresh();
    }

    public static String loadSavedSmid() {
        return PreferenceStore.getInstance().getString("PHONE_SMID", "");
    }

    /**
     * Checks the memory cache, then the saved PHONE_SMID entry, copying a found value into the
     * cache; returns an empty string when neither holds one.
     */
    public String getSmid() {
        if (!StringUtils.isEmpty((CharSequence) smid)) {
            return smid;
        } else {
            String smid2 = loadSavedSmid();
            if (!StringUtils.isEmpty((CharSequence) smid2)) {
                smid = smid2;
                return smid;
            } else {
                return "";
            }
        }
    }

    /**
     * Like getSmid, but when memory and PHONE_SMID are both empty it reads device_id, opening the
     * file if init never did. A value found there is cached and saved, so the next call stops at
     * the first check.
     */
    public String resolveSmid() {
        String smid;
        if (!StringUtils.isEmpty((CharSequence) SmidManager.smid)) {
            return SmidManager.smid;
        } else {
            smid = loadSavedSmid();
            if (!StringUtils.isEmpty((CharSequence) smid)) {
                SmidManager.smid = smid;
                return SmidManager.smid;
            } else {
                if (prefs == null) {
                    prefs = getSmidPrefs(ResourceUtils.getAppContext());
                }

                smid = readDeviceId(prefs);
                if (StringUtils.isEmpty(smid)) {
                    smid = "";
                } else {
                    SmidManager.smid = smid;
                    saveSmid(smid);
                }

                return smid;
            }
        }
    }

    public interface SmidChangeListener {
        void onSmidChanged();
    }

    private static final class InstanceHolder {
        private static final SmidManager INSTANCE = new SmidManager();
    }
}
