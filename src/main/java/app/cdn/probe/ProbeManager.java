/*
 * Process-wide singleton that keeps the callback and init state and queues probes on a single
 * worker thread. Probes therefore run one at a time in submission order.
 */
package app.cdn.probe;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProbeManager {
    private static ProbeManager instance = null;
    private ExecutorService executor =null;
    private boolean initialized = false;
    boolean valid = false;
    ProbeCallback callback;

    public ProbeManager() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static synchronized ProbeManager getInstance() {
        if (instance == null) {
            instance = new ProbeManager();
        }
        return instance;
    }

    /**
     * Ignored when context is null or either credential is empty. A non-null callback replaces the
     * old one on every call, while initialized and valid are decided only on the first accepted
     * call, from hashHex of both credentials.
     */
    public final void init(Context context, String partnerId,
            String partnerKey, ProbeCallback pCallback) {
        if (context != null) {

            if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(partnerKey))
                return;

            {
                if (pCallback != null)
                    this.callback = pCallback;

                if (!initialized) {
                    context.getApplicationContext();

                    if (PingResult.hashHex(partnerId).equals("")
                            && PingResult.hashHex(partnerKey).equals("")) {
                        valid = true;
                    }
                    initialized = true;
                }
            }
        }
    }

    public final void startProbe(String url, int count, int type) {

        // A negative count is rejected, but 0 is accepted.
        if (TextUtils.isEmpty(url) || count < 0) {
            if (callback != null)
                callback.onFailed(1101, "param error");
            return;
        }

        if (!initialized) {
            if (callback != null)
                callback.onFailed(1106, "SDK not init!");
            return;
        }

        if (!valid) {
            if (callback != null)
                callback.onFailed(1106, "validate error!");
        }

        // The single-thread executor serializes probes, so a slow one delays every later request.
        executor.execute(new ProbeTask(this, url, count, type));
    }

}
