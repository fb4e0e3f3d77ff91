package com.quavatro.cyvozo.business.user.account.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.business.user.account.ui.widget.date.BirthdayUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.Calendar;

/**
 * The "home page" tab of a user's home: the profile rows (id, verification, description,
 * hometown, birthday and sign, profession). It is the list's only item and starts below the head
 * that lies over the list.
 */
public class UserHomePageView extends LinearLayout {

    private View headSpace;
    private LinearLayout rows;

    public UserHomePageView(Context context) {
        this(context, null);
    }

    public UserHomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Builds the (empty) page; setData fills it. */
    public void init() {
        removeAllViews();
        headSpace = new View(getContext());
        addView(headSpace, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        rows = new LinearLayout(getContext());
        rows.setOrientation(VERTICAL);
        int padding = DensityUtils.dp2px(getContext(), 12f);
        rows.setPadding(padding, padding, padding, padding);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The page starts below the head of this height. */
    public void setHeadHeight(int height) {
        if (headSpace != null && headSpace.getLayoutParams().height != height) {
            headSpace.getLayoutParams().height = height;
            headSpace.requestLayout();
        }
    }

    public void setData(UserModel model) {
        if (model == null || rows == null) {
            return;
        }
        rows.removeAllViews();
        addRow(ResourceUtils.getString(R.string.label_id), TextUtils.isEmpty(model.show_uid) ? String.valueOf(model.id) : model.show_uid);
        if (!TextUtils.isEmpty(model.verified_reason)) {
            addRow(null, ResourceUtils.getString(R.string.nu, model.verified_reason));
        }
        addRow(ResourceUtils.getString(R.string.ns), model.description);
        addRow(ResourceUtils.getString(R.string.label_hometown), model.hometown);
        Calendar birthday = TextUtils.isEmpty(model.birth) ? null : BirthdayUtils.parseBirthday(model.birth);
        if (birthday != null) {
            addRow(ResourceUtils.getString(R.string.label_birthday), model.birth + "  " + BirthdayUtils.getConstellation(birthday));
        }
        addRow(ResourceUtils.getString(R.string.nr), model.profession);
    }

    /** A row with an empty value is left out. */
    private void addRow(String label, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        TextView row = new TextView(getContext());
        row.setText(label == null ? value : label + "  " + value);
        row.setPadding(0, DensityUtils.dp2px(getContext(), 6f), 0, DensityUtils.dp2px(getContext(), 6f));
        rows.addView(row);
    }

    /** Detached from the page: the rows go, the head space stays. */
    public void onDetach() {
        if (rows != null) {
            rows.removeAllViews();
        }
    }

    /** The page is destroyed: the head space goes too. */
    public void release() {
        removeAllViews();
        rows = null;
        headSpace = null;
    }
}
