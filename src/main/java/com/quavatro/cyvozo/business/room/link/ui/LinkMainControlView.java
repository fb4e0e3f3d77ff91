/*
 * Arranges the two linked-user slots of a live room and keeps them in step with the presenter.
 * Each slot has a draggable BaseLinkDragView, a receiving container for the video view and a
 * detail container for user info. showReceiving and showUserDetail replace a container's content;
 * the clear methods empty containers and notify the presenter. Slot 1's bottom margin is
 * recomputed from which containers are occupied. After a child reports a drag, layout keeps
 * children in place until refreshLayout or resetDragParams clears the flag.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.sdk.R;

/**
 * 管理所有的连麦布局
 */

public class LinkMainControlView
        extends RelativeLayout
        implements LinkContract.LinkControlView, ViewDragHelper.OnTargetViewMovedListener {

    /**
     * inflate with attachToRoot true returns the root, which is this view. Margin changes on
     * rootView therefore change this layout's own params.
     */
    private View rootView;

    //第一个连麦的接收container
    private FrameLayout slot0ReceivingLayout;
    //第一个连麦视频的用户信息container
    private FrameLayout slot0DetailLayout;
    //第二个连麦的接收container
    private FrameLayout slot1ReceivingLayout;
    //第二个连麦视频的用户信息container
    private FrameLayout slot1DetailLayout;
    private FrameLayout bottomLayout;

    private FrameLayout extraLayout;
    private LinkContract.LinkPresenter presenter;

    private RelativeLayout.LayoutParams slot0DragParams;
    private RelativeLayout.LayoutParams slot1DragParams;

    private BaseLinkDragView slot0DragView;
    private BaseLinkDragView slot1DragView;


    /**
     * Starts as the display height; updateMargins overwrites it with the height it receives.
     */
    private int screenHeight = ResourceUtils.getDisplayMetrics().heightPixels;
	/**
	 * Set by onTargetMoved. Cleared by resetDragParams and refreshLayout. While it is set,
	 * onLayout leaves children at their current bounds.
	 */
	private boolean pendingRelayout = false;

    public LinkMainControlView(Context context) {
        super(context);
        initViews();
    }

    public LinkMainControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LinkMainControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter presenter) {
        // Both drag views get the same presenter, so their drag checks and slot taps reach it.
        this.presenter = presenter;
        slot0DragView.setPresenter(presenter);
        slot1DragView.setPresenter(presenter);
        //设置视频的边距
        if (presenter != null && presenter.isHost() && rootView != null) {
            // Since rootView is this view, the margin goes into the params its parent supplied.
            // Only RelativeLayout and FrameLayout params are changed; any other type is set back
            // unchanged.
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            if (params != null) {
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).rightMargin = DensityUtils.dp2px(this.getContext(), marginDp);
                } else if (params instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) params).rightMargin = DensityUtils.dp2px(this.getContext(), marginDp);
                }
                rootView.setLayoutParams(params);
            }
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.inke_link_container_layout, this, true);
        bottomLayout = (FrameLayout) rootView.findViewById(com.cyvozo.lite.R.id.s0);
        slot0ReceivingLayout = (FrameLayout) rootView.findViewById(com.cyvozo.lite.R.id.s1);
        slot0DetailLayout = (FrameLayout) rootView.findViewById(com.cyvozo.lite.R.id.s2);
        slot1ReceivingLayout = (FrameLayout) rootView.findViewById(com.cyvozo.lite.R.id.ry);
        slot1DetailLayout = (FrameLayout) rootView.findViewById(com.cyvozo.lite.R.id.rz);
        slot0DragView = (BaseLinkDragView) rootView.findViewById(com.cyvozo.lite.R.id.rx);
        slot1DragView = (BaseLinkDragView) rootView.findViewById(com.cyvozo.lite.R.id.rw);
        // Slots 0 and 1 match the LiveLinkModel.slot values routed below, and a slot index other
        // than -1 lets taps on each view count.
        slot0DragView.setSlot(0);
        slot1DragView.setSlot(1);
        extraLayout = (FrameLayout) rootView.findViewById(com.cyvozo.lite.R.id.s3);
        resetDragParams();
    }

    /**
     * Reuses the params the drag views already have and builds fallback params only when one is
     * null. Both views then get their params reassigned.
     */
    public void resetDragParams() {
		// Resetting also cancels any drag hold, so the next layout follows the normal rules again.
		pendingRelayout = false;
        slot0DragParams = (LayoutParams) slot0DragView.getLayoutParams();
        if (slot0DragParams == null) {
            slot0DragParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            slot0DragParams.addRule(RelativeLayout.ALIGN_BOTTOM);
            slot0DragParams.addRule(RelativeLayout.ALIGN_RIGHT);
            slot0DragParams.bottomMargin = DensityUtils.dp2px(getContext(), 50f);
        }
        slot0DragView.setLayoutParams(slot0DragParams);

        slot1DragParams = (LayoutParams) slot1DragView.getLayoutParams();
        if (slot1DragParams == null) {
            slot1DragParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The fallback places slot 1 directly above slot 0's drag view.
            slot1DragParams.addRule(RelativeLayout.ABOVE, com.cyvozo.lite.R.id.rx);
            slot1DragParams.addRule(RelativeLayout.ALIGN_RIGHT);
        }
        slot1DragView.setLayoutParams(slot1DragParams);
    }

	/**
	 * Clears the drag hold before requesting layout, so the next pass runs the normal
	 * RelativeLayout rules.
	 */
	public void refreshLayout() {
		pendingRelayout = false;
		requestLayout();
	}

	/**
	 * Right margin in dp, applied only for hosts in setPresenter.
	 */
	private final float marginDp = 3.5f;

	/**
	 * If slot 0 has any content, slot 1's bottom margin is 3/512 of screenHeight: 1920 px gives
	 * 11. Otherwise, if slot 1 has content, the video height from LinkStateManager is added: 11 +
	 * 320 gives 331 for a 320 px video. With both slots empty the margin is left unchanged.
	 */
	private void updateDragMargins() {
		if (slot0DetailLayout.getChildCount() > 0 || slot0ReceivingLayout.getChildCount() > 0) {
			slot1DragParams.bottomMargin = (int) (screenHeight * (3f / 512));
			slot1DragView.setLayoutParams(slot1DragParams);
		} else if (slot1DetailLayout.getChildCount() > 0 || slot1ReceivingLayout.getChildCount() > 0) {
			slot1DragParams.bottomMargin = (int) (screenHeight * (3f / 512)) + LinkStateManager.getInstance().getVideoHeight();
			slot1DragView.setLayoutParams(slot1DragParams);
		}
	}

	@Override
	public void showUserDetail(LiveLinkModel linkModel) {
		// Clears the drag hold and requests layout; the views added below are placed in that pass.
		refreshLayout();
		if (presenter != null) {
			// Only slots 0 and 1 add a view. Any other value adds nothing but still runs
			// updateDragMargins.
			switch (linkModel.slot) {
				case 0:
					// Removing first keeps at most one detail view per container, so a repeat call
					// for the same slot replaces the old one.
					slot0DetailLayout.removeAllViews();
					LinkUserDetailView view0 = new LinkUserDetailView(getContext());
					slot0DetailLayout.addView(view0);
					presenter.bindLinkView(linkModel, view0);
					// A shown detail turns on tap handling for this slot.
					slot0DragView.setCanToGift(true);
					// On slot 0 the host can always drag, and other users lose dragging when
					// isLinkSlot is true. Slot 1 applies the isLinkSlot check to everyone, the
					// host included.
					if (presenter.isHost()) {
						slot0DragView.setDragNoWay(false);
					} else {
						slot0DragView.setDragNoWay(LinkStateManager.getInstance().isLinkSlot());
					}
					break;
				case 1:
					slot1DetailLayout.removeAllViews();
					LinkUserDetailView view1 = new LinkUserDetailView(getContext());
					slot1DetailLayout.addView(view1);
					presenter.bindLinkView(linkModel, view1);
					slot1DragView.setCanToGift(true);
					slot1DragView.setDragNoWay(LinkStateManager.getInstance().isLinkSlot());
					break;
				default:
					break;
			}
			updateDragMargins();
		}
	}

    @Override
    public void showReceiving(LiveLinkModel linkModel) {
	    refreshLayout();
        if (presenter != null) {
            // Uses the same replace-then-bind pattern as showUserDetail. Slots other than 0 and 1
            // are ignored, and drag margins are not recomputed here.
            switch (linkModel.slot) {
                case 0:
                    slot0ReceivingLayout.removeAllViews();
                    LinkReceivingView view0 = new LinkReceivingView(getContext());
                    slot0ReceivingLayout.addView(view0);
                    // LinkReceivingView only builds its player in bindLinkModel once its own
                    // presenter has been set.
                    presenter.bindLinkView(linkModel, view0);
                    break;
                case 1:
                    slot1ReceivingLayout.removeAllViews();
                    LinkReceivingView view1 = new LinkReceivingView(getContext());
                    slot1ReceivingLayout.addView(view1);
                    presenter.bindLinkView(linkModel, view1);
                    break;
            }
        }
    }

    @Override
    public void clearReceiving(int slot) {
        switch (slot) {
            case 0:
                slot0ReceivingLayout.removeAllViews();
                break;
            case 1:
                slot1ReceivingLayout.removeAllViews();
                break;
        }
        if (presenter != null) {
            presenter.onReceivingCleared(slot);
        }
	    refreshLayout();
	    updateDragMargins();

    }


    @Override
    public void clearDetail(int slot) {
        switch (slot) {
            case 0:
                slot0DetailLayout.removeAllViews();
                slot0DragView.setCanToGift(false);
                break;
            case 1:
                if (slot1DragParams != null) {
                    slot1DragParams.bottomMargin = 0;
                }
                slot1DragView.setLayoutParams(slot1DragParams);
                slot1DetailLayout.removeAllViews();
                slot1DragView.setCanToGift(false);
                break;
        }
        if (presenter != null) {
            presenter.onDetailCleared(slot);
        }
        refreshLayout();
        updateDragMargins();
    }

    @Override
    public boolean isSlotFilled(int slot) {
        boolean isFilled = false;

        switch (slot) {
            case 0:
                if (slot0DetailLayout.getChildCount() > 0 && slot0ReceivingLayout.getChildCount() > 0) {
                    isFilled = true;
                }
                break;
            case 1:
                if (slot1DetailLayout.getChildCount() > 0 && slot1ReceivingLayout.getChildCount() > 0) {
                    isFilled = true;
                }
                break;
            default:
                break;
        }

        return isFilled;
    }

    @Override
    public void clearAll() {
        slot0ReceivingLayout.removeAllViews();
        slot1ReceivingLayout.removeAllViews();
        slot0DetailLayout.removeAllViews();
        slot1DetailLayout.removeAllViews();
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        if (bottomParams != null) {
            bottomParams.bottomMargin = DensityUtils.dp2px(getContext(), 0f);
        }
        bottomLayout.removeAllViews();
        extraLayout.removeAllViews();
        refreshLayout();
    }

    /**
     * Scales margins for non-host viewers from the given screen size. Slot 0 sits 41/512 of the
     * height above the bottom, and the layout sits 5/480 of the width from the right. Example:
     * 1080x1920 gives a bottom margin of 153 and a right margin of 11. It also stores screenHeight
     * for updateDragMargins.
     */
    public void updateMargins(int screenWidth, int screenHeight, int bottomHeight, int videoWidth, int videoHeight) {
        if (getContext() == null) {
            return;
        }
        // Hosts keep the fixed margins set in setPresenter.
        if (presenter != null && presenter.isHost()) {
            return;
        }
        this.screenHeight = screenHeight;
        int bottomMargin = (int) ((float) 41 / 512 * screenHeight);
        if (slot0DragParams != null) {
            slot0DragParams.bottomMargin = bottomMargin;
        }
        slot0DragView.setLayoutParams(slot0DragParams);
        // rootView is this view, so the right margin is written into its parent's params, using
        // the branch that matches the params type.
        if (rootView != null && rootView.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).rightMargin = (int) ((float) 5 / 480 * screenWidth);
            } else if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).rightMargin = (int) ((float) 5 / 480 * screenWidth);
            }
            rootView.setLayoutParams(params);
        }
    }

	@Override
	public void onTargetMoved(View target) {
		pendingRelayout = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Normal RelativeLayout positioning runs unless a drag has happened since the last
		// refresh.
		if (!pendingRelayout) {
			super.onLayout(changed, l, t, r, b);
		} else {
			// 拖动后保持子view当前位置
			layoutChildren(getChildCount());
		}
	}

	/**
	 * Lays each direct child out at its current bounds, so a dragged view stays where the drag
	 * left it instead of returning to its layout rules.
	 */
	private void layoutChildren(int childCount) {
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child != null) {
				child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
			}
		}
	}
}
