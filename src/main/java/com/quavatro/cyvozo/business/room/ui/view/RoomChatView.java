/*
 * Builds its input field and send button in code; the owner supplies the room id, privilege model
 * and fragment through setters. The user picked through onFollowUser stays in targetUser and
 * drives both the hint and each message's toUserId until clearTargetUser resets it. A send click
 * goes through RoomVisitorAspect.aroundClick. handleSend then checks the input, may divert to
 * phone binding, sends, counts the chat and clears the field.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.dialog.roomuserinfo.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomBaseFragment;
import com.quavatro.cyvozo.business.user.account.model.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The room's public-chat input: a text field and a send button. A user picked from a card becomes
 * the message's receiver ("@nick"); sending shows the line in the room and sends it through
 * PublicMessageManager with the viewer's privilege info.
 */
public class RoomChatView extends LinearLayout implements View.OnClickListener, RoomUserInfoBaseDialog.UserActionListener {

    private EditText input;
    private TextView sendButton;
    private RoomBaseFragment roomFragment;
    private String roomId;
    /**
     * Null means the message goes to the whole room with toUserId 0.
     */
    private UserModel targetUser;
    /**
     * Attached as it is to every sent message; it stays null if setPrivilegeModel was never
     * called.
     */
    private PrivilegeModel privilegeModel;

    public RoomChatView(Context context) {
        this(context, null);
    }

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        // This only sets the keyboard's action key. No editor action listener is set here, so
        // sending happens only through the button.
        input.setImeOptions(EditorInfo.IME_ACTION_SEND);
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.LTGRAY);
        // Width 0 with weight 1 lets the field take all the space the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new TextView(context);
        sendButton.setText(">");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setOnClickListener(this);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRoomDialog(RoomBaseFragment fragment) {
        this.roomFragment = fragment;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPrivilegeModel(PrivilegeModel privilegeModel) {
        this.privilegeModel = privilegeModel;
    }

    public void clearTargetUser() {
        targetUser = null;
        applyHintInfo();
    }

    /**
     * Playback rooms have nobody to chat with, so the input and send button go away.
     */
    public void hideToggleViews() {
        input.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
    }

    public void applyHintInfo() {
        // A user with an empty nick gives no hint, the same as no user; nick "Ann" shows "@Ann".
        input.setHint(targetUser != null && !TextUtils.isEmpty(targetUser.nick) ? "@" + targetUser.nick : null);
    }

    /**
     * From a user card: the chat now addresses that user.
     */
    @Override
    public void onFollowUser(UserModel user) {
        if (user == null) {
            return;
        }
        // Replaces any earlier target, then makes the whole view visible and focuses the field so
        // typing can start at once.
        targetUser = user;
        applyHintInfo();
        setVisibility(View.VISIBLE);
        input.requestFocus();
    }

    /**
     * From a user card: a private chat with that user.
     */
    @Override
    public void onUnfollowUser(UserModel user) {
        if (user != null && getContext() instanceof Activity) {
            // Opens the IM chat dialog only when the context is an Activity; the constant
            // arguments are passed as given.
            DMGT.showIMChatRoomDialog((Activity) getContext(), user, 1, false, "", "mess", "live");
        }
    }

    static final void handleSend(RoomChatView view, View v, JoinPoint joinPoint) {
        // The text is trimmed, so a message of only spaces counts as empty and is dropped, as is
        // any send before setRoomId.
        String content = view.input.getText().toString().trim();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(view.roomId)) {
            return;
        }
        // Past the configured chat count, a user with no phone is asked to bind one instead of sending.
        if (ChatPhoneBindManager.getInstance().showPhoneBindDialogIfNeed(view.getContext(), null)) {
            // Returning here keeps the typed text in the field for after binding.
            return;
        }
        PublicMessage msg = new PublicMessage(view.roomId);
        msg.type = 1;
        msg.content = content;
        msg.toUserId = view.targetUser != null ? view.targetUser.id : 0;
        msg.privilege_info = view.privilegeModel;
        PublicMessageManager.getInstance().send(msg);
        // Counted only after send(), so sends stopped by the checks above do not raise the chat
        // count.
        ChatPhoneBindManager.getInstance().incChatNumIfOpen();
        // Only the text is cleared; targetUser is kept, so the next message goes to the same user.
        view.input.setText("");
        if (view.roomFragment != null && view.getContext() instanceof Activity) {
            // The keyboard hides only if setRoomDialog was called and the context is an Activity.
            view.roomFragment.hideKeyboard((Activity) view.getContext(), view.input.getWindowToken());
        }
    }

    /**
     * Built once in the static block below and reused for every send click.
     */
    private static JoinPoint.StaticPart sendJoinPoint;

    static {
        Factory factory = new Factory("RoomChatView.java", RoomChatView.class);
        sendJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.quavatro.cyvozo.business.room.ui.view.RoomChatView", "android.view.View", "v", "", "void"), 0);
    }

    @Override
    public void onClick(View v) {
        JoinPoint jp = Factory.makeJP(sendJoinPoint, this, this, v);
        // The send logic lives in handleSend; this method only packages the call for the aspect.
        RoomVisitorAspect.getInstance().aroundClick(new RoomChatViewAroundClosure(new Object[]{this, v, jp}).linkClosureAndJoinPoint(69648));
    }
}
