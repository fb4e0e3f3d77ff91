/*
 * Main activity hosting MainView. It owns a BackPressHandler, with itself as tip listener, and a
 * connectivity receiver registered in onCreate and unregistered in onDestroy. onCreate finishes at
 * once when AppConfig.shouldFinish is set. Otherwise it builds the main view only when basic
 * permissions are held. Each onResume starts a visitor login if needed, and when permissions are
 * missing it opens the launcher and finishes. Static flags and ObservableFlags.loginState let
 * other code see this activity's state.
 */
package com.quavatro.cyvozo.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.business.main.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.business.main.ui.view.MainView;
import com.quavatro.cyvozo.business.room.ui.NetWorkStateChangeReceiver;
import com.quavatro.cyvozo.business.user.visitor.manager.VisitorLoginManager;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.helper.ShortcutHelper;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * main 界面.
 */
public class InkeMainActivity extends CyvoZoBaseActivity implements ExitTipListener {
    /**
     * Set only when onCreate finds basic permissions, and cleared in onDestroy. Being static, it
     * is shared across instances.
     */
    public static boolean permissionGranted = false;
    /**
     * Holds the boolean returned by StatusBarUtil.setStatusBarTint in the latest onCreate.
     */
    public static boolean isNewUser = false;
    /**
     * Built during field initialisation on the main thread, so its Handler binds to the main
     * looper.
     */
    private BackPressHandler backPressHandler = new BackPressHandler(this);

    private NetWorkStateChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNewUser = StatusBarUtil.setStatusBarTint(this);

        // The receiver is registered before the possible early finish below, so onDestroy has it
        // to unregister in every path.
        registerNetworkReceiver();

        setContentView(R.layout.inke_activity_main);

        if (ResourceUtils.isDebug()) {
            Log.d("inkelog MainActivity", "onCreate");
        }
        // loginState turns true whenever the activity is created, even if it finishes right after.
        // onDestroy sets it back to false.
        ObservableFlags.loginState.set(true);
        overridePendingTransition(R.anim.inke_empyt_anim, R.anim.inke_empyt_anim);
        // Checked before permissions, so a positive emulator check from AppInitModule ends the
        // activity without adding a view.
        if (AppConfig.shouldFinish) {
            finish();
        } else if (InkePermission.hasPermissions(PermissionHelper.basicPermissions)) {
            createShortcutIfNeeded();   // add shortcut
            // go on loading data
            permissionGranted = true;
            initMapLocationClient(false);
            onLocation(false);
            addMainView();
        }
    }

    private void createShortcutIfNeeded() {
        // The shortcut is attempted at most once while this preference holds. The flag is stored
        // and committed right after the first attempt.
        if (!PreferenceStore.getInstance().getBoolean("has_ask_create_shortcut", false)) {
            ShortcutHelper.createShortcut(this, InkeMainActivity.class, getString(R.string.app_name), R.drawable.inke_ic_launcher);
            PreferenceStore.getInstance().putBoolean("has_ask_create_shortcut", true);
            PreferenceStore.getInstance().commit();
        }
    }

    private void addMainView() {
        CyvoZoBaseView mainView = ViewFactory.createView(this, MainView.class, null);
        this.currentView = mainView;
        // The null check covers ViewFactory returning no view, in which case nothing is added.
        if (null != this.currentView) {
            ViewGroup container = (ViewGroup) findViewById(R.id.main_container);
            // -1 and -1 are MATCH_PARENT for width and height, so the view fills the container.
            container.addView(this.currentView, -1, -1);
            mainView.markShown();
        }
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        networkReceiver = new NetWorkStateChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        if (null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * The first press only shows the tip, and a second press within 1.5 s lets super finish the
     * activity. Exceptions from the handler are caught and passed to ThrowableExtension.printStackTrace, so a back press never
     * throws out of here.
     */
    @Override
    public void onBackPressed() {
        try {
            if (backPressHandler.handleBackPress()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void showExitTip() {
        ToastHelper.show(ResourceUtils.getString(R.string.inke_tip_base_exit), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume without a logged-in user starts a visitor login.
        if (!UserManager.getInstance().isLogin()) {
            VisitorLoginManager.getInstance().loginAsVisitor();
        }
        this.onLocation(true);
        boolean hasPermission = InkePermission.hasPermissions(PermissionHelper.basicPermissions);
        // If permissions are missing on resume, the user goes to the launcher and the activity
        // finishes. The back-press count is reset only when permissions are held.
        if (!hasPermission) {
            DMGT.openLauncher((Context) this);
            this.finish();
        }

        if (hasPermission) {
            backPressHandler.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears a pending first press, so a press after returning starts the two-press
        // cycle over.
        backPressHandler.pause();
        if (null != this.currentView) {
            this.currentView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reverses the login flag set in onCreate, then tells the log manager the app is exiting.
        ObservableFlags.loginState.set(false);
        IKLogManager.ins().exitApp();
        permissionGranted = false;

        backPressHandler.release();
        if (null != this.currentView) {
            this.currentView.onDestroy();
        }

        unregisterNetworkReceiver();
    }
}
