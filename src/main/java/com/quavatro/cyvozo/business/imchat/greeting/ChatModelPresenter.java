package com.quavatro.cyvozo.business.imchat.greeting;

import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.business.imchat.model.IMChatConfigModel;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Saves who may greet the user (1 everyone, 2 fans only, 3 nobody).
 */
public class ChatModelPresenter {

    private final IMChatConfigModel model = new IMChatConfigModel();

    /** Sends the range; the callback runs on the main thread once the server accepts it. */
    public void loadPage(int type, int rIds, final RefreshCallback callback) {
        model.fetchSetting(type, rIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> response) {
                        if (response.isSuccess()) {
                            callback.onComplete();
                        } else {
                            ToastHelper.show(response.getErrorMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastHelper.show(throwable.getMessage());
                    }
                });
    }

    public interface RefreshCallback {
        void onComplete();
    }
}
