/*
 * Builds its whole layout in code: a bar with cancel and done, then a row with the province wheel
 * and the city wheel. setSelection must be called with a model before the wheels show anything,
 * because showCities and save return early while the model is null. Turning the province wheel
 * refills the city wheel from that province's list. Done reads both wheels' current items, builds
 * the hometown string, starts the profile update and then calls the listener; cancel only
 * dismisses.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget.city;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCtrl;
import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.WheelChangeListener;
import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.WheelView;
import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a province wheel and a city wheel. "Done" saves the pick as the hometown
 * ("province&city", the form the edit page splits) and tells the listener.
 */
public class DistrictDialog extends CommonDialog {

    /** Told of the saved pick; callers override what they need. */
    public interface OnDistrictSelectListener {
        /**
         * The empty default body lets an implementation ignore the pick, while save still calls it
         * after each saved pick.
         */
        default void onDistrictSelected(String province, String city) {
        }
    }

    /**
     * May be null; save checks it before calling.
     */
    private final OnDistrictSelectListener listener;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    /**
     * Set by setSelection; until then showCities and save do nothing.
     */
    private ChinaModel model;

    public DistrictDialog(Context context, OnDistrictSelectListener listener) {
        super(context, R.style.it);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        int padding = DensityUtils.dp2px(context, 12f);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(context);
        cancel.setText(R.string.ei);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Zero width with weight 1 makes cancel take the bar's spare width, which pushes done to
        // the right end.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView done = new TextView(context);
        done.setText(R.string.ds);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save runs before dismiss, and only done calls it, so closing any other way sends
                // nothing and tells no listener.
                save();
                dismiss();
            }
        });
        bar.addView(done);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        provinceWheel = new WheelView(context);
        cityWheel = new WheelView(context);
        // Both wheels get zero width and weight 1, so they split the row evenly.
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(wheels);
        setContentView(root);

        provinceWheel.addChangingListener(new WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // An empty name matches no listed city unless one is empty, so the city wheel
                // falls back to the new province's first city.
                showCities(newValue, "");
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, content height and bottom gravity make the window a sheet along the bottom
        // edge.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
    }

    /** Fills the wheels and preselects the given province and city (the first ones when not found). */
    public void setSelection(ChinaModel model, String province, String city) {
        this.model = model;
        List<String> names = new ArrayList<>();
        for (ChinaModel.Province p : model.provinces) {
            names.add(p.name);
        }
        // A province not in the model gives index 0, so the first province is shown.
        int index = model.indexOfProvince(province);
        provinceWheel.setViewAdapter(new NameAdapter(getContext(), names));
        // When the index changes this fires the province listener, which puts the city wheel on
        // the first city; showCities runs after it so the asked city wins. Example: moving from 0
        // to 3 fires onChanged(0, 3), which fills province 3's cities at index 0, then
        // showCities(3, city) moves to the named city.
        provinceWheel.setCurrentItem(index);
        showCities(index, city);
    }

    private void showCities(int provinceIndex, String city) {
        // Guards a province change before setSelection and an index past the list.
        if (model == null || provinceIndex >= model.provinces.size()) {
            return;
        }
        List<String> cities = model.provinces.get(provinceIndex).cities;
        // Setting the adapter clamps the wheel's current item into the new list's range before it
        // is moved below.
        cityWheel.setViewAdapter(new NameAdapter(getContext(), cities));
        int index = cities.indexOf(city);
        // indexOf gives -1 for a name not in the list, which max turns into the first city.
        cityWheel.setCurrentItem(Math.max(index, 0));
    }

    private void save() {
        // Nothing can be read without a model or from an empty province list.
        if (model == null || model.provinces.isEmpty()) {
            return;
        }
        ChinaModel.Province province = model.provinces.get(provinceWheel.getCurrentItem());
        // A province with no cities gives an empty city, which the hometown then leaves out.
        String city = province.cities.isEmpty() ? "" : province.cities.get(cityWheel.getCurrentItem());
        // Example: province A with city B gives "A&B"; a province P with no cities gives just "P".
        String hometown = city.isEmpty() ? province.name : province.name + "&" + city;
        // Only the hometown argument carries a value; the listener below is called right after the
        // update is started, not from its result.
        UserInfoCtrl.updateUserProfile(null, -1, null, -1, null, null, null, null, null, hometown).subscribe();
        if (listener != null) {
            listener.onDistrictSelected(province.name, city);
        }
    }

    private static class NameAdapter extends TextWheelAdapter {
        private final List<String> names;

        NameAdapter(Context context, List<String> names) {
            // The list is kept as given, not copied.
            super(context, NO_RESOURCE, 0);
            this.names = names;
        }

        @Override
        public int getItemsCount() {
            return names.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return names.get(index);
        }
    }
}
