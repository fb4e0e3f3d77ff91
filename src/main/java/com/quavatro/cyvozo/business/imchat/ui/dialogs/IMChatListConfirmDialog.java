/*
 * Shows a bottom-anchored sheet listing caller-supplied ListItem rows plus a cancel view. Each row
 * is an IMChatListItemView tagged with its ListItem and given the item's id as its view id. Clicks
 * on rows and on cancel reach onClick, which routes them through RoomVisitorAspect; handleClick
 * holds the logic that runs the item's callback or dismisses on cancel.
 */
package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.ui.view.IMChatListItemView;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Chat DialogList Confirm Dialog
 *
 * @see IMChatMsgOperDialog
 */
public class IMChatListConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Callback interface after the click listener
     */
    public interface ItemCallback {
        void onItemSelected(Dialog dialog, Object tag);
    }

    /**
     * Represent one items that have to be selected
     */
    public static class ListItem {
        public int          itemId;
        public String       label;
        public ItemCallback callback;

        {
            // Each new ListItem takes the shared counter and bumps it: the first gets 1, the
            // second 2, and so on for the process, so ids stay distinct across dialogs.
            itemId = nextId++;
        }
    }

    public static int nextId = 1;

    public IMChatListConfirmDialog(Context context, ListItem ... items) {
        super(context, R.style.it);

        setContentView(R.layout.c0);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ((TextView) findViewById(R.id.j_)).setOnClickListener(this);

        LinearLayout pannel = (LinearLayout) findViewById(R.id.je);

        // create items layout
        for (ListItem item : items) {
            IMChatListItemView tv = new IMChatListItemView(context);
            // The tag is what handleClick later reads to find the chosen item.
            tv.setTag(item);
            tv.setmStr(item.label);
            tv.setId(item.itemId);
            tv.setOnClickListener(this);
            pannel.addView(tv);
        }
    }

    // Aspect Code
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        // Runs once at class load so clickJoinPoint is set before any onClick.
        initJoinPoints();
    }

    /**
     * The tag test comes first, so any view carrying a ListItem runs that item's callback, and the
     * dialog stays open unless the callback dismisses the dialog it receives. Only a view without
     * a ListItem tag and with the cancel id dismisses here.
     */
    static final void handleClick(IMChatListConfirmDialog this_, View view, JoinPoint joinPoint) {
        if (view.getTag() != null && view.getTag() instanceof ListItem) {
            ListItem getTag = (ListItem) view.getTag();
            getTag.callback.onItemSelected(this_, getTag);
        } else if (view.getId() == R.id.j_) {
            this_.dismiss();
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IMChatListConfirmDialog.java", IMChatListConfirmDialog.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatListConfirmDialog", "android.view.View", "v", "", "void"),
                52);
    }

    @Override
    public void onClick(View v) {
        // Packs the dialog, the view and a join point into a closure for the aspect's aroundClick
        // instead of acting on the click here.
        JoinPoint tjp = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(
                new ListConfirmOnClickAroundClosure(new Object[]{this, v, tjp}).linkClosureAndJoinPoint(69648));
    }
}
