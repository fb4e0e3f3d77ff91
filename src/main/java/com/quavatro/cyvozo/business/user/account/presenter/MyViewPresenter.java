/*
 * Presenter for an account-update view. It holds the listener weakly and creates a MyViewModelImpl
 * that receives this presenter. start() and stop() do nothing; destroy() releases the view model,
 * so it should be called once, when the presenter is discarded. getView() returns null after the
 * listener is collected.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.user.account.model.IMyViewModel;
import com.quavatro.cyvozo.business.user.account.model.MyViewModelImpl;
import com.quavatro.cyvozo.business.user.account.ui.callback.AccountUpdateListener;
import com.quavatro.cyvozo.common.widget.base.BasePresenter;

import java.lang.ref.WeakReference;

public class MyViewPresenter extends BasePresenter {

    private static final String TAG = MyViewPresenter.class.getSimpleName();

    private WeakReference<AccountUpdateListener> viewRef;

    private IMyViewModel viewModel;

    public MyViewPresenter(AccountUpdateListener view) {
        viewRef = new WeakReference<>(view);

        viewModel = new MyViewModelImpl(this);
    }

    public AccountUpdateListener getView() {
        if (viewRef == null || viewRef.get() == null) {
            return null;
        }

        return viewRef.get();
    }

    public IMyViewModel getViewModel() {
        return viewModel;
    }

    public void start() {


    }

    public void stop() {

    }

    public void destroy() {
        viewModel.release();
    }
}
