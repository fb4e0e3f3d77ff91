/*
 * Builds the red packet request for one live room and hands it to the shared HttpClient, which
 * returns the response as an observable.
 */
package com.quavatro.cyvozo.business.commercial.room;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.NetworkBuilderAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class RoomNetManager {

	/**
	 * Package-private, so only code in this package, such as the repository, can issue the
	 * request. A response object typed with TocRedPacketRequstModel is passed in alongside the
	 * param.
	 */
	static Observable<HttpResponse2<TocRedPacketRequstModel>> requestRedPacket(String liveId){
		TocRedPacketRequestParam param = new TocRedPacketRequestParam();
		param.live_id = liveId;

		HttpResponse2<TocRedPacketRequstModel> response = new HttpResponse2<>(TocRedPacketRequstModel.class);

		return HttpClient.getInstance(ResourceUtils.getAppContext()).request(param, response, null, (byte) 0);
	}

	/**
	 * The annotation supplies the URL key and builder for this request, and live_id is the only
	 * field set on it.
	 */
	@NetworkBuilderAnnotations.ApiInfo(urlKey = "COMMON_BONUS_SERVICE", builder = InkeDefaultURLBuilder.class)
	public static class TocRedPacketRequestParam extends ParamEntity {
		public String live_id;
	}
}
