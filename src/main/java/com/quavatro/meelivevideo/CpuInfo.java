package com.quavatro.meelivevideo;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Describes this device's CPU for the server's media adaptation: the hardware or model name from
 * /proc/cpuinfo, the ABI and the core count, as "name|abi|cores".
 */
public class CpuInfo {
    private static final CpuInfo INSTANCE = new CpuInfo();
    private String information;

    public static CpuInfo getInstance() {
        return INSTANCE;
    }

    public synchronized String getInfomation() {
        if (information == null) {
            String name = readCpuName("/proc/cpuinfo");
            if (name == null || name.isEmpty()) {
                name = Build.HARDWARE;
            }
            String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
            information = name + "|" + abi + "|" + Runtime.getRuntime().availableProcessors();
        }
        return information;
    }

    static String readCpuName(String path) {
        String model = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // "Hardware" names the SoC on ARM and wins; "model name" is the x86 fallback.
                if ("Hardware".equals(key)) {
                    return value;
                }
                if (model == null && ("model name".equals(key) || "Processor".equals(key))) {
                    model = value;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return model;
    }
}
