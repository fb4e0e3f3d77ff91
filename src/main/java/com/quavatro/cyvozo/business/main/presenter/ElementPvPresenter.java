/*
 * Delays or forces a one-time onShown call on a PullRefreshCallback, and separately builds
 * live-show tracking events. The callback is held through a weak reference, so the presenter does
 * not keep it alive, and each notification path first checks that it still exists. showAfterDelay
 * and showAfterDelayOnMain each cancel any pending timer, reset the shown flag and schedule a new
 * timer whose filter drops the emission while shown is true. onPause cancels the timer. trackShow
 * is static and independent of that state: it turns a list of hall items into one TrackLiveShow
 * event.
 */
package com.quavatro.cyvozo.business.main.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.main.ui.callback.PullRefreshCallback;
import com.quavatro.cyvozo.business.room.entity.live.HallItemModel;
import com.quavatro.cyvozo.common.plugin.model.LiveModel;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ElementPvPresenter {
    /**
     * True once onShown has been delivered. Each scheduling call resets it to false, and the
     * timer's filter skips onShown while it is true.
     */
    private boolean shown;

    private WeakReference<PullRefreshCallback> elementRef;

    private Subscription subscription;

    public ElementPvPresenter(PullRefreshCallback iHomeElement) {
        this.shown = false;
        this.elementRef = new WeakReference<>(iHomeElement);
    }

    /**
     * Returns null both when no reference exists and when the callback has been garbage-collected.
     */
    private PullRefreshCallback getElement() {
        return (this.elementRef == null || this.elementRef.get() == null) ? null : this.elementRef.get();
    }

    public void showAfterDelay(int second) {
        cancelSubscription();
        this.shown = false;
        // Example: showAfterDelay(3) followed by onPause one second later unsubscribes before the
        // timer fires, so onShown is never called. The emission is observed on the computation
        // scheduler, so onShown runs off the main thread.
        this.subscription = Observable.just("").delay((long) second, TimeUnit.SECONDS).observeOn(Schedulers.computation()).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String str) {
                return Boolean.valueOf(!ElementPvPresenter.this.shown);
            }
        }).doOnNext(new Action1<String>() {
            public void call(String str) {
                // If the callback is gone when the timer fires, shown stays false and nothing is
                // delivered.
                if (ElementPvPresenter.this.getElement() != null) {
                    ElementPvPresenter.this.getElement().onShown();
                    ElementPvPresenter.this.shown = true;
                }
            }
        }).subscribe(new DefaultSubscriber("ElementPVPresenter onResume"));
    }

    @Deprecated
    public void showNow() {
        // Cancelling first keeps a pending timer from firing a second onShown after this immediate
        // one.
        cancelSubscription();
        if (getElement() != null) {
            // The flag is set before the call, so it stays true even when onShown throws. The
            // exception is printed and reported through CrashReport instead of propagating.
            this.shown = true;
            try {
                getElement().onShown();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * The field is not cleared, so repeated calls unsubscribe the same, possibly finished,
     * subscription again, which RxJava treats as a no-op.
     */
    private void cancelSubscription() {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
        }
    }

    @Deprecated
    public void showAfterDelayOnMain() {
        cancelSubscription();
        this.shown = false;
        // Same flow as showAfterDelay, but with a fixed one-second delay and onShown delivered on
        // the Android main thread.
        this.subscription = Observable.just("").delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String str) {
                return Boolean.valueOf(!ElementPvPresenter.this.shown);
            }
        }).doOnNext(new Action1<String>() {
            public void call(String str) {
                if (ElementPvPresenter.this.getElement() != null) {
                    ElementPvPresenter.this.getElement().onShown();
                    ElementPvPresenter.this.shown = true;
                }
            }
        }).subscribe(new DefaultSubscriber("ElementPVPresenter onResume"));
    }

    public void onPause() {
        cancelSubscription();
    }

    /**
     * Sends nothing for a null or empty list. Null entries are skipped, so [A, null, B] yields two
     * infos. The duration becomes a decimal string, and tab_key is set only for a non-empty tag.
     */
    public static void trackShow(ArrayList<HallItemModel> models, long duration, long click, String currentTag, String fromKey) {
        if (models != null && models.size() >= 1) {
            TrackLiveShow event = new TrackLiveShow();
            event.infos = new ArrayList<>();
            int endIndex = models.size() - 1;
            for (int i = 0; i <= endIndex; i++) {
                HallItemModel model = models.get(i);
                if (model != null) {
                    event.infos.add(buildInfo(model));
                }
            }
            event.duration_ms = String.valueOf(duration);
            if (!StringUtils.isEmpty(currentTag)) {
                event.tab_key = currentTag;
            }
            Trackers.sendTrackData(event);
        }
    }

    /**
     * Items without a live get an info that carries only the position.
     */
    private static TrackLiveShow.Info buildInfo(HallItemModel model) {
        TrackLiveShow.Info info;
        if (model.live != null) {
            info = buildLiveInfo(model.live, model.position);
        } else {
            info = new TrackLiveShow.Info();
            info.pos = String.valueOf(model.position);
        }
        return info;
    }

    private static TrackLiveShow.Info buildLiveInfo(LiveModel liveModel, int position) {
        TrackLiveShow.Info info = new TrackLiveShow.Info();
        // An empty id or token becomes an empty string, while live_uid and distance stay unset
        // when the creator is null or the distance is empty.
        info.live_id = !StringUtils.isEmpty(liveModel.id) ? liveModel.id : "";
        if (liveModel.creator != null) {
            info.live_uid = String.valueOf(liveModel.creator.id);
        }
        info.pos = String.valueOf(position);
        if (!StringUtils.isEmpty(liveModel.token)) {
            info.token = liveModel.token;
        } else {
            info.token = "";
        }
        info.subkey = "live";
        if (!StringUtils.isEmpty(liveModel.distance)) {
            info.distance = liveModel.distance;
        }
        return info;
    }
}
