/*
 * Shows one linked user's tile, sized to the video width and height from LinkStateManager, and
 * switches its children between idle, waiting and online looks as the link presenter calls the
 * LinkDetailView methods. setData stores the LiveLinkModel and binds the portrait and nickname.
 * The show methods then walk the children of the inner container and set each one's visibility
 * relative to nickText and actionBar. showIdleState reads the presenter given by setPresenter to
 * decide who sees the action bar.
 */
package com.quavatro.cyvozo.business.room.link.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.link.LinkContract;
import com.quavatro.cyvozo.business.room.link.LinkStateManager;
import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader3;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import rx.subscriptions.CompositeSubscription;

public class LinkUserDetailView extends FrameLayout implements LinkContract.LinkDetailView {

    private LiveLinkModel linkModel;

    private View actionBar;
    private SimpleDraweeView portraitView;
    private TextView statusText;
    private TextView nickText;

    private LinkContract.LinkPresenter presenter;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private FrameLayout container;

    public LinkUserDetailView(Context context) {
        super(context);
        initViews();
    }

    public LinkUserDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LinkUserDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this view itself, so the next call sizes this
        // whole view to the video dimensions. The local name shadows the container field, which is
        // set below.
        final View container = LayoutInflater.from(getContext()).inflate(R.layout.dr, this, true);
        int width = LinkStateManager.getInstance().getVideoWidth();
        int height = LinkStateManager.getInstance().getVideoHeight();

        container.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        this.container = (FrameLayout) findViewById(R.id.sd);
        actionBar = findViewById(R.id.l4);
        portraitView = (SimpleDraweeView) findViewById(R.id.sh);
        statusText = (TextView) findViewById(R.id.si);
        nickText = (TextView) findViewById(R.id.sj);
    }

    @Override
    public void setData(LiveLinkModel linkModel) {
        this.linkModel = linkModel;

        if (nickText != null) {
            nickText.setVisibility(VISIBLE);
        }
        // bindUser does nothing when the model or its user is null, so the previous portrait and
        // nick stay in place.
        bindUser();
    }

    @Override
    public void showNickOnly() {
        // Hides every child of the inner container except nickText, which is forced visible.
        View child;
        for (int i = 0; i < container.getChildCount(); i++) {
            child = container.getChildAt(i);
            if (child == nickText) {
                nickText.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    private void bindUser() {
        if (linkModel != null && linkModel.user != null) {
            ImageLoader3.loadImage(linkModel.user.portrait, portraitView, R.drawable.mp);
            nickText.setText(linkModel.user.nick);
            // A bound user starts with the action bar hidden; showIdleState is where it may be
            // shown again.
            actionBar.setVisibility(GONE);
        }
    }

    @Override
    public void setPresenter(LinkContract.LinkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOnlineState() {
        // The status text depends only on whether LinkStateManager reports a link slot, not on the
        // stored model.
        String str;
        if (LinkStateManager.getInstance().isLinkSlot()) {
            str = ResourceUtils.getString(R.string.g7);
        } else {
            str = ResourceUtils.getString(R.string.gd);
        }
        statusText.setText(str);


        View child;
        for (int i = 0; i < container.getChildCount(); i++) {
            child = container.getChildAt(i);
            if (child == nickText) {
                nickText.setVisibility(GONE);
            } else {
                // actionBar keeps whatever visibility it had, and every other child except the
                // nick is shown.
                if (child != actionBar) {
                    child.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void showWaitingState() {
        statusText.setText(ResourceUtils.getString(R.string.gc));

        View child;
        for (int i = 0; i < container.getChildCount(); i++) {
            child = container.getChildAt(i);
            if (child == nickText) {
                nickText.setVisibility(GONE);
            } else {
                if (child != actionBar) {
                    child.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void showIdleState() {
        View child;
        for (int i = 0; i < container.getChildCount(); i++) {
            child = container.getChildAt(i);
            if (child == nickText) {
                nickText.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }

        // With no model or no user, the action bar stays as the loop above left it. Otherwise the
        // host always sees it, and a guest sees it only on the tile whose user id equals the
        // logged-in uid. The presenter must be set by then, or the isHost call throws.
        if (linkModel != null && linkModel.user != null) {
            if (presenter.isHost()) {

                actionBar.setVisibility(VISIBLE);
            } else {
                if (linkModel.user.id == UserManager.getInstance().getUid()) {
                    actionBar.setVisibility(VISIBLE);
                } else {
                    actionBar.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * CompositeSubscription.clear unsubscribes everything held and leaves the composite usable. It
     * runs again on every detach.
     */
    public void clearSubscriptions() {
        subscriptions.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearSubscriptions();
    }

}
