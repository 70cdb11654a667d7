/*
 * Holds two string lists for one year, the holiday list and the adjusted-day list named in the
 * field comments.
 */
package com.galvono.baby.database.entity;

import java.util.ArrayList;
import java.util.List;

public class LegalHolidayInfo extends BaseLitePal {

    /**
     * 假期
     */
    private List<String> holidayList;
    /**
     * 调休
     */
    private List<String> weekendList;
    /**
     * 年
     */
    private int year;

    /**
     * Never returns null: a missing list is replaced by a new empty one kept in the field, so
     * items added to the result stay on this object.
     */
    public List<String> getHolidayList() {
        if (holidayList == null) {
            holidayList = new ArrayList<>();
        }
        return holidayList;
    }

    /**
     * Same lazy creation as getHolidayList; after setWeekendList(null) the next call starts a
     * fresh empty list.
     */
    public List<String> getWeekendList() {
        if (weekendList == null) {
            weekendList = new ArrayList<>();
        }
        return weekendList;
    }

    public int getYear() {
        return year;
    }

    public void setHolidayList(List<String> holidayList) {
        this.holidayList = holidayList;
    }

    public void setWeekendList(List<String> weekendList) {
        this.weekendList = weekendList;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
