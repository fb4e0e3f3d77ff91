/*
 * A full-screen phone login page that reads the caller tag from the FROM_PHONE_LOGIN extra and
 * hands it to PhoneLoginView before calling onPrepare. onDestroy is forwarded to the view before
 * the activity's own teardown. Custom transition animations are applied on enter and on exit.
 */
package com.quavatro.cyvozo.business.login.ui;

import android.os.Bundle;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.login.ui.view.PhoneLoginView;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;


public class PhoneLoginActivity extends CyvoZoBaseActivity {
    private PhoneLoginView phoneLoginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so that it sets the entering transition for this activity.
        overrideEnterAnimation();
        setContentView(R.layout.a3);

        String fromPage = getIntent().getStringExtra("FROM_PHONE_LOGIN");

        phoneLoginView = (PhoneLoginView) findViewById(R.id.d7);
        phoneLoginView.fromPage = fromPage;
        phoneLoginView.onPrepare();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so that the platform uses these animations for the exit.
        overrideExitAnimation();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before super.onDestroy.
        phoneLoginView.onDestroy();
        super.onDestroy();
    }

    private void overrideEnterAnimation() {
        overridePendingTransition(R.anim.a1,R.anim.t);
    }

    private void overrideExitAnimation() {
        overridePendingTransition(R.anim.t,R.anim.a2);
    }

    @Override
    protected boolean canGotoLogin() {
        return false;
    }
}
