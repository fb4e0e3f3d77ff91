/*
 * Marked deprecated yet always enabled, this module runs startup work that only the main process
 * needs. onCreate installs the default EventBus on the shared background pool. It then initialises
 * tracking, crash reporting, log upload, UI helpers, the video engine's native libraries and the
 * H5 handler, in that order, and pushes two jobs to the IO executor. onStart runs only through
 * ModuleManager.startModules. There, if basic permissions are held, it initialises the receiver
 * registry, records its start time, checks for an emulator on the IO executor and sends the
 * startup log from an IO task.
 */
package com.quavatro.cyvozo.sdk;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import de.greenrobot.event.EventBus;
import com.quavatro.cyvozo.base.ui.UiInitializer;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.Processes;
import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.common.shader.ShaderManager;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.webkit.GlobalH5Handler;
import com.quavatro.cyvozo.mechanism.BaseModule;
import com.quavatro.cyvozo.mechanism.config.AppConfig;
import com.quavatro.cyvozo.mechanism.config.ChannelManager;
import com.quavatro.cyvozo.mechanism.config.ReceiverRegistry;
import com.quavatro.cyvozo.mechanism.helper.ProcessChecker;
import com.quavatro.cyvozo.mechanism.log.IKLogManager;
import com.quavatro.cyvozo.mechanism.log.LogHeartbeatManager;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.recorder.LogUploader;
import com.quavatro.cyvozo.mechanism.smid.SmidManager;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.TimeUnit;

@Deprecated
class AppInitModule extends BaseModule {

    @Override
    public boolean isEnabled() {
        // Because this is unconditional, ModuleManager calls every hook of this module, though
        // onStart still waits for basic permissions.
        return true;
    }

    @Override
    public void onCreate(@NonNull Application application) {
        super.onCreate(application);

        // EventBus
        if (ProcessChecker.isMainProcess()) {
            // Asynchronous and background deliveries go through the shared background pool.
            // Subscriber exceptions are logged, while posts with no subscriber stay silent. The
            // default instance can be installed only once, so this must not run twice in one
            // process.
            EventBus.builder()
                    .logSubscriberExceptions(true)
                    .logNoSubscriberMessages(false)
                    .executorService(ThreadPools.background.get())
                    .installDefaultEventBus();
        }

        // Comes after the bus installation, so any default-bus use inside these initialisers sees
        // the configured instance.
        if (ProcessChecker.isMainProcess()) {
            initServices(application);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (ProcessChecker.isMainProcess()) {
            checkConfigAndReport();
        }
    }

    /**
     * Initialize services those needs running in main process.
     *
     * @param application application instance.
     */
    private void initServices(@NonNull Application application) {
        // Crash reporting is set up second, so crashes in every later initialiser here reach the
        // reporter.
        Trackers.init();

        initCrashReport();

        LogUploader.getInstance().register();
        SmidManager.getInstance().init(application);
        UiInitializer.init(application);

        startBackgroundTasks();

        // quavatro SDK
        SDKToolkit.setApplicationContext(application);

        // log & statistics
        LogHeartbeatManager.getInstance().start();

        // Native binaries load synchronously on the thread running Application.onCreate.
        VideoEngine.loadLibraries(); // load binaries.

        GlobalH5Handler.register();
    }

    /**
     * Start some tasks in background.
     */
    private void startBackgroundTasks() {
        // Fast-server selection runs on the IO executor, off the startup thread.
        RxExecutors.Io.submit(() -> FastServerSelector.getInstance().initFastServer(ResourceUtils.getAppContext()));

        // The phone-bind timer check waits 3000 ms on the IO executor before it runs.
        RxExecutors.Io.delay(
                () -> ChatPhoneBindManager.getInstance().startLoadTimerIfNeed(),
                3000,
                TimeUnit.MILLISECONDS
        );
    }

    private void checkConfigAndReport() {
        // Without basic permissions, none of the registry, config or startup-log work below runs.
        if (PermissionHelper.hasBasicPermissions()) {
            ReceiverRegistry.getInstance().init();
            // The start time is recorded right after init, as epoch milliseconds.
            ReceiverRegistry.startTime = System.currentTimeMillis();

            loadConfigAsync();

            // The try covers only submitting the task. Exceptions thrown inside the submitted
            // lambda happen on the IO executor and are not caught here.
            try {
                sendStartupLog();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * Load app config.
     */
    private void loadConfigAsync() {
        RxExecutors.Io.execute(() -> {
            // The flag stays false until this task finishes. InkeMainActivity finishes itself in
            // onCreate when it reads true.
            AppConfig.shouldFinish = ViewHelper.isRunningOnEmulator(ResourceUtils.getApplication());
        });
    }

    /**
     * Initialize BugReport.
     */
    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ResourceUtils.getAppContext());
        // Crash reports carry the channel code from ChannelManager.
        strategy.setAppChannel(ChannelManager.getChannelCode());

        String process = Processes.getProcessName();
        // Upload is enabled only when the current process name equals the main process name. A
        // null name disables it.
        strategy.setUploadProcess(process != null && process.equals(ResourceUtils.getMainProcessName()));

        // The false argument is the library's debug flag.
        CrashReport.initCrashReport(ResourceUtils.getAppContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Send startup log from background.
     */
    private void sendStartupLog() {
        RxExecutors.Io.submit(() -> {
            // Startup log, shader init and crash user ID run in this order on one IO task. The
            // user ID is whatever UserManager holds at that moment, turned into a string with
            // String.valueOf.
            IKLogManager.ins().sendStartUpLog(0);

            // Initialize shader
            ShaderManager.getInstance().init();

            // CrashReport user ID
            CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUid()));
        });
    }
}
