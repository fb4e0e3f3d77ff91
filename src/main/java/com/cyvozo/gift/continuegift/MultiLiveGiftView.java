package com.cyvozo.gift.continuegift;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The combo-gift lane inside a linked guest's video window (multi-live rooms): the gifts sent to
 * that guest.
 */
public class MultiLiveGiftView extends ContinueGiftView {

    public MultiLiveGiftView(Context context, ContinueGiftConfig config) {
        super(context, config);
    }

    private static JoinPoint.StaticPart clickPointcut;

    static {
        Factory factory = new Factory("MultiLiveGiftView.java", MultiLiveGiftView.class);
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cyvozo.gift.continuegift.MultiLiveGiftView", "android.view.View", "v", "",
                "void"), 0);
    }

    final static void aroundBody(MultiLiveGiftView view, View v, JoinPoint joinPoint) {
        ContinueGiftView.aroundBody(view, v, joinPoint);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(new MultiLiveGiftViewClosure(
                new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
