/*
 * Lays out the PK window as a frame sized from the screen width. A blue panel sits on the left and
 * a red one on the right; each is just under half the width, with height 4/3 of its width.
 * showBluePanel and showRedPanel each replace their panel's content with a new detail view that
 * gets the same presenter and is bound to it. clearPanels empties all three containers.
 * setPresenter has to run before either show method, because both pass the presenter on and call
 * it.
 */
package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract.PkWindowPresenter;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract.PkWindowView;

public class RoomPkWindowControlLayout extends FrameLayout implements PkWindowView {

    private FrameLayout redPanel;
    private FrameLayout bluePanel;
    private PkWindowPresenter presenter;


    /**
     * Screen width in pixels, read once at construction. All sizes below are fixed from it and are
     * not recomputed later.
     */
    private int screenWidth;
    /**
     * Gap between the two panels, 2 dp in pixels. For example, 6 px at a density of 3.
     */
    private int spacing;
    private FrameLayout topPanel;

    public RoomPkWindowControlLayout(@NonNull Context context) {
        super(context);
        initLayout();
    }

    public RoomPkWindowControlLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public RoomPkWindowControlLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }


    private void initLayout() {
        DisplayMetrics displayMetrics = ResourceUtils.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        spacing = DensityUtils.dip2px(getContext(), 2.0F);

        // With attachToRoot true, inflate returns this layout itself, so the params set below size
        // the whole window.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fb, this, true);
        topPanel = (FrameLayout) view.findViewById(R.id.zh);
        bluePanel = (FrameLayout) view.findViewById(R.id.ye);
        redPanel = (FrameLayout) view.findViewById(R.id.yh);
        // screenWidth / 2 is integer division done before scaling. For a 1080 px screen: 540 * 4/3
        // = 720.
        int height = (int) (screenWidth / 2 * (double) (4.0F / 3));
        //view height = width/2 /0.75

        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        // A layout still under construction usually has no params yet, so new ones are created
        // with the same size.
        if (viewLayoutParams == null) {
            viewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewLayoutParams.height = height;
        view.setLayoutParams(viewLayoutParams);

        layoutContainer(bluePanel, Gravity.LEFT);
        layoutContainer(redPanel, Gravity.RIGHT);
    }

    /**
     * Sizes a panel to half the width left after spacing, with height 4/3 of that. With 1080 px
     * and 6 px spacing, (1080 - 6) / 2 = 537 wide and 537 * 4/3 = 716 high. The parameter is named
     * bluePanel but is also used for the red panel.
     */
    private void layoutContainer(FrameLayout bluePanel, int gravity) {
        LayoutParams layoutParams = (LayoutParams) bluePanel.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = (screenWidth - spacing) / 2;
        layoutParams.height = (int) ((screenWidth - spacing) / 2 * (double) (4.0F / 3));
        layoutParams.gravity = gravity;
        bluePanel.setLayoutParams(layoutParams);
    }

    @Override
    public void showRedPanel() {
        if (redPanel != null) {
            // Removing the old child first leaves exactly one red detail view after each call.
            redPanel.removeAllViews();
            RoomPkWindowRedDetailView pkWindowRedDetailView = new RoomPkWindowRedDetailView(getContext());
            // The presenter is set before binding, and hideViews runs last because
            // RoomPkWindowRedDetailView.hideViews does nothing without a presenter.
            pkWindowRedDetailView.setPresenter(this.presenter);
            redPanel.addView(pkWindowRedDetailView);
            presenter.bindRedView(pkWindowRedDetailView);
            pkWindowRedDetailView.hideViews();
        }
    }

    @Override
    public void showBluePanel() {
        if (bluePanel != null) {
            // Removing the old child first leaves exactly one blue detail view after each call.
            bluePanel.removeAllViews();
            RoomPkWindowBlueDetailView pkWindowBlueDetailView = new RoomPkWindowBlueDetailView(getContext());
            pkWindowBlueDetailView.setPresenter(this.presenter);
            bluePanel.addView(pkWindowBlueDetailView);
            // Binding hands the new view to the presenter as its blue listener. hideViews then
            // hides its title and button until setRelation shows the button.
            presenter.bindBlueView(pkWindowBlueDetailView);
            pkWindowBlueDetailView.hideViews();
        }
    }

    @Override
    public void setPresenter(PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clearPanels() {
        if (bluePanel != null) bluePanel.removeAllViews();
        if (redPanel != null) redPanel.removeAllViews();
        if (topPanel != null) topPanel.removeAllViews();
    }
}
