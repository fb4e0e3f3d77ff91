package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.ralmevia.chatdata.entity.IChatContact;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A tap on a conversation row: opens it through the listener.
 */
class IMChatListAdapter$CommonHolder$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final IMChatListAdapter.CommonHolder this$1;
    final IChatContact val$contact;
    final int val$position;

    static {
        Factory factory = new Factory("IMChatListAdapter.java", IMChatListAdapter$CommonHolder$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.quavatro.cyvozo.business.imchat.adapter.IMChatListAdapter$CommonHolder$1", "android.view.View",
                        "v", "", "void"), 0);
    }

    IMChatListAdapter$CommonHolder$1(IMChatListAdapter.CommonHolder holder, IChatContact contact, int position) {
        this$1 = holder;
        val$contact = contact;
        val$position = position;
    }

    static final void handleClick(IMChatListAdapter$CommonHolder$1 target, View view, JoinPoint joinPoint) {
        IMGreetListAdapter.OnItemActionListener listener = target.this$1.adapter().listener;
        if (listener != null) {
            listener.onItemClick(target.this$1.itemView, target.val$contact, target.val$position, 1);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        Object[] args = {this, view, joinPoint};
        RoomVisitorAspect.aspectOf().aroundClick(new IMChatCommonHolderClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
