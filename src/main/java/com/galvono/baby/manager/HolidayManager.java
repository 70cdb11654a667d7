/*
 * Decides whether a day is a rest day or a work day from one loaded LegalHolidayInfo. Its holiday
 * list marks weekday holidays and its weekend list marks Saturdays or Sundays that are worked.
 * loadHolidayInfo must run first; until it finds data, holidayInfo stays null and each check falls
 * back to the behaviour noted on it.
 */
package com.galvono.baby.manager;

import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.database.action.LegalHolidayAction;
import com.galvono.baby.database.entity.LegalHolidayInfo;
import com.galvono.baby.utils.DateUtils2;

import java.util.Calendar;

public class HolidayManager {
    public static HolidayManager instance;

    public static HolidayManager getInstance() {
        if (instance == null) {
            instance = new HolidayManager();
        }
        return instance;
    }

    LegalHolidayInfo holidayInfo;

    public void loadHolidayInfo() {
        // Only when a record for the current year exists is it replaced by the merged record.
        // Otherwise holidayInfo stays null.
        holidayInfo = LegalHolidayAction.findLegalHolidayInfo(DateUtils2.getYear(System.currentTimeMillis()));
        if (holidayInfo != null) {
            holidayInfo = LegalHolidayAction.getMergedLegalHolidayInfo();
        }
    }

    public boolean isRestDay(long time) {
        // Days are compared as yyyy-MM-dd strings, so the list entries must use that format.
        String day = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int dayOfWeek = DateUtils2.getDayOfWeek(time);
        // Without data, every day, weekends included, counts as a working day.
        if (holidayInfo == null) {
            return false;
        }
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
            // 周六日检查是否是补班日
            return !holidayInfo.getWeekendList().contains(day);
        } else {
            return holidayInfo.getHolidayList().contains(day);
        }
    }
    public boolean isInWeekendList(long time) {
        String day = TimeUtils.millis2String(time, "yyyy-MM-dd");
        if (holidayInfo == null) {
            return false;
        }
        return holidayInfo.getWeekendList().contains(day);
    }

    public boolean isWeekendRest(long time) {
        String day = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int dayOfWeek = DateUtils2.getDayOfWeek(time);
        if (holidayInfo == null) {
            // Without data, this is just Saturday or Sunday. With data, a listed make-up workday
            // is excluded.
            return dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY;
        } else {
            return (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY)
                    && !holidayInfo.getWeekendList().contains(day);
        }
    }

    public boolean isOffDay(long time) {
        String day = TimeUtils.millis2String(time, "yyyy-MM-dd");
        int dayOfWeek = DateUtils2.getDayOfWeek(time);
        if (holidayInfo == null) {
            return false;
        }
        // Unlike isRestDay, a weekend date counts here only when it is in the weekend list, so on
        // weekends the two methods give opposite answers.
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
            // 周六日检查是否是补班日
            return holidayInfo.getWeekendList().contains(day);
        } else {
            return holidayInfo.getHolidayList().contains(day);
        }
    }
}
