/*
 * Shows the user's point balance, opens a help web page, and starts the conversion list. When
 * shown, the view asks ConversionRatePresenter for the rate and the bind status; it reloads the
 * rate on each onResume2 and on event 2079, which ConversionListView posts after a successful
 * exchange. showRate and showBindState store the replies, and handleClick reads both when the
 * detail button opens the list with TYPE_POINT. The event listener is registered in onPrepare and
 * removed on detach.
 */
package com.quavatro.cyvozo.business.commercial.gain.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.presenter.ConversionRatePresenter;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.event.MessageListener;
import com.quavatro.cyvozo.mechanism.network.ConfigUrl;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;
import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackDzEnter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyGainView extends CyvoZoBaseView implements View.OnClickListener, MyGainCallback {
    private static final String TAG = MyGainView.class.getSimpleName();
    private GlobalTitleBar titleBar;
    private LinearLayout rateLayout;
    private TextView pointView;
    private TextView detailButton;
    /**
     * Reloads the rate on any message. It is registered only for event 2079, so it fires after an
     * exchange in the conversion list.
     */
    private MessageListener listener=new MessageListener() {
        @Override
        public void onMessage(int eventId, int i, int j, Object object) {
            presenter.loadRate();
        }
    };
    /**
     * Replaced only by a showRate result whose dm_error is 0. handleClick reads its point value.
     */
    private ConversionRateModel rateModel;

    /**
     * Null until showBindState runs. handleClick passes the real point value only when this is
     * non-null.
     */
    private ConversionIsBindModel bindModel;


    private ConversionRatePresenter presenter;

    public MyGainView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        setContentView(R.layout.ar);
        presenter = new ConversionRatePresenter(this);

        titleBar = (GlobalTitleBar) findViewById(R.id.dr);
        titleBar.setTitle(ResourceUtils.getString(R.string.n8));
        // The cast requires the hosting context to be a CyvoZoBaseActivity; back finishes it
        // directly.
        titleBar.setOnClick(new GlobalTitleBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                ((CyvoZoBaseActivity)getContext()).finish();
            }
        });
        titleBar.setSubTitle(ResourceUtils.getString(R.string.bq));
        titleBar.setTitleStyle(ResourceUtils.getThemeColor(),R.style.lz);
        titleBar.setOnSubTitleClick(new GlobalTitleBar.OnSubTitleClickListener() {
            @Override
            public void onSubTitleClick() {
                // The subtitle opens the CONVERSION_QA address in the in-app web activity.
                String url= ConfigUrl.CONVERSION_QA.getUrl();
                WebKitParam param=new WebKitParam(url,false);
                InKeWebActivity.openLink(MyGainView.this.getContext(), param);
            }
        });
        rateLayout = (LinearLayout) findViewById(R.id.g8);
        // This layout is registered for clicks, but handleClick has no case for its id, so a tap
        // on it falls to the default branch.
        rateLayout.setOnClickListener(this);
        pointView = (TextView) findViewById(R.id.g9);
        detailButton = (TextView) findViewById(R.id.ga);
        detailButton.setOnClickListener(this);

        // Starting with an empty model keeps handleClick from dereferencing null if the detail
        // button is tapped before any rate arrives.
        rateModel = new ConversionRateModel();

        // Paired with unregisterListener in onDetachedFromWindow, so the event centre does not
        // keep calling a detached view.
        registerListener();
    }

    private void registerListener() {
        EventCenter.getInstance().register(2079, listener);
    }

    private void unregisterListener() {
        EventCenter.getInstance().unregister(2079, listener);

    }

    @Override
    public void markShown() {
        super.markShown();
        //fetch data
        presenter.loadRate();

        presenter.loadBindStatus();

    }

    @Override
    public void onResume2() {
        super.onResume2();
        presenter.loadRate();
    }

    @Override
    public void onClick(View v) {
        RoomVisitorAspect.aspectOf().aroundClick(new MyGainClosure(new Object[]{this, v, Factory.makeJP(onClickPoint,this,this,v)}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onClickPoint;

    static {
        createJoinPoints();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("MyGainView.java", MyGainView.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.gain.ui.view.MyGainView", "android.view.View", "v", "", "void"), 133);
    }

    static final void handleClick(MyGainView view, View clicked, JoinPoint joinPoint) {
        switch (clicked.getId()) {
            case R.id.ga:

                // Example: once a bind status has arrived and the rate point is 350, the list
                // opens with 350 as its starting points; before that it opens with 0.
                if (view.bindModel != null) {
                    DMGT.openConversionList(view.getContext(),view.rateModel.point,"TYPE_POINT");
                } else {
                    DMGT.openConversionList(view.getContext(),0,"TYPE_POINT");
                }

                // A tracking event is sent after the list is opened, on every tap of the detail
                // button.
                TrackDzEnter trackDzEnter = new TrackDzEnter();
                trackDzEnter.enter = "uc";
                Trackers.getTracker().track(trackDzEnter);


                break;
            default:
                break;

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListener();
    }

    @Override
    public void showRate(ConversionRateModel rateModel) {
        // A null model or a nonzero dm_error keeps the previous model and text. Example: point 350
        // with dm_error 0 shows 350.
        if(rateModel!=null){
            if(rateModel.dm_error==0){
                this.rateModel=rateModel;
                pointView.setText(String.valueOf(this.rateModel.point));
            }
        }

    }

    @Override
    public void showBindState(ConversionIsBindModel bindModel) {
        // Any reply is stored, including null, which sends the next detail tap back to the
        // 0-points branch.
        this.bindModel=bindModel;
    }
}
