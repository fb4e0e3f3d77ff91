/*
 * Builds the emoji panel in code: an eight-column grid filled once with every code point of a
 * fixed range, and a backspace key under it aligned to the end. Taps on a cell or on backspace
 * only call the listeners, if set. Editing the text is left to the static input and backspace
 * helpers, which a listener can call with its own EditText. Both helpers work from the EditText's
 * selection, so they act at the cursor or on what is selected.
 */
package com.quavatro.cyvozo.business.imchat.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.widget.emoji.model.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel of the chat input: a grid of emoji and a backspace key.
 */
public class IMEmojiconView extends LinearLayout {

    public interface EmojiconClickListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public interface EmojiconBackspaceListener {
        void onBackspaceClicked();
    }

    /** Smileys and people, U+1F600..U+1F64F. */
    private static final int FIRST = 0x1F600;
    private static final int LAST = 0x1F64F;

    /**
     * Built once in the constructor; grid positions index straight into it.
     */
    private final List<Emojicon> emojicons = new ArrayList<>();
    private EmojiconClickListener clickListener;
    private EmojiconBackspaceListener backspaceListener;

    public IMEmojiconView(Context context) {
        this(context, null);
    }

    public IMEmojiconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inclusive loop over 0x1F600..0x1F64F, giving 80 emoji, which fill ten rows of the
        // eight-column grid.
        for (int codePoint = FIRST; codePoint <= LAST; codePoint++) {
            // These code points lie above U+FFFF, so toChars gives a surrogate pair and each emoji
            // string is two chars long.
            emojicons.add(new Emojicon(new String(Character.toChars(codePoint))));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onEmojiconClicked(emojicons.get(position));
                }
            }
        });
        // Fixed 200 dp height; the grid scrolls for rows beyond it.
        addView(grid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 200)));
        ImageView backspace = new ImageView(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onBackspaceClicked();
                }
            }
        });
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(context, 48), DensityUtils.dip2px(context, 40));
        // Gravity END puts the backspace key at the trailing edge under the grid.
        params.gravity = Gravity.END;
        addView(backspace, params);
    }

    public void setOnEmojiconClickedListener(EmojiconClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(EmojiconBackspaceListener listener) {
        this.backspaceListener = listener;
    }

    /** Puts the emoji in place of the selection (or at the cursor). */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // Selection offsets are -1 when there is none; clamping to 0 makes the insert go at the
        // start in that case.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        // Min and max handle a selection made backwards: start 5 and end 2 replace chars 2..5.
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
    }

    /** Deletes the selection, or the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no selection, nothing is deleted.
        if (start < 0 || end < 0) {
            return;
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            // Steps back one code point, not one char, so a surrogate pair is removed whole: after
            // "ab😀" the cursor is at 4, and chars 2..4 are deleted.
            text.delete(Character.offsetByCodePoints(text, start, -1), start);
        }
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Object getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView and resets every property it sets, so recycled cells show
            // the right emoji.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(24);
            view.setText(emojicons.get(position).getEmoji());
            return view;
        }
    }
}
