package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose input length can be capped at run time (e.g. by the phone number's area code).
 */
public class InkeEditText extends EditText {

    public InkeEditText(Context context) {
        this(context, null);
    }

    public InkeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
