/*
 * Sends three greeting-related requests through IMChatConfigModel, and every one follows the same
 * pattern. The network work runs on the io scheduler, the result is delivered on the Android main
 * thread, and the Subscription is added to one shared CompositeSubscription. requestGreetConfig
 * either runs a refresh callback or shows the server's error message. saveGreetRemind mirrors a
 * confirmed setting into PreferenceStore. loadUserConfig hands the returned data to a
 * ResultCallback. If the stream itself errors, it reaches an error action with an empty body, so
 * in that case no callback, toast or preference write follows.
 */
package com.quavatro.cyvozo.business.imchat.greeting;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.imchat.entity.UserConfigEntity;
import com.quavatro.cyvozo.business.imchat.model.IMChatConfigModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.mechanism.preferences.PreferenceStore;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 招呼语的配置
 */
public class GreetPresenter {

    /**
     * Source of the observables that all three request methods subscribe to.
     */
    protected IMChatConfigModel model = new IMChatConfigModel();

    /**
     * Collects every Subscription created here, so they can be unsubscribed together through the
     * CompositeSubscription.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * 请求打招呼配置，失败时提示错误信息
     *
     * @param callback 成功后的回调
     */
    public void requestGreetConfig(int show, final ChatModelPresenter.RefreshCallback callback) {
        // The show value is passed to fetchStatus unchanged. subscribeOn(io) keeps the request off
        // the main thread, and observeOn(mainThread) lets the toast and the callback touch the UI.
        Subscription subscription = model.fetchStatus(show)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> baseModelHttpResponse2) {
                        handleResponse(baseModelHttpResponse2);
                    }

                    public void handleResponse(HttpResponse2<BaseModel> response) {
                        if (response.isSuccess()) {
                            // The refresh callback runs only when the server reports success.
                            callback.onComplete();
                        } else {
                            // On a server-side failure the user sees the response's own error
                            // message, and the callback is not run.
                            ToastHelper.show(response.getErrorMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    // Supplying an error action, even an empty one, stops RxJava 1 from throwing
                    // OnErrorNotImplementedException when the request fails.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 保存招呼语提醒配置，成功后写入本地开关
     *
     * @param show 为 1 时开启提醒
     */
    public void saveGreetRemind(final int show, int lazy_time) {
        // Both show and lazy_time are sent as given. The local switch below changes only after the
        // server accepts them, so on failure the stored value stays as it was.
        Subscription subscription = model.updateSetting(show, lazy_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> baseModelHttpResponse2) {
                        handleResponse(baseModelHttpResponse2);
                    }

                    public void handleResponse(HttpResponse2<BaseModel> response) {
                        if (response.isSuccess()) {
                            // Stores true only when show is exactly 1. For example, show 1 stores
                            // true, while show 0 or 2 stores false.
                            PreferenceStore.getInstance().putBoolean("IMCHAT_GREET_REMIND_SWITCH", show == 1);
                            PreferenceStore.getInstance().commit();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 获取用户配置
     *
     * @param callback 回调
     */
    public void loadUserConfig(final ResultCallback callback) {

        Subscription subscription = model.fetchUserConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2<UserConfigEntity>>() {
                    @Override
                    public void call(HttpResponse2<UserConfigEntity> userConfigEntityHttpResponse2) {
                        handleResponse(userConfigEntityHttpResponse2);
                    }

                    public void handleResponse(HttpResponse2<UserConfigEntity> response) {
                        if (response.isSuccess()) {
                            // The data is passed as a plain Object, so the receiver has to cast it
                            // to UserConfigEntity. On failure nothing is called, and unlike
                            // requestGreetConfig no toast is shown.
                            callback.onResult(response.getData());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * The result is typed as Object, so one callback shape can carry any response data; in the
     * shown code it carries a UserConfigEntity.
     */
    public interface ResultCallback {
        void onResult(Object data);
    }
}
