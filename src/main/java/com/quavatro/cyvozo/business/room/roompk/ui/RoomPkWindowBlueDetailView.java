package com.quavatro.cyvozo.business.room.roompk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract.PkWindowListener;
import com.quavatro.cyvozo.business.room.roompk.RoomPkWindowContract.PkWindowPresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Detail panel for the blue side. It keeps the viewer's last relation to that user, and the follow
 * button acts on that relation.
 */
public class RoomPkWindowBlueDetailView extends RelativeLayout implements PkWindowListener {
    private TextView titleText;
    private TextView followButton;

    PkWindowPresenter presenter;
    /**
     * Holds the relation requests started by panel clicks so that clearSubscriptions() can cancel
     * them.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();
    String relation;

    public RoomPkWindowBlueDetailView(Context context) {
        super(context);
        initViews();
    }

    public RoomPkWindowBlueDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomPkWindowBlueDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, the returned view is this layout itself, so the listener covers
        // the whole panel.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f8, this, true);
        view.setOnClickListener(new RoomPkWindowBlueDetailView$1(this));
        titleText = (TextView) view.findViewById(R.id.um);
        followButton = (TextView) view.findViewById(R.id.y4);

        followButton.setOnClickListener(new RoomPkWindowBlueDetailView$2(this));
    }

    public void setPresenter(PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    public void hideViews() {
        titleText.setVisibility(View.GONE);
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void setRelation(String relation) {
        // Stored before the button is touched, so the follow click handler sees the new value even
        // if the button is missing.
        this.relation = relation;

        if (followButton != null) {
            // Matches the literal text "null", not a null reference. This method shows the button
            // only when the viewer can follow; otherwise it hides it.
            switch (relation) {
                case "null":
                case "befollow":
                    followButton.setText("关注");
                    followButton.setVisibility(View.VISIBLE);
                    break;
                case "following":
                case "mutual":
                    followButton.setText("已关注");
                    followButton.setVisibility(View.GONE);
                    break;
                default:
                    followButton.setVisibility(View.GONE);
                    break;

            }
        }

    }
}
