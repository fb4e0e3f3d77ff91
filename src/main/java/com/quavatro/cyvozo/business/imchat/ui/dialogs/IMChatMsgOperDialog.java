/*
 * Shows a bottom-anchored menu of save, copy, delete and cancel actions for one UiMessageEntity.
 * The caller builds it with the message, may set button colors, visible items and a ClickListener,
 * then shows it. A click goes through onClick to RoomVisitorAspect; handleClick maps the view id
 * to a ClickItemType, reports it with the dialog and message, and dismisses.
 */
package com.quavatro.cyvozo.business.imchat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntegerRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.imchat.entity.UiMessageEntity;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMChatMsgOperDialog extends Dialog implements View.OnClickListener {
    
    protected UiMessageEntity message;
    private   ClickListener    clickListener;
    
    private TextView copyView;
    private TextView saveView;
    private TextView cancelView;
    private TextView deleteView;
    
    public enum ClickItemType {
        /**
         * Each constant pairs an operation with the view id that reports it; UNKNOWN stands for an
         * id none of them matches.
         */
        SAVE(R.id.j6),
        COPY(R.id.j9),
        DELETE(R.id.j7),
        LINE(R.id.j8),
        CANCEL(R.id.j_),
        UNKNOWN(0);
    
        @IntegerRes
        int id;
    
        ClickItemType(int id) {
            this.id = id;
        }
    
        /**
         * Linear scan in declaration order returning the first match; e.g. the copy view's id
         * yields COPY, and an unmatched id yields UNKNOWN rather than null.
         */
        public static ClickItemType getType(int id) {
            for (int i = 0; i < ClickItemType.values().length; i++)
                if (ClickItemType.values()[i].id == id)
                    return ClickItemType.values()[i];
            return UNKNOWN;
        }
    }
    
    public interface ClickListener {
        public void onOperate(ClickItemType type, Dialog dialog, UiMessageEntity message);
    }
    
    /**
     * message is stored as given and handed back unchanged to the listener.
     */
    public IMChatMsgOperDialog(Context context, UiMessageEntity message) {
        super(context, R.style.it);
        this.message = message;
        
        setContentView(R.layout.bx);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable());
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // contents
        deleteView = (TextView) findViewById(R.id.j7);
        // Only these four views get this dialog as their click listener.
        deleteView.setOnClickListener(this);
        copyView = (TextView) findViewById(R.id.j9);
        copyView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.j_);
        cancelView.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.j6);
        saveView.setOnClickListener(this);
    }
    
    public void setButtonTextColor(int color) {
        saveView.setTextColor(color);
        copyView.setTextColor(color);
        cancelView.setTextColor(color);
        deleteView.setTextColor(color);
    }
    
    /**
     * Only makes found views visible and never hides any, so types left out keep the visibility
     * they already have; a type whose id finds no view is skipped.
     */
    public void setVisibleItems(ClickItemType... types) {
        for (ClickItemType type : types) {
            View view = findViewById(type.id);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * A null listener is allowed; clicks then only dismiss.
     */
    public void setClickOperListener(ClickListener listener) {
        this.clickListener = listener;
    }
    
    // Aspect Code
    private static JoinPoint.StaticPart clickJoinPoint;
    
    private static void initJoinPoints() {
        Factory factory = new Factory("IMChatMsgOperDialog.java", IMChatMsgOperDialog.class);
        clickJoinPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                                         factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.ui.dialogs.IMChatMsgOperDialog", "android.view.View", "v", "", "void"),
                                         73);
    }
    
    static {
        // Sets clickJoinPoint once at class load, before any instance can be clicked.
        initJoinPoints();
    }
    
    /**
     * The listener is told before dismiss runs, so it receives a still-showing dialog; the cancel
     * view reaches the listener too, as CANCEL, and every click ends in dismiss.
     */
    static final void handleClick(IMChatMsgOperDialog this_, View view, JoinPoint joinPoint) {
        if (this_.clickListener != null) {
            this_.clickListener.onOperate(ClickItemType.getType(view.getId()), this_, this_.message);
        }
        this_.dismiss();
    }
    
    @Override
    public void onClick(View v) {
        JoinPoint tjp = Factory.makeJP(clickJoinPoint, this, this, v);
        RoomVisitorAspect.getInstance().aroundClick(
                new MsgOperOnClickAroundClosure(new Object[]{this, v, tjp}).linkClosureAndJoinPoint(69648));
    }
}
