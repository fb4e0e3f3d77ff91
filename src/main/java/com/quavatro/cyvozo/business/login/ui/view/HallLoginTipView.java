/*
 * A clickable tip view shown to visitors; a tap asks SessionService to open the login dialog with
 * the source HALL_LOGIN. It registers with UserManager as a UserStateListener while attached to a
 * window. It recomputes its visibility when the login status changes or the user info is
 * refreshed: visible for a visitor, gone otherwise.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CustomBaseViewLinear;
import com.quavatro.cyvozo.mechanism.servicecenter.ServiceCenter;
import com.quavatro.cyvozo.mechanism.servicecenter.session.SessionService;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.UserStateListener;


public class HallLoginTipView extends CustomBaseViewLinear implements View.OnClickListener, UserStateListener {


    public HallLoginTipView(Context context) {
        super(context);
    }

    public HallLoginTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gm;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UserManager.getInstance().addUserStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UserManager.getInstance().removeUserStateListener(this);
    }

    @Override
    protected void initView() {
        // initView only makes the view visible; for a non-visitor it keeps the visibility it
        // already has until the first status or info callback.
        setOnClickListener(this);
        if (UserManager.getInstance().isVisitor()) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        ServiceCenter.get(SessionService.class).openLoginDialog(getContext(), "HALL_LOGIN");
    }

    public void onUserLoggedOut() {
    }

    @Override
    public void onLoginStatusChanged() {
        setVisibility(UserManager.getInstance().isVisitor() ? VISIBLE : GONE);
    }

    /**
     * Visitor changes, model changes and logout leave the visibility as it is; only the status and
     * info callbacks recompute it.
     */
    @Override
    public void onVisitorChanged() {
    }

    @Override
    public void onUserInfoRefreshed() {
        setVisibility(UserManager.getInstance().isVisitor() ? VISIBLE : GONE);
    }

    @Override
    public void onUserModelChanged(@Nullable UserModel oldModel, @Nullable UserModel newModel) {
    }
}
