/*
 * Handles a tap on a ranking row's avatar and reports that row's model to the list adapter's item
 * listener. As with the banner listener, onClick builds a join point and closure and passes them
 * to RoomVisitorAspect.aroundClick, and onClickAdvice does the forwarding. The holder and model
 * are captured when the row is bound.
 */
package com.quavatro.cyvozo.business.room.ui.adapter;

import android.view.View;

import com.quavatro.cyvozo.business.room.entity.live.PKRankingListModel;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CellItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    final RoomPKRankListAdapter.CellHolder holder;
    /**
     * Captured at bind time; each rebind attaches a new listener that carries the new model.
     */
    final PKRankingListModel.PKModel model;

    CellItemClickListener(RoomPKRankListAdapter.CellHolder holder, PKRankingListModel.PKModel model) {
        this.holder = holder;
        this.model = model;
    }

    /**
     * Rows flagged stranger == 1 are never reported, even when bind shows their details because
     * the viewer is that user or the anchor during an active PK. The adapter's listener is read at
     * click time and skipped when null.
     */
    static final void onClickAdvice(CellItemClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.model.stranger != 1 && listener.holder.adapter.onItemClickListener != null)
            listener.holder.adapter.onItemClickListener.onItemClick(listener.model);
    }

    @Override
    public void onClick(View v) {
        // the click is routed through the visitor aspect, which then runs onClickAdvice
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
        RoomVisitorAspect aspectOf = RoomVisitorAspect.getInstance();
        Object[] objArr = new Object[]{this, v, makeJP};
        aspectOf.aroundClick(new CellHolderClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomPKRankListAdapter.java", CellItemClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.adapter.RoomPKRankListAdapter$CellHolder$1", "android.view.View", "v", "", "void"), 140);
    }
}
