/*
 * Builds a close label above a ListView backed by GiftContributorAdapter in onPrepare. onShow and
 * tab changes call load, which asks ContributeListCtrl for the first 20 contributors of the user
 * id in viewParam and fills the adapter on the main thread. A row click stores that row's model as
 * a tag under R.id.fx on the clicked row view and passes the click through
 * RoomVisitorAspect.aroundClick. handleClick then reads the tag back and posts a RoomUser on
 * EventBus.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.state.RoomUser;
import com.quavatro.cyvozo.business.room.ui.adapter.GiftContributorAdapter;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.contribution.list.ContributeListCtrl;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorListModel;
import com.quavatro.cyvozo.user.account.contribution.list.GiftContributorModel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The contributor list of RoomGoldCountDialog: the users who gave the most gold to the user whose
 * id comes in the view param, biggest first. A row opens that contributor's card (hidden
 * contributors stay closed); R.id.fx is the dialog's close button.
 */
public class RoomGiftContributorListView extends CyvoZoBaseView implements AdapterView.OnItemClickListener {

    /**
     * Kept as a string because getContributorList takes its paging arguments as strings. The
     * offset passed is "0", so only the first 20 rows load.
     */
    private static final String PAGE_SIZE = "20";

    private GiftContributorAdapter adapter;
    private ListView listView;
    /**
     * Starts at 0; selectTab compares against it to decide whether to reload.
     */
    private int selectedTab;

    public RoomGiftContributorListView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(getContext());
        close.setId(R.id.fx);
        close.setGravity(Gravity.END);
        close.setText("\u00d7");
        content.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(getContext());
        // The cast expects the view to be created with an Activity context; any other context
        // throws ClassCastException here.
        adapter = new GiftContributorAdapter((Activity) getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 makes the list fill what the close label leaves.
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Records the rank tab the list is opened on; changing it on a shown view reloads the list.
     */
    public void selectTab(int tab) {
        // Selecting the tab that is already selected, or changing it while the view is hidden,
        // does not reload; onShow loads in any case.
        boolean changed = tab != selectedTab;
        selectedTab = tab;
        if (changed && isShown()) {
            load();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        load();
    }

    private void load() {
        // Without an Integer in viewParam.data there is no user id, so nothing loads and the
        // adapter keeps its old rows.
        if (viewParam == null || !(viewParam.data instanceof Integer)) {
            return;
        }
        // The id becomes its decimal string, so 1024 gives "1024"; the first argument is passed as
        // null.
        ContributeListCtrl.getContributorList(null, String.valueOf(viewParam.data), "0", PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<HttpResponse2<GiftContributorListModel>>() {
                    @Override
                    public void call(HttpResponse2<GiftContributorListModel> response) {
                        // A failed or empty response, or one with no list, leaves the current rows
                        // untouched. Errors and completion go to DefaultSubscriber with the given
                        // tag text.
                        if (response != null && response.isSuccess() && response.getData() != null
                                && response.getData().contributions != null) {
                            adapter.setData(response.getData().contributions);
                        }
                    }
                })
                .subscribe(new DefaultSubscriber<HttpResponse2<GiftContributorListModel>>("RoomGiftContributorListView onShow()"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The join point records the row view as its argument, not the position.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // R.id.fx doubles as a tag key here. The tag must be set before aroundClick, because
        // handleClick receives only the view and reads the model from it.
        view.setTag(R.id.fx, adapter.getItem(position));
        RoomVisitorAspect.getInstance().aroundClick(new RoomGiftContributorListViewAroundClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(RoomGiftContributorListView listView, View v, JoinPoint joinPoint) {
        Object item = v.getTag(R.id.fx);
        if (item instanceof GiftContributorModel) {
            GiftContributorModel model = (GiftContributorModel) item;
            // Contributors with hide 1 or no user produce no event, so their card never opens.
            if (model.user != null && model.hide != 1) {
                // Subscribers to RoomUser open the card; the two false flags are passed as given.
                EventBus.getDefault().post(new RoomUser(model.user, false, false));
            }
        }
    }

    /**
     * Built once in the static block below and shared by every row click.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("RoomGiftContributorListView.java", RoomGiftContributorListView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick",
                "com.quavatro.cyvozo.business.room.ui.view.RoomGiftContributorListView", "android.view.View", "v", "", "void"), 0);
    }
}
