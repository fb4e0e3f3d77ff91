/*
 * Removes three JavaScript bridge names from a WebView on Android API levels 11 to 16, and logs
 * any error instead of throwing it.
 */
package com.quavatro.cyvozo.common.util;

import android.os.Build;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * To help out nasty webview usages.
 */

public class WebViewHelper {

	public static void removeJsInterfaces(WebView mWebView) {
		// removeJavascriptInterface exists from API 11. From API 17 on, JavaScript can reach only
		// annotated interface methods.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
				mWebView.removeJavascriptInterface("accessibility");
				mWebView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable tr) {
				ThrowableExtension.printStackTrace(tr);
			}
		}
	}

}
