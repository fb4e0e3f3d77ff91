/*
 * A selectable row that shows a title, a check mark and a divider. Only the three-argument
 * constructor inflates the layout and binds the child views, so setSelected and hideDivider need a
 * row built that way.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;

public class MyLikeItemView extends RelativeLayout {
    public LayoutInflater inflater;
    public Context context;

    private String title;
    private boolean selected;

    private TextView titleView;
    private ImageView checkIcon;
    private View divider;

    public MyLikeItemView(Context context) {
        super(context);
    }

    public MyLikeItemView(Context context, String title, boolean selected) {
        super(context);
        this.context = context;
        this.title = title;
        this.selected = selected;
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.gs, this, true);

        titleView = (TextView) findViewById(R.id.a28);
        titleView.setText(title);

        checkIcon = (ImageView) findViewById(R.id.a29);
        // The check mark uses INVISIBLE rather than GONE, so it keeps its space and the title does
        // not shift when the selection changes.
        if (selected) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
        }

        divider = findViewById(R.id.a2_);
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Changes only the stored title that getTitle returns; the displayed text stays as the
     * constructor set it.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns this row's own flag. setSelected below stores that flag without calling the View
     * superclass.
     */
    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏分割线
     */
    public void hideDivider() {
        // INVISIBLE keeps the divider's space in the row, so the row's height does not change.
        divider.setVisibility(View.INVISIBLE);
    }
}
