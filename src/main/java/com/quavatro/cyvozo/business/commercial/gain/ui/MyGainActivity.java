/*
 * Hosts MyGainView as the only page of a swipe-back activity; initPage passes no ViewParam, so the
 * view loads its data itself through its presenter.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.business.commercial.gain.ui.view.MyGainView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

public class MyGainActivity extends OnePageSwipebackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPage() {
        super.openPage(MyGainView.class, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
