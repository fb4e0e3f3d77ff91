/*
 * Bottom-anchored, near full-height dialog that hosts a RoomIMChatListView built through
 * ViewFactory, with the k6 view above it. Clicks on k6, clicks on the list's fx view and the title
 * bar's back callback all close the dialog. Clicks go through RoomVisitorAspect.aroundClick before
 * reaching onClick_aroundBody0. While attached to a window it is subscribed on the default
 * EventBus, and any RoomEvent closes it. show and dismiss turn RecentItemCache on and off while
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.imchat.view.RoomIMChatListView;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.state.RoomEvent;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RecentItemCache;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.ViewFactory;
import com.quavatro.cyvozo.common.widget.GlobalTitleBar;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.ViewParam;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseView;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IMChatContactsListDialog extends CommonDialog {
    private View contentView;

    public IMChatContactsListDialog(Activity activity, String pv_enter) {
        super(activity, R.style.j6);
        this.setOwnerActivity(activity);
        this.setContentView(R.layout.ca);
        this.contentView = this.findViewById(R.id.k6);
        // k6 height is the screen height minus the status bar minus 530dp. For example, a 2340px
        // screen with an 80px status bar, where dip2px turns 530dp into 1590px, gives 2340 - 80 -
        // 1590 = 670px.
        int _contentHeight = DensityUtils.getScreenHeight(ResourceUtils.getAppContext()) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext()) - DensityUtils.dip2px(ResourceUtils.getAppContext(), 530.0f);
        this.contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _contentHeight));
        this.contentView.setOnClickListener(this);
        ViewParam _vp = new ViewParam();
        Bundle _bundle = new Bundle();
        // pv_enter comes from the caller and pv_sub is fixed at "0"; both reach the list view as
        // ViewParam extras.
        _bundle.putString("pv_enter", pv_enter);
        _bundle.putString("pv_sub", "0");
        _vp.extras = _bundle;
        CyvoZoBaseView _contactsListView = ViewFactory.createView(activity, RoomIMChatListView.class, _vp);
        // ViewFactory may return null. Then no list is added, and only the k6 tap and the dialog's
        // own cancel paths close it.
        if (_contactsListView != null) {
            this.getContainerView().addView(_contactsListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            _contactsListView.findViewById(R.id.fx).setOnClickListener(this);
            _contactsListView.onResume2();

            // A missing dr view, or one that is not a GlobalTitleBar, throws here. The exception
            // is printed and the dialog stays usable without the back callback.
            try {
                GlobalTitleBar _gtb = (GlobalTitleBar) _contactsListView.findViewById(R.id.dr);
                _gtb.setOnClick(new GlobalTitleBar.OnBackClickListener() {
                    @Override
                    public void onBackClick() {
                        IMChatContactsListDialog.this.dismiss();
                    }
                });
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private ViewGroup getContainerView() {
        return (ViewGroup) this.findViewById(R.id.d6);
    }

    @Override
    protected void initDialogAttrs(Context context) {
        this.setCanceledOnTouchOutside(true);
        this.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Window height is the screen minus the status bar, so with bottom gravity the dialog
        // covers everything below the status bar. setAttributes re-applies the edited attributes
        // object so the changes take effect.
        int height = DensityUtils.getScreenHeight(ResourceUtils.getAppContext()) - StatusBarUtils.getStatusBarHeight(ResourceUtils.getAppContext());
        this.getWindow().getAttributes().height = height;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setAttributes(this.getWindow().getAttributes());
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }


    /**
     * greenrobot EventBus delivers this on the main thread by method-name convention. Any posted
     * RoomEvent closes the dialog, including the one IMChatGreetsListDialog posts on a k6 tap.
     */
    public void onEventMainThread(RoomEvent event) {
        this.dismiss();
    }

    @Override
    public void onAttachedToWindow() {
        // The isRegistered checks keep a repeated attach from registering twice and keep a detach
        // from unregistering a non-subscriber.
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

    static final void onClick_aroundBody0(final IMChatContactsListDialog thiz, View v, JoinPoint joinPoint) {
        // Only fx and k6 are handled; any other view id that routes here is ignored.
        switch (v.getId()) {
            case R.id.fx:
            case R.id.k6:
                thiz.dismiss();
                break;
        }
    }

    // The click body runs through the visitor aspect's around advice
    @Override
    public void onClick(View v) {
        RoomVisitorAspect.getInstance().aroundClick(new ContactsListClickClosure(new Object[]{this, v, Factory.makeJP(IMChatContactsListDialog.clickStaticPart, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void show() {
        super.show();
        // isInRoom is read separately in show and in dismiss, so the cache is toggled only when
        // the user is in a room at that moment.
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

    /**
     * Runs once from the static initializer at the end of the class, so clickStaticPart is ready
     * before the first onClick.
     */
    private static void initJoinPoints() {
        Factory factory1 = new Factory("IMChatContactsListDialog.java", IMChatContactsListDialog.class);
        IMChatContactsListDialog.clickStaticPart = factory1.makeSJP("method-execution", factory1.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.imchat.dialog.IMChatContactsListDialog", "android.view.View", "v", "", "void"), 111);
    }

    static {
        IMChatContactsListDialog.initJoinPoints();
    }
}
