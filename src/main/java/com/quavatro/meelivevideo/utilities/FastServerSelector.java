package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picks the fastest server address for each stream host. The hall preloads its streams: each new
 * host is resolved and every address it resolves to is timed with one TCP connect; the address
 * that answers first is kept; nothing is measured without a connected network. A player opening a stream with the fast flag gets the URL with its
 * host replaced by that address. A network change drops what was measured.
 */
public class FastServerSelector {
    private static final int CONNECT_TIMEOUT_MS = 1500;
    private static final FastServerSelector INSTANCE = new FastServerSelector();
    private static final Map<String, Integer> DEFAULT_PORTS = new HashMap<>();

    static {
        DEFAULT_PORTS.put("rtmp", 1935);
        DEFAULT_PORTS.put("http", 80);
        DEFAULT_PORTS.put("https", 443);
        DEFAULT_PORTS.put("rtsp", 554);
    }

    private final Map<String, String> fastest = new ConcurrentHashMap<>();
    private final Map<String, Boolean> probing = new ConcurrentHashMap<>();
    private final AtomicInteger generation = new AtomicInteger();
    private volatile ExecutorService executor;
    private Context context;

    public static FastServerSelector getInstance() {
        return INSTANCE;
    }

    public synchronized void initFastServer(Context context) {
        this.context = context != null ? context : SDKToolkit.getApplicationContext();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FastServerSelector");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /**
     * Measures the hosts of these stream URLs in the background; hosts already measured or being
     * measured are skipped. Does nothing before initFastServer.
     */
    public void preloadLiveStream(String... urls) {
        ExecutorService service = executor;
        if (service == null || urls == null || !isConnected()) {
            return;
        }
        for (String url : urls) {
            final Uri uri = parse(url);
            if (uri == null) {
                continue;
            }
            final String host = uri.getHost();
            if (fastest.containsKey(host) || probing.put(host, Boolean.TRUE) != null) {
                continue;
            }
            final int port = portOf(uri);
            final int gen = generation.get();
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String best = probe(host, port);
                        if (best != null) {
                            fastest.put(host, best);
                            if (generation.get() != gen) {
                                fastest.remove(host, best);
                            }
                        }
                    } finally {
                        probing.remove(host);
                    }
                }
            });
        }
    }

    /**
     * The URL with its host replaced by the fastest address measured for it, or the URL itself
     * when nothing was measured.
     */
    public String selectUrl(String url) {
        Uri uri = parse(url);
        if (uri == null) {
            return url;
        }
        String best = fastest.get(uri.getHost());
        if (best == null || best.equals(uri.getHost())) {
            return url;
        }
        String authority = best.indexOf(':') >= 0 ? "[" + best + "]" : best;
        if (uri.getPort() != -1) {
            authority += ":" + uri.getPort();
        }
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }

    private boolean isConnected() {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public void clearSelections() {
        generation.incrementAndGet();
        fastest.clear();
    }

    static String probe(String host, int port) {
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (IOException e) {
            return null;
        }
        String best = null;
        long bestTime = Long.MAX_VALUE;
        for (InetAddress address : addresses) {
            long start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
            } catch (IOException e) {
                continue;
            }
            long time = System.nanoTime() - start;
            if (time < bestTime) {
                bestTime = time;
                best = address.getHostAddress();
            }
        }
        return best;
    }

    private static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return TextUtils.isEmpty(uri.getHost()) ? null : uri;
    }

    private static int portOf(Uri uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        Integer port = DEFAULT_PORTS.get(uri.getScheme());
        return port != null ? port : 80;
    }
}
