/*
 * Wraps the red packet view and its presenter in a linear layout that the pendant can size and
 * orient. New bonus lists arrive through EventBus and are appended to the inner view. Registration
 * follows show and hide as well as window attach and detach.
 */
package com.quavatro.cyvozo.business.commercial.room.toc;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.commercial.room.toc.model.TocRedPacketModelList;
import com.quavatro.cyvozo.business.commercial.room.toc.presenter.RedPacketPresenter;
import com.quavatro.cyvozo.business.commercial.room.toc.view.ToCRedPacketView;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;

import de.greenrobot.event.EventBus;

public class RedPacketViewProxy extends CustomBaseViewLinear implements RedPacketContracts.ViewLifecycle{
	private ToCRedPacketView view;
	private RedPacketPresenter presenter;
	private LiveModel liveModel;

	public RedPacketViewProxy(Context context, LiveModel liveModel, int orientation) {
		super(context);
		this.liveModel = liveModel;
		setOrientation(orientation);
		initPresenter();
	}

	/**
	 * Adds the inner view again so its gravity matches the orientation: bottom when horizontal,
	 * centered when vertical. Removing it first keeps it from being added twice.
	 */
	@Override
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		if(view!=null){

			if(indexOfChild(view)!=-1)
				removeView(view);

			if (orientation == HORIZONTAL) {
				setGravity(Gravity.BOTTOM);
				addView(view);
			} else {
				setGravity(Gravity.CENTER);
				addView(view);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dg;
	}

	@Override
	protected void initView() {
		view = new ToCRedPacketView(getContext());
	}

	/**
	 * Relies on view already existing; the presenter is given the inner view to report results to.
	 */
	private void initPresenter(){
		presenter = new RedPacketPresenter(view);
		view.setLiveModel(liveModel);
		view.setPresenter(presenter);
	}

	@Override
	public void show() {
		// Both show and onAttachedToWindow register, and the isRegistered check keeps the same
		// subscriber from being registered twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);

		if(view!=null)
			view.onResume();
	}

	@Override
	public void resume() {
		if(view!=null)
			view.onResume();
	}

	@Override
	public void pause() {
		if(view!=null)
			view.onPause();
	}

	@Override
	public void hide() {
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);

		if(view!=null)
			view.showError();
	}

	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread naming; null or
	 * empty bonus lists are ignored.
	 */
	public void onEventMainThread(TocRedPacketModelList event) {
		if(event!=null && event.bonus_list!=null && event.bonus_list.size()!=0){
			//添加数据
			if(view!=null)
				view.addPackets(event.bonus_list);
		}
	}

	/**
	 * Default placement used when the pendant has no params of its own: bottom-right, 10dp from
	 * the right and 95dp from the bottom.
	 */
	public static RelativeLayout.LayoutParams createLayoutParams(Context context){
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtils.dipToPx(context, 10F),
			DensityUtils.dipToPx(context, 95F));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return params;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}
}
