/*
 * Single-page screen for a user list: it reads the list type and a user id from the launching
 * Intent and opens UserListView with them.
 */
package com.quavatro.cyvozo.business.user.follow.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.business.user.account.ui.view.UserListView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class UserListActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPage() {
        String type = getIntent().getStringExtra("friend_type");
        // A missing userid extra becomes 0, and a missing friend_type leaves type null.
        int id = getIntent().getIntExtra("userid", 0);

        ViewParam viewParam = new ViewParam();
        viewParam.type = type;
        viewParam.data = id;

        openPage(UserListView.class, viewParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DMGT.openMainIfNotStarted runs after super.onDestroy and before the hosted view is
        // destroyed; that view is destroyed only if one was opened.
        DMGT.openMainIfNotStarted(this);
        if (currentView != null) {
            currentView.onDestroy();
        }
    }
}
