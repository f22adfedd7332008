package com.velreria.wealthdragons.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the server's "yyyy-MM-dd HH:mm:ss" timestamps; a value that does not parse
 * counts as now.
 */
public class DateTimeUtils {

    static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateTimeUtils() {
    }

    static Date parse(String date) {
        if (!TextUtils.isEmpty(date)) {
            try {
                // SimpleDateFormat is not thread-safe, so a new one is built per call instead of
                // sharing one.
                return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault()).parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Empty, null or unparseable input yields the current time, so callers never receive null.
        return new Date();
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getTodaysDate() {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault()).format(new Date());
    }

    /**
     * 0 when the date falls on today, negative for an earlier day and positive for a later one.
     */
    public static int compareWithTodayDate(String date) {
        // Both sides are cut to midnight, so the time of day never affects the result.
        return startOfDay(parse(date)).compareTo(startOfDay(new Date()));
    }

    /**
     * Whole calendar days from the date until today: 1 for yesterday, 0 for today.
     */
    public static long getDaysDifference(String date) {
        long difference = startOfDay(new Date()).getTimeInMillis() - startOfDay(parse(date)).getTimeInMillis();
        // Rounding instead of truncating absorbs a daylight-saving shift: a 23-hour gap between
        // two midnights still counts as 1 day.
        return Math.round(difference / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * How long ago the time was, e.g. "5 minutes ago" or "2 hours ago".
     */
    public static String getTimeDifference(String date) {
        // Minutes are the finest unit shown; seconds never appear in the text.
        return DateUtils.getRelativeTimeSpanString(parse(date).getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
