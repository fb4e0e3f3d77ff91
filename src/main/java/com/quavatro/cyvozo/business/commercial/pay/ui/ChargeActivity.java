/*
 * Hosts the charge screen. initPage reads the enter and charge types from the launching intent and
 * opens ChargeView with them. It then switches the window to immersive mode and wires a
 * PayPresenterImpl between that view and a new PaymentServiceImpl. The presenter is built only
 * after openPage, because it needs the view that getCurrentView returns. onDestroy releases the
 * activity from EventRegistry.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.business.commercial.pay.presenter.PayPresenterImpl;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentServiceImpl;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;
import com.quavatro.cyvozo.mechanism.helper.EventRegistry;

/**
 * Description：充值界面
 */

public class ChargeActivity extends OnePageSwipebackActivity {

    private PaymentServiceImpl payModel = null;
    private PayPresenterImpl presenter = null;
    private ChargeView chargeView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPage() {

        String enterType = getIntent().getStringExtra("enter_type");
        String chargeType = getIntent().getStringExtra("charge_type");

        // enter_type goes into data and charge_type into type; either is null when the intent
        // lacks that extra.
        ViewParam param = new ViewParam();
        param.data = enterType;
        param.type = chargeType;

        openPage(com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView.class, param);

        setImmersive();
        payModel = new PaymentServiceImpl();

        chargeView = (ChargeView) getCurrentView();
        // A null current view passes the cast but fails instanceof, which leaves presenter null
        // and the view without one.
        if (chargeView instanceof ChargeView) {
            presenter = new PayPresenterImpl(this, chargeView, payModel);
            chargeView.setPresenter(presenter);
        }

    }

    /**
     * SYSTEM_UI_FLAG_IMMERSIVE exists from API 19, hence the KITKAT target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setImmersive() {

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar, and the immersive flag keeps it hidden while the user
        // interacts with the screen instead of showing it again on the first touch.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventRegistry.release(this);
    }

}
