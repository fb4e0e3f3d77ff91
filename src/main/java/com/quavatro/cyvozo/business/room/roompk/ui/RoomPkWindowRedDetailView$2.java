package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Follow button listener. It follows or unfollows the red user based on the relation last stored
 * by setRelation.
 */
class RoomPkWindowRedDetailView$2 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final RoomPkWindowRedDetailView this$0;
   
   static {
      ajc$preClinit();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("RoomPkWindowRedDetailView.java", RoomPkWindowRedDetailView$2.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowRedDetailView$2", "android.view.View", "v", "", "void"), 101);
   }
   
   RoomPkWindowRedDetailView$2(RoomPkWindowRedDetailView view) {
      this.this$0 = view;
   }

   static final void handleClick(RoomPkWindowRedDetailView$2 listener, View view, JoinPoint joinPoint) {
      if (listener.this$0.presenter != null && ClickUtils.canClick(view)) {
         // While relation is still unset (null), or holds any value other than the four handled
         // strings, neither branch fires and the click does nothing.
         if (!"following".equals(listener.this$0.relation) && !"mutual".equals(listener.this$0.relation)) {
            if ("null".equals(listener.this$0.relation) || "befollow".equals(listener.this$0.relation)) {
               //not followed yet
               listener.this$0.presenter.followRed();
            }
         } else {
            //already followed
            listener.this$0.presenter.unfollowRed();
         }
      }
   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
      Object[] args = new Object[]{this, view, joinPoint};
      aspect.aroundClick(new RoomPkRedDetail2AroundClosure(args).linkClosureAndJoinPoint(69648));
   }
}
