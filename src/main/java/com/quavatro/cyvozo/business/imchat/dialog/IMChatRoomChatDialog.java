/*
 * Bottom-anchored dialog that shows a chat with one user. The constructor sizes the k6 view, then
 * bindUser builds an IMChattingView through createChildView and adds it to the d6 container.
 * Clicks on k6 or fx, back presses and any RoomEvent first call chattingView.hideProgress, and the
 * dialog closes only when that returns false. Every dismiss syncs contacts through
 * IMChatContactSyncer and posts ChatEvent2(1) before closing, and toggles RecentItemCache while
 * the user is in a room.
 */
package com.quavatro.cyvozo.business.imchat.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.event.ChatEvent2;
import com.quavatro.cyvozo.business.imchat.manager.IMChatContactSyncer;
import com.quavatro.cyvozo.business.imchat.view.IMChattingView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMChatRoomChatDialog extends CommonDialog implements View.OnClickListener {
    private View contentView;
    private UserModel userModel;
    private IMChattingView chattingView;
    private String followFrom = "";

    public IMChatRoomChatDialog(Activity activity, UserModel user, int chatSrcType, boolean hide_gift, String follow_from, String pv_enter, String pv_manner) {
        super(activity, R.style.j7);
        setOwnerActivity(activity);
        this.setContentView(R.layout.cc);
        this.contentView = this.findViewById(R.id.k6);
        // For example, a 2340px screen with an 80px status bar, where 530dp is 1590px, leaves k6
        // 2340 - 80 - 1590 = 670px tall.
        int _contentHeight = DensityUtils.getScreenHeight(ResourceUtils.getAppContext()) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext()) - DensityUtils.dip2px(ResourceUtils.getAppContext(), 530.0f);
        this.contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _contentHeight));
        // Tapping the spacer runs onClick, and onClick_aroundBody0 handles it as it handles fx.
        this.contentView.setOnClickListener(this);
        // followFrom must be set before bindUser, which copies it into the chat view's extras.
        this.followFrom = follow_from;
        bindUser(user, chatSrcType, hide_gift, pv_enter, pv_manner);
    }

    @Override
    protected void initDialogAttrs(Context context) {
        this.setCanceledOnTouchOutside(true);
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = DensityUtils.getScreenHeight(ResourceUtils.getAppContext()) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        this.getWindow().getAttributes().height = height;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }

    }

    private void bindUser(UserModel user, int chatSrcType, boolean hide_gift, String pv_enter, String pv_manner) {
        userModel = user;
        // A null user closes the dialog at once and leaves chattingView null. The close still runs
        // the contact sync and the ChatEvent2 post in dismiss.
        if (user == null) {
            dismiss();
        } else {
            Bundle _bundle = new Bundle();
            // hide_gift is stored under is_shield, and is_dialog is always true from this path.
            _bundle.putBoolean("is_shield", hide_gift);
            _bundle.putBoolean("is_dialog", true);
            _bundle.putString("follow_from", followFrom);
            _bundle.putString("pv_enter", pv_enter);
            _bundle.putString("pv_manner", pv_manner);
            ViewParam _vp = new ViewParam();
            // chatSrcType becomes the ViewParam peerType, and the UserModel itself is carried as
            // data.
            _vp.peerType = chatSrcType;
            _vp.data = user;
            _vp.extras = _bundle;
            chattingView = (IMChattingView) this.createChildView(IMChattingView.class, _vp);
            chattingView.setBackClickListener(this);
        }
    }

    protected CyvoZoBaseView createChildView(Class<?> clazz, ViewParam vp) {
        // Returns null for a null class or when ViewFactory builds nothing. A built view fills d6
        // and is resumed right away. It depends on the owner activity set at the top of the
        // constructor, before bindUser runs.
        if (clazz == null) {
            return null;
        } else {
            CyvoZoBaseView _view = ViewFactory.createView(getOwnerActivity(), clazz, vp);
            if (_view != null) {
                getContainerView().addView(_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                _view.onResume2();
            }
            return _view;
        }
    }

    private ViewGroup getContainerView() {
        return (ViewGroup) this.findViewById(R.id.d6);
    }

    private static JoinPoint.StaticPart clickStaticPart;


    static final void onClick_aroundBody0(IMChatRoomChatDialog thiz, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.k6:
            case R.id.fx:
                // A true result from hideProgress consumes the tap, and the dialog closes only on
                // false.
                if (!thiz.chattingView.hideProgress()) {
                    thiz.dismiss();
                }
                break;
        }
    }

    // The click body runs through the visitor aspect's around advice
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.getInstance().aroundClick(new RoomChatClickClosure(new Object[]{this, v, Factory.makeJP(IMChatRoomChatDialog.clickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    public void onEventMainThread(RoomEvent event) {
        // The same hideProgress gate applies to RoomEvent. This includes the event
        // IMChatGreetsListDialog posts on a k6 tap.
        if (!chattingView.hideProgress()) {
            this.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // chattingView is null when bindUser got no user. In that case back falls through to the
        // normal close.
        if (chattingView != null && chattingView.hideProgress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        // The sync and ChatEvent2 post run before super.dismiss on every close path, including the
        // null-user close from the constructor.
        IMChatContactSyncer.getInstance().sync();
        ChatEvent2 event2 = new ChatEvent2(1);
        EventBus.getDefault().post(event2);

        super.dismiss();
        if (RoomManager.ins().isInRoom) {
            RecentItemCache.getInstance().setEnabled(false);
        }
    }

    /**
     * Called once from the static block, so clickStaticPart is set before any onClick.
     */
    private static void initJoinPoints() {
        Factory factory1 = new Factory("IMChatRoomChatDialog.java", IMChatRoomChatDialog.class);
        IMChatRoomChatDialog.clickStaticPart = factory1.makeSJP("method-execution", factory1.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.dialog.IMChatRoomChatDialog", "android.view.View", "v", "", "void"), 132);
    }

    static {
        IMChatRoomChatDialog.initJoinPoints();
    }
}
