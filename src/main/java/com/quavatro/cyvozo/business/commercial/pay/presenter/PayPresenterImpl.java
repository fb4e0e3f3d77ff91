/*
 * Drives the pay screen. The two load methods fetch the account and the diamond packages and hand
 * them to the view. The two create methods ask the server for an order and pass it to the WeChat
 * or Alipay SDK. Every call subscribes directly to a repository Observable. The stored context
 * serves the login dialog, the WeChat helper and the Alipay task. The created order id is placed
 * in a static field on WXPayEntryActivity or AlipayHandler before the SDK is called.
 */
package com.quavatro.cyvozo.business.commercial.pay.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cyvozo.lite.R;
import com.cyvozo.lite.wxapi.WXPayEntryActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.WxPaymentCreateModel;
import com.quavatro.cyvozo.business.commercial.pay.model.alipay.AlipayHandler;
import com.quavatro.cyvozo.business.commercial.pay.model.wechat.WxPayHelper;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayThird;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscriber;
import rx.functions.Func1;

/**
 * Runs the pay screen's requests. Each filter toasts and drops a bad response, so onNext only sees
 * data that passed. Stream errors are reported; the payment-create paths also dismiss loading.
 */
public class PayPresenterImpl implements PayContract.PayPresenter {
    private final String className = PayPresenterImpl.class.getName();
    /**
     * Created in the constructor for this context. createWxPayment uses it to check that the app
     * is installed and supports a high enough API level before any request is made.
     */
    public IWXAPI wxApi = null;
    private Context context;
    private PayContract.PayView view;
    private PayContract.PayRepository repository;
    /**
     * Receives the Alipay results that startAlipay posts from its payment thread.
     */
    private AlipayHandler alipayHandler = new AlipayHandler();

    /**
     * The view and repository are held for the presenter's lifetime, and the WeChat API object is
     * created here once.
     */
    public PayPresenterImpl(Context context, PayContract.PayView view, PayContract.PayRepository repository) {
        this.context = context;
        this.view = view;
        this.repository = repository;
        this.wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
    }

    @Override
    public void loadUserAccount() {
        repository.fetchUserAccount().filter(new Func1<HttpResponse2<UserAccountResultModel>, Boolean>() {
            public Boolean call(HttpResponse2<UserAccountResultModel> respModel) {
                return Boolean.valueOf(this.isAccountValid(respModel));
            }

            public Boolean isAccountValid(HttpResponse2<UserAccountResultModel> respModel) {
                UserAccountResultModel tb = respModel.getData();
                // The account counts only when the call succeeded, the data and its account are
                // present, and dm_error is 0. Otherwise the view is not updated.
                if (!respModel.isSuccess() || tb == null || tb.account == null || tb.dm_error != 0) {
                    ToastHelper.show(ResourceUtils.getString(R.string.hx));
                    return false;
                }

                return true;
            }
        }).subscribe(new Subscriber<HttpResponse2<UserAccountResultModel>>() {
            public void onCompleted() {
            }

            public void onNext(HttpResponse2<UserAccountResultModel> respModel) {
                this.onAccountLoaded(respModel);
            }

            // Errors are only printed; the view gets no call.
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            public void onAccountLoaded(HttpResponse2<UserAccountResultModel> respModel) {
                UserAccountResultModel tb = respModel.getData();
                view.setUserAccount(tb);
            }
        });
    }

    @Override
    public void loadDiamondPackages() {
        repository.fetchPaymentList().filter(new Func1<HttpResponse2<PaymentInfoListModel>, Boolean>() {
            public Boolean call(HttpResponse2<PaymentInfoListModel> respModel) {
                return Boolean.valueOf(this.isPaymentListValid(respModel));
            }

            public Boolean isPaymentListValid(HttpResponse2<PaymentInfoListModel> respModel) {
                PaymentInfoListModel tb = respModel.getData();
                // A failed response, missing data or an empty payments list switches the view to
                // its empty state, and the filter drops that item.
                if (respModel.isSuccess() && tb != null && !CollectionUtils.isEmpty(tb.payments)) {
                    return true;
                } else {
                    view.showEmptyPayments();
                    return false;
                }
            }
        }).subscribe(new Subscriber<HttpResponse2<PaymentInfoListModel>>() {
            public void onCompleted() {
            }

            public void onNext(HttpResponse2<PaymentInfoListModel> respModel) {
                this.onPaymentListLoaded(respModel);
            }

            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            public void onPaymentListLoaded(HttpResponse2<PaymentInfoListModel> respModel) {
                // Only a list that passed the filter reaches this point, so model is non-null and
                // its payments list is non-empty.
                view.hideProgress();
                PaymentInfoListModel model = respModel.getData();
                view.setDiamondPackage(model);
            }
        });
    }

    @Override
    public void createWxPayment(int selectPackageId, String payment, String device_appversion, String symbol) {
        // Every exit below ends with dismissLoading. This covers a request skipped for a missing
        // app, an unsupported app version or a null context, as well as one that is made and then
        // finished.
        if(this.wxApi.isWXAppInstalled()==false){
            this.view.dismissLoading();
            ToastHelper.show(ResourceUtils.getString(R.string.kw));
        }else{
            // 570425345 is the lowest WeChat API level that supports payment
            boolean isPaySupported = this.wxApi.getWXAppSupportAPI() >= 570425345;
            // Below that level the user gets a toast and no order is requested.
            if(!isPaySupported){
                this.view.dismissLoading();
                ToastHelper.show(ResourceUtils.getString(R.string.cb));
            }else{
                // Without a context no order is requested, since both the login dialog and
                // WxPayHelper need one.
                if(this.context==null){
                    this.view.dismissLoading();
                } else {
                    this.repository.fetchWxPaymentCreate(selectPackageId, payment, device_appversion, symbol).filter(new Func1<HttpResponse2<WxPaymentCreateModel>, Boolean>() {
                        public Boolean call(HttpResponse2<WxPaymentCreateModel> respModel) {
                            return this.isWxPaymentValid(respModel);
                        }

                        public Boolean isWxPaymentValid(HttpResponse2<WxPaymentCreateModel> respModel) {
                            WxPaymentCreateModel wxtb = respModel.getData();
                            // A response is rejected when it failed, has no data or carries a
                            // nonzero dm_error; the toast it shows depends on the error code.
                            if(!respModel.isSuccess()||wxtb==null||wxtb.dm_error!=0){
                                int tip = respModel.getErrorCode();
                                String showMsg = respModel.getErrorMessage();
                                // Code 2008 shows the server's own message. Code 604 shows it too,
                                // then logs the user out and opens the login dialog with
                                // "SESSION_EXPIRE". Any other code shows a generic string.
                                if(tip==2008){
                                    ToastHelper.show(showMsg);
                                }else{
                                    if (604 == respModel.getErrorCode()) {
                                        ToastHelper.show(showMsg);
                                        UserManager.getInstance().logout();
                                        ServiceCenter.get(SessionService.class).openLoginDialog(PayPresenterImpl.this.context, "SESSION_EXPIRE");
                                    } else {
                                        ToastHelper.show(ResourceUtils.getString(R.string.c6));
                                    }
                                }

                                // Loading is dismissed here because a rejected item never reaches
                                // onNext.
                                PayPresenterImpl.this.view.dismissLoading();
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }).subscribe(new Subscriber<HttpResponse2<WxPaymentCreateModel>>() {
                        public void onCompleted() {
                        }

                        public void onNext(HttpResponse2<WxPaymentCreateModel> respModel) {
                            onWxPaymentCreated(respModel);
                        }

                        public void onError(Throwable e) {
                            ThrowableExtension.printStackTrace(e);
                            PayPresenterImpl.this.view.dismissLoading();
                        }

                        // Loading ends before the WeChat app is opened.
                        public void onWxPaymentCreated(HttpResponse2<WxPaymentCreateModel> respModel) {
                            PayPresenterImpl.this.view.dismissLoading();
                            WxPaymentCreateModel wxtb = respModel.getData();
                            // The order id goes into a static field on WXPayEntryActivity before
                            // the WeChat SDK starts, replacing any earlier order.
                            WXPayEntryActivity.currentOrderId = wxtb.order;
                            if(PayPresenterImpl.this.context!=null){
                                WxPayHelper.getInstance(PayPresenterImpl.this.context).pay(wxtb);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void createPayment(int selectPackageId, String payment) {
        repository.fetchPaymentCreate(selectPackageId, payment).filter(new Func1<HttpResponse2<PaymentCreateModel>, Boolean>() {

            public Boolean call(HttpResponse2<PaymentCreateModel> respModel) {
                return this.isPaymentValid(respModel);
            }

            public Boolean isPaymentValid(HttpResponse2<PaymentCreateModel> respModel) {
                PaymentCreateModel createModel = respModel.getData();
                // Unlike the WeChat path, success also needs a non-empty data string, since that
                // string is the order info handed to Alipay.
                if (respModel.isSuccess() && createModel != null&&!TextUtils.isEmpty(createModel.data) && createModel.dm_error == 0) {
                    return true;
                } else {
                    int tip = respModel.getErrorCode();
                    String showMsg = respModel.getErrorMessage();
                    // Error codes are handled exactly as in createWxPayment.
                    if (tip == 2008) {
                        ToastHelper.show(showMsg);

                    } else if (tip == 604) {
                        ToastHelper.show(showMsg);
                    UserManager.getInstance().logout();
                        ServiceCenter.get(SessionService.class).openLoginDialog(PayPresenterImpl.this.context, "SESSION_EXPIRE");
                    } else {
                       ToastHelper.show(ResourceUtils.getString(R.string.c6));
                    }

                    PayPresenterImpl.this.view.dismissLoading();
                    return false;
                }
            }
        }).subscribe(new Subscriber<HttpResponse2<PaymentCreateModel>>() {
            public void onCompleted() {
            }

            public void onNext(HttpResponse2<PaymentCreateModel> respModel) {
                this.onPaymentCreated(respModel);
            }

            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                PayPresenterImpl.this.view.dismissLoading();
            }

            // Only responses with a non-empty data string reach this point, so createModel and its
            // data are non-null.
            public void onPaymentCreated(HttpResponse2<PaymentCreateModel> respModel) {
                PayPresenterImpl.this.view.dismissLoading();
                PaymentCreateModel createModel = respModel.getData();
                // The static AlipayHandler.orderId is set before the payment starts, so a later
                // payment replaces it.
                AlipayHandler.orderId = createModel.order;
                PayPresenterImpl.this.startAlipay(createModel.data);
            }
        });
    }

    private void startAlipay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread. Nothing
        // happens unless the context is an Activity.
        Runnable payRunnable = new Runnable() {
            public void run() {
                if (PayPresenterImpl.this.context != null && PayPresenterImpl.this.context instanceof Activity) {
                    Activity alipay = (Activity)PayPresenterImpl.this.context;
                    PayTask payTask = new PayTask(alipay);
                    String result = payTask.pay(orderInfo, true);
                    Message msg = new Message();
                    // The result string goes to alipayHandler as a message with what = 1. The
                    // tracking event is sent only after pay returns, whatever the result.
                    msg.what = 1;
                    msg.obj = result;
                    alipayHandler.sendMessage(msg);
                    TrackPayThird alipayTrackModel = new TrackPayThird();
                    alipayTrackModel.platform = "alipay";
                    Trackers.getTracker().track(alipayTrackModel);
                }

            }
        };
        // A new thread is started for each payment and is not kept.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
