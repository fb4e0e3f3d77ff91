/*
 * Splash-screen activity that makes the app start wait for the basic permissions, runs one-time
 * startup work, and then opens the main activity. onCreate hands off to initAndCheckPermissions.
 * That method either requests the missing permissions or calls preloadAndEnter. The permission
 * callbacks and onResume call preloadAndEnter again once the permissions are held, including after
 * a return from the system settings. preloadAndEnter sets up services, shows a short countdown on
 * the first launch in the process, and ends in enterMain. A single main-thread handler runs every
 * delayed step, so clearing it in finish and onDestroy stops any late hand-off.
 */
package com.quavatro.cyvozo.business.commercial.launcher.ui;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyvozo.gift.bizcontrol.BusinessConfigController;
import com.cyvozo.gift.resource.GiftResourceLoader;
import com.cyvozo.gift.util.NoMediaDirs;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.permission.InkePermission;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowSyncManager;
import com.quavatro.cyvozo.business.user.visitor.manager.VisitorLoginManager;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.util.NavigationBarUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.h5container.impl.InkeVasSonicRuntime;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.ReceiverRegistry;
import com.quavatro.cyvozo.mechanism.helper.ShortcutHelper;
import com.quavatro.cyvozo.mechanism.helper.StartupHelper;
import com.quavatro.cyvozo.mechanism.http.HttpManager;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.sdk.InkeMainActivity;
import com.quavatro.cyvozo.sdk.ModuleManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import java.util.Arrays;
import java.util.List;

public class CyvozoLauncher extends CyvoZoBaseActivity implements InkePermission.PermissionCallbacks {

    /**
     * Static, so it spans every launcher instance in the process. Only the first preloadAndEnter
     * that gets past preloading shows the countdown; later instances go straight to enterMain.
     */
    public static boolean isFirstLaunch = true;
    /**
     * True from the moment a permission request is made until the permissions are granted; while
     * it is true, enterMain returns without doing anything.
     */
    private boolean permissionRequested = false;
    /**
     * Set when the user is sent to the app settings screen, so onResume knows to check the
     * permissions again on return.
     */
    private boolean waitingForSettings = false;
    /**
     * Guards the one-time preload: once set, a further preloadAndEnter call skips initialisation
     * and goes straight to enterMain.
     */
    private boolean preloaded = false;
    private ImageView splashView;
    /**
     * Milliseconds of splash time still to schedule; the runnable below uses it up in steps of at
     * most 1000 ms.
     */
    private int countdown = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run schedules itself again after min(countdown, 1000) ms and subtracts 1000. The run
     * that finds the value at or below zero enters the main screen. With countdown = 2500, delays
     * of 1000, 1000 and 500 ms leave it at 1500, 500 and -500, and the fourth run calls enterMain
     * about 2.5 s after the start. With the 1000 set by startCountdown, a single 1000 ms wait
     * comes before the hand-off.
     */
    private final Runnable countdownRunnable = new Runnable() {
        public void run() {
            if (countdown <= 0) {
                enterMain("");
            } else {
                if (countdown <= 1000 && countdown > 0) {
                    handler.postDelayed(this, (long)countdown);
                } else {
                    handler.postDelayed(this, 1000L);
                }

                countdown -= 1000;
            }

        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        this.setTheme(R.style.j3);
        super.onCreate(savedInstanceState);
        if(AppConfig.skipLauncher){
            finish();
            return;
        }
        this.setContentView(R.layout.d4);
        this.splashView = (ImageView)this.findViewById(R.id.p_);
        // Posting to the decor view runs the permission check on a later main-thread pass instead
        // of inside onCreate, once the content view is in place.
        this.getWindow().getDecorView().post(new Runnable() {
            public void run() {
                CyvozoLauncher.this.initAndCheckPermissions();
            }
        });
    }

    private void initAndCheckPermissions() {
        this.initMapLocationClient(true);
        if (!PermissionHelper.hasBasicPermissions()) {
            String[] tempDeniedPermissions = PermissionHelper.filterDeniedPermissions(this, PermissionHelper.basicPermissions);
            if (tempDeniedPermissions != null && tempDeniedPermissions.length > 0) {
                this.permissionRequested = true;
                BuglyLog.i("CyvozoLauncher", "[launcher ] request Permission: " + Arrays.toString(tempDeniedPermissions));
                InkePermission.requestPermissions(this, ResourceUtils.getString(R.string.b8), 100, tempDeniedPermissions);
            }
        } else {
            this.preloadAndEnter();
        }
    }

    private void preloadAndEnter() {
        StartupHelper.init();
        HttpManager.getInstance().init();
        if (!UserManager.getInstance().isLogin()) {
            VisitorLoginManager.getInstance().loginAsVisitor();
        }

        if (this.preloaded) {
            this.enterMain("");
        } else {
            // Any exception from these steps is logged and swallowed, so a failed preload still
            // goes on to the splash or the main screen.
            try {
                this.onLocation(true);
                this.createShortcutIfNeeded();
                NoMediaDirs.getInstance().ensureNoMediaDirs();
                Logger.log("peter InkeMainActivity delay run");
                GiftResourceLoader.getInstance().initData();
                this.preloadFollowList();
                this.initSonicEngine();
            } catch (Exception preloadError) {
                Logger.d(true, "[launcher ] preload failed: " + Log.getStackTraceString(preloadError), new Object[0]);
            }

            if (isFirstLaunch) {
                this.startCountdown();
                try {
                    if (NavigationBarUtils.hasNavigationBarOnScreen(this.splashView.getContext())) {
                        // 2 == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        this.splashView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                } catch (Exception uiError) {
                    ThrowableExtension.printStackTrace(uiError);
                }

                isFirstLaunch = false;
                // The install log is sent only on the first launch in the process, and only when
                // the client version is flagged as changed.
                if (ReceiverRegistry.clientVersionChanged) {
                    IKLogManager.ins().sendInstallLog();
                }
            } else {
                this.enterMain("");
            }

            // Set after either branch, so a later call from onResume or from a permission callback
            // does not repeat the preload.
            this.preloaded = true;
        }

    }

    private void startCountdown() {
        // Users flagged to skip the splash enter at once; everyone else gets a 1000 ms countdown.
        if (UserManager.getInstance().shouldSkipSplash()) {
            this.enterMain("");
        } else {
            this.countdown = 1000;
            this.handler.post(this.countdownRunnable);
        }

    }

    protected void onResume() {
        super.onResume();
        boolean hasPermission = InkePermission.hasPermissions(PermissionHelper.basicPermissions);
        // Acts only after the settings dialog has sent the user away; an ordinary resume does
        // nothing here.
        if (this.waitingForSettings) {
            if (!hasPermission) {
                this.showPermissionDialog();
            } else {
                this.onLocation(true);
                this.permissionRequested = false;
                // If preloadAndEnter started the first-launch countdown, the call below enters
                // after 500 ms instead, and its finish cancels the countdown. If the activity is
                // already finishing, the check skips it.
                this.preloadAndEnter();
                ModuleManager.startModules();
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!CyvozoLauncher.this.isFinishing()) {
                            CyvozoLauncher.this.enterMain("");
                        }
                    }
                }, 500L);
            }
        }

    }

    protected void onDestroy() {
        // Drops the pending countdown and any delayed enter runnable, so none of them fires into a
        // destroyed activity.
        this.handler.removeCallbacksAndMessages((Object)null);
        super.onDestroy();
        this.recycleImageView(this.splashView);
    }

    public void recycleImageView(View view) {
        if (view != null) {
            if (view instanceof ImageView) {
                ((ImageView)view).setImageBitmap(null);
            }
        }
    }

    public void finish() {
        // Clearing the callbacks here as well means a queued countdown cannot call enterMain again
        // after the hand-off has already finished this activity.
        this.handler.removeCallbacksAndMessages((Object)null);
        super.finish();
    }

    private void enterMain(String imageUrl) {
        // Does nothing while a permission request is outstanding; the grant callback clears the
        // flag and comes back in through preloadAndEnter.
        if (!this.permissionRequested) {
            if (InkePermission.hasPermissions(PermissionHelper.basicPermissions) && !UserManager.getInstance().isLogin()) {
                VisitorLoginManager.getInstance().loginAsVisitor();
            }

            // Reusing the launching intent carries its extras and data to the main screen; only
            // its target class is replaced.
            Intent intent = this.getIntent();
            if (intent == null) {
                intent = new Intent();
            }

            intent.setClass(this, InkeMainActivity.class);
            DMGT.openMainOrIntent(this, intent);
            this.finish();
        }
    }

    private void preloadFollowList() {
        if (UserManager.getInstance().isLogin()) {
            FollowSyncManager.getInstance().refresh();
        }

    }

    private void initSonicEngine() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new InkeVasSonicRuntime(ResourceUtils.getAppContext()), (new SonicConfig.Builder()).build());
        }

        BusinessConfigController.getInstance().loadConfig();
    }

    private void createShortcutIfNeeded() {
        // The preference records that the shortcut was offered, so creation runs only until the
        // flag is first written; commit stores it at once.
        boolean hasCreateShortcut = PreferenceStore.getInstance().getBoolean("has_ask_create_shortcut", false);
        if (!hasCreateShortcut) {
            ShortcutHelper.createShortcut(this, InkeMainActivity.class, this.getString(R.string.ag), R.drawable.mn);
            PreferenceStore.getInstance().putBoolean("has_ask_create_shortcut", true);
            PreferenceStore.getInstance().commit();
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The full basic set is checked again, so startup continues only when every basic
        // permission is held, whatever perms lists.
        if (InkePermission.hasPermissions(PermissionHelper.basicPermissions)) {
            this.permissionRequested = false;
            ModuleManager.startModules();
            AppPaths.initDirs();
            this.preloadAndEnter();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        this.showPermissionDialog();
    }

    private void showPermissionDialog() {
        DialogHelper.showOneButtonDialogNoTitle(this, PermissionHelper.getStoragePhoneRationale(this), "去允许", new InkeDialogOneButton.OneButtonConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                // Confirming sets waitingForSettings before the app settings open. The next
                // onResume then checks the permissions again and shows this dialog again if they
                // are still missing.
                dialog.setCancelable(false);
                CyvozoLauncher.this.waitingForSettings = true;
                PermissionHelper.openAppSettings(CyvozoLauncher.this);
                dialog.cancel();
            }
        });
    }
}
