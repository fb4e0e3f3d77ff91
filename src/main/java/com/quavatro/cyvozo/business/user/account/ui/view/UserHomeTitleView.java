/*
 * Builds a 48 dp bar in code, with two 48 dp glyph buttons at the left and right edges and a
 * centred single-line title. Its whole look follows one alpha value: setBgAlpha tints the white
 * background and the dark title together, and switches the buttons from white to dark at the
 * midpoint. The host wires clicks through the two setters and uses bindUser to hide the more
 * button on the signed-in user's own home.
 */
package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.user.UserManager;

/**
 * Title bar over a user's home: back (R.id.in), the title and the "more" button. It starts
 * transparent with no title; as the head scrolls away its background and title fade in.
 */
public class UserHomeTitleView extends RelativeLayout {

    private TextView backView;
    private TextView titleText;
    private TextView moreView;

    public UserHomeTitleView(Context context) {
        this(context, null);
    }

    public UserHomeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = DensityUtils.dp2px(context, 48f);
        int side = DensityUtils.dp2px(context, 48f);

        backView = glyph(context, "\u2039");
        backView.setId(R.id.in);
        LayoutParams backParams = new LayoutParams(side, height);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);

        moreView = glyph(context, "\u22ef");
        LayoutParams moreParams = new LayoutParams(side, height);
        moreParams.addRule(ALIGN_PARENT_RIGHT);
        addView(moreView, moreParams);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleText, titleParams);
        // Starting at alpha 0 leaves the background and the title fully transparent until
        // setBgAlpha is called with a higher value.
        resetBackground();
    }

    private static TextView glyph(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public void setBtnsOnClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setMoreOnClick(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    /** The more menu (report, block) is for other users only. */
    public void bindUser(UserModel user) {
        // A null user counts as another user, so the more button stays visible.
        boolean self = user != null && user.id == UserManager.getInstance().getUid();
        moreView.setVisibility(self ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /** Transparent bar, hidden title, white buttons over the head. */
    public void resetBackground() {
        setBgAlpha(0);
    }

    /** alpha 0..255: the bar's white background and the title fade in together. */
    public void setBgAlpha(int alpha) {
        setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        titleText.setTextColor(Color.argb(alpha, 0x33, 0x33, 0x33));
        // Below 128 the bar is mostly clear, so the buttons stay white over the head; from 128 on
        // they turn dark grey against the whitening bar, so alpha 127 gives white and 128 gives
        // dark.
        int button = alpha < 128 ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33);
        backView.setTextColor(button);
        moreView.setTextColor(button);
    }
}
