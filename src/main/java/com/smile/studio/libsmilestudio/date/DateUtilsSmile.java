/*
 * Builds a localized relative time phrase such as seconds, minutes or hours "ago" or "in". It
 * picks the first unit, from seconds through hours, whose range holds the gap and which
 * minResolution still allows. For gaps under a week it switches to day words, and for longer gaps
 * it gives an absolute date formatted with flags. Day words come from local Julian day numbers, so
 * they count calendar days crossed. For example, Monday 23:00 to Wednesday 05:00 is 30 hours,
 * which gives "2 days ago".
 */
package com.smile.studio.libsmilestudio.date;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.smile.studio.libsmilestudio.R;

import java.util.Locale;

public class DateUtilsSmile {

    public static CharSequence getRelativeTimeSpanString(long time, long now, long minResolution, int flags, Context context) {
        Resources r = context.getResources();
        // Equal times count as past, so a zero gap gives the "ago" seconds phrase with count 0.
        boolean past = (now >= time);
        long duration = Math.abs(now - time);

        int count;
        int resId;

        // minResolution skips the finer units. With minResolution set to one minute, a 30 s gap
        // fails this check and comes out as 0 minutes ago.
        if (duration < DateUtils.MINUTE_IN_MILLIS && minResolution < DateUtils.MINUTE_IN_MILLIS) {
            count = (int) (duration / DateUtils.SECOND_IN_MILLIS);
            if (past) {
                resId = R.plurals.num_seconds_ago;
            } else {
                resId = R.plurals.in_num_seconds;
            }
            // count both picks the plural form and fills the number in the format.
            return String.format(r.getQuantityString(resId, count), Long.valueOf(count));
        }

        if (duration < DateUtils.HOUR_IN_MILLIS && minResolution < DateUtils.HOUR_IN_MILLIS) {
            // Integer division truncates, so 119,000 ms gives 1 minute.
            count = (int) (duration / DateUtils.MINUTE_IN_MILLIS);
            if (past) {
                resId = R.plurals.num_minutes_ago;
            } else {
                resId = R.plurals.in_num_minutes;
            }
            return String.format(r.getQuantityString(resId, count), Long.valueOf(count));
        }

        if (duration < DateUtils.DAY_IN_MILLIS && minResolution < DateUtils.DAY_IN_MILLIS) {
            count = (int) (duration / DateUtils.HOUR_IN_MILLIS);
            if (past) {
                resId = R.plurals.num_hours_ago;
            } else {
                resId = R.plurals.in_num_hours;
            }
            return String.format(r.getQuantityString(resId, count), Long.valueOf(count));
        }

        if (duration < DateUtils.WEEK_IN_MILLIS
                && minResolution < DateUtils.WEEK_IN_MILLIS) {
            return getRelativeDayString(r, time, now);
        }

        // Reached for gaps of a week or more, or when minResolution is a week or more.
        return DateUtils.formatDateRange(null, time, time, flags);
    }

    private static final String getRelativeDayString(Resources res, long day, long today) {

        final Configuration config = res.getConfiguration();
        final Locale locale = config.locale != null ? config.locale : Locale.getDefault();

        final Time t = new Time();
        t.set(day);
        // gmtoff moves the day number to local time, so days break at local midnight rather than
        // UTC.
        int julianDay = Time.getJulianDay(day, t.gmtoff);

        final Time currentTime = new Time();
        currentTime.set(today);
        int currentJulianDay = Time.getJulianDay(today, currentTime.gmtoff);

        // The date in terms of Julian days. Use these values to do
        // simple addition and subtraction of multi-day differences
        int dayDiff = Math.abs(currentJulianDay - julianDay);
        boolean past = (today > day);
        // A difference of one day is checked first, so it reads as yesterday or tomorrow and not
        // as "1 day".
        if (dayDiff == 1) {
            if (past) {
                return res.getString(R.string.yesterday);
            } else {
                return res.getString(R.string.tomorrow);
            }
        }

        if (dayDiff == 0) {
            return res.getString(R.string.today);
        }

        int resId;
        if (past) {
            resId = R.plurals.num_days_ago;
        } else {
            resId = R.plurals.in_num_days;
        }
        return String.format(res.getQuantityString(resId, dayDiff), dayDiff);
    }

}
