package app.cdn.probe;

import android.content.Context;

/**
 * <p>
 * SDK probe interface
 */

public class ProbeFacade {

    /**
     * Initializes the probe SDK with the partner credentials and the callback.
     */
    public static final void start(Context context, String partnerId,
                                   String partnerKey, ProbeCallback pCallback) {
        ProbeManager.getInstance().init(context, partnerId, partnerKey,
                pCallback);
    }

    /**
     * start probe with url.
     */
    public static final void startProbe(String url, int count) {

        ProbeManager.getInstance().startProbe(url, count, 1);
    }
}
