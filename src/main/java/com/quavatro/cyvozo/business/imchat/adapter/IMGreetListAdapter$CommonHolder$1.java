package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Row click handler for greet rows. Each click is routed through RoomVisitorAspect.aroundClick,
 * which decides whether handleClick runs.
 */
class IMGreetListAdapter$CommonHolder$1
        implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final IMGreetListAdapter.CommonHolder this$1;
    final IChatContact val$contact;
    final int val$position;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("IMGreetListAdapter.java", IMGreetListAdapter$CommonHolder$1.class);
        // Describes onClick as the join point. It is built once, during static initialisation.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.imchat.adapter.IMGreetListAdapter$CommonHolder$1", "android.view.View",
                "v", "", "void"), 344);
    }

    IMGreetListAdapter$CommonHolder$1(IMGreetListAdapter.CommonHolder holder,
                                      IChatContact contact, int position) {
        this$1 = holder;
        val$contact = contact;
        val$position = position;
    }

    /**
     * The actual click body. It reads the adapter's current listener and passes from = 1.
     */
    static final void handleClick(IMGreetListAdapter$CommonHolder$1 target, View view, JoinPoint joinPoint) {
        if (target.this$1.adapter().listener != null) {
            target.this$1.adapter().listener.onItemClick(target.this$1.itemView, target.val$contact, target.val$position, 1);
        }
    }

    @Override
    public void onClick(final View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
        // The order must match IMGreetCommonHolderClickClosure.run: this, view, join point.
        Object[] args = new Object[3];
        args[0] = this;
        args[1] = view;
        args[2] = joinPoint;
        aspect.aroundClick(new IMGreetCommonHolderClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
