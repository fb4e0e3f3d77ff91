/*
 * Base holder for text chat rows. initViews prepares a clickable, long-clickable content TextView
 * whose size and maximum width come from TextSpanUtil. bindMessage colors the text by the sender's
 * gender. A tap on the content view, routed through RoomVisitorAspect, opens a user-info dialog
 * whose type and tracking depend on whether the user is the room creator and on the source tag. A
 * long press on another user's message posts a TextHolder event carrying that user's nick and id.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.util.TypedValue;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.MyRoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoDialog;
import com.quavatro.cyvozo.business.room.ui.holder.TextHolder;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.util.TextSpanUtil;
import com.quavatro.cyvozo.common.util.ViewHelper;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import de.greenrobot.event.EventBus;

public class RoomMsgBaseViewHolder extends MsgBaseViewHolder implements View.OnLongClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    public static int defaultLayoutId = R.layout.b6;
    protected TextView contentView;
    private RoomUserInfoBaseDialog.UserActionListener dialogListener;
    /**
     * Because initViews runs from the base constructor before these initializers, these defaults
     * are applied after initViews returns.
     */
    private boolean pendingFlag = false;
    protected String placeholder = "";
    protected PublicMessage message;
    protected boolean highlighted = false;
    /**
     * Set only by the two-argument constructor, after initViews has already run. It decides the
     * dialog branch and tracking tag in showUserInfoDialog.
     */
    private String source;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RoomMsgBaseViewHolder.java", RoomMsgBaseViewHolder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.mechanism.chatter.RoomMsgBaseViewHolder", "android.view.View", "view", "", "void"), 101);
    }

    public RoomMsgBaseViewHolder(View itemView) {
        super(itemView);
    }

    public RoomMsgBaseViewHolder(View itemView, String source) {
        this(itemView);
        this.source = source;
    }

    @Override // com.quavatro.cyvozo.mechanism.chatter.MsgBaseViewHolder
    protected void initViews() {
        this.contentView = (TextView) findView(R.id.hc);
        // Automatic link detection is turned off, so taps reach this holder's click listener
        // instead of opening links.
        this.contentView.setAutoLinkMask(0);
        this.contentView.setOnClickListener(this);
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) initClickPoint());
        // The width is capped as a ratio of the shorter screen side, so the cap is the same in
        // portrait and landscape.
        int maxWidth = ResourceUtils.getDisplayMetrics().widthPixels;
        if (maxWidth > ResourceUtils.getDisplayMetrics().heightPixels) {
            maxWidth = ResourceUtils.getDisplayMetrics().heightPixels;
        }
        this.contentView.setMaxWidth((int) (((float) maxWidth) * TextSpanUtil.getMaxWidthRatio()));
        this.contentView.setOnLongClickListener(this);
    }

    @Override // com.quavatro.cyvozo.mechanism.chatter.MsgBaseViewHolder
    public void bindMessage(PublicMessage data, int position) {
        super.bindMessage(data, position);
        // The text size is read again on each bind, so a changed size setting reaches rows that
        // are reused.
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) initClickPoint());
        this.message = data;
        // Only genders 0 and 1 set a color. Any other gender keeps whatever color the reused view
        // had before.
        if (!(data == null || data.fromUser == null)) {
            if (data.fromUser.gender == 0) {
                this.contentView.setTextColor(this.colorGenderZero);
            } else if (data.fromUser.gender == 1) {
                this.contentView.setTextColor(this.colorGenderOne);
            }
        }
    }

    protected int initClickPoint() {
        return TextSpanUtil.getTextSize();
    }

    @Override
    public void onClick(View v) {
        RoomVisitorAspect.aspectOf().aroundClick(new RoomMsgBaseViewHolderClickClosure(new Object[]{this, v, Factory.makeJP(ajc$tjp_0, this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAdvice(RoomMsgBaseViewHolder msgBaseViewHolder, View v, JoinPoint joinPoint) {
        // Runs the parent's click path first, which goes through the aspect with the parent's join
        // point. Only taps on the content view open the dialog.
        msgBaseViewHolder.superOnClick(v);
        if (v.getId() == R.id.hc) {
            msgBaseViewHolder.showUserInfoDialog();
        }
    }

    private void showUserInfoDialog() {
        // Needs a message with a sender. The cast below also requires the item view's context to
        // be an Activity.
        if (this.message != null && this.message.fromUser != null && this.itemView != null) {
            RoomUserInfoBaseDialog dialog = null;
            if (RoomManager.isCreator()) {
                dialog = new MyRoomUserInfoDialog((Activity) this.itemView.getContext());
            } else if ("game".equals(this.source)) {
                dialog = new RoomUserInfoDialog((Activity) this.itemView.getContext());
            } else {
                dialog = new RoomUserInfoDialog((Activity) this.itemView.getContext());
            }
            // The tracking tag is "game" for the game source, "mlive" for "friendlive", and "live"
            // for anything else, including a null source.
            dialog.bindUser(this.message.fromUser, true, null, "game".equals(this.source) ? "game" : "friendlive".equals(this.source) ? "mlive" : "live");
            // Privilege data and user-card tracking are skipped for the game source.
            if (!"game".equals(this.source)) {
                dialog.setPrivilege(this.message.privilege_info);
                dialog.trackUserCard(this.message.fromUser, 3);
            }
            // A listener set on RoomManager takes precedence over this holder's own listener.
            if (RoomManager.ins().privateChatListener == null) {
                dialog.setUserActionListener(this.dialogListener);
            } else {
                dialog.setUserActionListener(RoomManager.ins().privateChatListener);
            }
            if (!isSelf(this.message.fromUser)) {
                dialog.onDataChanged();
            }
            // For a regular dialog opened from the game source, an active private-chat listener
            // leads to a guard-level subscription; otherwise the guard web dialog opens.
            if ((dialog instanceof RoomUserInfoDialog) && "game".equals(this.source)) {
                if (RoomManager.ins().privateChatListener != null) {
                    ((RoomUserInfoDialog) dialog).subscribeGuardLevel();
                } else {
                    ((RoomUserInfoDialog) dialog).openGuardWebDialog();
                }
            }
            EventCenter.getInstance().post(3036, 0, 0, dialog);
            dialog.show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed. This covers missing data and the
        // user's own messages.
        if (this.message == null || this.message.fromUser == null || this.itemView == null || isSelf(this.message.fromUser)) {
            return false;
        }
        try {
            EventBus.getDefault().post(new TextHolder(ViewHelper.buildEventParams(this.message.fromUser.nick, this.message.fromUser.id)));
            // Consumes the long press. If posting throws, the trace is printed and the press is
            // left unconsumed.
            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    private void superOnClick(View v) {
        // onClickAdvice is static and cannot call super itself, so this exposes
        // MsgBaseViewHolder.onClick to it.
        super.onClick(v);
    }
}
