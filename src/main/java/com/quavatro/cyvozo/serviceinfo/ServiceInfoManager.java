/*
 * Process-wide singleton that answers switch and service URL lookups from a ServiceInfoCache tied
 * to the current environment, and refreshes that cache from the network. setEnvironment builds a
 * cache keyed and seeded per environment and clears the previous one; lookups call
 * ensureEnvironment first and fall back to the public environment, while refresh requires one to
 * be set. Each service URL returned, and the backup update URL, passes through onBackend, so its
 * scheme, host and port come from a system property.
 */
package com.quavatro.cyvozo.serviceinfo;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceUtils;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.model.ServiceInfoModel;
import com.quavatro.cyvozo.serviceinfo.model.SwitchModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ServiceInfoManager 提供了管理 app server 配置信息的统一机制。
 * <p>
 * ServiceInfoManager可管理两种配置: 各种服务对应的url 以及 各种开关。
 * <p>
 * 使用方式:
 * App 启动的时候在Application#onCreate()中需要调用{@link #setEnvironment(ServiceInfoManager.Environment)}
 * 方法设置好合适的环境。
 * <p>
 * Note:
 * 1. 如果在获取ServerUrlModel的url以及SwitchModel的開關之前没有调用{@link #setEnvironment(ServiceInfoManager.Environment)}
 * 方法，默认使用 public 环境。
 * 2. 最开始App拿的都是 built-in 数据.
 */
public class ServiceInfoManager {

    private static final ServiceInfoManager INSTANCE = new ServiceInfoManager();

    /**
     * 当前正在使用中的环境 (已初始化)
     */
    private Environment environment = null;

    /**
     * 存放当前正在使用的环境的 ServiceInfo 相关数据
     */
    private volatile ServiceInfoCache cache;

    private ServiceInfoManager() {
    }

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each constant supplies a backup update URL, a storage key and built-in JSON read from an
     * asset file.
     */
    public static enum Environment {
        TestEnv {
            @Override
            String getBackupUpdateUrl() {
                return "http://serviceinfo.test.example/serviceinfo/info";
            }

            @Override
            String getLocalCacheKey() {
                return "service-info-cache-test-env-s";
            }

            @Override
            String getBuiltInServiceInfoConfig() {
                return readAssets("test_host.json");
            }

        },

        /**
         * 默认情况下，使用Public环境
         */
        PublicEnv {
            @Override
            String getBackupUpdateUrl() {
                return "https://serviceinfo.example/serviceinfo/info?ast=1";
            }

            @Override
            String getLocalCacheKey() {
                return "service-info-cache-public-env-s";
            }

            @Override
            String getBuiltInServiceInfoConfig() {
                return readAssets("public_host.json");
            }
        };

        /** 返回当前环境备选的ServiceInfo信息马的基础url */
        abstract String getBackupUpdateUrl();

        /** 返回当前环境{@link ServiceInfoCache }在本地存储的key值 */
        abstract String getLocalCacheKey();

        /** 返回当前存储的预置数据 */
        abstract String getBuiltInServiceInfoConfig();

        /**
         * Reads the whole asset as text in 1024-char chunks; on IOException it prints the trace
         * and returns "", and the reader is closed either way.
         */
        private static String readAssets(String name) {
            BufferedReader in = null;
            try {
                final AssetManager am = ResourceUtils.getContext().getAssets();
                final InputStream is = am.open(name);
                in = new BufferedReader(new InputStreamReader(is));
                final StringBuilder sb = new StringBuilder();
                final char[] buffer = new char[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(in);
            }
            return "";
        }
    }

    /**
     * 设置当前的环境到{@param environment}.
     * 在App启动的时候，需要使用当前正在使用的环境来调用这个方法.
     */
    public synchronized void setEnvironment(@NonNull Environment environment) {
        // Passing the current environment again does nothing and keeps the cache; a different one
        // clears the old cache in memory and storage before a new one replaces it.
        if (this.environment != environment) {
            this.environment = environment;
            if (cache != null) {
                cache.clear();
            }
            // The new storage gets the environment's key and its built-in asset JSON.
            cache = new ServiceInfoCache(PreferenceUtils.createStorage(
                    environment.getLocalCacheKey(),
                    this.environment.getBuiltInServiceInfoConfig()));
        }
    }

    /**
     * 判断当前用户是否登录
     */
    private boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * 当前用户异步获取开关
     */
    public Observable<Boolean> getSwitchAsync(String key) {
        // just emits on the subscribing thread, the first observeOn moves the lookup, including
        // the login check, onto an io thread, and the result is delivered on the main thread.
        return Observable
                .just(key)
                .observeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return ServiceInfoManager.getInstance().getSwitch(isLoggedIn(), s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 返回{@param key}对应的开关配置是否开启
     *
     * @param useSwitch 表示是否使用 "switch_"配置, 否则使用"default"配置
     * @param key       要查询的配置的key值
     */
    public synchronized boolean getSwitch(boolean useSwitch, @NonNull String key) {
        ensureEnvironment();
        final SwitchModel model = cache.getSwitchModel(key);
        // A missing switch is logged as an error and reported as off.
        if (model == null) {
            Log.e("ServiceInfoManager", "getSwitch: " + key + "; 不存在这个key相关的开关配置");
            return false;
        }

        // Example: with switch_ 1 and default_ 0, a call with useSwitch true returns true and one
        // with false returns false; any non-zero value counts as on.
        final int targetValue = useSwitch ? model.switch_ : model.default_;
        return targetValue != 0;
    }

    /**
     * 获取当前是否开启了{@param key}相关的功能，根据当前是否登录自动选择"switch"配置
     * 或者"default配置"
     */
    public synchronized boolean isSwitchEnabled(@NonNull String key) {
        // Logged-in users read switch_, others read default_.
        return getSwitch(isLoggedIn(), key);
    }

    /**
     * 获取{@param key}相关的服务地址
     *
     * @param key 要查询的服务地址的key值
     * @return Url 改key值对应的服务地址
     */
    public synchronized String getServiceUrl(@NonNull String key) {
        ensureEnvironment();
        // A missing key gives "", which has no scheme, so onBackend returns it unchanged.
        return onBackend(cache.getServerUrl(key));
    }

    public synchronized String getLogId() {
        ensureEnvironment();
        return cache.getLogId();
    }

    /**
     * The system property naming the backend (scheme, host and port) every service URL is sent
     * to; without it, port 18080 of this machine.
     */
    public static final String BACKEND_PROPERTY = "cyvozo.backend";

    /**
     * Matches a leading scheme and authority: a scheme starting with a letter, then "://", then
     * everything up to the first "/", "?" or "#".
     */
    private static final Pattern ORIGIN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*");

    /** The URL with its scheme, host and port replaced by the backend's. */
    static String onBackend(String url) {
        final Matcher m = url == null ? null : ORIGIN.matcher(url);
        return m != null && m.find() ? System.getProperty(BACKEND_PROPERTY, "http://127.0.0.1:18080") + url.substring(m.end()) : url;
    }

    /**
     * check ServiceInfoManager是否初始化
     */
    private synchronized void ensureEnvironment() {
        if (environment == null) {
            setEnvironment(Environment.PublicEnv);
        }
    }

    /**
     * 使用{@link #environment}相关的远端地址请求新的地址信息，并将结果存入本地缓存。
     * Note：请求是异步执行的。
     */
    public synchronized void refresh() {
        // Unlike the lookups, refresh does not fall back to a default environment.
        if (environment == null) {
            throw new IllegalStateException("还没有设置环境");
        }

        // The primary request carries the cached md5; the backup request goes to the environment's
        // backup URL rewritten by onBackend.
        final Observable<HttpResponse2<ServiceInfoModel>> preferTask = WebService.fetchServiceInfo(cache.getMd5());
        final Observable<HttpResponse2<ServiceInfoModel>> lowerTask = WebService.fetchBackupServiceInfo(onBackend(environment.getBackupUpdateUrl()));

        // concat subscribes to the backup only after the primary completes, and first() takes the
        // first successful response with data, so the backup is skipped when the primary succeeds;
        // if neither yields one, first() emits an error that goes to the CrashReportAction1
        // handler.
        Observable.concat(preferTask, lowerTask)
                .first(new Func1<HttpResponse2<ServiceInfoModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<ServiceInfoModel> response) {
                        return response != null && response.isSuccess() && response.getData() != null;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(new Action1<HttpResponse2<ServiceInfoModel>>() {
                    @Override
                    public void call(HttpResponse2<ServiceInfoModel> response) {
                        // The merge runs on an io thread, and the HTTP layer is notified only
                        // after the cache holds the new data.
                        cache.updateModel(response.getData());
                        HttpManager.getInstance().onServiceInfoUpdated();
                    }
                }, new CrashReportAction1("Refresh ServiceInfo"));
    }

}
