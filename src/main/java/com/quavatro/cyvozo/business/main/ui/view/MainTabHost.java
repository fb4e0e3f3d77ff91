/*
 * Bottom tab bar. Each child view gets this host as its click listener, and TabButton children
 * become tabs indexed in layout order. A click is first checked against an optional TabClickCheck.
 * Selecting a tab marks it selected, and when a listener is set, it also hides the tab's badge,
 * scales its icon and notifies the ClickableCheck listener. Visitors are sent to a login dialog
 * instead of selecting tabs 1 or 2. The badge on tab 2 follows the red dot with id 200101.
 */
package com.quavatro.cyvozo.business.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.anim.AnimUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.widget.listener.ClickableCheck;
import com.quavatro.cyvozo.mechanism.red.dot.model.RedDotModelManager;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainTabHost extends LinearLayout implements View.OnClickListener {

    private ArrayList<TabButton> tabs = null;
    protected ClickableCheck checkedListener;

    private TabClickCheck clickCheck;

    public MainTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Tab indexes count only TabButton children, so a non-tab child between buttons does not
        // shift them, though it still gets this click listener.
        tabs = new ArrayList<>();
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            view.setOnClickListener(this);
            if (view instanceof TabButton) {
                tabs.add((TabButton) view);
            }
        }
    }

    /**
     * hasDot is read on a computation thread, and the result is moved back to the main thread
     * before setTabDot changes the view.
     */
    public void checkRedDot() {

        final String id = "200101";
        Observable.just("")
                .observeOn(Schedulers.computation())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return RedDotModelManager.getInstance().hasDot(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        MainTabHost.this.setTabDot(2, aBoolean);
                    }
                })
                .subscribe(new DefaultSubscriber("MainTabHost onResume()"));
    }

    public void setChecked(int index) {
        // Passes isClick false, so the listener can tell programmatic selection from a tap.
        selectTab(index, false);
    }

    private void selectTab(int index, boolean isClick) {
        // Visitors choosing tab 2 or 1 get a login dialog with a source tag, and the current
        // selection is left unchanged.
        if (UserManager.getInstance().isVisitor()) {

            if (index == 2) {
                ServiceCenter.get(SessionService.class).openLoginDialog(getContext(), "HALL_ME");
                return;
            } else if (index == 1) {
                ServiceCenter.get(SessionService.class).openLoginDialog(getContext(), "HALL_FOLLOW");
                return;
            }

        }

        for (int i = 0; i < tabs.size(); ++i) {
            TabButton tab = tabs.get(i);
            tab.setSelected(index == i);
            // Without a listener, tabs still change their selected state, but the badge stays and
            // the icon is not scaled.
            if (index == i && checkedListener != null) {
                tab.hideBadge();
                AnimUtils.scale(tab.getMainTabBarIcon(), 1.1f, 400);
                checkedListener.onTabSelected(index, isClick);
            }
        }
    }

    public void setTabDot(int index, boolean isDotShown) {
        // An empty list is skipped. Otherwise index must be below the tab count.
        if (!CollectionUtils.isEmpty(tabs)) {
            tabs.get(index).setBadgeShown(isDotShown);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while a check is set and isTabClickable() returns false.
        if (view instanceof MainTabHost || (clickCheck != null && !clickCheck.isTabClickable())) {
            return;
        }
        for (int i = 0; i < tabs.size(); ++i) {
            TabButton tab = tabs.get(i);
            if (view == tab) {
                // Tapping tab 2 while its badge shows marks red dot 200101 as clicked if the
                // manager still has it. This runs on the computation thread, because nothing
                // switches it back.
                if (i == 2 && tab.isBadgeShown()) {
                    final String id = "200101";
                    Observable.just("")
                            .observeOn(Schedulers.computation())
                            .map(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String s) {
                                    return RedDotModelManager.getInstance().hasDot(id);
                                }
                            })
                            .doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        RedDotModelManager.getInstance().markClicked(id, true);
                                    }
                                }
                            })
                            .subscribe(new DefaultSubscriber("MainTabHost onClick()"));
                }
                selectTab(i, true);
                break;
            }
        }
    }

    public void setOnCheckedChangeListener(ClickableCheck checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setClickableCheck(TabClickCheck clickCheck) {
        this.clickCheck = clickCheck;
    }

    /**
     * When set, a false result makes onClick ignore every tab tap.
     */
    public interface TabClickCheck {
        public boolean isTabClickable();
    }
}
