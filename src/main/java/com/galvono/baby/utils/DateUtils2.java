/*
 * Static helpers that turn epoch-millisecond timestamps into calendar boundaries, field values,
 * shifted instants and display labels. Most methods build a fresh Calendar in the default time
 * zone and locale, set or add fields, and read back the millis; others format through
 * TimeUtils.millis2String with a pattern and parse the digits back. No mutable state is shared
 * between calls, so the methods can be called in any order. The relative labels rest on
 * todayStart, isYesterday, isTomorrow and isThisYear, and the day counts rest on startOfDay, so
 * changing those boundaries changes every label built on them. Month arguments are zero-based in
 * most (year, month) methods, but endOfDay(int,int,int) and dateStartMillis take one-based months
 * and getMonth returns one-based values.
 */
package com.galvono.baby.utils;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.R;

import java.time.Duration;
import java.time.Instant;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

public class DateUtils2 {

    /**
     * Fixed 24 × 60 × 60 × 1000 day length, used by the day-difference methods and the
     * yesterday/tomorrow windows.
     */
    public static final long MILLIS_PER_DAY = 86400000L;

    /**
     * 月中天数
     */
    public static int daysInMonth(int year, int month) {
        // clear() drops the current time, so only year, month and day 1 fix the month; month is
        // zero-based, e.g. (2024, 1) is February 2024 and gives 29.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //获取天数
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 时间戳的月中天数
     */
    public static int daysInMonth(long milliseconds) {
        // The month is the one containing the timestamp in the default zone, e.g. any instant in
        // April gives 30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        //获取天数
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 月中最后一毫秒
     */
    public static long lastMillisOfMonth(int year, int month) {
        // The time fields are set first, but the last day is only computed after year and month
        // are in place, so (2023, 1) gives 2023-02-28 23:59:59.999 local time.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTimeInMillis();
    }

    /**
     * 某月第几周对应的时间戳
     */
    public static long weekOfMonthMillis(int year, int monthOfYear, int weekOfMonth) {
        // Not cleared, so fields not set here, such as the time of day, come from the current
        // moment; the final /1000*1000 drops the milliseconds, e.g. ...123456 becomes ...123000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
        return calendar.getTimeInMillis() / 1000 * 1000;
    }

    /**
     * 是否是同一天
     */
    public static boolean isSameDay(long date1, long date2) {
        // Compares yyyy/MM/dd strings, so the result is true only when year, month and day all
        // match; 23:59 and 00:01 of the next day differ.
        String str = "yyyy/MM/dd";
        return TimeUtils.millis2String(date1, str).equals(TimeUtils.millis2String(date2, str));
    }

    /**
     * True only at exactly 23:59:59.999, the value endOfDay and dayEndMillis produce.
     */
    public static boolean isEndOfDay(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.setTimeInMillis(millis);
        return instance.get(Calendar.HOUR_OF_DAY) == 23
                && instance.get(Calendar.MINUTE) == 59
                && instance.get(Calendar.SECOND) == 59
                && instance.get(Calendar.MILLISECOND) == 999;
    }

    /**
     * Unlike isStartOfDay, the millisecond is not checked, so 00:00:00.500 counts here but not
     * there.
     */
    public static boolean isMidnight(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.setTimeInMillis(millis);
        return instance.get(Calendar.HOUR_OF_DAY) == 0
                && instance.get(Calendar.MINUTE) == 0
                && instance.get(Calendar.SECOND) == 0;
    }

    /**
     * True only at exactly 00:00:00.000, the value startOfDay produces.
     */
    public static boolean isStartOfDay(long millis) {
        Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.setTimeInMillis(millis);
        return instance.get(Calendar.HOUR_OF_DAY) == 0
                && instance.get(Calendar.MINUTE) == 0
                && instance.get(Calendar.SECOND) == 0
                && instance.get(Calendar.MILLISECOND) == 0;
    }


    public static String formatYearMonth(int year, int month) {
        // The month is printed as given, so callers pass a one-based month: (2024, 3) gives
        // "2024年3月".
        return year + "年" + month + "月";
    }

    /***
     * 今天指定时分的时间戳
     */
    public static long timeOfDayMillis(int hour, int minute) {
        // Today's date comes from the current moment; seconds and milliseconds go to their minimum
        // of 0. Calendar is lenient, so (7, 30) gives today 07:30:00.000 and (25, 0) rolls over to
        // tomorrow 01:00.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, mCalendar.getActualMinimum(Calendar.SECOND));
        mCalendar.set(Calendar.MILLISECOND, mCalendar.getActualMinimum(Calendar.MILLISECOND));
        return mCalendar.getTimeInMillis() / 1000 * 1000;
    }

    /***
     * 获取月份，从零开始
     */
    public static int getZeroBasedMonth(long millis) {
        // Calendar.MONTH counts from 0, so January gives 0, while getMonth gives 1 for the same
        // instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.MONTH);
    }

    //获取年
    public static int getYear(long timeInMillis) {
        // Formats the four-digit year and parses it back to an int.
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "yyyy"));
    }

    /**
     * Subtracts the two local midnights and divides by a whole day; e.g. start 2024-03-01 22:00
     * and end 2024-03-03 01:00 give 2. An end before the start gives a negative count.
     */
    public static int daysDiffByDate(long start, long end) {
        return (int) ((startOfDayTruncated(end) - startOfDayTruncated(start)) / MILLIS_PER_DAY);
    }

    /**
     * end - 1 pulls an end that lies exactly on a midnight back into the previous day, so Mar 1
     * 00:00 to Mar 3 00:00 gives 1, while an end of Mar 3 10:00 gives 2.
     */
    public static int daysBetweenExclusive(long start, long end) {
        return (int) ((startOfDay(end - 1) - startOfDay(start)) / MILLIS_PER_DAY);
    }

    // 两个日期相差的天数，包含首尾两天
    public static long daysBetweenInclusive(long start, long end) {
        // Counts calendar dates, not 24-hour blocks, and adds 1 so both ends count: the same day
        // gives 1, Mar 1 to Mar 3 gives 3, and Mar 3 to Mar 1 gives -1.
        Instant startInstant = Instant.ofEpochMilli(startOfDay(start));
        Instant endInstant = Instant.ofEpochMilli(startOfDay(end));
        ZonedDateTime startZonedDate = startInstant.atZone(ZoneId.systemDefault());
        ZonedDateTime endZonedDate = endInstant.atZone(ZoneId.systemDefault());
        return ChronoUnit.DAYS.between(startZonedDate.toLocalDate(), endZonedDate.toLocalDate()) + 1;
    }

    //获取月
    public static int getMonth(long timeInMillis) {
        // One-based month parsed from "MM", e.g. March gives 3.
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "MM"));
    }

    //获取日
    public static int dayOfMonth(long timeInMillis) {
        // Parses the "dd" text; gives the same number as getDayOfMonth, which reads the Calendar
        // field instead.
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "dd"));
    }

    public static int getDayOfMonth(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Raw Calendar numbering: Sunday is 1 through Saturday 7.
     */
    public static int getDayOfWeek(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 一周中的第几天 2 表示周一，依此类推，7 表示周六，8 表示周日
     */
    public static int getWeekdayIndex(long timeInMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        int value = calendar.get(Calendar.DAY_OF_WEEK); // 获取一周的第几天

        if (value == Calendar.SUNDAY) { // 如果 value 是周日
            value += 7; // 将 value 设置为 8
        }
        // This 2-to-8 numbering, with Sunday last, is the one parseWeekday returns and
        // getWeekdayLabel accepts.
        return value;
    }

    public static int parseWeekday(String dateString) {
        // Accepts the short names getWeekdayShortName returns in either language and maps them to
        // the getWeekdayIndex numbering; any other text, including long names such as "Monday",
        // gives 0, and a null string makes the switch throw NullPointerException.
        switch (dateString) {
            case "一":
            case "Mon":
                return 2;
            case "二":
            case "Tue":
                return 3;
            case "三":
            case "Wed":
                return 4;
            case "四":
            case "Thu":
                return 5;
            case "五":
            case "Fri":
                return 6;
            case "六":
            case "Sat":
                return 7;
            case "日":
            case "Sun":
                return 8;
            default:
                return 0;
        }
    }

    public static int getHour(long timeInMillis) {
        // 24-hour "HH", so the result is 0 to 23.
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "HH"));
    }

    //获取分钟
    public static int getMinute(long timeInMillis) {
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "mm"));
    }

    //获取秒
    public static int getSecond(long timeInMillis) {
        return Integer.parseInt(TimeUtils.millis2String(timeInMillis, "ss"));
    }

    //获取当天已过去的比例
    public static float getDayProgress(long timeInMillis) {
        // Midnight comes from the local date in the same zone, so the duration is the time elapsed
        // since that day's start; e.g. 06:00 gives 0.25 and 18:00 gives 0.75.
        ZonedDateTime localDateTime = Instant.ofEpochMilli(timeInMillis)
                .atZone(ZoneId.systemDefault());
        // 将时间转换为当天的午夜 ZonedDateTime
        ZonedDateTime midnight = localDateTime.toLocalDate()
                .atStartOfDay(localDateTime.getZone());
        // 计算与午夜的时间差
        Duration duration = Duration.between(midnight, localDateTime);
        // 计算进度
        long totalMillisecondsInDay = Duration.ofDays(1).toNanos();
        // Both values are in nanoseconds, so the units cancel in the ratio.
        long elapsedMilliseconds = duration.toNanos();
        return (float) elapsedMilliseconds / totalMillisecondsInDay;
    }

    //判断是否是本年
    public static boolean isThisYear(long timestamp) {
        // Compares the four-digit year strings of now and the input, so Dec 31 of last year gives
        // false even one minute before midnight.
        String nowYear = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy");
        String inputYear = TimeUtils.millis2String(timestamp, "yyyy");
        return nowYear.equals(inputYear);
    }

    //判断是否是昨天
    public static boolean isYesterday(long timestamp) {
        long todayStart = todayStart();
        // Window is [today 00:00 minus one day, today 00:00); e.g. now Mar 5 10:00 accepts Mar 4
        // 00:00:00.000 through Mar 4 23:59:59.999.
        return timestamp >= todayStart - MILLIS_PER_DAY && timestamp < todayStart;
    }

    //判断是否是明天
    public static boolean isTomorrow(long timestamp) {
        long todayStart = todayStart();
        // Window is [today 00:00 plus one day, today 00:00 plus two days); 172800000 is two days
        // of MILLIS_PER_DAY.
        return timestamp >= MILLIS_PER_DAY + todayStart && timestamp < todayStart + 172800000L;
    }

    //今天零点的时间戳
    private static long todayStart() {
        // Starts from the current moment and zeroes every time field, giving today's local
        // midnight for isYesterday and isTomorrow.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    public static long dateToMillis(int year, int month, int day) {
        // Not cleared, so the time of day comes from now; month is zero-based and the result is
        // floored to whole seconds, e.g. (2024, 0, 15) gives Jan 15 2024 at the current clock
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        long millis = calendar.getTimeInMillis();
        return millis / 1000 * 1000;
    }

    public static long withTimeOfDay(long timestamp, int hours, int minutes, int seconds) {
        // Keeps the date and replaces the clock time with the given values and zero milliseconds;
        // Calendar is lenient, so hours 24 moves to 00:00 of the next day.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, hours);
        mCalendar.set(Calendar.MINUTE, minutes);
        mCalendar.set(Calendar.SECOND, seconds);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis() / 1000 * 1000;
    }

    // 保留日期，时间取当前时刻
    public static long withCurrentTimeOfDay(long timestamp) {
        // The current moment is read once, so hour, minute, second and millisecond all come from
        // the same instant.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        mCalendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        mCalendar.set(Calendar.SECOND, now.get(Calendar.SECOND));
        mCalendar.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
        return mCalendar.getTimeInMillis();
    }

    // 今天 08:01:00 的时间戳
    public static long todayAt0801Millis() {
        // Today 08:01:00.000 in the default zone.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 8);
        mCalendar.set(Calendar.MINUTE, 1);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    public static long startOfMonth(long timestamp) {
        // Time fields are zeroed and the day set to 1, giving 00:00:00.000 on the first of the
        // timestamp's month.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return mCalendar.getTimeInMillis();
    }

    public static long startOfMonth(int year, int month) {
        // Month is zero-based: (2024, 11) gives 2024-12-01 00:00:00.000.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return mCalendar.getTimeInMillis();
    }

    public static long shiftDays(long timestamp, int days) {
        // A calendar add that keeps the clock time and rolls across months and years, e.g. Jan 31
        // 10:00 plus 1 gives Feb 1 10:00.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.DAY_OF_MONTH, days);
        return mCalendar.getTimeInMillis();
    }

    public static long shiftMonths(long timestamp, int months) {
        // Calendar clamps the day to the target month's length, so Jan 31 plus 1 gives Feb 29 in
        // 2024 and Feb 28 in 2023; time of day is kept.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.MONTH, months);
        return mCalendar.getTimeInMillis();
    }

    public static long shiftYears(long timestamp, int years) {
        // Hour, minute and second go to 0 but the millisecond is not reset, so the input's
        // milliseconds carry over; Feb 29 plus 1 year clamps to Feb 28.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.add(Calendar.YEAR, years);
        return mCalendar.getTimeInMillis();
    }

    public static long addDays(long timestamp, int offsetCount) {
        // Adding DAY_OF_YEAR rolls into the next year the same way, so Dec 31 plus 1 gives Jan 1;
        // time of day is kept.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.DAY_OF_YEAR, offsetCount);
        return mCalendar.getTimeInMillis();
    }

    public static long addMinutes(long timestamp, int minutes) {
        // The result is floored to whole seconds after the minutes are added.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.MINUTE, minutes);
        return mCalendar.getTimeInMillis() / 1000 * 1000;
    }

    public static long addMonths(long timestamp, int offsetCount) {
        // Same clamping as shiftMonths: Mar 31 minus 1 gives the last day of February.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.MONTH, offsetCount);
        return mCalendar.getTimeInMillis();
    }

    public static long addMonthsFromMonthStart(long millis, int months) {
        // Moving to day 1 before adding avoids the month-end clamp, so Jan 31 10:00 plus 1 gives
        // Feb 1 00:00:00.000.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.setTimeInMillis(millis);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
        gregorianCalendar.add(Calendar.MONTH, months);
        return gregorianCalendar.getTimeInMillis();
    }

    public static long addYears(long timestamp, int offsetCount) {
        // Keeps month, day and clock time; Feb 29 plus 1 year clamps to Feb 28.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.setTimeInMillis(timestamp);
        gregorianCalendar.add(Calendar.YEAR, offsetCount);
        return gregorianCalendar.getTimeInMillis();
    }

    public static long addYearsFromYearStart(long timestamp, int offsetCount) {
        // Jumps to Jan 1 00:00:00.000 of the timestamp's year before adding, so any date in 2024
        // with offset 2 gives 2026-01-01 00:00.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.setTimeInMillis(timestamp);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        gregorianCalendar.set(Calendar.MONTH, 0);
        gregorianCalendar.set(Calendar.DATE, 1);
        gregorianCalendar.add(Calendar.YEAR, offsetCount);
        return gregorianCalendar.getTimeInMillis();
    }

    public static long startOfDay(long timestamp) {
        // Local midnight of the timestamp's date; the day boundary used by daysBetweenExclusive,
        // daysBetweenInclusive and formatDuration.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTimeInMillis();
    }

    public static long endOfDay(long timestamp) {
        // 23:59:59.999 on the timestamp's local date, the value isEndOfDay tests for.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        return mCalendar.getTimeInMillis();
    }

    public static long dayEndMillis(long timestamp) {
        // Same computation as endOfDay(long).
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        return mCalendar.getTimeInMillis();
    }

    public static long endOfDay(int year, int month, int date) {
        // Month is one-based here (month - 1), unlike startOfMonth(int, int): (2024, 2, 29) gives
        // 2024-02-29 23:59:59.999; being lenient, date 0 gives the last day of the previous month.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, date);
        return mCalendar.getTimeInMillis();
    }

    public static long addOffsetAndDays(long timestamp, int days, int hours, int minutes) {
        // Hours and minutes are added first, seconds and milliseconds zeroed, then days added;
        // e.g. Mar 1 10:20:45 with days 1, hours 2, minutes 50 gives Mar 2 13:10:00.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.HOUR_OF_DAY, hours);
        mCalendar.add(Calendar.MINUTE, minutes);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.add(Calendar.DAY_OF_MONTH, days);
        long millis = mCalendar.getTimeInMillis();
        return millis / 1000 * 1000;
    }

    public static long withTimeAndDays(long timestamp, int days, int hour, int minute) {
        // The clock time is replaced before the days are added, e.g. Mar 1 10:20 with days 2, hour
        // 8, minute 0 gives Mar 3 08:00:00.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.add(Calendar.DAY_OF_MONTH, days);
        long millis = mCalendar.getTimeInMillis();
        return millis / 1000 * 1000;
    }

    public static long endOfMonth(long timestamp) {
        // The last day comes from getActualMaximum for the timestamp's own month, e.g. any April
        // instant gives Apr 30 23:59:59.999.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return mCalendar.getTimeInMillis();
    }

    public static long addMonthsEndOfMonth(long timestamp, int months) {
        // The month is added before the day is pushed to the month's end, so Apr 15 2024 with -2
        // gives Feb 29 2024 23:59:59.999 whatever the input day.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        mCalendar.add(Calendar.MONTH, months);
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return mCalendar.getTimeInMillis();
    }

    public static long withDayOfMonth(long timestamp, int day) {
        // Only the day changes; Calendar is lenient, so day 32 in January gives Feb 1 and day 0
        // gives the last day of the previous month.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        return mCalendar.getTimeInMillis();
    }

    public static long startOfWeekDay(long timestamp, int weekDay) {
        // DAY_OF_WEEK is set within the timestamp's week as the default locale counts it; in
        // locales whose week starts on Sunday, Sunday (1) lands before Monday, so it is pushed a
        // week forward to follow Saturday. E.g. Wed Mar 6 2024 with 2 gives Mon Mar 4 00:00, and
        // with 1 gives Sun Mar 10 00:00.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.setTimeInMillis(timestamp);
        gregorianCalendar.set(Calendar.DAY_OF_WEEK, weekDay);
        if (weekDay == 1) {
            // 周日移到下一周
            gregorianCalendar.add(Calendar.WEEK_OF_MONTH, 1);
        }
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, gregorianCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        gregorianCalendar.set(Calendar.MINUTE, gregorianCalendar.getActualMinimum(Calendar.MINUTE));
        gregorianCalendar.set(Calendar.SECOND, gregorianCalendar.getActualMinimum(Calendar.SECOND));
        gregorianCalendar.set(Calendar.MILLISECOND, gregorianCalendar.getActualMinimum(Calendar.MILLISECOND));
        long millis = gregorianCalendar.getTimeInMillis();
        return millis / 1000 * 1000;
    }

    public static long addWeeks(long timestamp, int offsetCount) {
        // The week start must be set before setTimeInMillis so the fields are computed with
        // Monday-first weeks; Sun Mar 10 2024 then maps to Mon Mar 4 00:00 before the weeks are
        // added.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        // 将周一设置为每周的第一天
        gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        gregorianCalendar.setTimeInMillis(timestamp);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        gregorianCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        gregorianCalendar.add(Calendar.WEEK_OF_YEAR, offsetCount);
        return gregorianCalendar.getTimeInMillis();
    }

    public static long withHourMinute(long timestamp, int hour, int minute) {
        // Seconds are kept from the input and the flooring drops the milliseconds, e.g.
        // 09:15:42.500 with (18, 0) gives 18:00:42.000.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        long millis = mCalendar.getTimeInMillis();
        return millis / 1000 * 1000;
    }

    public static long getZoneOffset() {
        // The raw zone offset in ms, without the daylight-saving part kept in DST_OFFSET; UTC+8
        // gives 28800000.
        return Calendar.getInstance().get(Calendar.ZONE_OFFSET);
    }

    public static long endOfWeek(long timestamp) {
        // With Monday as the week's first day, Sunday is its last, so Wed Mar 6 2024 gives Sun Mar
        // 10 23:59:59.999.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        // 将周一设置为每周的第一天
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return mCalendar.getTimeInMillis();
    }

    public static long startOfDayTruncated(long timestamp) {
        // getActualMinimum is 0 for each of these fields, so this gives local midnight like
        // startOfDay; daysDiffByDate subtracts two of these values.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, mCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        mCalendar.set(Calendar.MINUTE, mCalendar.getActualMinimum(Calendar.MINUTE));
        mCalendar.set(Calendar.SECOND, mCalendar.getActualMinimum(Calendar.SECOND));
        mCalendar.set(Calendar.MILLISECOND, mCalendar.getActualMinimum(Calendar.MILLISECOND));
        long millis = mCalendar.getTimeInMillis();
        return millis / 1000 * 1000;
    }

    public static long endOfYear(long timestamp) {
        // Dec 31 23:59:59.999 of the timestamp's year.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        mCalendar.set(Calendar.MONTH, 11);
        mCalendar.set(Calendar.DAY_OF_MONTH, 31);
        return mCalendar.getTimeInMillis();
    }

    public static long startOfYear(long timestamp) {
        // Jan 1 00:00:00.000 of the timestamp's year; yearStart computes the same value.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.set(Calendar.MONTH, 0);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return mCalendar.getTimeInMillis();
    }

    public static long withMonthDayEndOfDay(long timestamp, int month, int day) {
        // Month is zero-based and the millisecond is not reset, so the input's milliseconds carry
        // over; month is set before day, and leniency rolls an overlong day into the next month.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        return mCalendar.getTimeInMillis();
    }

    public static long getWeekDayMillis(int year, int month, int week, int day) {
        // Cleared, so the time is midnight; day code 0 selects Sunday, 1 Monday and 2 Saturday,
        // and where Sunday and Saturday fall within the week follows the locale's first weekday.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.WEEK_OF_MONTH, week);
        if (0 == day) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        } else if (1 == day) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (2 == day) {
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        }
        return calendar.getTimeInMillis();
    }

    public static Calendar getWeekCalendar(int year, int monthOfYear, int week, int offsetWeek) {
        // Not cleared, so the time of day comes from now; the added weeks can roll into a
        // neighbouring month. The caller gets the Calendar itself and may change it further.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.WEEK_OF_MONTH, week);
        calendar.add(Calendar.WEEK_OF_MONTH, offsetWeek);
        return calendar;
    }

    public static String formatDuration(long startMillis, long endMillis) {
        // A zero or negative timestamp on either side gives "--".
        if (startMillis <= 0 || endMillis <= 0) {
            return "--";
        }
        Instant startInstant = Instant.ofEpochMilli(startOfDay(startMillis));
        Instant endInstant = Instant.ofEpochMilli(startOfDay(endMillis));

        // 将Instant转换为本地日期时间
        ZonedDateTime startZonedDate = startInstant.atZone(ZoneId.systemDefault());
        ZonedDateTime endZonedDate = endInstant.atZone(ZoneId.systemDefault());
        // 计算两个日期相差的天数
        long daysBetween = ChronoUnit.DAYS.between(startZonedDate.toLocalDate(),
                endZonedDate.toLocalDate()) + 1;
        if (daysBetween <= 0) {
            return "--";
        } else if (daysBetween < 7) {
            return daysBetween + "天";
        } else if (daysBetween < 31) {
            // 不到1个月，计算周和天
            long weeks = daysBetween / 7;
            long remainingDays = daysBetween % 7;
            StringBuilder result = new StringBuilder();
            result.append(weeks).append("周");
            if (remainingDays > 0) {
                result.append(remainingDays).append("天");
            }
            return result.toString();
        } else if (daysBetween < 365 * 3) {
            // 计算年、月、日
            Period period = Period.between(startZonedDate.toLocalDate(),
                    endZonedDate.toLocalDate());
            StringBuilder result = new StringBuilder();

            if (period.getYears() > 0) {
                result.append(period.getYears()).append("岁");
            }
            if (period.getMonths() > 0) {
                result.append(period.getMonths()).append("个月");
            }
            // Days are printed when non-zero or when nothing else was, so a 1-month 0-day period
            // gives "1个月" and Mar 1 to Mar 31 gives "30天".
            if (period.getDays() > 0 || result.length() == 0) {
                result.append(period.getDays()).append("天");
            }
            return result.toString();
        } else {
            // 3年及以上，只显示岁和月
            Period period = Period.between(startZonedDate.toLocalDate(),
                    endZonedDate.toLocalDate());
            if (period.getYears() == 1 && period.getMonths() < 6) {
                return "1岁左右";
            } else {
                // A zero month count is omitted, e.g. 3 years 0 months gives "3岁" and 4 years 2
                // months gives "4岁2个月".
                return period.getYears() + "岁" + (period.getMonths() > 0 ? period.getMonths() + "个月" : "");
            }
        }
    }

    public static String getRelativeTime(long timestamp) {
        // 检查时间戳是否有效
        if (timestamp == 0) {
            return "";
        }
        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();
        // 计算差值
        long diff = currentTime - timestamp;
        // Future timestamps skip the relative text and go to formatSmartDate.
        if (diff < 0) { //时光机时间
            return formatSmartDate(timestamp);
        }
        boolean chineseLocale = MediaUtils.isChineseLocale();
        // 一分钟内
        if (diff < 60 * 1000) {
            return chineseLocale ? "刚刚" : "Just now";
        } else if (diff < 60 * 60 * 1000) {
            long minutes = diff / 60 / 1000;
            return chineseLocale ? minutes + "分钟前" : minutes + "m ago";
        } else if (diff < 10 * 60 * 60 * 1000) {
            long hours = diff / (60 * 60 * 1000);
            long remainingMinutes = (diff % (60 * 60 * 1000)) / (60 * 1000);
            if (chineseLocale) {
                if (remainingMinutes > 0) {
                    return hours + "时" + remainingMinutes + "分前";
                } else {
                    return hours + "小时前";
                }
            } else {
                if (remainingMinutes > 0) {
                    return hours + "h" + remainingMinutes + "m ago";
                } else {
                    return hours + "h ago";
                }
            }
        }
        return formatSmartDate(timestamp);
    }

    public static String getRelativeTimeWithDays(long timestamp) {
        // 检查时间戳是否有效
        if (timestamp == 0) {
            return "";
        }

        // 获取当前时间戳
        long currentTime = System.currentTimeMillis();
        // 计算差值
        long diff = currentTime - timestamp;
        // A future timestamp is treated as now, so it reads "刚刚" or "Just now".
        if (diff < 0) { //时光机时间
            diff = 0;
        }
        boolean chineseLocale = MediaUtils.isChineseLocale();
        // 一分钟内
        if (diff < 60 * 1000) {
            return chineseLocale ? "刚刚" : "Just now";
        } else if (diff < 60 * 60 * 1000) {
            long minutes = diff / 60 / 1000;
            return chineseLocale ? minutes + "分钟前" : minutes + "m ago";
        } else if (diff < 24 * 60 * 60 * 1000) {
            long hours = diff / (60 * 60 * 1000);
            long remainingMinutes = (diff % (60 * 60 * 1000)) / (60 * 1000);
            if (chineseLocale) {
                if (remainingMinutes > 0) {
                    return hours + "时" + remainingMinutes + "分前";
                } else {
                    return hours + "小时前";
                }
            } else {
                if (remainingMinutes > 0) {
                    return hours + "h" + remainingMinutes + "m ago";
                } else {
                    return hours + "h ago";
                }
            }
        }

        // 计算天数
        long days = diff / (24 * 60 * 60 * 1000);
        return chineseLocale ? days + "天前" : days + "d ago";
    }

    public static int firstWeekdayOfMonth(int year, int month) {
        // Cleared and set to day 1 of the zero-based month; returns Calendar numbering, e.g.
        // (2024, 0) is Monday Jan 1 and gives 2.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.set(Calendar.YEAR, year);
        gregorianCalendar.set(Calendar.MONTH, month);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return gregorianCalendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int toMinutes(long millis) {
        // Truncates to whole minutes, e.g. 119999 ms gives 1, then narrows to int.
        return (int) (millis / 1000 / 60);
    }

    /**
     * The week count depends on the locale's first weekday and minimal days in the first week.
     */
    public static int getMaxWeekOfMonth(int year, int month) {

        // 获取当前日期
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.setTimeInMillis(System.currentTimeMillis());
        // 设置年份和月份为指定的值；先设为 1 日，以免今天的日子溢出到下个月
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
        gregorianCalendar.set(Calendar.YEAR, year);
        gregorianCalendar.set(Calendar.MONTH, month);
        // 获取指定月份的最大周数
        return gregorianCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Jan 1 00:00:00.000 of the timestamp's year, the same value as startOfYear.
     */
    public static long yearStart(long timestamp) {
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.setTimeInMillis(timestamp);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        gregorianCalendar.set(Calendar.MONTH, 0);
        gregorianCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return gregorianCalendar.getTimeInMillis();
    }

    public static long previousMonth(long timestamp) {
        // Clamps like shiftMonths, so Mar 31 gives the last day of February with the time kept.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.setTimeInMillis(timestamp);
        mCalendar.add(Calendar.MONTH, -1);
        return mCalendar.getTimeInMillis();
    }

    public static long yesterdayMillis() {
        // The current moment minus one calendar day, keeping the clock time.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DAY_OF_MONTH, -1);
        return mCalendar.getTimeInMillis();
    }

    public static long firstMillisOfYear(int year) {
        // Cleared, then Jan 1 00:00:00.000 of the given year.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, 0);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        return mCalendar.getTimeInMillis();
    }

    public static long lastMillisOfYear(int year) {
        // Dec 31 23:59:59.999 of the given year; getActualMaximum runs after month 11 is set,
        // giving 31.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(Calendar.HOUR_OF_DAY, 23);
        mCalendar.set(Calendar.MINUTE, 59);
        mCalendar.set(Calendar.SECOND, 59);
        mCalendar.set(Calendar.MILLISECOND, 999);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, 11);
        mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return mCalendar.getTimeInMillis();
    }

    public static long dateStartMillis(int year, int month, int date) {
        // Month is one-based (month - 1): (2024, 3, 5) gives 2024-03-05 00:00:00.000.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, date);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Takes Calendar numbering 1 (Sunday) to 7 (Saturday); any other value gives null.
     */
    public static String getWeekdayLongName(int i) {
        if (MediaUtils.isChineseLocale()) {
            switch (i) {
                case Calendar.SUNDAY:
                    return "星期天";
                case Calendar.MONDAY:
                    return "星期一";
                case Calendar.TUESDAY:
                    return "星期二";
                case Calendar.WEDNESDAY:
                    return "星期三";
                case Calendar.THURSDAY:
                    return "星期四";
                case Calendar.FRIDAY:
                    return "星期五";
                case Calendar.SATURDAY:
                    return "星期六";
            }
        } else {
            switch (i) {
                case Calendar.SUNDAY:
                    return "Sunday";
                case Calendar.MONDAY:
                    return "Monday";
                case Calendar.TUESDAY:
                    return "Tuesday";
                case Calendar.WEDNESDAY:
                    return "Wednesday";
                case Calendar.THURSDAY:
                    return "Thursday";
                case Calendar.FRIDAY:
                    return "Friday";
                case Calendar.SATURDAY:
                    return "Saturday";
            }
        }
        return null;
    }

    /**
     * Same 1-to-7 input; these short names are the strings parseWeekday turns back into its 2-to-8
     * numbers. Other values give null.
     */
    public static String getWeekdayShortName(int i) {
        if (MediaUtils.isChineseLocale()) {
            switch (i) {
                case Calendar.SUNDAY:
                    return "日";
                case Calendar.MONDAY:
                    return "一";
                case Calendar.TUESDAY:
                    return "二";
                case Calendar.WEDNESDAY:
                    return "三";
                case Calendar.THURSDAY:
                    return "四";
                case Calendar.FRIDAY:
                    return "五";
                case Calendar.SATURDAY:
                    return "六";
            }
        } else {
            switch (i) {
                case Calendar.SUNDAY:
                    return "Sun";
                case Calendar.MONDAY:
                    return "Mon";
                case Calendar.TUESDAY:
                    return "Tue";
                case Calendar.WEDNESDAY:
                    return "Wed";
                case Calendar.THURSDAY:
                    return "Thu";
                case Calendar.FRIDAY:
                    return "Fri";
                case Calendar.SATURDAY:
                    return "Sat";
            }
        }
        return null;
    }

    /**
     * Same table and null fallback as getWeekdayShortName.
     */
    public static String getWeekdayAbbreviation(int i) {
        if (MediaUtils.isChineseLocale()) {
            switch (i) {
                case Calendar.SUNDAY:
                    return "日";
                case Calendar.MONDAY:
                    return "一";
                case Calendar.TUESDAY:
                    return "二";
                case Calendar.WEDNESDAY:
                    return "三";
                case Calendar.THURSDAY:
                    return "四";
                case Calendar.FRIDAY:
                    return "五";
                case Calendar.SATURDAY:
                    return "六";
            }
        } else {
            switch (i) {
                case Calendar.SUNDAY:
                    return "Sun";
                case Calendar.MONDAY:
                    return "Mon";
                case Calendar.TUESDAY:
                    return "Tue";
                case Calendar.WEDNESDAY:
                    return "Wed";
                case Calendar.THURSDAY:
                    return "Thu";
                case Calendar.FRIDAY:
                    return "Fri";
                case Calendar.SATURDAY:
                    return "Sat";
            }
        }
        return null;
    }

    /**
     * 按 getWeekdayIndex 的编号（2 至 8）取星期名
     */
    public static String getWeekdayLabel(int i) {
        // Calendar.SUNDAY (1) has no case, so a raw DAY_OF_WEEK for Sunday gives null; callers
        // pass the getWeekdayIndex value, where Sunday is 8.
        if (MediaUtils.isChineseLocale()) {
            switch (i) {
                case Calendar.MONDAY:
                    return "一";
                case Calendar.TUESDAY:
                    return "二";
                case Calendar.WEDNESDAY:
                    return "三";
                case Calendar.THURSDAY:
                    return "四";
                case Calendar.FRIDAY:
                    return "五";
                case Calendar.SATURDAY:
                    return "六";
                case 8:
                    return "日";
            }
        } else {
            switch (i) {
                case Calendar.MONDAY:
                    return "Mon";
                case Calendar.TUESDAY:
                    return "Tue";
                case Calendar.WEDNESDAY:
                    return "Wed";
                case Calendar.THURSDAY:
                    return "Thu";
                case Calendar.FRIDAY:
                    return "Fri";
                case Calendar.SATURDAY:
                    return "Sat";
                case 8:
                    return "Sun";
            }
        }
        return null;
    }

    //获取当月第几周，从零开始
    public static int getWeekOfMonth(long millis) {
        // The week number follows the locale's first weekday, so the month's first partial week
        // gives 0.
        Calendar gregorianCalendar = Calendar.getInstance();
        gregorianCalendar.clear();
        gregorianCalendar.setTimeInMillis(millis);
        return gregorianCalendar.get(Calendar.WEEK_OF_MONTH) - 1;
    }

    /**
     * Month comes before year: this year gives "3月", another year gives "3月2023年".
     */
    public static String formatYearMonthShort(long millis) {
        if (isThisYear(millis)) {
            return getMonth(millis) + "月";
        } else {
            return getMonth(millis) + "月" + getYear(millis) + "年";
        }
    }

    public static String formatMonthDay(Context context, long millis) {
        // The month is zero-based; MONTH + 1 is evaluated as int addition before the "." is
        // appended, so March 5 gives "3.5" with no padding.
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(millis);
        String label = "";
        if (TimeUtils.isToday(millis)) {
            label += context.getString(R.string.today);
        } else {
            label += calendarNow.get(Calendar.MONTH) + 1 + "." + calendarNow.get(Calendar.DAY_OF_MONTH);
        }
        return label;
    }

    public static String formatRelativeDueDate(Context context, long millis) {
        // Checks today, yesterday and tomorrow in that order; other dates give "3月5日", prefixed
        // with the year when not this year.
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(millis);
        String label;
        if (TimeUtils.isToday(millis)) {
            label = context.getString(R.string.today);
        } else if (isYesterday(millis)) {
            label = context.getString(R.string.yesterday);
        } else if (isTomorrow(millis)) {
            label = context.getString(R.string.tomorrow);
        } else {
            label = calendarNow.get(Calendar.MONTH) + 1 + "月" + calendarNow.get(Calendar.DAY_OF_MONTH) + "日";
            if (!isThisYear(millis)) {
                label = getYear(millis) + "年" + label;
            }
        }
        return label;
    }

    public static String formatRelativeDay(Context context, long millis) {
        // Today shows the zero-padded clock time unless it is exactly hh:mm 00:00, so a date-only
        // midnight value shows the "today" string instead.
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(millis);
        String label;
        if (!TimeUtils.isToday(millis)) {
            if (isYesterday(millis)) {
                label = context.getString(R.string.yesterday);
            } else if (isTomorrow(millis)) {
                label = context.getString(R.string.tomorrow);
            } else {
                boolean chineseLocale = MediaUtils.isChineseLocale();
                if (chineseLocale) {
                    label = calendarNow.get(Calendar.MONTH) + 1 + "月" + calendarNow.get(Calendar.DAY_OF_MONTH) + "日";
                    if (!isThisYear(millis)) {
                        label = getYear(millis) + "年" + label;
                    }
                } else {
                    if (!isThisYear(millis)) {
                        label = TimeUtils.millis2String(millis, "yyyy/MM/dd");
                    } else {
                        label = TimeUtils.millis2String(millis, "MM/dd");
                    }
                }
            }
        } else {
            int hour = calendarNow.get(Calendar.HOUR_OF_DAY);
            int minute = calendarNow.get(Calendar.MINUTE);
            if (hour != 0 || minute != 0) {
                label = (hour < 10 ? "0" + hour :
                        hour) + ":" + (minute < 10 ? "0" + minute : minute);
            } else {
                label = context.getString(R.string.today);
            }
        }
        return label;
    }

    public static String formatRecentTime(long millis) {
        // The yesterday check runs first, so at 00:05 a time from 23:55 gives "昨天 23:55:00" rather
        // than "10分钟前".
        if (isYesterday(millis)) {
            return "昨天 " + TimeUtils.millis2String(millis, "HH:mm:ss");
        }
        // Within the last hour the gap is shown in seconds under one minute, else in whole
        // minutes; the clock is read separately for each check.
        if (System.currentTimeMillis() - millis < 60 * 60 * 1000) {
            if (System.currentTimeMillis() - millis < 60 * 1000) {
                return (System.currentTimeMillis() - millis) / 1000 + "秒前";
            } else {
                return (System.currentTimeMillis() - millis) / 60 / 1000 + "分钟前";
            }
        }
        if (TimeUtils.isToday(millis)) {
            return "今天 " + TimeUtils.millis2String(millis, "HH:mm:ss");
        } else {
            if (isThisYear(millis)) {
                return TimeUtils.millis2String(millis, "MM月dd日 HH:mm:ss");
            } else {
                return TimeUtils.millis2String(millis, "yyyy年MM月dd日 HH:mm:ss");
            }
        }
    }

    public static String formatSmartDateTime(long millis) {
        // Today gives HH:mm, yesterday prefixes it, and older dates use Chinese month/day text in
        // every locale.
        if (TimeUtils.isToday(millis)) {
            return formatHourMinute(millis);
        } else if (isYesterday(millis)) {
            if (MediaUtils.isChineseLocale()) {
                return "昨天" + formatHourMinute(millis);
            } else {
                return "Yesterday at" + formatHourMinute(millis);
            }
        } else if (isThisYear(millis)) {
            return TimeUtils.millis2String(millis, "MM月dd日 HH:mm");
        } else {
            return TimeUtils.millis2String(millis, "yyyy年MM月dd日 HH:mm");
        }
    }

    public static String formatHourMinute(long millis) {
        // Hour and minute are parsed from formatted text, then zero-padded, e.g. 7:05 gives
        // "07:05".
        int hour = getHour(millis);
        int minute = getMinute(millis);
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
    }

    public static String formatHourMinute(int hour, int minute) {
        // Zero-pads each part to two digits, e.g. (9, 3) gives "09:03".
        return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
    }

    public static String formatSmartDate(long dateTimestamp) {
        // 0 gives an empty string.
        if (dateTimestamp == 0) {
            return "";
        }
        if (MediaUtils.isChineseLocale()) {
            // A future timestamp makes the difference negative, which is under one minute, so it
            // reads "刚刚"; getRelativeTime sends future values here.
            if (System.currentTimeMillis() - dateTimestamp < 60 * 1000L) {
                return "刚刚";
            } else if (System.currentTimeMillis() - dateTimestamp < 60 * 60 * 1000L) {
                return (System.currentTimeMillis() - dateTimestamp) / 60 / 1000 + "分钟前";
            } else if (TimeUtils.isToday(dateTimestamp)) {
                return formatHourMinute(dateTimestamp);
            } else if (isYesterday(dateTimestamp)) {
                return "昨天" + formatHourMinute(dateTimestamp);
            } else if (isThisYear(dateTimestamp)) {
                // Dates this year drop the year, "MM-dd"; older dates give "yyyy-MM-dd".
                return TimeUtils.millis2String(dateTimestamp, "MM-dd");
            } else {
                return TimeUtils.millis2String(dateTimestamp, "yyyy-MM-dd");
            }
        } else {
            // Same checks in the same order as the Chinese branch, with English text.
            if (System.currentTimeMillis() - dateTimestamp < 60 * 1000L) {
                return "Just now";
            } else if (System.currentTimeMillis() - dateTimestamp < 60 * 60 * 1000L) {
                return (System.currentTimeMillis() - dateTimestamp) / 60 / 1000 + "minutes ago";
            } else if (TimeUtils.isToday(dateTimestamp)) {
                return formatHourMinute(dateTimestamp);
            } else if (isYesterday(dateTimestamp)) {
                return "Yesterday at" + formatHourMinute(dateTimestamp);
            } else if (isThisYear(dateTimestamp)) {
                return TimeUtils.millis2String(dateTimestamp, "MM-dd");
            } else {
                return TimeUtils.millis2String(dateTimestamp, "yyyy-MM-dd");
            }
        }
    }

    public static String formatDurationShort(long millis) {
        // Under a minute gives whole seconds, e.g. 45000 gives "45s"; under an hour gives minutes
        // and seconds, e.g. 307000 gives "5m7s".
        long seconds = millis / 1000;
        if (millis < 60 * 1000L) {
            return seconds + "s";
        }
        long minutes = millis / 60 / 1000L;
        if (millis < 60 * 60 * 1000L) {
            return minutes + "m" + (millis % (60 * 1000)) / 1000 + "s";
        }
        long hours = millis / 60 / 60 / 1000L;
        // Leftover minutes are rounded, e.g. 3690000 ms is 1 h 1.5 min and gives "1h2m".
        return hours + "h" + Math.round((millis % (60 * 60 * 1000)) / (60 * 1000D)) + "m";
    }

    public static String formatDurationLocalized(long millis) {
        long seconds = millis / 1000;
        // The Chinese text truncates leftover minutes instead of rounding, so 3690000 ms gives
        // "1小时1分"; other locales use formatDurationShort.
        if (MediaUtils.isChineseLocale()) {
            if (millis < 60 * 1000L) {
                return seconds + "秒";
            }
            long minutes = millis / 60 / 1000L;
            if (millis < 60 * 60 * 1000L) {
                return minutes + "分" + (millis % (60 * 1000)) / 1000 + "秒";
            }
            long hours = millis / 60 / 60 / 1000L;
            return hours + "小时" + (millis % (60 * 60 * 1000)) / (60 * 1000) + "分";
        } else {
            return formatDurationShort(millis);
        }
    }

    public static String formatMonthWeek(long dateInMills) {
        String label;
        // Dates this year give "MM月第"; other years add the year and a line break before "第".
        if (isThisYear(dateInMills)) {
            label = TimeUtils.millis2String(dateInMills, "MM月") + "第";
        } else {
            label = TimeUtils.millis2String(dateInMills, "yyyy年MM月") + "\n第";
        }
        // getWeekOfMonth counts from zero, so a date in the month's first week gives "第0周".
        int week = DateUtils2.getWeekOfMonth(dateInMills);
        label = label + week + "周";
        return label;
    }
}
