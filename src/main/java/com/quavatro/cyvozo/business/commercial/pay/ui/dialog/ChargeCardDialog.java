/*
 * Shows a bottom-sheet dialog for buying gold packages. The constructor inflates the layout,
 * creates a presenter over a payment service and builds two channel rows with WeChat selected. It
 * then asks the presenter for packages and the account while a spinner shows. The presenter
 * answers through the PayView methods, which fill the horizontal card list, show the balance and
 * close the spinner. The adapter reports the tapped card through onPaymentSelected, and the pay
 * button sends that card's id with the current channel to the presenter. While attached to a
 * window, the dialog listens on the default EventBus, reloading the balance on GiftWallLinkInfo
 * and closing on RoomEvent.
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.recycleview.GlowRecyclerView;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayContract;
import com.quavatro.cyvozo.business.commercial.pay.PaymentUtils;
import com.quavatro.cyvozo.business.commercial.pay.presenter.PayPresenterImpl;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.model.PaymentServiceImpl;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardAdapter;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardItemHolder;
import com.quavatro.cyvozo.business.commercial.pay.ui.view.PayChannelView;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ChargeCardDialog extends CommonDialog implements PayContract.PayView, PayCardAdapter.PaymentSelectListener {

    private static final String TAG = ChargeCardDialog.class.getSimpleName();
    private PayContract.PayPresenter presenter;
    private PaymentServiceImpl paymentModel;
    private Context context;
    private LinearLayoutManager layoutManager;
    private LinearLayout channelContainer;
    private TextView goldText;
    private TextView payButton;
    private GlowRecyclerView cardList;
    /**
     * Stays null until the adapter calls onPaymentSelected; until then submitPayment does nothing.
     */
    private PaymentInfo selectedPayment;
    private String enterSource;
    /**
     * Only grows: ensureCardHolders appends missing holders and never removes any, so later
     * package loads reuse earlier holders.
     */
    private List<PayCardItemHolder> cardHolders = new ArrayList<>();
    private LoadingDialog loadingDialog = null;
    PayChannelView weixinChannel = null;
    PayChannelView alipayChannel = null;
    private PayCardAdapter cardAdapter;
    /**
     * Holds either "weixin" or "alipay", set only by selectChannel; submitPayment compares against
     * these exact strings to pick the presenter call.
     */
    private String payType = "weixin";
    /**
     * hideProgress dismisses this and sets it to null, and nothing in this class creates it again.
     */
    private InkeLoadingDialog progressDialog;

    public ChargeCardDialog(Context context, String enterSource, String source) {
        super(context, R.style.m2);
        this.context = context;
        this.enterSource = enterSource;
        // Everything, including the presenter's load requests, starts here in the constructor,
        // before the dialog is shown.
        initView();
    }

    private void initView() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.d8, null));
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                // With bottom gravity, this gives a full-width sheet sized to its content.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            }
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        paymentModel = new PaymentServiceImpl();
        // The presenter gets this dialog as its view, so its results return through
        // setDiamondPackage, setUserAccount, hideProgress and dismissLoading.
        presenter = new PayPresenterImpl(context, this, paymentModel);
        initSubviews();
    }

    private void initSubviews() {
        progressDialog = new InkeLoadingDialog(getContext());
        loadingDialog = new LoadingDialog(getContext());
        cardList = (GlowRecyclerView) findViewById(R.id.qj);
        cardAdapter = new PayCardAdapter(getContext(), this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        cardList.setLayoutManager(layoutManager);
        cardList.setAdapter(cardAdapter);

        goldText = (TextView) findViewById(R.id.qn);

        payButton = (TextView) findViewById(R.id.qo);
        payButton.setOnClickListener(this);

        setupDefaults();

        presenter.loadDiamondPackages();
        presenter.loadUserAccount();

        // Stays up until the presenter calls hideProgress.
        progressDialog.showIfAlive();
    }

    private void setupDefaults() {
        //默认微信支付
        initChannelViews();
        // selectChannel dereferences both channel views, so initChannelViews must run first; code
        // 2 selects WeChat.
        selectChannel(2);
    }

    /**
     * Shows only if not already showing and the dialog's base context is an Activity that is not
     * finishing, and on API 17 and up also not destroyed; in every other case it is a no-op.
     * Returns this so calls can be chained.
     */
    public ChargeCardDialog showIfSafe() {
        if (!this.isShowing()) {
            Context c = ((ContextWrapper) getContext()).getBaseContext();
            if (c instanceof Activity && !((Activity) c).isFinishing()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (((Activity) c).isDestroyed() == false) {
                        show();
                    }
                } else {
                    show();
                }
            }
        }
        return this;
    }

    /**
     * Unlike showIfSafe, a base context that is not an Activity still leads to dismiss; only a
     * finishing or destroyed Activity blocks it.
     */
    public ChargeCardDialog dismissIfSafe() {
        if (this.isShowing()) {
            Context c = ((ContextWrapper) getContext()).getBaseContext();
            if (c instanceof Activity) {
                if (!((Activity) c).isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (((Activity) c).isDestroyed() == false) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }
        return this;
    }

    private void ensureCardHolders(int size) {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Starts at the current holder count, so with 3 holders and size 5 it creates exactly 2; a
        // size at or below the count creates none.
        for (int i = cardHolders.size(); i < size; ++i) {
            PayCardItemHolder holder = PayCardItemHolder.create(layoutInflater, cardList);
            cardHolders.add(holder);
        }

        // The adapter always receives the whole list, which may hold more holders than there are
        // payments.
        cardAdapter.setCardHolders(cardHolders);
    }

    @Override
    public void setUserAccount(UserAccountResultModel accountResultModel) {
        // The pattern has no grouping and up to eleven fraction digits, so a balance of 300 prints
        // as "300" and a fraction keeps its digits without trailing zeros.
        DecimalFormat df = new DecimalFormat("###################.###########");
        String roundPriceStr = df.format(accountResultModel.account.gold);
        goldText.setText(roundPriceStr);
    }

    @Override
    public void setDiamondPackage(final PaymentInfoListModel packageModel) {
        // Holders are made first so that every payment has one before the adapter gets the new
        // list.
        ensureCardHolders(packageModel.payments.size());
        // The same index lookup on defalut_id also drives the scroll below, so the default card is
        // both highlighted and brought into view.
        cardAdapter.setSelectedIndex(PaymentUtils.findPaymentIndex(packageModel.payments, packageModel.defalut_id));
        cardAdapter.setPayments(packageModel.payments);
        cardList.scrollToPosition(PaymentUtils.findPaymentIndex(packageModel.payments, packageModel.defalut_id));
    }

    @Override
    public void showEmptyPayments() {

    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
        // Clearing the field means a second call would dereference null.
        progressDialog = null;
    }

    @Override
    public void dismissLoading() {
        // Closes the dialog that submitPayment opened while a payment request is in flight.
        ViewHelper.dismissSafely(loadingDialog);

    }

    @Override
    public void onPaymentSelected(PaymentInfo paymentInfo) {
        selectedPayment = paymentInfo;
    }

    private void initChannelViews() {
        PaymentMoreShowModel weChatInfo = new PaymentMoreShowModel();
        weChatInfo.title = ResourceUtils.getString(R.string.cl);
        weChatInfo.content = ResourceUtils.getString(R.string.ck);
        weChatInfo.drawable_icon = R.drawable.km;
        PaymentMoreShowModel alipayInfo = new PaymentMoreShowModel();
        alipayInfo.title = ResourceUtils.getString(R.string.ch);
        alipayInfo.content = ResourceUtils.getString(R.string.ck);
        alipayInfo.drawable_icon = R.drawable.kl;
        weixinChannel = new PayChannelView(context, weChatInfo, false);
        alipayChannel = new PayChannelView(context, alipayInfo, true);
        channelContainer = (LinearLayout) this.findViewById(R.id.qk);
        channelContainer.addView(weixinChannel);
        channelContainer.addView(alipayChannel);
        weixinChannel.setOnClickListener(new WeixinClickListener(this));
        alipayChannel.setOnClickListener(new AlipayClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped entirely, which guards against
        // double submission from the pay button.
        if (!ClickUtils.isFastClick(v)) {
            super.onClick(v);

            switch (v.getId()) {
                case R.id.qo:
                    submitPayment();
                    break;
            }
        }
    }

    private void submitPayment() {
        if (selectedPayment != null) {
            // The loading dialog covers the request until the presenter calls dismissLoading.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            if (payType.equals("weixin")) {
                // The WeChat path goes through a separate presenter method and passes two extra
                // empty strings.
                presenter.createWxPayment(selectedPayment.id, "weixin", "", "");
            } else if (payType.equals("alipay")) {
                presenter.createPayment(selectedPayment.id, "alipay");
            }
            //数数
            TrackPayConfirm trackPayConfirm = new TrackPayConfirm();
            trackPayConfirm.enter = enterSource;
            // The tracking level is the package price as formatted by ViewHelper.formatWhole, sent
            // along with the entry source given to the constructor.
            trackPayConfirm.level = String.valueOf(ViewHelper.formatWhole(selectedPayment.pay_money));
            Trackers.sendTrackData(trackPayConfirm);
        }
    }

    /**
     * Channel codes are 2 for WeChat and 1 for Alipay; any other value leaves both the views and
     * payType unchanged.
     */
    final void selectChannel(int index) {
        switch (index) {
            case 2:
                weixinChannel.setChoice(true);
                alipayChannel.setChoice(false);
                payType = "weixin";
                break;
            case 1:
                weixinChannel.setChoice(false);
                alipayChannel.setChoice(true);
                payType = "alipay";
                break;

            default:
                break;
        }
    }

    /**
     * Refreshes the shown balance through the presenter whenever a GiftWallLinkInfo event is
     * posted.
     */
    public void onEventMainThread(GiftWallLinkInfo event) {
        if (presenter == null) {
        }
        presenter.loadUserAccount();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered check keeps a repeated attach from registering twice, and the matching
        // unregister on detach stops the bus from delivering events to a dialog that is off
        // screen.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * 收到房间事件时关闭弹窗
     *
     * @param event
     */
    public void onEventMainThread(RoomEvent event) {
        // Goes through dismissIfSafe, so the dialog is not dismissed against a finishing or
        // destroyed Activity.
        this.dismissIfSafe();
    }

    /**
     * A static nested class that holds the dialog explicitly and maps a tap on the WeChat row to
     * channel code 2.
     */
    static class WeixinClickListener implements View.OnClickListener {
        final ChargeCardDialog owner;

        WeixinClickListener(ChargeCardDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {//微信支付
            owner.selectChannel(2);
        }

    }

    /**
     * Same pattern for the Alipay row, mapping a tap to channel code 1.
     */
    static class AlipayClickListener implements View.OnClickListener {
        final ChargeCardDialog owner;

        AlipayClickListener(ChargeCardDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {//支付宝支付
            owner.selectChannel(1);
        }

    }
}
