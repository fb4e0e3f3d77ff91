/*
 * Groups the red packet contracts: RedPacketView is driven by the presenter, ViewLifecycle by the
 * hosting pendant, and the presenter base adds the load call on top of WeakHolder.
 */
package com.quavatro.cyvozo.business.commercial.room.toc;

import com.cyvozo.gift.base.WeakHolder;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

public interface RedPacketContracts {

	interface RedPacketView{
		void showData(BaseModel dataModel);
		void hideContent();
		void showError();
	}

	interface ViewLifecycle{
		void show();
		void resume();
		void pause();
		void hide();
	}

	abstract class RedPacketPresenterBase<T> extends WeakHolder<T> {
		public abstract void loadRedPacket(String liveId);
	}

}
