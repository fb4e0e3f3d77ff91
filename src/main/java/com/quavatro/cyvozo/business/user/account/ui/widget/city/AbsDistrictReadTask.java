package com.quavatro.cyvozo.business.user.account.ui.widget.city;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads the district asset off the main thread and hands the parsed model to onDistrictLoaded on
 * the main thread (null when it cannot be read). The model is read once per process.
 */
public abstract class AbsDistrictReadTask {

    static final String DISTRICT_ASSET = "district.json";

    private static volatile ChinaModel cached;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AbsDistrictReadTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void executeTask() {
        if (cached != null) {
            deliver(cached);
            return;
        }
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                deliver(read());
            }
        });
    }

    private ChinaModel read() {
        try (Reader reader = new InputStreamReader(context.getAssets().open(DISTRICT_ASSET), "UTF-8")) {
            return new Gson().fromJson(reader, ChinaModel.class);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    private void deliver(final ChinaModel model) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onDistrictLoaded(model);
            }
        });
    }

    /** Main thread. Subclasses call super first: it keeps a model that was read. */
    protected void onDistrictLoaded(ChinaModel chinaModel) {
        if (chinaModel != null) {
            cached = chinaModel;
        }
    }
}
