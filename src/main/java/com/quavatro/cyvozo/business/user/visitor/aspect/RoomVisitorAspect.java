/*
 * Gates click handling for visitor users. When UserManager reports a visitor, a matched click goes
 * ahead only if its first View argument has one of seven whitelisted ids or is a RoomChatterView.
 * Any other View opens the login dialog with source "LIVE_ROOM" instead of running the handler.
 * Non-visitors always reach the original handler. The single aspect instance is built in the
 * static initializer and handed out by getInstance and aspectOf.
 */
package com.quavatro.cyvozo.business.user.visitor.aspect;

import android.support.annotation.Nullable;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 游客登录模式
 *
 * @description: 游客点击非白名单控件时弹出登录提醒, 白名单控件照常响应
 */
@Aspect
public class RoomVisitorAspect {
    /**
     * Keeps whatever the static initializer threw, so getInstance can attach it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError = null;

    public static  RoomVisitorAspect instance;

    public static RoomVisitorAspect getInstance() {
        if (instance == null) {
            // Reached only when createInstance failed during class initialization.
            throw new NoAspectBoundException("com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect", initError);
        }
        return instance;
    }
    /** AspectJ's accessor for the aspect instance (what woven code and Aspects.aspectOf call). */
    public static RoomVisitorAspect aspectOf() {
        return getInstance();
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    static {
        // Catching Throwable keeps class loading from failing. On error, instance stays null and
        // the failure surfaces later through getInstance.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new RoomVisitorAspect();
    }

    /**
     * Runs where every listed pointcut matches and whiteList() does not.
     */
    @Around("withOutHall() && withOutLogin() && withOutTab() && withOutRedPocket() && withOutAccount() && !whiteList() && callOnClick() && baseUI()")
    public Object aroundClick(ProceedingJoinPoint joinPoint) {
        if (!UserManager.getInstance().isVisitor()) {
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                // A failure from the handler is reported to Bugly and swallowed. The advice then
                // returns the target instead of the handler's result.
                CrashReport.postCatchedException(throwable);
            }
            return joinPoint.getTarget();
        }
        View v = findViewArg(joinPoint);
        // With no View argument, a visitor's click is dropped: nothing proceeds and no dialog
        // opens.
        if (v != null) {
            if (isWhitelistedId(v.getId()) || isChatterView(v)) {
                try {
                    return joinPoint.proceed();
                } catch (Throwable throwable) {
                    CrashReport.postCatchedException(throwable);
                }
            } else {
                ServiceCenter.get(SessionService.class).openLoginDialog(v.getContext(), "LIVE_ROOM");
            }
        }
        return joinPoint.getTarget();
    }

    @Nullable
    private View findViewArg(ProceedingJoinPoint joinPoint) {
        // Returns the first View in argument order, or null when there is none.
        for (Object obj : joinPoint.getArgs()) {
            if (obj instanceof View) {
                return (View) obj;
            }
        }
        return null;
    }

    private boolean isChatterView(View v) {
        return v instanceof RoomChatterView;
    }

    /**
     * Any id outside these seven, including View.NO_ID, counts as not whitelisted.
     */
    private boolean isWhitelistedId(int viewId) {
        switch (viewId) {
            case R.id.l4:
            case R.id.f5:
            case R.id.mv:
            case R.id.o5:
            case R.id.n4:
            case R.id.o4:
            case R.id.xj:
                return true;
            default:
                return false;
        }
    }
}
