/*
 * Date helpers built on Calendar in the default time zone. formatRelativeTime labels an activity
 * time against a reference time, checking in order: the same calendar day, the previous day, less
 * than seven days earlier, then anything older. isSameDay decides the first two checks and also
 * backs isSameDayMillis.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.annotation.SuppressLint;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({"SimpleDateFormat"})
public class DateFormatter2 {
    private static final String[] WEEKDAY_NAMES;
    private static SimpleDateFormat DATE_FORMAT;

    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based as Calendar expects, so month 0 prints as 01; the current time
        // of day is kept but not printed.
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        return DATE_FORMAT.format(date);
    }

    private static String weekdayName(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 to 7, so subtracting one maps it onto indexes 0 to 6.
        return "" + WEEKDAY_NAMES[calendar.get(7) - 1];
    }

    public static String formatRelativeTime(long time1, long time2) {
        // When time2 has fewer digits than time1 it is taken as seconds: a 13-digit time1 with a
        // 10-digit time2 multiplies time2 by 1000 before any comparison.
        if (String.valueOf(time2).length() < String.valueOf(time1).length()) {
            time2 *= 1000L;
        }

        String result;
        try {
            Calendar todayTime = Calendar.getInstance();
            todayTime.setTimeInMillis(time1);
            Calendar activeTime = Calendar.getInstance();
            activeTime.setTimeInMillis(time2);
            if (isSameDay(todayTime, activeTime)) {
                result = formatTimeOfDay(activeTime);
            } else if (isYesterday(time1, time2)) {
                result = ResourceUtils.getString(R.string.lk);
            } else if (isWithinWeek(time1, time2)) {
                result = weekdayName(activeTime);
            } else {
                String dayFormat = ResourceUtils.getString(R.string.lo);
                SimpleDateFormat sdf = new SimpleDateFormat(dayFormat);
                result = sdf.format(activeTime.getTime());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any failure, such as an unusable pattern from resources, yields this fallback string
            // instead of throwing.
            result = ResourceUtils.getString(R.string.dm);
        }

        return result;
    }

    private static boolean isWithinWeek(long time1, long time2) {
        Calendar todayTime = Calendar.getInstance();
        todayTime.setTimeInMillis(time1);
        Calendar activeTime = Calendar.getInstance();
        activeTime.setTimeInMillis(time2);
        // Field 5 is DAY_OF_MONTH. Adding seven days and checking that the result is still after
        // time1 accepts any time2 less than seven days before time1, and any later time2 as well.
        activeTime.add(5, 7);
        return activeTime.compareTo(todayTime) > 0;
    }

    private static boolean isYesterday(long time1, long time2) {
        Calendar todayTime = Calendar.getInstance();
        todayTime.setTimeInMillis(time1);
        Calendar activeTime = Calendar.getInstance();
        activeTime.setTimeInMillis(time2);
        // Comparing calendar days rather than 24-hour spans means 23:50 on the previous day and
        // 00:10 today count as yesterday.
        activeTime.add(5, 1);
        return isSameDay(todayTime, activeTime);
    }

    private static boolean isSameDay(Calendar todayTime, Calendar activeTime) {
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so two times match only on the same
        // calendar date.
        return activeTime.get(1) == todayTime.get(1) && activeTime.get(2) == todayTime.get(2) && activeTime.get(5) == todayTime.get(5);
    }

    public static boolean isSameDayMillis(long time1, long time2) {
        Calendar t1 = Calendar.getInstance();
        t1.setTimeInMillis(time1);
        Calendar t2 = Calendar.getInstance();
        t2.setTimeInMillis(time2);
        return isSameDay(t1, t2);
    }

    private static String formatTimeOfDay(Calendar activeTime) {
        // Field 11 is HOUR_OF_DAY: hours 0 to 11 pick the first pattern and 12 to 23 the second.
        String timeOfDayFormat = activeTime.get(11) < 12 ? ResourceUtils.getString(R.string.dl) : ResourceUtils.getString(R.string.dk);
        SimpleDateFormat formatter = new SimpleDateFormat(timeOfDayFormat);
        return formatter.format(activeTime.getTime());
    }

    static {
        WEEKDAY_NAMES = new String[]{"", "", "", "", "", "", ""};
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    }
}
