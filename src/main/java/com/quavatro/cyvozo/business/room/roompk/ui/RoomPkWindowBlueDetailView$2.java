package com.quavatro.cyvozo.business.room.roompk.ui;

import android.view.View;

import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Follow button listener. It follows or unfollows the blue user based on the relation last stored
 * by setRelation.
 */
class RoomPkWindowBlueDetailView$2 implements View.OnClickListener {
   private static JoinPoint.StaticPart ajc$tjp_0;
   final RoomPkWindowBlueDetailView this$0;
   
   static {
      ajc$preClinit();
   }

   private static void ajc$preClinit() {
      Factory factory = new Factory("RoomPkWindowBlueDetailView.java", RoomPkWindowBlueDetailView$2.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.roompk.ui.RoomPkWindowBlueDetailView$2", "android.view.View", "v", "", "void"), 103);
   }
   
   RoomPkWindowBlueDetailView$2(RoomPkWindowBlueDetailView view) {
      this.this$0 = view;
   }

   static final void handleClick(RoomPkWindowBlueDetailView$2 listener, View view, JoinPoint joinPoint) {
      if (listener.this$0.presenter != null && ClickUtils.canClick(view)) {
         // While relation is still unset (null), or holds any value other than the four handled
         // strings, neither branch fires and the click does nothing.
         if (!"following".equals(listener.this$0.relation) && !"mutual".equals(listener.this$0.relation)) {
            if ("null".equals(listener.this$0.relation) || "befollow".equals(listener.this$0.relation)) {
               //关注
               listener.this$0.presenter.followBlue();
            }
         } else {
            //取消关注
            listener.this$0.presenter.unfollowBlue();
         }
      }
   }

   @Override
   public void onClick(View view) {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
      Object[] args = new Object[]{this, view, joinPoint};
      aspect.aroundClick(new RoomPkBlueDetail2AroundClosure(args).linkClosureAndJoinPoint(69648));
   }
}
