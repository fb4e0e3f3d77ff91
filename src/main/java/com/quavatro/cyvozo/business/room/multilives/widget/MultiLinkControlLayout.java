/*
 * Lays out a grid of one host container and five guest containers whose height comes from the
 * available width, and fills them with views for the presenter's links. initView reads the screen
 * width and inflates the containers. updateWidth rebuilds the layout and links when the width
 * differs from the screen width. updateLinks sizes each cell, applies one of two arrangements,
 * then binds a host view with slot -1 to container 0 and a guest view per link to container slot +
 * 1. Removing a guest clears its container and drops the presenter's reference for that slot.
 */
package com.quavatro.cyvozo.business.room.multilives.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesConfig;
import com.quavatro.cyvozo.business.room.multilives.MultiLivesContract;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;

import java.util.List;

public class MultiLinkControlLayout extends RelativeLayout implements MultiLivesContract.LinkView {

    private View rootView;
    private MultiLivesContract.Presenter presenter;
    private RelativeLayout childContainer;

    /**
     * 主播区域View
     */
    private FrameLayout hostContainer;

    private FrameLayout guestContainer1;
    private FrameLayout guestContainer2;
    private FrameLayout guestContainer3;
    private FrameLayout guestContainer4;
    private FrameLayout guestContainer5;
    /**
     * 屏幕宽 px
     */
    private int screenWidth;

    /**
     * Width in px for all size math; starts at the screen width and is replaced by updateWidth.
     */
    private int currentWidth;

    /**
     * 左右边距 px
     */
    private int sidePaddingPx;

    /**
     * Left margin of the whole grid. A negative value also becomes left padding on the left-column
     * cells.
     */
    private int leftOffset;

    public MultiLinkControlLayout(Context context) {
        super(context);
        initView();
    }

    public MultiLinkControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiLinkControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Read once; later width changes arrive only through updateWidth.
        screenWidth = ResourceUtils.getDisplayMetrics().widthPixels;
        currentWidth = screenWidth;
        sidePaddingPx = DensityUtils.dp2px(getContext(), MultiLivesConfig.layoutMode);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.e4, this);
        childContainer = (RelativeLayout) rootView.findViewById(R.id.sd);

        hostContainer = (FrameLayout) rootView.findViewById(R.id.u_);
        guestContainer1 = (FrameLayout) rootView.findViewById(R.id.ua);
        guestContainer2 = (FrameLayout) rootView.findViewById(R.id.ub);
        guestContainer3 = (FrameLayout) rootView.findViewById(R.id.uc);
        guestContainer4 = (FrameLayout) rootView.findViewById(R.id.ud);
        guestContainer5 = (FrameLayout) rootView.findViewById(R.id.ue);

        // Runs inside the constructor, when no params are set yet, so fresh params are built.
        updateLayoutParams();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Passes the visibility on to each cell, capped by maxSlots and the actual child count.
        for (int i = 0; childContainer != null && i < MultiLivesConfig.maxSlots && i < childContainer.getChildCount(); i++) {
            FrameLayout layout = getContainer(i);
            if (layout != null) {
                layout.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setPresenter(MultiLivesContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void updateWidth(int widthPx, int heightPx, int offsetHeight, int bottomMargin) {
        currentWidth = widthPx;
        leftOffset = offsetHeight;
        // A width equal to the screen width only records the new values. Any other width re-lays
        // out and rebuilds the links, if the provider has a live model and links.
        if (rootView != null && presenter != null && widthPx != screenWidth) {
            updateLayoutParams();
            if (presenter.getDataProvider() != null && presenter.getDataProvider().getLiveModel() != null
                    && presenter.getDataProvider().getLinks() != null) {
                updateLinks(presenter.getDataProvider().getLiveModel(), presenter.getDataProvider().getLinks());
            }
        }
    }

    /**
     * 根据宽度更新高度
     */
    private void updateLayoutParams() {
        FrameLayout.LayoutParams controlLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // Height is one cell per row without side padding. Example: 1080 px with columnCount 3,
        // aspectRatio 1.0 and rowCount 2 gives 360 * 1.0 * 2 = 720 px.
        int height = (int) ((currentWidth / MultiLivesConfig.columnCount) * MultiLivesConfig.aspectRatio * MultiLivesConfig.rowCount);

        if (controlLayoutParams == null) {
            // Falls back to new params when none are set; otherwise the cast needs a FrameLayout
            // parent.
            controlLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        }

        controlLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        controlLayoutParams.height = height;
        // A negative offset shifts the grid left, and layoutNewUi and layoutOldUi pad the
        // left-column cells by the same amount.
        controlLayoutParams.leftMargin = leftOffset;
        rootView.setLayoutParams(controlLayoutParams);
    }

    @Override
    public void updateLinks(LiveModel live, final List<LiveLinkModel> links) {
        // Empties each container first, so a rebuild never keeps an old host or guest view.
        clearContainers();

        // Example: 1080 px wide, 24 px side padding and 3 columns give 352 px cells, with height
        // 352 times aspectRatio.
        int width = (currentWidth - sidePaddingPx) / MultiLivesConfig.columnCount;
        int height = (int) (width * MultiLivesConfig.aspectRatio);
        for (int i = 0; i < MultiLivesConfig.maxSlots && i < childContainer.getChildCount(); i++) {
            View child = childContainer.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children without params keep their inflated size.
            if (lp == null) {
                continue;
            }
            lp.width = width;
            lp.height = height;
            child.setLayoutParams(lp);
        }
        // live must be non-null because the arrangement choice reads it here; presenter must be
        // set for the mode check below.
        if (live.isMultiNewUi()) {
            layoutNewUi();
        } else {
            layoutOldUi();
        }
        // Outside multi mode the grid and its cells are hidden and no views are added.
        if (!presenter.isMultiMode()) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if (links != null && live != null) {
                MultiLinkHostView hostView = new MultiLinkHostView(getContext());
                if (presenter != null) {
                    LiveLinkModel model = new LiveLinkModel();
                    // Slot -1 keeps the host apart from guest slots 0 to 4 in the presenter's
                    // per-slot map; its user is the live model's creator.
                    model.slot = -1;
                    if (presenter.getDataProvider() != null && presenter.getDataProvider().getLiveModel() != null) {
                        model.user = presenter.getDataProvider().getLiveModel().creator;
                    }
                    presenter.bindGuestView(model, hostView);
                    hostView.setPresenter(presenter);
                }
                FrameLayout layout = getContainer(0);
                if (layout != null) {
                    layout.addView(hostView);
                }
                // init runs after the view is bound and added to its container.
                hostView.init();
                for (int j = 0; j < links.size(); j++) {
                    addLink(links.get(j));
                }
            }
        }
    }

    /**
     * Add Video , but previous Video in the same [slot] will be removed.
     */
    @Override
    public void addLink(LiveLinkModel link) {
        // Only slots 0 to 4 are shown. Container 0 holds the host, so guest slot n goes in
        // container n + 1.
        if (link != null && link.slot >= 0 && link.slot < 5) {
            // Removing first keeps one guest view per slot. It also drops the presenter's old
            // reference before the new one is bound; in the reverse order, kickSlot would remove
            // the new reference.
            removeLink(link.slot);
            MultiLinkGuestView view = new MultiLinkGuestView(getContext(), currentWidth);
            view.setSlot(link.slot);
            if (presenter != null) {
                presenter.bindGuestView(link, view);
                view.setPresenter(presenter);
            }
            FrameLayout layout = getContainer(link.slot + 1);
            if (layout != null) {
                layout.addView(view);
            }
            view.init();
        }
    }

    /**
     * Remove Video in that [slot] .
     */
    @Override
    public void removeLink(int slot) {
        // The presenter's reference is dropped even when the slot has no container.
        FrameLayout layout = getContainer(slot + 1);
        if (layout != null) {
            layout.removeAllViews();
        }
        if (presenter != null) {
            presenter.kickSlot(slot);
        }
    }

    /**
     * Clear all video views.
     */
    @Override
    public void clearLinks() {
        clearContainers();
    }

    /**
     * UI only , Clear views container.
     */
    private void clearContainers() {
        // Container 0 is included, so the host view goes too, while the presenter's slot
        // references stay until kicked or released.
        for (int i = 0; i < MultiLivesConfig.maxSlots && i < childContainer.getChildCount(); i++) {
            FrameLayout layout = getContainer(i);
            if (layout != null) {
                layout.removeAllViews();
            }
        }
    }

    /**
     * 获取布局容器
     */
    private FrameLayout getContainer(int position) {
        // Null for an index past the last child or for a child that is not a FrameLayout.
        View view = childContainer.getChildAt(position);
        if (view != null && view instanceof FrameLayout) {
            return (FrameLayout) view;
        }
        return null;
    }

    /**
     * New arrangement: host top-left with guest 1 to its right, guests 2 and 3 in a row below the
     * host, and guests 4 and 5 below guest 2, with 2 dp margins between cells.
     */
    private void layoutNewUi() {
        LayoutParams params = (LayoutParams) hostContainer.getLayoutParams();
        params.rightMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params.bottomMargin = DensityUtils.dp2px(getContext(), 2.0F);
        hostContainer.setLayoutParams(params);
        if (leftOffset < 0) {
            hostContainer.setPadding(-leftOffset, 0, 0, 0);
        }

        LayoutParams params1 = (LayoutParams) guestContainer1.getLayoutParams();
        params1.bottomMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params1.addRule(RelativeLayout.RIGHT_OF, R.id.u_);
        guestContainer1.setLayoutParams(params1);

        LayoutParams params2 = (LayoutParams) guestContainer2.getLayoutParams();
        params2.rightMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params2.bottomMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params2.addRule(RelativeLayout.BELOW, R.id.u_);
        guestContainer2.setLayoutParams(params2);
        if (leftOffset < 0) {
            guestContainer2.setPadding(-leftOffset, 0, 0, 0);
        }

        LayoutParams params3 = (LayoutParams) guestContainer3.getLayoutParams();
        params3.rightMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params3.bottomMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params3.addRule(RelativeLayout.BELOW, R.id.u_);
        params3.addRule(RelativeLayout.RIGHT_OF, R.id.ub);
        guestContainer3.setLayoutParams(params3);

        LayoutParams params4 = (LayoutParams) guestContainer4.getLayoutParams();
        params4.rightMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params4.addRule(RelativeLayout.BELOW, R.id.ub);
        guestContainer4.setLayoutParams(params4);
        if (leftOffset < 0) {
            guestContainer4.setPadding(-leftOffset, 0, 0, 0);
        }

        LayoutParams params5 = (LayoutParams) guestContainer5.getLayoutParams();
        params5.rightMargin = DensityUtils.dp2px(getContext(), 2.0F);
        params5.addRule(RelativeLayout.BELOW, R.id.ub);
        params5.addRule(RelativeLayout.RIGHT_OF, R.id.ud);
        guestContainer5.setLayoutParams(params5);
    }

    /**
     * Old arrangement: host, guest 1 and guest 2 across the top row, and guests 3, 4 and 5 in the
     * row below the host; this method sets no margins.
     */
    private void layoutOldUi() {
        LayoutParams params0 = (LayoutParams) hostContainer.getLayoutParams();
        // Reapplies the host params unchanged, which requests a new layout pass.
        hostContainer.setLayoutParams(params0);
        if (leftOffset < 0) {
            hostContainer.setPadding(-leftOffset, 0, 0, 0);
        }

        LayoutParams params1 = (LayoutParams) guestContainer1.getLayoutParams();
        params1.addRule(RelativeLayout.RIGHT_OF, R.id.u_);
        guestContainer1.setLayoutParams(params1);

        LayoutParams params2 = (LayoutParams) guestContainer2.getLayoutParams();
        params2.addRule(RelativeLayout.RIGHT_OF, R.id.ua);
        guestContainer2.setLayoutParams(params2);

        LayoutParams params3 = (LayoutParams) guestContainer3.getLayoutParams();
        params3.addRule(RelativeLayout.BELOW, R.id.u_);
        guestContainer3.setLayoutParams(params3);
        if (leftOffset < 0) {
            guestContainer3.setPadding(-leftOffset, 0, 0, 0);
        }

        LayoutParams params4 = (LayoutParams) guestContainer4.getLayoutParams();
        params4.addRule(RelativeLayout.BELOW, R.id.u_);
        params4.addRule(RelativeLayout.RIGHT_OF, R.id.uc);
        guestContainer4.setLayoutParams(params4);

        LayoutParams params5 = (LayoutParams) guestContainer5.getLayoutParams();
        params5.addRule(RelativeLayout.BELOW, R.id.u_);
        params5.addRule(RelativeLayout.RIGHT_OF, R.id.ud);
        guestContainer5.setLayoutParams(params5);
    }
}
