/*
 * Turns item text from a subclass into TextView rows for a wheel. getItem reuses convertView or
 * builds a view from itemResource, finds the TextView through itemTextResourceId, and fills it
 * from getItemText. It applies the built-in style only when no layout resource is used.
 * getEmptyItem follows the same creation path with emptyItemResource. The text size and color
 * fields feed configureTextView, so a size change shows up the next time a view is styled.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget.wheel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class TextWheelAdapter extends AbstractWheelAdapter {

    // Resource value meaning "create a plain TextView instead of inflating a layout"
    protected static final int NO_RESOURCE = -1;
    protected static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    protected static final int DEFAULT_TEXT_SIZE = 24;
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResourceId;
    protected int emptyItemResource;
    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    /**
     * itemResource may be NO_RESOURCE for a plain TextView, 0 for no view, or a layout id. An
     * itemTextResourceId of 0 means the item view itself is the TextView.
     */
    protected TextWheelAdapter(Context context, int itemResource, int itemTextResourceId) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResourceId = itemTextResourceId;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setItemTextResourceId(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0 to getItemsCount()-1 return null. Example: with itemResource
        // NO_RESOURCE and text id 0, a new TextView is created and serves as its own text view,
        // then it is filled and styled.
        if (index >= 0 && index < getItemsCount()) {
            View view = convertView;
            if (view == null) {
                view = createItemView(itemResource, parent);
            }
            TextView textView = getTextView(view, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                // A null text is shown as an empty string, so a reused view never keeps the text
                // of its previous row.
                if (text == null) {
                    text = "";
                }
                textView.setText(text);

                if (itemResource == NO_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return view;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createItemView(emptyItemResource, parent);
        }

        if (emptyItemResource == NO_RESOURCE && view instanceof TextView) {
            configureTextView((TextView) view);
        }
        return view;
    }

    protected abstract CharSequence getItemText(int index);

    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    private TextView getTextView(View itemsView, int textId) {
        try {
            // Throws IllegalStateException when the view found for textId is not a TextView.
            // Returns null when textId is 0 and the view is not a TextView.
            if (textId == 0 && itemsView instanceof TextView) {
                return (TextView) itemsView;
            } else if (textId != 0) {
                return (TextView) itemsView.findViewById(textId);
            }
        } catch (ClassCastException e) {
            IllegalStateException ex = new IllegalStateException("AbstractWheelAdapter requires the resource ID" + " to be a TextView", e);
            throw ex;
        }

        return null;
    }

    private View createItemView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return new TextView(context);
            case 0:
                return null;
        }

        // attachToRoot is false, so the inflated view comes back unattached and parent only
        // supplies its layout params.
        return inflater.inflate(resource, parent, false);
    }

}
