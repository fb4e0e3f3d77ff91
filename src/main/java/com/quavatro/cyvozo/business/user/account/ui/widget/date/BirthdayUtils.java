/*
 * Converts a stored "yyyy-MM-dd" birthday string into a Calendar, and maps a calendar's month and
 * day onto one of twelve date ranges that together cover the year. DateDialog parses the user's
 * saved birthday with parseBirthday to seed the picker. DateWheelView calls getConstellation on
 * each selection to fill the event it posts.
 */
package com.quavatro.cyvozo.business.user.account.ui.widget.date;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayUtils {

    /**
     * Converts the 0-based Calendar.MONTH to 1..12 and tests the ranges in order. Each range runs
     * from late in one month to early in the next: month 3 day 25 matches the first branch, and
     * month 1 day 5 matches the branch for December 22 through January 19. For every month from 1
     * to 12, each day satisfies one side of some branch, so the trailing return is reached only
     * when the month falls outside 1..12.
     */
    public static String getConstellation(Calendar calendar) {

        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            return "";
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            return "";
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            return "";
        } else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            return "";
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            return "";
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            return "";
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            return "";
        } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            return "";
        } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
            return "";
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            return "";
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            return "";
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            return "";
        }
        return "";
    }

    /**
     * Returns null when the text does not parse, so every caller must check the result. A new
     * formatter is built on each call, so no formatter state is shared between callers.
     * SimpleDateFormat is lenient by default, so an out-of-range part such as month 13 rolls over
     * into the next year instead of failing.
     */
    public static Calendar parseBirthday(String birthday) {//将生日字符串转换为Calendar
        Date date;
        Calendar calendar = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(birthday);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            System.out.println(calendar.get(Calendar.YEAR));
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
            calendar = null;
        }
        return calendar;
    }


}
