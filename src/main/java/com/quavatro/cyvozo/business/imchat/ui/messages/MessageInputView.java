/*
 * Builds a two-row chat input bar in code, with no layout file. The top row is an edit text and a
 * send button that is enabled only while the text holds a non-blank character; the bottom row is
 * weighted icon buttons with a hold-to-record button in the middle. The send button and the
 * keyboard's send action both go through one private submit path, which asks the InputListener and
 * clears the text only when the listener accepts it. Callers wire the icons and the voice button
 * through setters after construction. The getters hand out the inner views so hosts can show, hide
 * or restyle parts of the bar.
 */
package com.quavatro.cyvozo.business.imchat.ui.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceButton;
import com.quavatro.cyvozo.business.imchat.ui.view.voice.MessageVoiceListener;

/**
 * The chat input bar: a text row (edit text and send button) above a tool row (gallery, camera,
 * hold-to-talk, emoji, gift). The tool buttons report to the "more" click listener by their ids.
 */
public class MessageInputView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Implemented by the screen that sends text; with none set, submissions are ignored and the
     * text stays.
     */
    public interface InputListener {
        /** Returns true when the input was taken, so the edit text is cleared. */
        boolean onSubmit(CharSequence input);
    }

    private LinearLayout inputPanel;
    private EditText inputEditText;
    private Button sendButton;
    private MessageVoiceButton voiceButton;
    private View voiceParting;
    private ImageView emojiBtn;
    private ImageView giftButton;
    private ImageView galleryButton;
    private ImageView cameraButton;
    private InputListener inputListener;

    public MessageInputView(Context context) {
        this(context, null);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding and tool height are given in dp and converted to pixels for this screen's
        // density.
        int pad = DensityUtils.dip2px(context, 6);
        int size = DensityUtils.dip2px(context, 40);

        inputPanel = new LinearLayout(context);
        inputPanel.setOrientation(HORIZONTAL);
        inputPanel.setGravity(Gravity.CENTER_VERTICAL);
        inputPanel.setPadding(pad, pad, pad, pad);
        inputEditText = new EditText(context);
        inputEditText.setMaxLines(4);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEditText.setOnEditorActionListener(this);
        // Zero width with weight 1 lets the edit text take all the width the send button leaves.
        inputPanel.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText(android.R.string.ok);
        // Starts disabled because the field starts empty; the watcher below enables it.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        inputPanel.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled only when the trimmed text is non-empty: "  " keeps it disabled, " hi "
                // enables it.
                sendButton.setEnabled(s != null && s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout tools = new LinearLayout(context);
        tools.setOrientation(HORIZONTAL);
        tools.setGravity(Gravity.CENTER_VERTICAL);
        // The ids let one shared "more" listener tell the tools apart by view id.
        galleryButton = addTool(tools, R.id.a3l, android.R.drawable.ic_menu_gallery, size);
        cameraButton = addTool(tools, R.id.a3m, android.R.drawable.ic_menu_camera, size);
        voiceButton = new MessageVoiceButton(context);
        voiceButton.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_btn_speak_now, 0, 0, 0);
        // Same zero width and weight 1 as the icon tools, so the five tool slots share the row
        // equally while the divider keeps its fixed 1 dp.
        tools.addView(voiceButton, new LayoutParams(0, size, 1));
        voiceParting = new View(context);
        voiceParting.setBackgroundColor(0x1f000000);
        // A thin divider half the tool height: with 40 dp tools it is 20 dp tall.
        tools.addView(voiceParting, new LayoutParams(DensityUtils.dip2px(context, 1), size / 2));
        emojiBtn = addTool(tools, R.id.a3q, R.drawable.ad, size);
        giftButton = addTool(tools, R.id.a3p, android.R.drawable.ic_menu_send, size);
        addView(tools, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds an icon with the given id to the tool row, with equal weight and the shared height, and
     * returns it so the caller can keep it in a field.
     */
    private ImageView addTool(LinearLayout parent, int id, int icon, int size) {
        ImageView view = new ImageView(getContext());
        view.setId(id);
        view.setImageResource(icon);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        parent.addView(view, new LayoutParams(0, size, 1));
        return view;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /** Gallery, camera, emoji and gift buttons report here. */
    public void setMoreClickListener(View.OnClickListener listener) {
        // The voice button is left out because it reports through MessageVoiceListener from its
        // own touch handling.
        galleryButton.setOnClickListener(listener);
        cameraButton.setOnClickListener(listener);
        emojiBtn.setOnClickListener(listener);
        giftButton.setOnClickListener(listener);
    }

    public void setMessageVoiceListener(MessageVoiceListener listener) {
        voiceButton.setMessageVoiceListener(listener);
    }

    public void setEditHint(String hint) {
        inputEditText.setHint(hint);
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public View getInputPanel() {
        return inputPanel;
    }

    public View getVoiceButton() {
        return voiceButton;
    }

    public View getVoiceParting() {
        return voiceParting;
    }

    public ImageView getEmojiBtn() {
        return emojiBtn;
    }

    public View getGiftButton() {
        return giftButton;
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, so any click here is a send.
        submit();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send key does not check the send button's enabled state, so the listener
        // can receive empty or blank text and has to check it itself.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submit();
            // Returning true marks the action as handled.
            return true;
        }
        // Other editor actions fall back to the default handling.
        return false;
    }

    private void submit() {
        if (inputListener != null && inputListener.onSubmit(inputEditText.getText())) {
            // The text is cleared only after the listener accepts it, so a rejected send keeps the
            // typed text for another try.
            inputEditText.setText("");
        }
    }
}
