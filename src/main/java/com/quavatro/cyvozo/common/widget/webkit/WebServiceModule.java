/*
 * Module hooks that make WebService available and prepare cookie syncing. On attachBaseContext a
 * supplier is registered with ServiceCenter; memoize wrapped in synchronizedSupplier builds one
 * WebServiceImpl on the first lookup and hands the same instance to later ones. On onCreate,
 * devices below Lollipop get a CookieSyncManager instance, which those platform versions need
 * before cookies can sync; any exception there is ignored.
 */
package com.quavatro.cyvozo.common.widget.webkit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieSyncManager;

import com.quavatro.cyvozo.base.utils.guava.Suppliers;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebService;

public class WebServiceModule extends BaseModule {

	@Override
	public void attachBaseContext(@NonNull Context context) {
		super.attachBaseContext(context);
		ServiceCenter.register(WebService.class, Suppliers.synchronizedSupplier(Suppliers.memoize(new com.quavatro.cyvozo.base.utils.guava.SupplierCallback() {
			@Override
			public Object get() {
				return create();
			}

			public WebService create() {
				return new WebServiceImpl();
			}
		})));
	}

	@Override
	public void onCreate(@NonNull Application app) {
		super.onCreate(app);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				CookieSyncManager.createInstance(app);
			} catch (Exception e) {
			}
		}
	}
}
