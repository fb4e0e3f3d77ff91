/*
 * Module that sets up StorageItem's directories from the application in onCreate and, in onStart,
 * runs the storage tasks on a Bolts background thread after a 10 ms delay.
 */
package com.quavatro.cyvozo.storage;

import android.app.Application;
import android.support.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.mechanism.BaseModule;

public class StorageInitializer extends BaseModule {

    @Override
    public void onCreate(@NonNull Application app) {
        super.onCreate(app);
        StorageItem.initDirectories(app, ResourceUtils.getAppDirName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception from runTasks is captured in the returned task, which is not kept.
        Task.delay(10)
                .onSuccess(new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        InkeStorageManager.runTasks();
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR);
    }
}
