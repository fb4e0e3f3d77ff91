/*
 * Builds in code the tappable row that shows the total unread count of greeting contacts. refresh
 * sums the counts from IMChatStatisticsManager, and IMChatListView calls it each time it redraws.
 * A click is wrapped as an AspectJ join point and handed to RoomVisitorAspect.aroundClick;
 * handleClick holds the click's own action, opening the greeting list.
 */
package com.quavatro.cyvozo.business.imchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.ralmevia.chatdata.entity.IChatContact;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The row above the conversation list that leads to the greetings list, with the number of
 * greetings not yet read.
 */
public class IMChatTopFuncView extends LinearLayout implements View.OnClickListener {
    /**
     * Built once when the class loads; it describes the execution of onClick(View v) returning
     * void, which each click's join point refers to.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("IMChatTopFuncView.java", IMChatTopFuncView.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.quavatro.cyvozo.business.imchat.view.IMChatTopFuncView", "android.view.View", "v", "",
                        "void"), 0);
    }

    private final TextView titleView;
    private final TextView unreadView;

    public IMChatTopFuncView(Context context) {
        this(context, null);
    }

    public IMChatTopFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtils.dip2px(context, 15);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setText(ResourceUtils.getString(R.string.ar));
        // Weight 1 with zero width makes the title take the leftover space, which pushes the count
        // to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        unreadView = new TextView(context);
        addView(unreadView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        // refresh runs last because it needs unreadView to exist already.
        refresh();
    }

    /** Counts the unread greetings again. */
    public void refresh() {
        int unread = 0;
        for (IChatContact contact : IMChatStatisticsManager.getInstance().getGreetContacts()) {
            unread += contact.getUnread_count();
        }
        // Counts above 99 show the lq string instead of the number: 60 + 50 = 110 shows lq, while
        // 3 + 0 shows "3".
        unreadView.setText(unread > 99 ? ResourceUtils.getString(R.string.lq) : String.valueOf(unread));
        // The count is hidden when the total is 0 or less.
        unreadView.setVisibility(unread > 0 ? VISIBLE : GONE);
    }

    static final void handleClick(IMChatTopFuncView view, View v, JoinPoint point) {
        // "mess_list" is passed as the source for the greeting screen.
        DMGT.openIMGreet(view.getContext(), "mess_list");
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        Object[] args = {this, v, point};
        // args holds this view, the clicked view and the join point in that order; the flag value
        // is passed to linkClosureAndJoinPoint as it stands.
        RoomVisitorAspect.aspectOf().aroundClick(new IMChatTopFuncClosure(args).linkClosureAndJoinPoint(69648));
    }
}
