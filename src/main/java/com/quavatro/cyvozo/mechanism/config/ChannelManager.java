/*
 * Reads the client version and test-server flag from the app's manifest meta-data, and reads the
 * ad code, channel code and licence id from entry names inside the installed APK. Each set of
 * values comes from a supplier wrapped by the project's memoize and synchronized-supplier helpers,
 * which the public getters share. Channel reading scans the APK zip for two name prefixes. It
 * parses the first match into three fields and the second into an optional extra channel id, and
 * falls back to a built-in default when reading fails or the result is incomplete.
 */
package com.quavatro.cyvozo.mechanism.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.data.Pair;
import com.quavatro.cyvozo.base.utils.guava.SupplierCallback;
import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 频道管理类
 */
public class ChannelManager {

    private static final SupplierCallback<Pair<String, Boolean>> clientVersionSupplier =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new SupplierCallback<Pair<String, Boolean>>() {
                @Override
                public Pair<String, Boolean> get() {
                    return readVersionInfo();
                }

                private Pair<String, Boolean> readVersionInfo() {
                    String clientVersion = "";
                    boolean isTestServer = false;
                    // Any failure, such as missing package info or meta-data, is swallowed, and
                    // values not yet read keep their defaults of an empty version and false.
                    try {
                        PackageManager packageManager = ResourceUtils.getPackageManager();
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(ResourceUtils.getPackageName(),
                                PackageManager.GET_META_DATA);
                        // Bundle.getString returns null for an absent key, so the version can be
                        // null rather than empty.
                        clientVersion = appInfo.metaData.getString("INKE_CLIENT_VERSION");
                        isTestServer = appInfo.metaData.getBoolean("IS_TEST_SERVER");
                        Logger.info("客户端版本号: %s, 是否是测试环境: %s", clientVersion, isTestServer);
                    } catch (Exception e) {
                        //ignore
                    }
                    return Pair.create(clientVersion, isTestServer);
                }
            }));

    /**
     * Used when the APK yields no valid channel. The constructor takes licence id, ad code and
     * channel code in that order.
     */
    private static final ChannelInfo defaultChannel = new ChannelInfo("3000000000000001", "Sjqq_1", "TG36000");

    public static String getClientVersion() {
        return clientVersionSupplier.get().first();
    }

    public static boolean isTestServer() {
        return clientVersionSupplier.get().second();
    }

    private static final SupplierCallback<ChannelInfo> channelInfoSupplier =
            Suppliers.synchronizedSupplier(Suppliers.memoize(new SupplierCallback<ChannelInfo>() {
                @Override
                public ChannelInfo get() {
                    return readChannelInfo();
                }

                private ChannelInfo readChannelInfo() {
                    // An exception thrown while scanning or parsing ends at the default channel,
                    // just as an invalid result does.
                    try {
                        ChannelInfo channelInfo = readChannelInfoFromApk();
                        Logger.debug("从apk中读取到渠道信息 info: %s", channelInfo);
                        if (ChannelInfo.isValid(channelInfo)) {
                            return channelInfo;
                        }
                    } catch (Exception ignored) {
                        // fall back to the default channel
                    }
                    return defaultChannel;
                }
            }));

    @Nullable
    private static ChannelInfo readChannelInfoFromApk() {
        ApplicationInfo ai = ResourceUtils.getApplicationInfo();
        String sourceDir = ai.sourceDir;
        Logger.debug("从apk: %s", sourceDir);
        // The prefixes fill the result slots in order: slot 0 holds the main channel entry and
        // slot 1 holds the optional extra channel entry.
        String[] entryNames = ChannelInfo.findChannelEntries(sourceDir, new String[]{
                "META-INF/channel_",
                "META-INF/adm_channel_",
        });

        ChannelInfo channelInfo = ChannelInfo.parse(entryNames[0]);
        // The extra id is set only when a main channel was parsed and a second entry was found.
        // isValid does not check it.
        if (channelInfo != null && !StringUtils.isEmpty(entryNames[1])) {
            channelInfo.adMasterChannelId = ChannelInfo.parseAdmChannel(entryNames[1]);
        }
        return channelInfo;
    }

    public static String getLicenceId() {
        return channelInfoSupplier.get().licenceId;
    }

    public static String getChannelCode() {
        return channelInfoSupplier.get().channelCode;
    }

    public static String getAdCode() {
        return channelInfoSupplier.get().adCode;
    }

    @VisibleForTesting
    static final class ChannelInfo {
        String adCode;
        String channelCode;
        String licenceId;//授权码id, 例如:3000000000000001
        String adMasterChannelId;

        ChannelInfo(String licenceId, String adCode, String channelCode) {
            this.licenceId = licenceId;
            this.adCode = adCode;
            this.channelCode = channelCode;
        }

        @Override
        public String toString() {
            return "ChannelInfo{" +
                    "licenceId='" + licenceId + '\'' +
                    ", adCode='" + adCode + '\'' +
                    ", channelCode='" + channelCode + '\'' +
                    ", adMasterChannelId='" + adMasterChannelId + '\'' +
                    '}';
        }

        /**
         * Valid only when the info is non-null and licence id, ad code and channel code are all
         * non-empty.
         */
        static boolean isValid(ChannelInfo info) {
            return !(null == info
                    || StringUtils.isEmpty(info.licenceId)
                    || StringUtils.isEmpty(info.adCode)
                    || StringUtils.isEmpty(info.channelCode));
        }

        /**
         * For "META-INF/channel_A;B;C" the prefix is cut, leaving "A;B;C", which gives ad code A,
         * channel code B and licence id C; this order differs from the constructor's. Fewer than
         * three parts returns null, and parts after the third are ignored. Because split drops
         * trailing empty strings, "A;B;" yields two parts and null, while "A;;C" yields three
         * parts with an empty channel code that isValid rejects.
         */
        static ChannelInfo parse(String entryName) {
            if (!StringUtils.isEmpty(entryName)) {
                entryName = entryName.substring("META-INF/channel_".length(), entryName.length());
            }

            String[] parts = entryName.split(";");
            ChannelInfo channelInfo = null;
            if (parts.length >= 3) {
                String adCode = parts[0];
                String channelCode = parts[1];
                String licenceId = parts[2];

                channelInfo = new ChannelInfo(licenceId, adCode, channelCode);
            }
            return channelInfo;
        }

        /**
         * Returns the text after the prefix, or null for an empty name.
         */
        static String parseAdmChannel(String entryName) {
            return StringUtils.isEmpty(entryName)
                    ? null : entryName.substring("META-INF/adm_channel_".length(), entryName.length());
        }

        @NonNull
        @VisibleForTesting
        static String[] findChannelEntries(String apkSrcPath, String[] prefixes) {
            String[] retVals = new String[prefixes.length];
            ZipFile apkBag = null;
            try {
                apkBag = new ZipFile(apkSrcPath);
                Enumeration<?> e = apkBag.entries();
                int found = 0;
                while (e.hasMoreElements()) {
                    ZipEntry f = (ZipEntry) e.nextElement();
                    if (f == null) continue;
                    String name = f.getName();

                    for (int i = 0; i < prefixes.length; i++) {
                        if (StringUtils.isEmpty(retVals[i]) && name.startsWith(prefixes[i])) {
                            retVals[i] = name;
                            found++;
                            break;
                        }
                    }

                    if (found == prefixes.length) {
                        // all Channel id have found
                        break;
                    }
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                closeQuietly(apkBag);
            }
            return retVals;
        }

        /**
         * Closing errors are logged, not thrown, so they cannot replace the return value of
         * findChannelEntries from inside its finally block.
         */
        private static void closeQuietly(ZipFile zipFile) {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Logger.error(e, "关闭ZipFile发生异常");
                }
            }
        }
    }
}
