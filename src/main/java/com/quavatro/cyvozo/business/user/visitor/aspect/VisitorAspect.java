/*
 * Blocks methods annotated @VisitorCheck for visitor users. Non-visitors run the method as usual.
 * For a visitor the method body never runs; a login dialog opens when the call has a View
 * argument, using that View's Context and the annotation's value as the login source. The aspect
 * singleton is created in the static initializer and served through getInstance and aspectOf, as
 * in RoomVisitorAspect.
 */
package com.quavatro.cyvozo.business.user.visitor.aspect;

import android.support.annotation.Nullable;
import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.annotation.VisitorCheck;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * 功能限制界面拦截
 */
@Aspect
public class VisitorAspect {
    /**
     * Holds any throwable from the static initializer; getInstance passes it as the cause of
     * NoAspectBoundException.
     */
    private static Throwable initError = null;

    public static  VisitorAspect instance;

    public static  VisitorAspect getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.quavatro.cyvozo.business.user.visitor.aspect.VisitorAspect", initError);
        }
        return instance;
    }


    /** AspectJ's accessor for the aspect instance (what woven code and Aspects.aspectOf call). */
    public static VisitorAspect aspectOf() {
        return getInstance();
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    static {
        // On failure, instance stays null and the class still loads.
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    private static void createInstance() {
        instance = new VisitorAspect();
    }

    /** The methods marked {@link VisitorCheck}, whose annotation the advice reads. */
    @Pointcut("execution(@com.quavatro.cyvozo.business.user.visitor.annotation.VisitorCheck * *(..))")
    public void blackList() {
    }

    @Around("blackList()")
    public Object aroundBlackList(ProceedingJoinPoint joinPoint) {
        if (!UserManager.getInstance().isVisitor()) {
            try {
                return joinPoint.proceed();
            } catch (Throwable throwable) {
                CrashReport.postCatchedException(throwable);
                // Unlike RoomVisitorAspect, a swallowed failure here yields null rather than the
                // target.
                return null;
            }
        }
        View v = findViewArg(joinPoint);
        VisitorCheck visitorCheck = readVisitorAnnotation(joinPoint);
        // The prompt needs both a View argument, for its Context, and a @VisitorCheck on the
        // method. Its value is passed as the login source.
        if (v != null && visitorCheck != null) {
            ServiceCenter.get(SessionService.class).openLoginDialog(v.getContext(), visitorCheck.value());
        }
        // Visitors get the target back whether or not the dialog opened. For a static method the
        // target is null.
        return joinPoint.getTarget();
    }

    @Nullable
    private View findViewArg(ProceedingJoinPoint joinPoint) {
        for (Object obj : joinPoint.getArgs()) {
            if (obj instanceof View) {
                return (View) obj;
            }
        }
        return null;
    }

    private VisitorCheck readVisitorAnnotation(ProceedingJoinPoint joinPoint) {
        // The cast holds because blackList() matches only method executions. getAnnotation returns
        // null when the annotation isn't visible at runtime, and the advice checks for that.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        return methodSignature.getMethod().getAnnotation(VisitorCheck.class);
    }
}
