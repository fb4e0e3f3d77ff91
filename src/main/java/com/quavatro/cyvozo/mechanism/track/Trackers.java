/*
 * Owns the app's single Tracker and the suppliers it is configured with: current page path, user
 * id, log id and a per-record checksum. The static block installs the key generator and
 * initializes the tracker library before any Tracker is created. The Tracker itself is built on
 * first use with 15000 milliseconds, true and a TrackDataUploader. sendTrackData logs any failure
 * and reports it to Bugly instead of throwing.
 */
package com.quavatro.cyvozo.mechanism.track;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.digest.DigestFactory;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.mechanism.activity.ActivityStack;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.serviceinfo.ServiceInfoManager;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackerInitializer;
import com.quavatro.inke.base.track.Tracker;
import com.quavatro.inke.base.track.TrackConfig;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

/**
 * 埋点系统
 */
public class Trackers implements ProguardKeep {
    private Trackers() {
    }

    //region 生成密钥和初始化发送器构造方法
    static {
        // Each key is 32 characters: characters 8 to 23 of the version digest, then characters 8
        // to 23 of a digest of a random UUID. The first half is fixed for a given version and the
        // second changes on every call. Both digests must be at least 24 characters long.
        TrackerInitializer.setKeyGenerator(() -> {
            String versionDigest = DigestFactory.digest(ChannelManager.getClientVersion());
            String randomDigest = DigestFactory.digest(UUID.randomUUID().toString());
            return versionDigest.substring(8, 16 + 8) + randomDigest.substring(8, 16 + 8);
        });
        TrackerInitializer.init();
    }

    public static final SupplierCallback<String> pathSupplier = new SupplierCallback<String>() {
        @Override
        public String get() {
            return ActivityStack.getInstance().getCurrentPath();
        }
    };
    public static final SupplierCallback<Integer> uidSupplier = new SupplierCallback<Integer>() {
        @Override
        public Integer get() {
            return UserManager.getInstance().getUid();
        }
    };
    public static final SupplierCallback<String> logIdSupplier = new SupplierCallback<String>() {
        @Override
        public String get() {
            return ServiceInfoManager.getInstance().getLogId();
        }
    };
    public static final Func1<TrackData, String> chkSupplier = new Func1<TrackData, String>() {
        @Override
        public String call(TrackData trackData) {
            // when is parsed as a long, so a non-numeric timestamp throws NumberFormatException.
            return Trackers.getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
        }
    };

    //endregion

    //region 发送器
    private static final SupplierCallback<Tracker> trackerSupplier = Suppliers.synchronizedSupplier(Suppliers.memoize(new SupplierCallback<Tracker>() {
        @Override
        public Tracker get() {
            // Runs once: memoize keeps the first Tracker, and the synchronized wrapper stops
            // concurrent first calls from building two.
            return new Tracker(TimeUnit.SECONDS.toMillis(15), true, new TrackDataUploader(),
                    new TrackConfig(pathSupplier, uidSupplier, logIdSupplier, chkSupplier));
        }
    }));
    //endregion

    public static void init() {
    }

    public static Tracker getTracker() {
        return trackerSupplier.get();
    }

    public static void sendTrackData(Object data) {
        try {
            // Catching Throwable keeps any failure from tracking, errors included, away from the
            // caller.
            trackerSupplier.get().track(data);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", throwable));
        }
    }

    /**
     * Digests when, uid, a fixed salt and sessionId joined in that order. A timestamp shorter than
     * 10 digits, or a uid shorter than 5 characters, adds its own extra text. For example, when
     * 1234 and uid "42" add both texts. A null uid throws at the length check.
     */
    public static String getChk(long when, String uid, String sessionId) {
        StringBuilder sb = new StringBuilder("");
        sb.append(when).//
                append(uid).//
                append("CHK_SALT_PLACEHOLDER").//
                append(sessionId);
        if (String.valueOf(when).length() < 10) {
            sb.append("ooooooonnnnuuuyyyyyy");
        }
        if (uid.length() < 5) {
            sb.append("nnnnnnnshuashuashsushsh");
        }
        return DigestFactory.digest(sb.toString());
    }
}
