/*
 * onCreateView builds the whole hall in code: a title row, a frame holding both pages, and a
 * status bar pad for new users. It then loads the grid and shows page 0. Next it registers both
 * tab keys with the popup service, subscribes to its fetch, and registers on EventBus for
 * RankItem. The index current is shared by showPage, onResume, onPause and showTabPopup, and once
 * the view exists it is always 0 or 1. onDestroyView undoes the EventBus registration and the
 * subscription, and destroys both pages.
 */
package com.quavatro.cyvozo.business.main.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.main.operationPop.OperationPopupManager;
import com.quavatro.cyvozo.business.main.operationPop.OperationPopupService;
import com.quavatro.cyvozo.business.main.operationPop.dialog.TabOperationDialog;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationDetailModel;
import com.quavatro.cyvozo.business.main.operationPop.entity.OperationPopModel;
import com.quavatro.cyvozo.business.main.operationPop.parser.ModelParser;
import com.quavatro.cyvozo.business.main.recommend.view.HomeHallRecView;
import com.quavatro.cyvozo.business.main.ui.MainUiState;
import com.quavatro.cyvozo.business.main.ui.view.HallRecentView;
import com.quavatro.cyvozo.business.main.ui.view.NearbySelectTopicView;
import com.quavatro.cyvozo.business.main.viewdata.RankItem;
import com.quavatro.cyvozo.business.main.viewdata.TagItem;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseFragment;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;
import com.quavatro.cyvozo.mechanism.tabsdk.TabCategory;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.sdk.InkeMainActivity;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The hall tab: two pages under a title row, the recommendation grid (HomeHallRecView) and the nearby
 * lives (HallRecentView, whose title row entry opens the gender filter). The shown page gets the
 * fragment's resume and pause (MainView calls them by hand when it shows or hides the tab); each page
 * change is posted as a TagItem and may bring up that page's operation pop-up, which the pop-up service
 * polls for while the hall exists.
 */
public class HomeHallFragment extends CyvoZoBaseFragment implements View.OnClickListener {
    /** The pages' tab keys, as the pages name themselves without a TAB_KEY extra. */
    private static final String[] TAB_KEYS = {"recommend", "neigbor"};
    private HomeHallRecView hallView;
    /**
     * pages and titles are parallel arrays indexed like TAB_KEYS: 0 is the grid, 1 is nearby.
     */
    private BaseTabView[] pages;
    private TextView[] titles;
    private NearbySelectTopicView nearbyFilter;
    /**
     * -1 means no page has been shown yet.
     */
    private int current = -1;
    /**
     * Kept so onDestroyView can cancel the popup fetch.
     */
    private Subscription popupPolling;

    /**
     * The arguments become the pages' extras.
     */
    public static HomeHallFragment newInstance(String from) {
        HomeHallFragment fragment = new HomeHallFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view on each onCreateView; init runs inside createTabView, the first load here.
        this.hallView = (HomeHallRecView) createPage(HomeHallRecView.class);
        this.pages = new BaseTabView[]{this.hallView, createPage(HallRecentView.class)};
        this.titles = new TextView[]{title(R.string.hd), title(R.string.label_nearby)};
        this.nearbyFilter = new NearbySelectTopicView(getActivity());
        // The saved gender choice, 3 when nothing is stored.
        this.nearbyFilter.setNearbyTitle(PreferenceStore.getInstance().getInt("select_nearby_gener", 3));
        LinearLayout titleRow = new LinearLayout(getActivity());
        titleRow.addView(this.titles[0]);
        titleRow.addView(this.titles[1]);
        titleRow.addView(this.nearbyFilter);
        FrameLayout pageFrame = new FrameLayout(getActivity());
        pageFrame.addView(this.pages[0]);
        pageFrame.addView(this.pages[1]);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleRow);
        // Height 0 with weight 1 lets the page frame fill everything below the title row.
        root.addView(pageFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (InkeMainActivity.isNewUser) {
            applyStatusBarPadding(root);
        }
        // Only the grid is loaded here.
        this.hallView.loadData();
        // Reset because a re-created view could keep the old index; if current were still 0,
        // showPage(0) would return early and the new pages would never get their visibility set.
        this.current = -1;
        showPage(0);
        // Keys are registered in page order.
        OperationPopupService.getInstance().registerTabKeys(Arrays.asList(new TabCategory(TAB_KEYS[0]), new TabCategory(TAB_KEYS[1])));
        // Results are observed on the main thread because showTabPopup opens a dialog; each result
        // tries the pop-up for the page on screen.
        this.popupPolling = OperationPopupService.getInstance().fetchAndApplyPopups(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ModelParser<OperationPopModel>>("HomeHallFragment popups") {
                    @Override
                    public void onNext(ModelParser<OperationPopModel> response) {
                        showTabPopup();
                    }
                });
        // Registered on each onCreateView and unregistered in the matching onDestroyView.
        EventBus.getDefault().register(this);
        return root;
    }

    private BaseTabView createPage(Class<?> viewClass) {
        ViewParam param = new ViewParam();
        param.extras = getArguments();
        return ViewFactory.createTabView(getActivity(), viewClass, param);
    }

    private TextView title(int text) {
        TextView title = new TextView(getActivity());
        title.setText(text);
        title.setOnClickListener(this);
        return title;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the first title maps to page 1; only the two titles use this
        // listener.
        showPage(v == this.titles[0] ? 0 : 1);
    }

    /** Shows one page and pauses the other; the filter entry shows with the nearby page. */
    private void showPage(int index) {
        // Tapping the page already shown does nothing, so no repeat TagItem or pop-up.
        if (index == this.current) {
            return;
        }
        if (this.current != -1) {
            this.pages[this.current].onPause();
        }
        this.current = index;
        for (int i = 0; i < this.pages.length; i++) {
            this.pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            this.titles[i].setSelected(i == index);
        }
        this.nearbyFilter.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        // The new page is resumed only if the fragment is resumed; otherwise the fragment's own
        // onResume resumes it later.
        if (isResumed()) {
            this.pages[index].onResume();
        }
        EventBus.getDefault().post(new TagItem(TAB_KEYS[index]));
        OperationPopupManager.getInstance().setCurrentTabKey(TAB_KEYS[index]);
        showTabPopup();
    }

    /** The shown page's next operation pop-up, unless another pop-up is on screen. */
    private void showTabPopup() {
        // No pop-up before a page is shown, while another pop-up is on screen, or once the
        // fragment has no activity.
        if (this.current != -1 && MainUiState.getInstance().canShowPopup() && getActivity() != null) {
            // popNextPopup takes the next pop-up for the key, and a null result shows nothing.
            OperationDetailModel popup = OperationPopupService.getInstance().popNextPopup(TAB_KEYS[this.current]);
            if (popup != null) {
                new TabOperationDialog(getActivity(), popup).show();
            }
        }
    }

    public void onEventMainThread(RankItem item) {
        // The chosen rank becomes the filter's title, the same value the saved preference supplies
        // at creation.
        this.nearbyFilter.setNearbyTitle(item.rank);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pages is null before the first onCreateView; once it is set, current has been set by
        // showPage(0).
        if (this.pages != null) {
            this.pages[this.current].onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.pages != null) {
            this.pages[this.current].onPause();
        }
    }

    /**
     * Stops the grid's loading animation.
     */
    public void hideProgress() {
        // Does nothing before the view is created.
        if (this.hallView != null) {
            this.hallView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Cancels the popup fetch so its result no longer reaches a destroyed view.
        this.popupPolling.unsubscribe();
        for (BaseTabView page : this.pages) {
            page.onDestroy();
        }
    }
}
