/*
 * Shows the conversion packages and the point balance, and runs two exchange flows. Tapping a list
 * item opens a confirm dialog whose right button sends product id, nonce, timestamp and a sign
 * value to ConversionPresenter.loadConversionProp. The exchange button opens an InputTextDialog:
 * typing calls presenter.restartTimer, showDiamondCount updates the helper text, and confirm calls
 * presenter.exchange. Results return through the ConversionListCallback methods. On success the
 * view posts event 2079 and re-subscribes balanceCallback, which refreshes account, points and the
 * balance text that the item check and the amount dialog both read.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointListModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionPointModel;
import com.quavatro.cyvozo.business.commercial.gain.model.ConversionUtils;
import com.quavatro.cyvozo.business.commercial.gain.presenter.ConversionPresenter;
import com.quavatro.cyvozo.business.commercial.gain.ui.adapter.ConversionPointAdapter;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;
import com.quavatro.cyvozo.common.util.TextFileReader;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.common.widget.ListViewShowAll;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.dialog.InputTextDialog;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.user.account.BalanceManager;
import com.quavatro.cyvozo.user.account.UserAccountResultModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

public class ConversionListView extends CyvoZoBaseView implements View.OnClickListener, AdapterView.OnItemClickListener, ConversionListCallback {

    private static final String TAG = ConversionListView.class.getSimpleName();
    private ImageButton closeButton;
    private TextView titleView;
    private TextView balanceView;
    private ListViewShowAll listView;
    private View exchangeButton;
    /**
     * Created in onPrepare with this view as its callback target. The static dialog listener
     * classes reach it through their view reference.
     */
    ConversionPresenter presenter;

    private ConversionPointAdapter adapter;
    private ArrayList<ConversionPointModel> items;
    private LoadingDialog loadingDialog;
    /**
     * Never created here. Each listener stores the dialog that fired its latest click or text
     * change, and showDiamondCount writes its helper text to that dialog.
     */
    InputTextDialog inputDialog;
    /**
     * Latest balance response. onListItemSelected compares its point value against an item's cost;
     * while it is null, or its account is null, that check is skipped.
     */
    private UserAccountResultModel account;
    /**
     * Starts as the ViewParam index and is replaced by each successful balance result. The amount
     * dialog's message and the over-balance check both read it.
     */
    public int points;
    public String exchangeType = "";

    /**
     * A single instance is reused for every subscribe call in markShown, onExchangeSuccess and
     * showPropResult, so each balance refresh goes through the same update path.
     */
    private Action1<HttpResponse2<UserAccountResultModel>> balanceCallback = new Action1<HttpResponse2<UserAccountResultModel>>() {
        @Override
        public void call(HttpResponse2<UserAccountResultModel> accountModelHttpResponse2) {
            onBalanceResult(accountModelHttpResponse2);
        }

        public void onBalanceResult(HttpResponse2<UserAccountResultModel> model) {
            if (model.isSuccess()) {
                updateBalance(model);
            } else {
                onBalanceFailed(model);
            }
        }


        private void updateBalance(HttpResponse2<UserAccountResultModel> status) {
                    // account is replaced even when the data is null. In that case the guard below
                    // skips the UI, but the item check in onListItemSelected is then skipped too.
                    UserAccountResultModel temp = status.getData();
                    account = temp;

                    if (account != null && account.account != null) {
                        if (account.dm_error == 0) {
                            balanceView.setText(String.valueOf(account.account.point) + "映币");
                            // points also feeds the exchange dialog's message and the over-balance
                            // check in ExchangeDialogClickListener. The text and points change only when
                            // dm_error is 0.
                            points =account.account.point;
                        }
            }
        }

        // A failed response leaves account, points and the balance text unchanged.
        private void onBalanceFailed(HttpResponse2<UserAccountResultModel> model) {

        }
    };

    public ConversionListView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        setContentView(R.layout.aq);
        presenter=new ConversionPresenter(this);
        points=getViewParam().index;
        exchangeType=getViewParam().type;

        // The pageManager built on this container is what getConversionListStart,
        // showConversionList and getConversionListFail use to show loading and error states.
        createPageManager((ViewGroup) findViewById(R.id.d6));
        closeButton = (ImageButton) findViewById(R.id.fx);
        closeButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.by);
        titleView.setText(ResourceUtils.getString(R.string.bx));

        balanceView = (TextView) findViewById(R.id.g4);
        exchangeButton = findViewById(R.id.g7);
        exchangeButton.setOnClickListener(this);

        listView=(ListViewShowAll)findViewById(R.id.g6);
        listView.setOnItemClickListener(this);
        // The cast requires the hosting context to be an Activity.
        adapter=new ConversionPointAdapter((Activity)getContext(),exchangeType);
        listView.setAdapter(adapter);
        // The adapter holds this same list. showConversionList appends into it and then calls
        // notifyDataSetChanged, so it must not be replaced with a new list.
        items=new ArrayList<ConversionPointModel>();
        adapter.setData(items);

    }

    @Override
    public void markShown() {
        super.markShown();
        //请求列表数据
        if (exchangeType.equals("TYPE_POINT")) {
            presenter.loadConversionPoints();
            // 刷新余额
            BalanceManager.getInstance().getBalanceObservable().subscribe(balanceCallback);
        }

    }


    @Override
    public void onClick(View v) {
            // The actual switch lives in handleClick, which the closure invokes. The static
            // join-point part passed here is built once in the static initializer below.
            RoomVisitorAspect.aspectOf().aroundClick(new ConversionListClosure(new Object[]{this, v, Factory.makeJP(onClickPoint,this,this,v)}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onClickPoint;

    static {
        createJoinPoint();
    }

    private static void createJoinPoint() {
        Factory factory = new Factory("ConversionListView.java", ConversionListView.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.gain.ui.view.ConversionListView", "android.view.View", "v", "", "void"), 196);
    }

    /**
     * The close button goes back through the host activity, so the context must be an
     * CyvoZoBaseActivity. The exchange button opens the amount dialog with the current points.
     */
    static final void handleClick(ConversionListView view, View clicked, JoinPoint joinPoint) {
        switch (clicked.getId()) {
            case R.id.fx:
                ((CyvoZoBaseActivity) view.getContext()).onBackPressed();
                break;
            case R.id.g7:

                // The message is built from points at click time. With points 120, the dialog
                // shows 120 followed by the currency suffix.
                ConversionListView.showInputDialog(view.getContext(),"账户："+view.points+"映币",new ExchangeDialogClickListener(view),new ExchangeDialogTextListener(view));

                break;
            default:
                break;

        }
    }

    /**
     * When the context is null, no dialog is created. An exception from show is printed rather
     * than rethrown, so a failed show leaves the page usable.
     */
    private static void showInputDialog(Context context, String balance,InputTextDialog.OnBtnClickListener listener1,InputTextDialog.TextChangeListener listener2) {
        if (null != context) {

            InputTextDialog dialog = new InputTextDialog(context);
            dialog.setMessageText(balance);
            dialog.setOnBtnClickListener(listener1);
            dialog.setOnTextWatcherListener(listener2);
            try {
                dialog.show();
            } catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the conversion list's id is handled; clicks from any other AdapterView are ignored.
        switch (parent.getId()) {

            case R.id.g6:
                onListItemSelected(position);
                break;
        }
    }


    private void onListItemSelected(int pos) {
        final ConversionPointModel item = adapter.getItem(pos);
        if (item == null) {
            ToastHelper.show(ResourceUtils.getString(R.string.bw));
            return;
        }
        // Example: with a balance of 50 and an item costing 80, the toast shows and no confirm
        // dialog opens. With no balance loaded yet, the dialog opens regardless.
        if (account != null && account.account != null) {
            if (account.account.point < item.point) {
                ToastHelper.show(ResourceUtils.getString(R.string.c7));
                return;
            }
        }


        final InkeDialogTwoButton diaDialog = InkeDialogTwoButton.newInstance(getContext());
        DecimalFormat df =   new DecimalFormat("###################.###########");
        String goldStr=df.format(item.gold);
        // The confirm text fills the format string with the item's point cost and its gold amount,
        // formatted the same way the adapter formats it.
        String desc = ResourceUtils.getString(R.string.bu,String.valueOf(item.point),String.valueOf(goldStr));
        diaDialog.setContent(desc);
        diaDialog.setOnBtnClickListener(new InkeDialogTwoButton.TwoButtonClickListener() {

            @Override
            public void onLeftBtnClicked(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked(InkeDialogTwoButton dialog) {
                dialog.dismiss();
                int nonce = ConversionUtils.randomNonce();
                long timestamp = ConversionUtils.currentTimeSeconds();

                // The string joins product id, nonce, timestamp, uid and session in that order
                // with '#' separators, for example id#nonce#time#uid#session. Changing the order
                // or separator changes the value sent with the request.
                StringBuilder builder = new StringBuilder();
                builder.append(item.product_id).append("#")
                        .append(nonce).append("#")
                        .append(timestamp).append("#")
                        .append(UserManager.getInstance().getUid()).append("#")
                        .append(UserManager.getInstance().getSession());
                String signValue = builder.toString();
                signValue = TextFileReader.readFromBytes(signValue.getBytes());

                // The same nonce and timestamp that went into the sign string are passed alongside
                // it.
                presenter.loadConversionProp(item.product_id, nonce, timestamp, signValue);
            }
        });
        diaDialog.show();
    }

    @Override
    public void showExchangeMessage(String msg) {

    }

    @Override
    public void showDiamondCount(int count) {
        // An empty input always shows the zero label, whatever count the presenter reports.
        if(TextUtils.isEmpty(inputDialog.getInputText())){
            inputDialog.setHelperText("0钻石");
        }else{
            inputDialog.setHelperText(String.valueOf(count)+"钻石");
        }

    }

    @Override
    public void showExchangeFailed(String errorMsg) {
        // The error message argument is ignored; a fixed failure toast is shown.
        ToastHelper.show("兑换失败");

    }

    @Override
    public void onExchangeSuccess() {
        // MyGainView listens for event 2079 and reloads its rate, so its displayed points follow
        // the exchange.
        EventCenter.getInstance().post(2079, 0, 0, null);
        // 刷新余额
        BalanceManager.getInstance().getBalanceObservable().subscribe(balanceCallback);
        ToastHelper.show(ResourceUtils.getString(R.string.bt));
    }

    @Override
    public void showConversionList(ConversionPointListModel model) {
        // Loading is hidden first. Items are appended only when dm_error is 0 and the list has at
        // least one entry; otherwise the page stays empty without an error state.
        pageManager.hideLoading();
        if(model!=null){
            if(model.dm_error==0){
                if(model.list!=null&&model.list.size()>=1){
                    items.addAll(model.list);
                    adapter.notifyDataSetChanged();
                }
            }

        }

    }

    @Override
    public void getConversionListFail() {
        pageManager.hideLoading();
        pageManager.showError();
    }

    @Override
    public void getConversionListStart() {
        pageManager.showLoading();
    }

    @Override
    public void getConversionPropStart() {
        // A new dialog is created for each request. showPropResult and getConversionPropFail
        // dismiss whichever dialog was created last.
        loadingDialog = new LoadingDialog(this.getContext());
        loadingDialog.setMessage(ResourceUtils.getString(R.string.bs));
        loadingDialog.show();
    }

    @Override
    public void showPropResult(BaseModel model) {

        ViewHelper.dismissSafely(loadingDialog);

        // On success the same refresh steps as onExchangeSuccess run, and the method returns
        // before any error toast.
        if (model != null && model.dm_error == 0) {
            EventCenter.getInstance().post(2079, 0, 0, null);
            // 刷新余额
            BalanceManager.getInstance().getBalanceObservable().subscribe(balanceCallback);
            ToastHelper.show(ResourceUtils.getString(R.string.bt));

            return;
        }

        // A null model, or one with an empty error_msg, falls back to a generic string; otherwise
        // the server's error_msg is shown as-is.
        if (model == null || TextUtils.isEmpty(model.error_msg)) {
            ToastHelper.show(ResourceUtils.getString(R.string.i6));
        } else {
            ToastHelper.show(model.error_msg);
        }
    }

    @Override
    public void getConversionPropFail() {

        ViewHelper.dismissSafely(loadingDialog);

    }

    /**
     * Static and holding the view explicitly so that handleClick, which is static, can build it
     * from the view it receives.
     */
    static class ExchangeDialogClickListener implements InputTextDialog.OnBtnClickListener {
        final ConversionListView view;

        ExchangeDialogClickListener(ConversionListView view) {
            super();
            this.view = view;
        }

        @Override
        public void onCancelClick(InputTextDialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onConfirmClick(InputTextDialog dialog, long value) {
            // The dialog is stored before any check, so showDiamondCount always targets the dialog
            // that was just used.
            this.view.inputDialog = dialog;
            // Example: with points 100, an input of 150 shows the over-balance toast, clears the
            // input and resets the helper text, leaving the dialog open; an input of 100 passes.
            if(value > ((long)this.view.points)) {
                ToastHelper.show("超过余额");
                dialog.clearInput();
                dialog.setHelperText("0钻石");
                return;
            }
            // The dialog is dismissed before the exchange request, so the result arrives through
            // the callbacks with the dialog already closed.
            dialog.dismiss();
            this.view.presenter.exchange(value);
        }
    }

    static class ExchangeDialogTextListener implements InputTextDialog.TextChangeListener {
        final ConversionListView view;

        ExchangeDialogTextListener(ConversionListView view) {
            super();
            this.view = view;
        }

        @Override
        public void onTextBeforeChange(InputTextDialog dialog, String text) {
        }

        @Override
        public void onTextAfterChange(InputTextDialog dialog, String text) {
            // As in the click listener, the dialog is saved so that showDiamondCount can update
            // it.
            this.view.inputDialog = dialog;
            // Blank or whitespace-only input shows the zero label without calling the presenter.
            if(TextUtils.isEmpty(text.trim())) {
                dialog.setHelperText("0钻石");
                return;
            }
            // A positive amount restarts the presenter's timer with that amount, and the helper
            // text is left for showDiamondCount. Zero or a negative amount shows the zero label.
            if(Long.valueOf(text) > 0) {
                this.view.presenter.restartTimer(Long.valueOf(text));
                return;
            }
            dialog.setHelperText("0钻石");
        }
    }
}
