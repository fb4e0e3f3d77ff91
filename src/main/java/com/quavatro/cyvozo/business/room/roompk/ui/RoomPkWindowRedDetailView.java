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
 * Detail panel for the red side. It inflates its own layout but looks up the same view ids as the
 * blue panel.
 */
public class RoomPkWindowRedDetailView extends RelativeLayout implements PkWindowListener {
    private TextView titleText;
    private TextView followButton;
    PkWindowPresenter presenter;
    CompositeSubscription subscriptions = new CompositeSubscription();
    String relation;

    public RoomPkWindowRedDetailView(Context context) {
        super(context);
        initViews();
    }

    public RoomPkWindowRedDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomPkWindowRedDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fa, this, true);
        view.setOnClickListener(new RoomPkWindowRedDetailView$1(this));
        titleText = (TextView) view.findViewById(R.id.um);
        followButton = (TextView) view.findViewById(R.id.y4);

        followButton.setOnClickListener(new RoomPkWindowRedDetailView$2(this));

    }

    public void setPresenter(PkWindowPresenter presenter) {
        this.presenter = presenter;
    }

    public void hideViews() {
        // Does nothing until a presenter is set, so callers must set one first for the views to be
        // hidden.
        if (presenter == null) return;
        titleText.setVisibility(GONE);
        followButton.setVisibility(GONE);
    }

    @Override
    public void setRelation(String relation) {
        // A null relation is ignored and the previous value is kept, which differs from the blue
        // view.
        if (relation == null) return;
        this.relation = relation;
        if (followButton == null) return;
        // Matches the literal text "null". The button is shown and relabelled when the user can
        // follow, otherwise hidden.
        switch (relation) {

            case "null":
            case "befollow":
                followButton.setVisibility(VISIBLE);
                followButton.setText("关注");
                break;
            case "following":
            case "mutual":
                followButton.setVisibility(GONE);
                followButton.setText("已关注");
                break;
            default:
                followButton.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }
}
