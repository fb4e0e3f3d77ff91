/*
 * Gathers the string names of the JS handlers as public constants in a class that cannot be
 * instantiated.
 */
package com.quavatro.cyvozo.h5container.api;

/**
 * The JS handler names a page may call; InKeJsApiManager registers no other name.
 */
public final class InKeJsApiContants {
    /**
     * Handler names are looked up as exact, case-sensitive map keys, so changing a value breaks
     * pages that call the old name.
     */
    public static final String JS_CLOSE = "JSClose";
    public static final String JS_CLOSE_PAGE = "JSClosePage";
    public static final String JS_NAV_SET_TITLE = "JSNavSetTitle";
    public static final String JS_NAV_LEFT_ATTRIBUTE = "JSNavLeftAttribute";
    public static final String JS_NAV_RIGHT_ATTRIBUTE = "JSNavRightAttribute";
    public static final String JS_RESIZE_HEIGHT = "JSResizeHeight";
    public static final String JS_OPEN_NEW_FULL_WINDOW = "JSOpenNewFullWindow";
    public static final String JS_NEED_PAY = "JSNeedPay";
    public static final String JS_GET_VERSION = "JSGetVersion";
    public static final String JS_GET_ATOM_INFO = "JSGetAtomInfo";
    public static final String JS_COMMON_DATA_ANALYTICS = "JSCommonDataAnalytics";
    public static final String JS_DATA_ANALYTICS = "JSDataAnalytics";
    public static final String JS_REQUEST_INFO = "JSRequestInfo";
    public static final String JS_ROUTER = "JSRouter";
    public static final String JS_TRACE = "JSTrace";
    public static final String JS_ENCRYPT_URL = "JSEncryptUrl";
    public static final String JS_NEED_STORE_KEY = "JSNeedStoreKey";
    public static final String JS_GET_STORE_KEY = "JSGetStoreKey";
    public static final String NATIVE_SHOW_TOAST = "NativeShowToast";
    /**
     * Unlike the rest, these two use lowercase with underscores, so callers must spell them
     * exactly so.
     */
    public static final String OPEN_PAGE = "open_page";
    public static final String CLOSE_PAGE = "close_page";

    /**
     * Private so the class only serves as a holder of constants.
     */
    private InKeJsApiContants() {
    }
}
