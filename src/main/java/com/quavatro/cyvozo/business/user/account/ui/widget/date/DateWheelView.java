/*
 * Links three wheels, for year, month and day. A year index maps to 1949 + index, a month index to
 * Calendar.MONTH, and a day index to day - 1. Every wheel change calls refreshWheels. It resizes
 * the day wheel to the chosen month, limits months and days in the current year, and posts a
 * BirthdayChangeEvent with age, sign label and formatted date. setDate positions the wheels from a
 * 1-based month and day, clamping the date to between 1949 and the present.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget.date;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.WheelChangeListener;
import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.WheelView;
import com.quavatro.cyvozo.business.user.account.ui.widget.wheel.adapter.TextWheelAdapter;
import com.quavatro.cyvozo.mechanism.helper.DateFormatter2;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Year / month / day wheel picker that posts the selected birthday as an event.
 */
public class DateWheelView extends FrameLayout {

    private WheelView monthWheel;
    private WheelView yearWheel;
    private WheelView dayWheel;

    /**
     * Last age computed by refreshWheels for a date that is not in the future.
     */
    private int age = 0;
    /**
     * Set after a refresh with the current year selected, so later refreshes in that year do not
     * move the month and day again; it is cleared when another year is chosen.
     */
    private boolean updating = false;

    /**
     * Twelve entries, one per month index 0..11; for the current year, refreshWheels copies only
     * the first (current month index + 1) of them.
     */
    String[] monthNames = new String[]{"", "", "", "", "", "", "", "", "", "", "",
            ""};
    private Context context;

    public DateWheelView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * The listener goes on the month and year wheels first. The day wheel's adapter does not exist
     * until refreshWheels builds it, so the day listener is attached and the day selected only
     * afterwards. The inflated layout is added as a child at the end.
     */
    private void initViews() {
        View view = View.inflate(context, R.layout.a9, null);

        Calendar calendar = Calendar.getInstance();

        monthWheel = (WheelView) view.findViewById(R.id.dp);

        yearWheel = (WheelView) view.findViewById(com.quavatro.cyvozo.sdk.R.id.year);

        dayWheel = (WheelView) view.findViewById(R.id.dq);

        // 设置滚动监听器
        WheelChangeListener changeListener = new WheelChangeListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                refreshWheels(yearWheel, monthWheel, dayWheel);
            }
        };

        // 初始化显示日期时间
        int curMonth = calendar.get(Calendar.MONTH);
        monthWheel.setViewAdapter(new StringWheelAdapter(context, monthNames, curMonth));
        monthWheel.setCurrentItem(curMonth);
        monthWheel.addChangingListener(changeListener);

        int curYear = calendar.get(Calendar.YEAR);
        yearWheel.setViewAdapter(new YearWheelAdapter(context, 1949,
                curYear, 0));
        yearWheel.setCurrentItem(curYear);
        yearWheel.addChangingListener(changeListener);

        refreshWheels(yearWheel, monthWheel, dayWheel);
        dayWheel.addChangingListener(changeListener);
        // Day index 0 is day 1, hence the subtraction.
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);


        addView(view);
    }


    /**
     * 设置初始时间
     *
     * @param year  year
     * @param month month
     * @param day   day
     */
    public void setDate(int year, int month, int day) {
        // Any year before 1949 resets the whole date to the first day of 1949.
        if (year < 1949) {
            year = 1949;
            month = 1;
            day = 1;
        }

        // From here on, month and day are 0-based wheel indexes.
        month--;
        day--;

        int currentYear, currentMonth, currentDay;
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        currentMonth = now.get(Calendar.MONTH);
        currentDay = now.get(Calendar.DAY_OF_MONTH);

        // A year after the current one becomes the current year. A later month in the current year
        // becomes the current month index, and a later day in the current month is lowered to
        // currentDay. For example, (2999, 12, 5) takes the current year and then the current month
        // index.
        if (year > currentYear) {
            year = currentYear;
        }

        if (month > currentMonth && year >= currentYear) {
            month = currentMonth;
        }

        if (day > currentDay && month >= currentMonth && year >= currentYear) {
            day = currentDay;
        }

        // The year index is offset from 1949 to match YearWheelAdapter's lower bound, so 1990
        // becomes index 41.
        yearWheel.setCurrentItem(year - 1949);
        monthWheel.setCurrentItem(month);
        dayWheel.setCurrentItem(day);


    }

    /**
     * Reads the three positions into a Calendar and rebuilds the day wheel for that month's
     * length, keeping the day if it still fits. With day index 30 (the 31st) and a move to a
     * 30-day month, curDay = min(30, 31) = 30, so index 29 is selected.
     */
    private void refreshWheels(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        Calendar calendar = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();
        // Holds the months up to and including the current one; a current month index of 4 gives
        // five entries.
        String[] monthsForThisYear = new String[currentTime.get(Calendar.MONTH) + 1];

        System.arraycopy(monthNames, 0, monthsForThisYear, 0, currentTime.get(Calendar.MONTH) + 1);

        calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + 1949);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int curDay = Math.min(maxDays, dayWheel.getCurrentItem() + 1);
        dayWheel.setViewAdapter(new DayWheelAdapter(context, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
        dayWheel.selectItem(curDay - 1, true);

        calendar.set(Calendar.DAY_OF_MONTH, curDay);

        // With the current year selected, the day adapter is cut to today's day of month and the
        // month adapter to the months so far. The selections are moved only on the first such
        // refresh, as guarded by updating.
        if (currentTime.get(Calendar.YEAR) == yearWheel.getCurrentItem() + 1949) {
            dayWheel.setViewAdapter(new DayWheelAdapter(context, 1, currentTime.get(Calendar.DAY_OF_MONTH),
                    Math.min(currentTime.get(Calendar.DAY_OF_MONTH) - 1, dayWheel.getCurrentItem() + 1)));
            monthWheel.setViewAdapter(new StringWheelAdapter(context, monthsForThisYear, Math.min(currentTime.get(Calendar.MONTH) - 1, monthWheel.getCurrentItem() + 1)));
            if (!updating) {
                dayWheel.setCurrentItem(Math.min(currentTime.get(Calendar.DAY_OF_MONTH) - 1, dayWheel.getCurrentItem() + 1));
                monthWheel.setCurrentItem(Math.min(currentTime.get(Calendar.MONTH), monthWheel.getCurrentItem() + 1));
            }
            updating = true;
        } else {
            updating = false;
            // Any other year restores all twelve month entries.
            monthWheel.setViewAdapter(new StringWheelAdapter(context, monthNames, monthWheel.getCurrentItem()));
        }


        // A date after now posts age 0 with no sign label. Otherwise the age is the difference in
        // years, less one when today's day of year comes before the birthday's. For example, a
        // birthday on day 200 of a year 30 years back, with today on day 150, gives 29.
        if (calendar.after(currentTime)) {
            EventBus.getDefault().post(new BirthdayChangeEvent(0, "", DateFormatter2.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))));
        } else {
            age = currentTime.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            if (currentTime.get(Calendar.DAY_OF_YEAR) < calendar.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            EventBus.getDefault().post(new BirthdayChangeEvent(age, BirthdayUtils.getConstellation(calendar), DateFormatter2.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))));
        }
    }

    // Adapters
    private class DayWheelAdapter extends TextWheelAdapter {

        /**
         * Item i shows minValue + i over an inclusive range, so bounds 1 and 30 give 30 items
         * labeled 1 to 30.
         */
        private int minValue;

        private int maxValue;

        public DayWheelAdapter(Context context, int minValue, int maxValue,
                               int current) {
            super(context, R.layout.hd, 0);
            setItemTextResourceId(R.id.a3w);
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public View getItem(int index, View cachedView,
                            ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return maxValue - minValue + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            int value = minValue + index;
            return value + "";
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }

    private class YearWheelAdapter extends TextWheelAdapter {

        /**
         * Uses the same inclusive mapping as DayWheelAdapter; with bounds 1949 and the current
         * year, index 0 shows 1949.
         */
        private int minValue;

        private int maxValue;

        public YearWheelAdapter(Context context, int minValue, int maxValue,
                                int current) {
            super(context, R.layout.hd, 0);
            setItemTextResourceId(R.id.a3w);
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public View getItem(int index, View cachedView,
                            ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return maxValue - minValue + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            int value = minValue + index;
            return value + "";
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Shows the array as given, one item per entry, at text size 16; refreshWheels swaps between
     * the full month array and the prefix for the current year.
     */
    private class StringWheelAdapter extends TextWheelAdapter {
        private String[] items;

        public StringWheelAdapter(Context context, String[] items, int current) {
            super(context, R.layout.hd, 0);
            setItemTextResourceId(R.id.a3w);
            setTextSize(16);
            this.items = items;
        }

        @Override
        public View getItem(int index, View cachedView,
                            ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items[index];
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Value object with no setters, posted on each refresh. It is a non-static inner class, so
     * only code holding a DateWheelView instance can construct it, while subscribers only read it.
     */
    public class BirthdayChangeEvent {
        private String constellation = "";
        private int age;
        private String birthday;

        public BirthdayChangeEvent(int age, String constellation, String birthday) {
            this.age = age;
            this.constellation = constellation;
            this.birthday = birthday;
        }

        public int getAge() {
            return age;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getBirthday() {
            return birthday;
        }
    }

}
