package com.quavatro.cyvozo.business.commercial.pay.ui.view;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity;
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Agreement link listener, routed through RoomVisitorAspect like the other clicks.
 */
class ChargeView$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint;

    final ChargeView chargeView;

    static {
        initJoinPoints();
    }

    ChargeView$2(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    /**
     * Opens the fixed agreement page in the in-app web activity, using the view's own context.
     */
    static final void openAgreement(ChargeView$2 listener, View v, JoinPoint joinPoint) {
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
        Factory factory = new Factory("ChargeView.java", ChargeView$2.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.commercial.pay.ui.view.ChargeView$2", "android.view.View", "v", "", "void"), 153);
    }
}
