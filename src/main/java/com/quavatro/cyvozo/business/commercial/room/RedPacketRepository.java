/*
 * Fetches the red packet data for a live room through RoomNetManager and unwraps the HTTP
 * response, so callers receive only the model. One shared instance is handed out by getInstance.
 */
package com.quavatro.cyvozo.business.commercial.room;

import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketRequstModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.functions.Func1;

public class RedPacketRepository {

	public static RedPacketRepository getInstance(){
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Maps each response to its data payload; errors from the network observable pass through map
	 * unchanged to the subscriber.
	 */
	public Observable<TocRedPacketRequstModel> loadRedPacket(String liveId){
		Observable<HttpResponse2<TocRedPacketRequstModel>> apiObservable = RoomNetManager.requestRedPacket(liveId);
		return apiObservable.map(new Func1<HttpResponse2<TocRedPacketRequstModel>, TocRedPacketRequstModel>() {
			@Override
			public TocRedPacketRequstModel call(HttpResponse2<TocRedPacketRequstModel> tocRedPacketRequstModelHttpResponse2) {
				return extractModel(tocRedPacketRequstModelHttpResponse2);
			}

			public TocRedPacketRequstModel extractModel(HttpResponse2<TocRedPacketRequstModel> response){
				return response.getData();
			}
		});
	}


	/** 用于获取单例 */
	private static final class SingletonHolder{
		private static final RedPacketRepository INSTANCE = new RedPacketRepository();
	}

}
