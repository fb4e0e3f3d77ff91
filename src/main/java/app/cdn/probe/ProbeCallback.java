package app.cdn.probe;

import java.util.List;

/**
 * Reports a probe's progress: its start, a failure with its code and message,
 * or the best addresses found for the probed url.
 */
public interface ProbeCallback {

    void onStart();

    void onFailed(int code, String message);

    void onSuccess(String url, List<String> result);
}
