/*
 * Hosts GreetSettingFragment in the R.id.d6 container of the a2 layout and hands every key press
 * to that fragment. Clicks go through RoomVisitorAspect into GreetSettingClickClosure, whose
 * handleClick target has an empty body.
 */
package com.quavatro.cyvozo.business.imchat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.fragment.GreetSettingFragment;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMGreetSettingActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart;
    GreetSettingFragment settingFragment;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMGreetSettingActivity.java", IMGreetSettingActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.activity.IMGreetSettingActivity", "android.view.View", "v", "",
                "void"), 39);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the R.id.d6 container exists when the fragment
        // transaction runs.
        setContentView(R.layout.a2);
        addSettingFragment();
    }

    private void addSettingFragment() {
        settingFragment = new GreetSettingFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.d6, settingFragment);
        // Because the replacement is on the back stack, popping the stack removes the fragment
        // from the container.
        ft.addToBackStack(null);
        ft.commit();

    }

    /**
     * 点击处理, 由切面回调
     */
    static final void handleClick(IMGreetSettingActivity activity, View v, JoinPoint point) {}

    @Override
    public void onClick(View v) {
        // 点击事件先交给切面, 再回调 handleClick
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
        Object[] state = {this, v, point};
        // The aspect receives the click, but handleClick has an empty body, so nothing in this
        // class reacts to it.
        aspect.aroundClick(new GreetSettingClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The instanceof test is also false for a null field, so no fragment call is made before
        // onCreate has added one.
        if (settingFragment instanceof GreetSettingFragment) {
            settingFragment.handleBackKey(keyCode, event);
        }
        // Always returns false without calling super.onKeyDown, so the base class's default key
        // handling does not run here and the key is reported as unhandled.
        return false;
    }
}
