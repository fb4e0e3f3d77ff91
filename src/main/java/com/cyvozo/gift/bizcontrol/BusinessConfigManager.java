/*
 * A thin singleton front for BusinessConfigNetManager. fetchConfig requests the main batch of
 * business entries with no callback, and fetchDefaultConfig requests only entry 9003.
 */
package com.cyvozo.gift.bizcontrol;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class BusinessConfigManager {

	public static final String TAG = BusinessConfigManager.class.getSimpleName();

	private static BusinessConfigManager instance = null;

	public static BusinessConfigManager getInstance() {
		// instance is never assigned, so this always returns the holder's lazily made instance.
		// The public constructor still allows other instances.
		return instance == null? SingletonHolder.INSTANCE : instance;
	}

	public BusinessConfigManager() {

	}

	private static class SingletonHolder {
		private static final BusinessConfigManager INSTANCE = new BusinessConfigManager();
	}

	/**
	 * 根据业务线id 查询 业务配置信息
	 */
	public Observable<HttpResponse2<BusinessConfigModel>> fetchConfig() {
		return BusinessConfigNetManager.requestConfig(null);
	}

	/**
	 * 查询 9003 业务配置信息
	 */
	public Observable<HttpResponse2<BusinessConfigModel>> fetchDefaultConfig() {
		return BusinessConfigNetManager.requestDefaultConfig();
	}

}
