/*
 * A count badge that starts hidden and clickable: callers set the number and show it, and a click
 * hides it and scrolls the sibling R.id.a13 list to its last item. onClick does not call
 * handleClick itself. It builds a join point from the static clickJoinPoint and hands this, the
 * view and the join point in a closure to RoomVisitorAspect.aroundClick.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The unseen-messages tip of the room chatter: shows how many public messages arrived while the
 * list was scrolled up. A tap jumps the chatter list (R.id.a13 beside it) to the latest message and
 * hides the tip.
 */
public class PublicMessageTipView extends TextView implements View.OnClickListener {

    public PublicMessageTipView(Context context) {
        this(context, null);
    }

    public PublicMessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts GONE, so nothing is visible until a caller invokes show().
        setVisibility(View.GONE);
        setOnClickListener(this);
    }

    public void setMessageCount(int count) {
        // Caps the label at two digits: 7 shows "7", 99 shows "99" and 150 shows "99+". Zero and
        // negative counts print as they are.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    static final void handleClick(PublicMessageTipView tipView, View v, JoinPoint joinPoint) {
        tipView.hide();
        // The list is looked up through the parent view, so a tip with no View parent only hides.
        if (tipView.getParent() instanceof View) {
            View list = ((View) tipView.getParent()).findViewById(R.id.a13);
            if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null) {
                RecyclerView recyclerView = (RecyclerView) list;
                // The last index is count - 1, and max clamps an empty adapter (count 0) to
                // position 0 instead of -1.
                recyclerView.scrollToPosition(Math.max(0, recyclerView.getAdapter().getItemCount() - 1));
            }
        }
    }

    /**
     * Describes onClick(View) once per class; it is built in the static block below, so each click
     * only creates its own dynamic join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("PublicMessageTipView.java", PublicMessageTipView.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.ui.view.PublicMessageTipView", "android.view.View", "v", "", "void"), 0);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(new PublicMessageTipViewClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
