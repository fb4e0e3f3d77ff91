/*
 * Parses a push payload from JSON, reports its arrival, and then stores and forwards it once per
 * task id. handle runs parsing and tracking on the caller's thread through a Single, and passes a
 * non-null model to saveAndDispatch. saveAndDispatch moves to the IO scheduler to check and write
 * the record store, then returns to the main thread to hand the model to the event dispatcher.
 * Tracking happens before the duplicate check, so a message whose task id is already stored is
 * still counted but not dispatched again. Errors in the dispatch chain go to a crash-reporting
 * action.
 */
package com.quavatro.cyvozo.business.push;

import android.support.annotation.NonNull;

import com.quavatro.cyvozo.base.utils.json.JsonUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.push.dispatcher.PushEventDispatcher;
import com.quavatro.cyvozo.mechanism.helper.CrashReportAction1;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息的接受,跟踪统计,去重
 */
public class PushHandler {

    public static void handle(String json, final String source) {
        // Null or empty input stops here, so nothing is parsed or tracked.
        if (StringUtils.isEmpty((CharSequence) json)) {
            return;
        }
        // No scheduler is set on this Single, so parsing, tracking and onParsed all run on the
        // thread that called handle.
        Single.just(json).map(new Func1<String, PushModel>() {
            @Override
            public PushModel call(String s) {
                return toPushModel(s);
            }

            public PushModel toPushModel(String s) {
                // The parsed model may be null; the tracking and onParsed steps each check for
                // null and skip it.
                return JsonUtils.fromJson(s, PushModel.class);
            }
        }).doOnSuccess(new Action1<PushModel>() {
            @Override
            public void call(PushModel pushModel) {
                track(pushModel);
            }

            /**
             * 上报消息到达统计
             * @param pushModel 消息实体
             */
            private void track(PushModel pushModel) {
                if (pushModel != null) {
                    // The tracked action is always an empty string on this path.
                    PushTracker.track(pushModel, source, "");
                }
            }
        }).subscribe(new Action1<PushModel>() {
            @Override
            public void call(PushModel pushModel) {
                onParsed(pushModel);
            }

            private void onParsed(PushModel pushModel) {
                if (pushModel != null) {
                    saveAndDispatch(pushModel);
                }
            }
        });
    }

    private static void saveAndDispatch(@NonNull PushModel pushModel) {
        // subscribeOn moves the duplicate check and the save onto the IO scheduler, because both
        // query the database.
        Observable.just(pushModel).subscribeOn(Schedulers.io()).filter(new Func1<PushModel, Boolean>() {
            @Override
            public Boolean call(PushModel pushModel) {
                return isNew(pushModel);
            }
            private Boolean isNew(PushModel pushModel) {
                // A null or empty task id makes exists return false, so such a message always
                // counts as new.
                return pushModel != null && !PushRecordStore.exists(pushModel.taskid);
            }
        }).doOnNext(new Action1<PushModel>() {
            @Override
            public void call(PushModel pushModel) {
                save(pushModel);
            }
            private void save(PushModel pushModel) {
                PushRecordStore.save(pushModel);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PushModel>() {
            @Override
            public void call(PushModel pushModel) {
                dispatch(pushModel);
            }
            private void dispatch(PushModel pushModel) {
                PushEventDispatcher.getInstance().dispatch(pushModel);
            }
        }, new CrashReportAction1(""));

    }
}
