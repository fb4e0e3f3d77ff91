/*
 * Bottom-anchored, near full-height dialog whose clicks go through RoomVisitorAspect.aroundClick
 * before onClick_aroundBody0. An fx click closes it directly, while a k6 click posts a RoomEvent
 * instead. It subscribes to the default EventBus only while attached, and any RoomEvent it
 * receives closes it. So the k6 path closes it through the bus, together with other RoomEvent
 * subscribers such as IMChatContactsListDialog and IMChatRoomChatDialog. show and dismiss turn
 * RecentItemCache on and off while the user is in a room.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMChatGreetsListDialog extends CommonDialog {

    @Override
    protected void initDialogAttrs(Context context) {
        this.setCanceledOnTouchOutside(true);
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, a 2340px screen with an 80px status bar gives a 2260px window pinned to the
        // bottom, covering all but the status bar.
        int height = DensityUtils.getScreenHeight(ResourceUtils.getAppContext()) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        this.getWindow().getAttributes().height = height;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    public void onEventMainThread(RoomEvent event) {
        this.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // Guarded so a repeated attach does not register twice; the detach side mirrors this
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    private static JoinPoint.StaticPart clickStaticPart;

    static final void onClick_aroundBody0(final IMChatGreetsListDialog thiz, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            // fx returns right after dismiss. k6 leaves the closing to onEventMainThread, which
            // receives the posted event only while this dialog is attached.
            case R.id.fx:
                thiz.dismiss();
                return;
            case R.id.k6:
                RoomEvent _re = new RoomEvent();
                EventBus.getDefault().post(_re);
                break;
        }
    }

    // The click body runs through the visitor aspect's around advice
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.getInstance().aroundClick(new GreetsListClickClosure(new Object[]{this, v, Factory.makeJP(IMChatGreetsListDialog.clickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void show() {
        super.show();
        // Each call reads isInRoom on its own, so the cache is toggled only when the user is in a
        // room at that moment.
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(false);
        }
    }

    private static void initJoinPoints() {
        Factory factory1 = new Factory("IMChatGreetsListDialog.java", IMChatGreetsListDialog.class);
        // Called once from the static block, so clickStaticPart is set before any onClick builds a
        // join point.
        IMChatGreetsListDialog.clickStaticPart = factory1.makeSJP("method-execution", factory1.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.dialog.IMChatGreetsListDialog", "android.view.View", "v", "", "void"), 105);
    }

    static {
        IMChatGreetsListDialog.initJoinPoints();
    }

    protected IMChatGreetsListDialog() {
        super(null);
    }
}
