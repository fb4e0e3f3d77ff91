/*
 * Runs a recharge screen: onPrepare inflates the layout, wires the close, agreement, pay-button
 * and channel-tile clicks, and binds a grid adapter to the paymentInfos list. The presenter given
 * through setPresenter is asked for the user account and the diamond packages on resume, on
 * markShown (packages only) and on a GiftWallLinkInfo event (account only). It answers through the
 * PayView callbacks setUserAccount and setDiamondPackage. Each onClick builds a closure over the
 * listener, the clicked view and a join point and hands it to RoomVisitorAspect.aroundClick. The
 * pay button submits the selected package with the channel held in payChannel, which starts as
 * "weixin".
 */
package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.event.GiftWallLinkInfo;
import com.cyvozo.lite.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.business.commercial.pay.PaymentUtils;
import com.quavatro.cyvozo.business.commercial.pay.PayContract.PayPresenter;
import com.quavatro.cyvozo.business.commercial.pay.PayContract.PayView;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfoListModel;
import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentMoreShowModel;
import com.quavatro.cyvozo.business.commercial.pay.ui.adapter.PayCardListAdapter;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.TextSpanUtil;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.PageManager;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayConfirm;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPayLevelSelected;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ChargeView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemClickListener, PayView {
    /**
     * Static part of the onClick join point, built once by initJoinPoints in the static
     * initializer; each click creates a fresh JoinPoint from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;
    private PayCardListAdapter adapter;
    private TextView agreementView;
    private PayPresenter presenter;
    private ImageButton closeButton;
    private LinearLayout channelContainer;
    /**
     * The list the adapter is given in onPrepare; refreshPaymentInfos refills this same list in
     * place and then notifies the adapter.
     */
    private ArrayList<PaymentInfo> paymentInfos;
    private Button payButton;
    private TextView coinCountView;
    private TextView goldView;
    private GridViewShowAll gridView;
    private LoadingDialog loadingDialog;
    private TextView titleView;
    private String enterFrom;
    /**
     * Either "weixin" or "alipay", changed only by setPayChannel; submitPayment branches on this
     * string.
     */
    private String payChannel;
    private ScrollView scrollView;
    /**
     * Created in onPrepare; markShown, hideProgress and showEmptyPayments dereference it, so they
     * must not run before onPrepare.
     */
    private PageManager lifecycleHelper;
    private Context context;
    /**
     * Both tiles are created in initPayChannels; setPayChannel touches both and so needs that to
     * have run.
     */
    PayChannelView weixinChannelView;
    PayChannelView alipayChannelView;

    static {
        initJoinPoints();
    }

    public ChargeView(Context context) {
        super(context);
        this.payChannel = "weixin";
        this.coinCountView = null;
        this.gridView = null;
        this.scrollView = null;
        this.lifecycleHelper = null;
        this.loadingDialog = null;
        this.paymentInfos = new ArrayList<>();
        this.context = null;
        this.channelContainer = null;
        this.weixinChannelView = null;
        this.alipayChannelView = null;
        // Both constructors keep the context, so onPrepare can set the default gold label.
        this.context = context;
    }

    /**
     * Constructor used for layout inflation with attributes; it sets the same defaults as the
     * single-argument one.
     */
    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.payChannel = "weixin";
        this.coinCountView = null;
        this.gridView = null;
        this.scrollView = null;
        this.lifecycleHelper = null;
        this.loadingDialog = null;
        this.paymentInfos = new ArrayList<>();
        this.context = null;
        this.channelContainer = null;
        this.weixinChannelView = null;
        this.alipayChannelView = null;
        this.context = context;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        setContentView(R.layout.ap);
        // String.valueOf turns a null data object into the text "null", which then goes into the
        // enter field of both tracking events.
        this.enterFrom = String.valueOf(getViewParam().data);
        // The page manager wraps the d6 container; its loading and empty states are what
        // hideProgress and showEmptyPayments drive.
        this.lifecycleHelper = createPageManager((ViewGroup) findViewById(R.id.d6));
        this.loadingDialog = new LoadingDialog(this.context);
        this.closeButton = (ImageButton) findViewById(R.id.fx);
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.titleView = (TextView) findViewById(R.id.by);
        this.titleView.setText(ResourceUtils.getString(R.string.fe));
        this.goldView = (TextView) findViewById(R.id.g4);
        this.coinCountView = (TextView) findViewById(R.id.i2);
        if (this.context != null) {
            this.goldView.setText(this.context.getText(R.string.cj));
        }
        this.scrollView = (ScrollView) findViewById(R.id.fy);
        this.scrollView.smoothScrollTo(0, 20);
        this.gridView = (GridViewShowAll) findViewById(R.id.i8);
        this.gridView.setOnItemClickListener(this);
        // The cast requires the view to be hosted with an Activity context, otherwise it throws
        // ClassCastException.
        this.adapter = new PayCardListAdapter((Activity) getContext());
        this.gridView.setAdapter(this.adapter);
        this.adapter.setData(this.paymentInfos);
        this.agreementView = (TextView) findViewById(R.id.g2);
        String text = ResourceUtils.getString(R.string.m_);
        // The span bounds 6 and 14 are fixed character offsets into the m_ string, so they must be
        // kept in step with that text if it changes.
        TextSpanUtil.setStyledText(this.agreementView, text, 6, 14, getContext().getResources().getColor(R.color.c3), false, 0, null);
        this.agreementView.setOnClickListener(new AgreementClickListener(this));
        this.payButton = (Button) findViewById(R.id.g1);
        this.payButton.setOnClickListener(this);
        // Runs last because it looks up the g0 container in the inflated layout and builds tiles
        // from the stored context.
        initPayChannels();
    }

    /**
     * Builds the two channel tiles, adds them to the container and sets both widths. The shared
     * content string ck is reused for both models.
     */
    private void initPayChannels() {
        PaymentMoreShowModel weixinChannel = new PaymentMoreShowModel();
        weixinChannel.title = ResourceUtils.getString(R.string.cl);
        weixinChannel.content = ResourceUtils.getString(R.string.ck);
        weixinChannel.drawable_icon = R.drawable.km;
        PaymentMoreShowModel alipayChannel = new PaymentMoreShowModel();
        alipayChannel.title = ResourceUtils.getString(R.string.ch);
        alipayChannel.content = ResourceUtils.getString(R.string.ck);
        alipayChannel.drawable_icon = R.drawable.kl;
        this.weixinChannelView = new PayChannelView(this.context, weixinChannel, false);
        // Each tile gets a third of the screen width minus 60dp; for example, a 1080px screen
        // where 60dp is 180px gives (1080 - 180) / 3 = 300px.
        this.weixinChannelView.setViewWidth((StatusBarUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 60.0f)) / 3);
        this.weixinChannelView.setOnClickListener(new WeixinClickListener(this));
        this.alipayChannelView = new PayChannelView(this.context, alipayChannel, true);
        this.alipayChannelView.setViewWidth((StatusBarUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 60.0f)) / 3);
        this.alipayChannelView.setOnClickListener(new AlipayClickListener(this));
        this.channelContainer = (LinearLayout) findViewById(R.id.g0);
        // Weixin is added first, so it appears before Alipay in the container.
        this.channelContainer.addView(this.weixinChannelView);
        this.channelContainer.addView(this.alipayChannelView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow; EventBus delivers
        // onEventMainThread on the main thread while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume2() {
        // Both loads run again on every resume; they are skipped while no presenter is set, so
        // setPresenter must come first.
        super.onResume2();
        if (this.presenter != null) {
            this.presenter.loadUserAccount();
            this.presenter.loadDiamondPackages();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reacts only to GiftWallLinkInfo, and only refreshes the account balance.
     */
    public void onEventMainThread(GiftWallLinkInfo info) {
        if (this.presenter == null) {
            return;
        }
        this.presenter.loadUserAccount();
    }

    @Override
    public void markShown() {
        super.markShown();
        // Needs onPrepare to have created lifecycleHelper. Packages are reloaded here as well as
        // in onResume2.
        this.lifecycleHelper.markShown();
        if (this.presenter != null) {
            this.presenter.loadDiamondPackages();
        }
    }

    // Shortens large counts with the 万 (1e4) and 亿 (1e8) units.
    private void showCoinCount(double count) {
        String countStr;
        // Worked values: 99999.9 gives "99999"; 123456 gives 12.3456 and shows "12.3万"; 5678900
        // gives "567万"; 123456789 gives 1.23456789 and shows "1.2亿"; 2.5E10 gives "250亿".
        if (count < 100000.0d) {
            countStr = ((int) count) + "";
        } else if (count >= 100000.0d && count < 1000000.0d) {
            // The "###.0" pattern always prints one decimal, and RoundingMode.DOWN truncates, so
            // 199999 shows "19.9万" rather than "20.0万".
            DecimalFormat decimalFormat = new DecimalFormat("###.0");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            countStr = decimalFormat.format(count / 10000.0d) + "万";
        } else if (count >= 1000000.0d && count < 1.0E8d) {
            countStr = ((int) (count / 10000.0d)) + "万";
        } else if (count >= 1.0E8d && count < 1.0E10d) {
            DecimalFormat decimalFormat2 = new DecimalFormat("###.0");
            decimalFormat2.setRoundingMode(RoundingMode.DOWN);
            countStr = decimalFormat2.format(count / 1.0E8d) + "亿";
        } else if (count < 9.99E10d) {
            countStr = ((int) (count / 1.0E8d)) + "亿";
        } else {
            // Anything from 9.99E10 up is capped at this fixed label.
            countStr = "999+亿";
        }
        this.coinCountView.setText(countStr);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks on the package grid (i8) select a level.
        if (parent.getId() == R.id.i8) {
            onLevelSelected(position);
        }
    }

    private void onLevelSelected(int position) {
        PaymentInfo info = this.adapter.getItem(position);
        // The selection and redraw happen before the null check, so a null item still becomes the
        // selected index while the bw toast shows and no tracking event is sent.
        this.adapter.setSelectedIndex(position);
        this.adapter.notifyDataSetChanged();
        if (info == null) {
            ToastHelper.show(ResourceUtils.getString(R.string.bw));
            return;
        }
        TrackPayLevelSelected levelTrack = new TrackPayLevelSelected();
        levelTrack.enter = this.enterFrom;
        // The level reported is pay_money formatted as a whole number.
        levelTrack.level = String.valueOf(ViewHelper.formatWhole(info.pay_money));
        Trackers.sendTrackData(levelTrack);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing when there is no adapter, no selection (a negative index) or no item at the
     * selected index. The loading dialog is shown once and is closed later through dismissLoading.
     */
    private void submitPayment(String payChannel) {
        if (this.adapter == null) {
            return;
        }
        int selectedIndex = this.adapter.getSelectedIndex();
        if (selectedIndex < 0) {
            return;
        }
        PaymentInfo info = this.adapter.getItem(selectedIndex);
        if (info == null) {
            return;
        }
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
        if (payChannel.equals("weixin")) {
            // Weixin goes through createWxPayment, with two empty strings for its last two
            // arguments; Alipay goes through createPayment with only the id and channel.
            this.presenter.createWxPayment(info.id, "weixin", "", "");
        } else if (payChannel.equals("alipay")) {
            this.presenter.createPayment(info.id, "alipay");
        }
        // The confirm event is sent right after the payment request call, with the same enter and
        // level values as the level-selected event.
        TrackPayConfirm confirmTrack = new TrackPayConfirm();
        confirmTrack.enter = this.enterFrom;
        confirmTrack.level = String.valueOf(ViewHelper.formatWhole(info.pay_money));
        Trackers.sendTrackData(confirmTrack);
    }

    @Override
    public void hideProgress() {
        this.lifecycleHelper.hideLoading();
    }

    @Override
    public void dismissLoading() {
        ViewHelper.dismissSafely(this.loadingDialog);
    }

    @Override
    public void showEmptyPayments() {
        this.lifecycleHelper.showEmpty();
    }

    private void setFirstDiamondDefault(PaymentInfoListModel data) {
        if (this.adapter == null) {
            Logger.d("ChargeView", new Object[]{"setFirstDiamondDefault-->chargeInfosAdapter ==null"});
        } else {
            // Selects the package whose id matches data.defalut_id. Calling this before
            // refreshPaymentInfos lets that method's notifyDataSetChanged redraw with the new
            // selection.
            this.adapter.setSelectedIndex(PaymentUtils.findPaymentIndex(data.payments, data.defalut_id));
        }
    }

    private void refreshPaymentInfos(PaymentInfoListModel data) {
        if (this.paymentInfos == null || this.adapter == null) {
            Logger.d("ChargeView", new Object[]{"notifyDataChanged-->mPaymentInfos 或者 chargeInfosAdapter==null"});
            return;
        }
        // Clearing and refilling keeps the adapter's list reference the same, so a notify is
        // enough to show the new packages.
        this.paymentInfos.clear();
        this.paymentInfos.addAll(data.payments);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserAccount(UserAccountResultModel data) {
        // The pattern has no grouping and up to 11 fraction digits, so gold prints plainly without
        // trailing zeros: 1234.5 gives "1234.5" and 1.0E7 gives "10000000".
        DecimalFormat fmt = new DecimalFormat("###################.###########");
        String temp = fmt.format(data.account.gold);
        this.goldView.setText(temp);
        // Silver goes through the 万/亿 shortening; gold is shown in full.
        showCoinCount(data.account.silver);
    }

    @Override
    public void setDiamondPackage(PaymentInfoListModel data) {
        // The order matters: the selection is set first and the list is then refilled and redrawn
        // once.
        setFirstDiamondDefault(data);
        refreshPaymentInfos(data);
    }

    /**
     * Must be called before onResume2, since every load is skipped while this is null.
     */
    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    // The click is routed through the visitor aspect, which then runs handlePayClick.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClick(new ChargePayClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Code 1 selects Alipay and code 2 selects Weixin; any other code leaves everything unchanged.
     * Both tiles are updated, so only the chosen one shows as selected.
     */
    final void setPayChannel(int channel) {
        switch (channel) {
            case 1:
                this.payChannel = "alipay";
                this.weixinChannelView.setChoice(false);
                this.alipayChannelView.setChoice(true);
                return;
            case 2:
                this.payChannel = "weixin";
                this.weixinChannelView.setChoice(true);
                this.alipayChannelView.setChoice(false);
                return;
            default:
                return;
        }
    }

    /**
     * Describes the execution of the public onClick(View) of ChargeView. It runs from the static
     * initializer, so clickJoinPoint is set before any instance can be clicked.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChargeView.java", ChargeView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView", "android.view.View", "v", "", "void"), 474);
    }

    /**
     * Clicks that ClickUtils judges to be fast repeats are dropped. Only the pay button (g1) acts,
     * and it submits using the channel current at that moment.
     */
    static final void handlePayClick(ChargeView chargeView, View view, JoinPoint joinPoint) {
        if (!ClickUtils.isFastDoubleClick(view)) {
            switch (view.getId()) {
                case R.id.g1:
                    chargeView.submitPayment(chargeView.payChannel);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Close-button listener holding the ChargeView. Its onClick hands a ChargeCloseClosure to the
     * aspect, and that closure calls finishActivity with the stored listener and view.
     */
    static class CloseClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;

        final ChargeView chargeView;

        static {
            initJoinPoints();
        }

        CloseClickListener(ChargeView chargeView) {
            this.chargeView = chargeView;
        }

        /**
         * Finishes the hosting activity, which requires an CyvoZoBaseActivity context. Any failure,
         * including a failed cast, is printed and the page stays open.
         */
        static final void finishActivity(CloseClickListener listener, View v, JoinPoint joinPoint) {
            try {
                ((CyvoZoBaseActivity) listener.chargeView.getContext()).finish();
            } catch (Throwable th) {
                ThrowableExtension.printStackTrace(th);
            }
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
            // ChargeCloseClosure.run reads state[0] as the listener, state[1] as the view and
            // state[2] as the join point, so this order must stay.
            Object[] state = {this, v, joinPoint};
            aspect.aroundClick(new ChargeCloseClosure(state).linkClosureAndJoinPoint(69648));
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ChargeView.java", CloseClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$CloseClickListener", "android.view.View", "v", "", "void"), 118);
        }
    }

    /**
     * Agreement-text listener; openAgreement opens the fixed agreement page through
     * InKeWebActivity.openLink with the ChargeView's context.
     */
    static class AgreementClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;

        final ChargeView chargeView;

        static {
            initJoinPoints();
        }

        AgreementClickListener(ChargeView chargeView) {
            this.chargeView = chargeView;
        }

        static final void openAgreement(AgreementClickListener listener, View v, JoinPoint joinPoint) {
            WebKitParam param = new WebKitParam("https://act.example/app/childe-page/agreement.html");
            InKeWebActivity.openLink(listener.chargeView.getContext(), param);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClick(new ChargeAgreementClosure(state).linkClosureAndJoinPoint(69648));
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ChargeView.java", AgreementClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$AgreementClickListener", "android.view.View", "v", "", "void"), 153);
        }
    }

    /**
     * Weixin tile listener; selectWeixin passes code 2 to setPayChannel.
     */
    static class WeixinClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;

        final ChargeView chargeView;

        static {
            initJoinPoints();
        }

        WeixinClickListener(ChargeView chargeView) {
            this.chargeView = chargeView;
        }

        static final void selectWeixin(WeixinClickListener listener, View v, JoinPoint joinPoint) {
            listener.chargeView.setPayChannel(2);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClick(new ChargeWeixinClosure(state).linkClosureAndJoinPoint(69648));
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ChargeView.java", WeixinClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$WeixinClickListener", "android.view.View", "v", "", "void"), 187);
        }
    }

    /**
     * Alipay tile listener; selectAlipay passes code 1 to setPayChannel.
     */
    static class AlipayClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart clickJoinPoint;

        final ChargeView chargeView;

        static {
            initJoinPoints();
        }

        AlipayClickListener(ChargeView chargeView) {
            this.chargeView = chargeView;
        }

        static final void selectAlipay(AlipayClickListener listener, View v, JoinPoint joinPoint) {
            listener.chargeView.setPayChannel(1);
        }

        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            aspect.aroundClick(new ChargeAlipayClosure(state).linkClosureAndJoinPoint(69648));
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ChargeView.java", AlipayClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$AlipayClickListener", "android.view.View", "v", "", "void"), 196);
        }
    }
}
