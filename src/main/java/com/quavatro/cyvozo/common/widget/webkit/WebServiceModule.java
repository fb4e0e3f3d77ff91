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
	public void createService(@NonNull Context context) {
		super.createService(context);
		ServiceCenter.register(WebService.class, Suppliers.b(Suppliers.a(new com.quavatro.cyvozo.base.utils.guava.c() {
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
	public void initApplication(@NonNull Application app) {
		super.initApplication(app);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			try {
				CookieSyncManager.createInstance(app);
			} catch (Exception e) {
			}
		}
	}
}
