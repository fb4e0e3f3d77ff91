package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.roompk.RoomPkNetManager;
import com.quavatro.cyvozo.business.room.roompk.entity.PKUserInfo;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.user.UserManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Whole-panel click listener for the red side. onClick reaches handleClick only through the
 * closure handed to RoomVisitorAspect.
 */
class RoomPkWindowRedDetailView$1 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final RoomPkWindowRedDetailView this$0;
   
   static {
      // Builds the static join point once, when the class loads, before any click can arrive.
      ajc$preClinit();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("RoomPkWindowRedDetailView.java", RoomPkWindowRedDetailView$1.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowRedDetailView$1", "android.view.View", "v", "", "void"), 63);
   }
   
   RoomPkWindowRedDetailView$1(RoomPkWindowRedDetailView view) {
      this.this$0 = view;
   }

   // Refreshes the relation to the red side user unless it is the current user
   static final void handleClick(RoomPkWindowRedDetailView$1 listener, View view, JoinPoint joinPoint) {
      // Fast repeat clicks are ignored, and so is a missing presenter, user pair or red user,
      // without any feedback.
      if (!ClickUtils.isFastDoubleClick(view) && listener.this$0.presenter != null && listener.this$0.presenter.getModel() != null
              && listener.this$0.presenter.getModel().getSecond() != null) {
         PKUserInfo info = listener.this$0.presenter.getModel().getSecond();
         if (info.id != UserManager.getInstance().getUid()) {
            Subscription subscription = RoomPkNetManager.fetchUserRelations(info.getUid())
                    .filter(new RoomPkWindowRedDetailView$1$2(listener))
                    .doOnNext(new RoomPkWindowRedDetailView$1$1(listener, info)).subscribe(new Action1<Object>() {
                       @Override
                       public void call(Object result) {
                       }
                    }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                          // A failed relation request leaves the panel as it is.
                       }
                    });
            // Kept so that clearSubscriptions() can cancel a request that is still running.
            listener.this$0.subscriptions.add(subscription);
         }
      }
   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
      Object[] args = new Object[]{this, view, joinPoint};
      // handleClick runs through the closure the aspect receives, with this, the view and the join
      // point packed in that order.
      aspect.aroundClick(new RoomPkRedDetail1AroundClosure(args).linkClosureAndJoinPoint(69648));
   }
}
