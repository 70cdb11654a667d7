/*
 * Groups a long time value with a list of RecordDrawInfo and a list of DayInfoItem. The setters
 * store the given lists by reference and the getters return them unchanged, so callers share the
 * same list objects.
 */
package com.galvono.baby.entity;

import java.util.List;

public class DayInfo {

    private long time;

    private List<RecordDrawInfo> recordDrawInfoList;

    private List<DayInfoItem> dayInfoItemList;

    public List<DayInfoItem> getDayInfoItemList() {
        return dayInfoItemList;
    }

    public List<RecordDrawInfo> getRecordDrawInfoList() {
        return recordDrawInfoList;
    }

    public long getTime() {
        return time;
    }

    public void setDayInfoItemList(List<DayInfoItem> dayInfoItemList) {
        this.dayInfoItemList = dayInfoItemList;
    }

    public void setRecordDrawInfoList(List<RecordDrawInfo> recordDrawInfoList) {
        this.recordDrawInfoList = recordDrawInfoList;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
