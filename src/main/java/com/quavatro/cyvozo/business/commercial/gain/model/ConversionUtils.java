/*
 * Static helpers that supply the nonce and the seconds timestamp that convertToProp puts into each
 * request.
 */
package com.quavatro.cyvozo.business.commercial.gain.model;

import java.security.SecureRandom;

/**
 * 转换器工具类
 */
public class ConversionUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 获取当前时间戳
     * @return 时间戳
     */
    public static long currentTimeSeconds() {
        // Integer division truncates the milliseconds; for example, 12345678 ms gives 12345 s.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 产生随机数
     * @return 随机数
     */
    public static int randomNonce() {
        // Returns a value from 0 to 9999 inclusive, drawn from the single shared SecureRandom.
        return RANDOM.nextInt(10000);
    }
}
