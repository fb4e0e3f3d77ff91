/*
 * Hosts ConversionListView as the single page of a swipe-back activity. initPage copies the
 * intent's POINT int (0 when absent) and TYPE string into a ViewParam as index and type, which
 * ConversionListView reads in onPrepare as its starting points and exchange type.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui;

import android.os.Bundle;

import com.quavatro.cyvozo.business.commercial.gain.ui.view.ConversionListView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

public class ConversionListActivity extends OnePageSwipebackActivity {
    private static final String TAG = ConversionListActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPage() {
        int point = getIntent().getIntExtra("POINT", 0);
        String type = getIntent().getStringExtra("TYPE");
        ViewParam param = new ViewParam();
        param.index = point;
        param.type = type;
        super.openPage(ConversionListView.class, param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
