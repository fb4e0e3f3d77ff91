package com.quavatro.cyvozo.business.imchat.adapter;

import android.view.View;

import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.ralmevia.chatdata.entity.IChatContact;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A tap on the room creator's avatar: opens his home page.
 */
class IMChatListAdapter$RoomCreatorHolder$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    final IMChatListAdapter.RoomCreatorHolder this$1;
    final IChatContact val$contact;

    static {
        Factory factory = new Factory("IMChatListAdapter.java", IMChatListAdapter$RoomCreatorHolder$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.quavatro.cyvozo.business.imchat.adapter.IMChatListAdapter$RoomCreatorHolder$2", "android.view.View",
                        "v", "", "void"), 0);
    }

    IMChatListAdapter$RoomCreatorHolder$2(IMChatListAdapter.RoomCreatorHolder holder, IChatContact contact) {
        this$1 = holder;
        val$contact = contact;
    }

    static final void handleClick(IMChatListAdapter$RoomCreatorHolder$2 target, View view, JoinPoint joinPoint) {
        DMGT.openUserHome(view.getContext(), target.val$contact.getPeer_id());
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        Object[] args = {this, view, joinPoint};
        RoomVisitorAspect.aspectOf().aroundClick(new IMChatRoomCreatorSecondClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}
