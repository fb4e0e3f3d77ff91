/*
 * Shows an IMGreetListView page and closes when its R.id.fx view is clicked. initPage copies the
 * pv_enter and pv_sub intent extras into the page parameters. The openPage override builds the
 * view, fills the container with it and wires R.id.fx to onClick. Each click goes through
 * RoomVisitorAspect, which reaches handleClick via GreetClickClosure.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.view.IMGreetListView;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMGreetActivity extends OnePageSwipebackActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart;
    private static final String TAG;
    IMGreetListView listView;

    static {
        initJoinPoints();
        TAG = IMGreetActivity.class.getSimpleName();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMGreetActivity.java", IMGreetActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.activity.IMGreetActivity",
                "android.view.View", "v", "", "void"), 55);
    }

    @Override
    protected void initPage() {
        ViewParam param = new ViewParam();
        Intent intent = getIntent();
        // With no intent, the page opens with a ViewParam whose extras are never set.
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pv_enter", intent.getStringExtra("pv_enter"));
            bundle.putString("pv_sub", intent.getStringExtra("pv_sub"));
            param.extras = bundle;
        }
        openPage(IMGreetListView.class, param);
    }

    @Override
    protected void openPage(Class<?> target, ViewParam param) {
        if (target != null) {
            CyvoZoBaseView view = ViewFactory.createView(this, target, param);
            // currentView is assigned even when creation returned null.
            currentView = view;
            if (view != null) {
                // A width and height of -1 are MATCH_PARENT, so the page fills the container.
                getContainerView().addView(view, -1, -1);
                // The page layout is expected to contain R.id.fx; it is the only view handleClick
                // acts on, and any other id is ignored.
                View back = view.findViewById(R.id.fx);
                back.setOnClickListener(this);
                // markShown is called only after the view has been added to the container.
                view.markShown();
            }
        }
    }

    /**
     * 点击处理, 由切面回调
     */
    static final void handleClick(IMGreetActivity activity, View v, JoinPoint point) {
        switch (v.getId()) {
            case R.id.fx:
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // 点击事件先交给切面, 再回调 handleClick
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, point};
        // handleClick runs only from the closure's run(), so the aspect decides whether the click
        // takes effect.
        aspect.aroundClick(new GreetClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
