/*
 * Full-width dialog anchored to the bottom of the screen that lists text rows and reports the text
 * of the tapped row to an ItemSelectListener. The constructor inflates the layout and can show a
 * cancel row. setItems then appends one TextView per entry to a container. Every row, including
 * cancel, shares onClick, which dismisses the dialog and passes the tapped view's tag to the
 * listener as the label.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;

import java.util.Collections;
import java.util.List;

/**
 * 底部弹出的操作列表dialog
 */
public class BottomItemSheetDialog extends Dialog implements View.OnClickListener {
    /**
     * Set by setItems and null until then; while it is null, a tap only dismisses the dialog.
     */
    private ItemSelectListener listener;
    private boolean showCancel;

    public BottomItemSheetDialog(@NonNull Context context) {
        this(context, true);
    }

    /**
     * The layout is inflated here, so findViewById works right after construction and setItems can
     * be called before show.
     */
    public BottomItemSheetDialog(@NonNull Context context, boolean showCancel) {
        super(context, R.style.it);
        this.showCancel = showCancel;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.bw);
        if (showCancel) {
            View cancel = findViewById(R.id.j5);
            cancel.setVisibility(View.VISIBLE);
            // The cancel label comes from a string resource, so a listener receives that text when
            // cancel is tapped and must compare against the same resource.
            cancel.setTag(getContext().getString(R.string.ei));
            cancel.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to full width, sizes it to its content and pins it to the bottom
        // edge, which gives the sheet look.
        WindowManager.LayoutParams lps = getWindow().getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lps);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so a listener that opens another dialog does so after
        // this one has closed.
        dismiss();
        if (listener != null) {
            listener.onItemSelected(String.valueOf(v.getTag()));
        }
    }

    /**
     * Replaces the listener even when items is null or empty. Rows are appended without clearing
     * old ones, so calling this twice adds the rows again. Null entries are skipped.
     */
    public void setItems(List<ItemEntry> items, ItemSelectListener listener) {
        this.listener = listener;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        items = Collections.unmodifiableList(items);
        ViewGroup parent = (ViewGroup) findViewById(R.id.j4);

        // Vertical padding of 13.5dp, converted to pixels once and reused for every row.
        int padding = DensityUtils.dp2px(getContext(), 13.5f);
        for (ItemEntry entry : items) {
            if (entry == null) {
                continue;
            }

            parent.addView(createItemView(entry, padding));
        }
    }

    private View createItemView(ItemEntry entry, int padding) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(0, padding, 0, padding);

        view.setGravity(Gravity.CENTER);
        view.setTextColor(entry.getColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setText(entry.getText());
        // The tag is the row's text, not its index, so two entries with the same text look
        // identical to the listener.
        view.setTag(entry.getText());
        view.setOnClickListener(this);

        return view;
    }

    /**
     * Label and colour pair; color goes straight to setTextColor, so it is an ARGB colour int, not
     * a resource id.
     */
    public static class ItemEntry {
        private String text;
        private int color;

        public ItemEntry(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public String getText() {
            return text;
        }

        public int getColor() {
            return color;
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(String label);
    }

}
