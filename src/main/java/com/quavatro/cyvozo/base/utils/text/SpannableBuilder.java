package com.quavatro.cyvozo.base.utils.text;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Styles one piece of text (colour, size in pixels) and joins styled pieces.
 */
public class SpannableBuilder {

    private final CharSequence text;
    private final List<Object> spans = new ArrayList<>();

    private SpannableBuilder(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public static SpannableBuilder of(CharSequence text) {
        return new SpannableBuilder(text);
    }

    public SpannableBuilder color(int color) {
        spans.add(new ForegroundColorSpan(color));
        return this;
    }

    public SpannableBuilder textSize(int px) {
        spans.add(new AbsoluteSizeSpan(px));
        return this;
    }

    /** The text with every style over its whole length. */
    public SpannableString build() {
        SpannableString result = new SpannableString(text);
        for (Object span : spans) {
            result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /** The pieces one after another, each keeping its styles; null pieces are skipped. */
    public static CharSequence concat(CharSequence... pieces) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        for (CharSequence piece : pieces) {
            if (piece != null) {
                result.append(piece);
            }
        }
        return result;
    }

    public static CharSequence concat(List<? extends CharSequence> pieces) {
        return concat(pieces.toArray(new CharSequence[0]));
    }
}
