/*
 * A TextView that can draw a prebuilt text Layout instead of its own text. In
 * TEXT_MODE_STATICLAYOUT with a layout set, it measures to the layout's exact size and draws the
 * layout on top of the normal TextView drawing. In TEXT_MODE_TEXTVIEW, or with no layout, it
 * behaves as a plain TextView.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

public class StaticLayoutView extends TextView {

    private Layout layout;
    private int layoutWidth, layoutHeight;
    private TextMode textMode = TextMode.TEXT_MODE_TEXTVIEW;

    public enum TextMode {
        TEXT_MODE_TEXTVIEW,
        TEXT_MODE_STATICLAYOUT
    }

    public StaticLayoutView(Context context) {
        super(context);
    }

    public StaticLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StaticLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout must be non-null, since its size is read at once. The view's own text is cleared
     * so super.onDraw draws nothing under the layout. A new size, such as 200x40 after 180x40,
     * triggers requestLayout; the same size does not.
     */
    public void setTextLayout(Layout layout, TextMode mode) {
        setText("");
        this.textMode = mode;
        this.layout = layout;
        if (this.layout.getWidth() != layoutWidth || this.layout.getHeight() != layoutHeight) {
            layoutWidth = this.layout.getWidth();
            layoutHeight = this.layout.getHeight();
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textMode == TextMode.TEXT_MODE_STATICLAYOUT) {
            canvas.save();
            if (this.layout != null) {
                // Draws at the canvas origin without translating for padding. save and restore
                // keep canvas state unchanged for later drawing.
                this.layout.draw(canvas, null, null, 0);
            }
            canvas.restore();
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to normal TextView measuring unless a layout is present and the mode is
        // TEXT_MODE_STATICLAYOUT. In that case the measure specs are ignored.
        if (this.layout == null || textMode != TextMode.TEXT_MODE_STATICLAYOUT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(this.layout.getWidth(), this.layout.getHeight());
        }
    }
}
