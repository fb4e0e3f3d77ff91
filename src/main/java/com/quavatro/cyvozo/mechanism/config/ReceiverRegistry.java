/*
 * Registers the app's broadcast receiver once and, on a background thread, records whether the
 * client version differs from the one stored at the last run. init must be called to do either.
 * The comparison result is exposed through the static clientVersionChanged flag.
 */
package com.quavatro.cyvozo.mechanism.config;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;

public class ReceiverRegistry {
	private static ReceiverRegistry instance = null;
	private InkeReceiver receiver;
	public static boolean clientVersionChanged = false;
	public static long startTime = 0;
    // 监听器单例模式
    public static synchronized ReceiverRegistry getInstance() {
        if (instance == null) instance = new ReceiverRegistry();
        return instance;
    }

	public void init() {
		registerInkeReceiver();
		Thread sInitThread = new Thread(new VersionCheckTask (), "sInitThread");
		sInitThread.setPriority(Thread.MAX_PRIORITY);
		sInitThread.start();
	}

	private void registerInkeReceiver() {
		// The null check keeps repeated init calls from registering a second receiver.
		if (receiver == null) {
			// 广播监听
			IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("com.tencent.auth.BROWSER");
			filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			filter.addAction(Intent.ACTION_SHUTDOWN);
			filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
			filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
			filter.addAction("com.tencent.auth.BROWSER");
			filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
			// The highest filter priority puts this receiver first among ordered-broadcast
			// receivers for these actions.
			filter.setPriority(Integer.MAX_VALUE);
			receiver = new InkeReceiver();
			ResourceUtils.getApplication().registerReceiver(receiver, filter);
		}
	}

	private class VersionCheckTask implements Runnable {
		@Override
		public void run() {
			checkClientVersion();
		}
	}

	private void checkClientVersion() {
		// On first run nothing is stored yet, so the "none" default differs from the version read
		// and the flag is set.
		String lastClientVersion = PreferenceStore.getInstance().getString("app_client_version", "none");
		String version = ChannelManager.getClientVersion();
		// The flag stays false until this background task has run, so a caller reading it right
		// after init may still see false.
		if (!lastClientVersion.equals(version)) {
			clientVersionChanged = true;
			PreferenceStore.getInstance().putString("app_client_version", version);
			PreferenceStore.getInstance().commit();
		}
	}
}
