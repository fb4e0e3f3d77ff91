/*
 * Requests red packet data for a live room through the repository and reports the outcome to its
 * view on the Android main thread.
 */
package com.quavatro.cyvozo.business.commercial.room.toc.presenter;

import com.quavatro.cyvozo.business.commercial.room.RedPacketRepository;
import com.quavatro.cyvozo.business.commercial.room.toc.RedPacketContracts;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketRequstModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RedPacketPresenter extends RedPacketContracts.RedPacketPresenterBase {
	private RedPacketContracts.RedPacketView view;

	public RedPacketPresenter(RedPacketContracts.RedPacketView view){
		this.view = view;
	}

	/**
	 * Observing on the main thread lets the callbacks touch the view directly. On error the
	 * content is hidden and the error state shown; completion does nothing.
	 */
	@Override
	public void loadRedPacket(String liveId) {
		//请求数据
		RedPacketRepository.getInstance().loadRedPacket(liveId).observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<TocRedPacketRequstModel>() {
				@Override
				public void onCompleted() {}

				@Override
				public void onError(Throwable e) {
					if(view!=null){
						view.hideContent();
						view.showError();
					}
				}

				@Override
				public void onNext(TocRedPacketRequstModel dataModel) {
					handleResponse(dataModel);
				}

				public void handleResponse(TocRedPacketRequstModel dataModel){
					if(view!=null)
						view.showData(dataModel);
				}
			});
	}

	/**
	 * The lifecycle hooks are empty, and the presenter keeps no state beyond its view.
	 */
	@Override
	public void init() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}
}
