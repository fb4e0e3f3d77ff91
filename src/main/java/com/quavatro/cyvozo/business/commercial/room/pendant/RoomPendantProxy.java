/*
 * Hosts the room's red packet widget in a RelativeLayout and places it according to room type and
 * display mode. Calls go reset, which captures the context, then bind, which creates and adds a
 * RedPacketViewProxy. After that, setFullScreen and setLandscape recompute its orientation and
 * params. Lifecycle calls, clear and release are forwarded to the red packet view as show, resume,
 * pause and hide, and they do nothing before bind.
 */
package com.quavatro.cyvozo.business.commercial.room.pendant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.room.toc.RedPacketContracts;
import com.quavatro.cyvozo.business.commercial.room.toc.RedPacketViewProxy;
import com.quavatro.cyvozo.business.room.helper.LiveModelPredicates;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.lang.ref.SoftReference;

public class RoomPendantProxy extends RelativeLayout implements RoomPendant {

	private static final String TAG = RoomPendantProxy.class.getSimpleName();
	private LiveModel liveModel;
	private boolean isFullScreen = false;
	private boolean isOwner = false;
	private boolean isLandscape = false; //是否横屏

	/**
	 * Set only by reset, and read by bind and updateLayout, so reset must run before bind.
	 */
	private SoftReference<Context> contextRef;
	private RedPacketContracts.ViewLifecycle redPacketView; //  红包view

	private boolean isRightAligned = true;  // 标示是被放在侧边栏右边的还是 左边的
	private boolean isSideLayout = false;  // 是否侧边栏布局


	public RoomPendantProxy(Context context) {
		super(context);
	}

	public RoomPendantProxy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoomPendantProxy(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	/**
	 * Captures this view's context again and turns full screen off; owner, landscape and the bound
	 * model keep their previous values.
	 */
	public RoomPendant reset() {
		contextRef = new SoftReference<>(getContext());
		isFullScreen = false;
		return this;
	}

	/**
	 * Does nothing if the soft reference has been cleared. When model is null, buildLayoutParams
	 * returns null, so the red packet view is created but not added to this layout.
	 */
	public RoomPendant bind(LiveModel model, boolean isOwner) {
		if (contextRef.get() != null) {
			this.liveModel = model;
			this.isOwner = isOwner;

			redPacketView = new RedPacketViewProxy(contextRef.get(), liveModel, getOrientation());
			final RelativeLayout.LayoutParams layoutParams = buildLayoutParams();

			if (layoutParams != null)
				addView((RedPacketViewProxy) redPacketView, layoutParams);
		}
		return this;
	}

	/**
	 * 是否是全屏
	 */
	public RoomPendant setFullScreen(boolean full) {
		isFullScreen = full;
		updateLayout();
		return this;
	}

	@Override
	public void init() {
		if (redPacketView != null)
			redPacketView.show();
	}

	@Override
	public void resume() {
		if (redPacketView != null)
			redPacketView.resume();
	}

	@Override
	public void pause() {
		if (this.redPacketView != null)
			redPacketView.pause();
	}

	@Override
	public void destroy() {
		if (redPacketView != null)
			redPacketView.hide();
	}

	/**
	 * 清空整个信鸽区域
	 */
	public void clear() {
		// Detaches the red packet view from this layout and then hides it. The field still holds
		// the view, so later lifecycle calls still reach it.
		removeAllViews();
		if (redPacketView != null)
			redPacketView.hide();
	}

	/**
	 * 信鸽被清空
	 */
	public void release() {
		pause();
		if (redPacketView != null)
			redPacketView.hide();
	}

	public RoomPendant setLandscape(boolean landscape) {
		this.isLandscape = landscape;
		this.updateLayout();
		return this;
	}

	/**
	 * Does nothing until bind has created the red packet view. If buildLayoutParams gives null, as
	 * with a null liveModel, the default bottom-right params from
	 * RedPacketViewProxy.createLayoutParams are used instead.
	 */
	private void updateLayout() {
		if (redPacketView != null && contextRef.get() != null) {
			((RedPacketViewProxy) redPacketView).setOrientation(getOrientation());
			final RelativeLayout.LayoutParams layoutParams = buildLayoutParams();
			((RedPacketViewProxy) redPacketView).setLayoutParams(layoutParams != null ? layoutParams : RedPacketViewProxy.createLayoutParams(contextRef.get()));
		}
	}


	/**
	 * Horizontal for a multi-live room, an audio room seen by a non-owner, or a right-aligned side
	 * layout. Otherwise it is vertical, including when no model is bound; for example, the owner
	 * of an audio room gets vertical.
	 */
	private int getOrientation() {
		return liveModel != null
		  && (liveModel.isMultiLive()
		  || (LiveModelPredicates.isAudioRoom(liveModel) && !isOwner)
		  || (isSideLayout && isRightAligned))
		  ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
	}


	/**
	 * Branches are tried in order: multi-live, audio room, side layout, then the default. Full
	 * screen and landscape therefore only affect rooms that match none of the first three. Margins
	 * are given as left, top, right, bottom, in dp converted to pixels.
	 */
	private RelativeLayout.LayoutParams buildLayoutParams() {
		final RelativeLayout.LayoutParams layoutParams;
		if (liveModel == null) {
			layoutParams = null;
		} else if (liveModel.isMultiLive()) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, DensityUtils.dipToPx(ResourceUtils.getAppContext(), 60F));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else if (LiveModelPredicates.isAudioRoom(liveModel)) {
			// Audio rooms sit bottom-right in both cases; only the bottom margin differs, 20dp for
			// the owner and 10dp for everyone else.
			if (isOwner) {
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, DensityUtils.dipToPx(ResourceUtils.getAppContext(), 20F));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, DensityUtils.dipToPx(ResourceUtils.getAppContext(), 10F));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		} else if (isSideLayout) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Right side: 33dp from the top and 10dp from the right. Left side: 20dp left, 83dp
			// top and 10dp right.
			if (isRightAligned) {
				layoutParams.setMargins(0, DensityUtils.dipToPx(ResourceUtils.getAppContext(), 33F), DensityUtils.dipToPx(ResourceUtils.getAppContext(), 10F), 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layoutParams.setMargins(DensityUtils.dipToPx(ResourceUtils.getAppContext(), 20F), DensityUtils.dipToPx(ResourceUtils.getAppContext(), 83F), DensityUtils.dipToPx(ResourceUtils.getAppContext(), 10F), 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
		} else {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Full screen drops all margins and pins the view bottom-right. Both remaining cases
			// use an 83dp top margin: public rooms, landscape or the owner go left, and anyone
			// else goes right.
			if (isFullScreen) {
				layoutParams.setMargins(0, 0, 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else if (liveModel.isPublic() || isLandscape || isOwner) {
				layoutParams.setMargins(0, DensityUtils.dipToPx(ResourceUtils.getAppContext(), 83F), 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				layoutParams.setMargins(0, DensityUtils.dipToPx(ResourceUtils.getAppContext(), 83F), 0, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
		return layoutParams;
	}
}
