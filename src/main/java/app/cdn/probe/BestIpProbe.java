/*
 * Finds the best edge servers for a play URL by asking a probe service for candidate servers,
 * pinging each one and handing the closest ones to a ProbeCallback. run() drives the work: each
 * attempt calls the edge endpoint or, when useFallback is off, the center's time and best-IP
 * endpoints, and every fetch appends to the shared results list. Once that list is non-empty,
 * deliverResults pings, sorts and trims it and reports success. Any step can report onFailed with
 * a numeric code, and the callback may be null everywhere, so each use is guarded.
 */
package app.cdn.probe;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class BestIpProbe implements Runnable {
    /** Settings naming the probe center and the edge server (scheme, host and port); both default to this machine. */
    public static final String PROBE_HOST_PROPERTY = "cyvozo.cdnprobe";
    public static final String EDGE_HOST_PROPERTY = "cyvozo.cdnedge";
    /**
     * Shared between the fetch methods, which append to it, and deliverResults, which consumes it;
     * run() keeps retrying while it is empty.
     */
    private List<PingResult> results = new ArrayList<PingResult>();
    /**
     * Holds the server time returned by fetchServerTime (used as seconds), or -1 when no sync has
     * succeeded, in which case the local clock is used instead.
     */
    private long serverTimeOffset = -1;
    /**
     * Local milliseconds recorded when a server time was read, so elapsed time since that sync can
     * be added to it.
     */
    private long localTimeAtSync = -1;
    private String originUrl = null;
    private ProbeCallback callback = null;
    /**
     * Maximum number of entries passed to onSuccess; the constructor maps 0 to 1 so at least one
     * entry can be returned.
     */
    private int count = 0;
    /**
     * Selects what is reported per result: 1 gives the pinged host, 0 gives the parsed address,
     * and any other value adds nothing, so onSuccess gets an empty list.
     */
    private int type = 0;
    /**
     * Chooses the endpoint run() calls: the edge host while true, the center's time and best-IP
     * pair while false.
     */
    private boolean useFallback = true;
    private Comparator<PingResult> comparator = new ResultComparator();

    public BestIpProbe(String url, int count, int type,
            ProbeCallback callback) {
        this.originUrl = url;
        this.callback = callback;
        this.count = count;
        this.type = type;
        if (count == 0) {
            this.count = 1;
        }
    }

    /**
     * Reads the base URL (scheme, host and port) from a system property, falling back to a
     * loopback address.
     */
    private static String host(String property) {
        return System.getProperty(property, "http://127.0.0.1:18080");
    }

    /**
     * Asks the probe center for its clock and returns the result's time_stamp when error_code is
     * 0, otherwise -1. A non-200 reply reports 1102 and any exception reports 1199; both also
     * return -1.
     */
    private long fetchServerTime() {
        long timestamp = -1;
        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            URL url = new URL(host(PROBE_HOST_PROPERTY) + "/get_srv_time/"
                    + Long.toHexString(System.currentTimeMillis()));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("WS_URL_TYPE", "1");

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onFailed(1102,
                            "network error! responseCode:" + responseCode);
                }
                return timestamp;
            }

            // The body is read line by line and joined without separators, which is enough for a
            // JSON document.
            StringBuffer buffer = new StringBuffer();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine = null;
            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine);
            }
            JSONObject jsonObject = new JSONObject(buffer.toString());
            int error_code = jsonObject.getInt("error_code");
            if (error_code == 0) {
                JSONObject jsonObj = jsonObject
                        .getJSONObject("result");
                timestamp = jsonObj.getLong("time_stamp");
                // Set only on success, so it always pairs with the timestamp this call returns.
                localTimeAtSync = System.currentTimeMillis();
            }
            return timestamp;

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null)
                callback.onFailed(1199,
                        "Unknown error, getSrvTime:Exception.");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return timestamp;
    }

    /**
     * Requests candidate servers from the center, passing the play URL, wanted count and URL type
     * in headers along with a timestamp and its check key. Each array item becomes a PingResult
     * appended to results. Parse and I/O exceptions are only logged, leaving results unchanged so
     * run() tries again.
     */
    private void fetchBestIps(String url, int count, int urlType) {
        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            URL serverUrl = new URL(host(PROBE_HOST_PROPERTY) + "/get_best_ips/"
                    + Long.toHexString(System.currentTimeMillis()));
            conn = (HttpURLConnection) serverUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("WS_URL", url);
            conn.setRequestProperty("WS_RETIP_NUM",
                    String.valueOf(count));
            conn.setRequestProperty("WS_URL_TYPE",
                    String.valueOf(urlType));
            long timestamp = 0;
            // Server time advanced by whole seconds since the sync: a server stamp of 1,000,000
            // read 12,500 ms ago gives 12 + 1,000,000 = 1,000,012.
            if (serverTimeOffset != -1) {
                timestamp = (System.currentTimeMillis() - localTimeAtSync)
                        / 1000 + serverTimeOffset;
            } else {
                timestamp = System.currentTimeMillis() / 1000;
            }
            conn.setRequestProperty("WS_TIMESTAMP",
                    String.valueOf(timestamp));

            StringBuilder builder = new StringBuilder();
            builder.append(timestamp);
            String checkInput = builder.toString();
            // The check key is hashHex of the same decimal timestamp string sent in WS_TIMESTAMP.
            conn.setRequestProperty("WS_CHECK_KEY",
                    PingResult.hashHex(checkInput));

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onFailed(1102,
                            "network error! responseCode:" + responseCode);
                }
                return;
            }
            StringBuffer buffer = new StringBuffer();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine = null;
            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine);
            }

            JSONObject jsonObject = new JSONObject(buffer.toString());
            int error_code = jsonObject
                    .getInt("error_code");

            if (error_code == 0) {
                JSONObject jsonObj = jsonObject
                        .getJSONObject("result");
                JSONArray array = jsonObj.getJSONArray("array");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    PingResult pingResult = new PingResult(
                            item.getString(""));
                    JSONArray uriArray = item.getJSONArray("uri");
                    if (uriArray.length() > 0) {
                        String uriStr = (String) uriArray.get(0);
                        int start = uriStr.indexOf("://") + 3;
                        int end = uriStr.length() - 1;
                        uriStr = uriStr.substring(start, end);
                        // replace swaps every "&", so "a.b/x&k=1&m=2" becomes "a.b/x?k=1?m=2"; a
                        // string that already has "?" is left alone.
                        if (uriStr.contains("&") && !uriStr.contains("?")) {
                            uriStr = uriStr.replace("&", "?");
                        }
                        pingResult.address = uriStr;
                    }
                    // Items without a uri are still added, keeping an empty address.
                    results.add(pingResult);
                }
            } else {
                if (callback != null) {
                    callback.onFailed(1199,
                            "Unknown error, error code != 0");
                }
            }
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Pings every result in turn on the calling thread, each ping waiting up to its 10-second
     * deadline, then sorts by loss and round-trip time. It then collects up to count entries
     * chosen by type and passes them to onSuccess with the original URL.
     */
    private void deliverResults() {

        for (PingResult pr : results) {
            PingResult.pingHost(pr.host, pr);
        }


        Collections.sort(results, comparator);


        List<String> finalResult = new ArrayList<String>();
        for (int i = 0; i < results.size(); i++) {


            if (1 == type)
                finalResult.add(results.get(i).host);
            else if (type == 0)
                finalResult.add(results.get(i).address);

            // Stops at count; with fewer results than count, all of them are reported.
            if (finalResult.size() >= count)
                break;
        }
        if (callback != null) {
            callback.onSuccess(originUrl, finalResult);
        }

    }

    @Override
    public final void run() {

        // onStart always comes first, before parameter checks or any network call.
        if (callback != null) {
            callback.onStart();
        }
        if (TextUtils.isEmpty(originUrl) && callback != null) {
            callback.onFailed(1101,
                    "param error. play url is null!");
            return;
        }

        // Up to three attempts while results stay empty. Each failed attempt may already have
        // called onFailed, so a caller can see several failures before a success or the final
        // 3099.
        int tryCount = 0;
        while (true) {
            if (results.size() == 0) {
                tryCount++;
                if (useFallback) {
                    fetchFallbackBestIps(originUrl, count);
                } else {
                    // The clock is re-read before every best-IP request; if that fails the offset
                    // becomes -1 and fetchBestIps falls back to local time.
                    serverTimeOffset = fetchServerTime();
                    fetchBestIps(originUrl, count, 5);
                }

                if (tryCount == 3 && results.size() == 0) {
                    if (callback != null) {
                        callback.onFailed(3099,
                                           "center can not provide result now.");
                    }
                    return;
                }
            } else {
                // The first round that yields any results ends the loop, even if it holds fewer
                // than count entries.
                deliverResults();

                return;
            }
        }
    }

    /**
     * Asks the edge host for count + 1 candidates with URL type 1; the reply is plain text, and
     * every line, blank ones included, becomes a PingResult host. For count 3 the header carries
     * 4. Unlike fetchBestIps, exceptions here report 1199 through the callback.
     */
    private void fetchFallbackBestIps(String url, int count) {
        HttpURLConnection conn = null;
        BufferedReader in = null;
        try {
            URL fallbackUrl = new URL(host(EDGE_HOST_PROPERTY) + "/" + Long.toHexString(System.currentTimeMillis()));
            conn = (HttpURLConnection) fallbackUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("ws_url", url);
            conn.setRequestProperty("WS_RETIP_NUM", String.valueOf(count + 1));
            conn.setRequestProperty("WS_URL_TYPE",
                                    String.valueOf(1));

            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (callback != null) {
                    callback.onFailed(1102,
                            "network error! responseCode:" + responseCode);
                }
                return;
            }
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine = null;
            while ((inputLine = in.readLine()) != null) {
                PingResult pingResult = new PingResult(inputLine);
                results.add(pingResult);
            }
        } catch (MalformedURLException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailed(1199,
                                  "Unknown error, MalformedURLException.");
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailed(1199,
                                  "Unknown error, IOException.");
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }
}
