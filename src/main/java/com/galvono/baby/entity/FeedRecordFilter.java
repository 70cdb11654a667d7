/*
 * Holds a record-list filter made of chosen menu type ids, a TimeFilter and a recorder mode, and
 * turns each part into display text. copy() and setTimeFilter store copies of the TimeFilter, so
 * later edits to the caller's instance do not reach this one. setMenuTypes keeps the given list
 * itself. isEmpty reports the default state: no types, MODE_ALL time and RECORDER_ALL.
 */
package com.galvono.baby.entity;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;

import java.util.ArrayList;
import java.util.List;

public class FeedRecordFilter {

    public static final int RECORDER_ALL = 0;
    public static final int RECORDER_SELF = 1;

    /**
     * Up to this many type names are listed in full; more are summarised by the first name and a
     * count.
     */
    private static final int SUMMARY_MAX_TYPE_NAME = 2;

    private List<Long> menuTypes = new ArrayList<>();
    
    private TimeFilter timeFilter = new TimeFilter("所有", TimeFilter.MODE_ALL);

    private int recorderMode = RECORDER_ALL;

    /**
     * Builds a new TimeFilter with the same name, mode, start and end; source must be non-null.
     */
    public static TimeFilter copyTimeFilter(TimeFilter source) {
        TimeFilter copy = new TimeFilter(source.getName(), source.getMode());
        copy.setStartTime(source.getStartTime());
        copy.setEndTime(source.getEndTime());
        return copy;
    }

    /**
     * The menu type list goes into a new ArrayList and the time filter goes through
     * copyTimeFilter, so editing the copy leaves this filter unchanged.
     */
    public FeedRecordFilter copy() {
        FeedRecordFilter copy = new FeedRecordFilter();
        copy.menuTypes = new ArrayList<>(menuTypes);
        copy.recorderMode = recorderMode;
        copy.timeFilter = copyTimeFilter(timeFilter);
        return copy;
    }

    /**
     * Returns the live list, so changes to it change this filter.
     */
    public List<Long> getMenuTypes() {
        return menuTypes;
    }

    public int getRecorderMode() {
        return recorderMode;
    }

    public TimeFilter getTimeFilter() {
        return timeFilter;
    }

    /**
     * Names come from RecordMenuAction's cache, and ids with no cached menu or with a null or
     * empty name are skipped. For example, two named ids are joined with "、", while three give the
     * first name followed by "等3项".
     */
    public String getTypeContent() {
        if (menuTypes.isEmpty()) {
            return "全部类型";
        }
        List<String> names = new ArrayList<>();
        for (Long id : menuTypes) {
            RecordMenu menu = RecordMenuAction.getCachedMenu(id);
            if (menu != null && menu.getName() != null && !menu.getName().isEmpty()) {
                names.add(menu.getName());
            }
        }
        // If every id was skipped, the text falls back to the all-types label, the same as for an
        // empty list.
        if (names.isEmpty()) {
            return "全部类型";
        }
        if (names.size() <= SUMMARY_MAX_TYPE_NAME) {
            return android.text.TextUtils.join("、", names);
        }
        return names.get(0) + "等" + names.size() + "项";
    }

    public String getRecorderContent() {
        return isOnlySelf() ? "仅我记录的" : "所有人";
    }

    /**
     * For a custom range the year is dropped only when start, end and the current time all fall in
     * one year; otherwise both ends use the yyyy.M.d pattern. Every other mode uses
     * TimeFilter.getContent.
     */
    public String getDateContent() {
        if (timeFilter.getMode() == TimeFilter.MODE_DATE_DISTANCE) {
            long start = timeFilter.getStartTime();
            long end = timeFilter.getEndTime();
            String startYear = TimeUtils.millis2String(start, "yyyy");
            String endYear = TimeUtils.millis2String(end, "yyyy");
            String currentYear = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy");
            if (startYear.equals(endYear) && startYear.equals(currentYear)) {
                return TimeUtils.millis2String(start, "M月d日") + " - " + TimeUtils.millis2String(end, "M月d日");
            }
            return TimeUtils.millis2String(start, "yyyy.M.d") + " - " + TimeUtils.millis2String(end, "yyyy.M.d");
        }
        return timeFilter.getContent();
    }

    public boolean isAllTime() {
        return timeFilter.getMode() == TimeFilter.MODE_ALL;
    }

    public boolean isEmpty() {
        return menuTypes.isEmpty() && isAllTime() && recorderMode == RECORDER_ALL;
    }

    public boolean isOnlySelf() {
        return recorderMode == RECORDER_SELF;
    }

    /**
     * A null list becomes a new empty list; a non-null list is stored by reference, not copied.
     */
    public void setMenuTypes(List<Long> menuTypes) {
        this.menuTypes = menuTypes == null ? new ArrayList<>() : menuTypes;
    }

    public void setRecorderMode(int recorderMode) {
        this.recorderMode = recorderMode;
    }

    /**
     * Null resets to the default all-time filter; any other value is stored as a copy.
     */
    public void setTimeFilter(TimeFilter timeFilter) {
        this.timeFilter = timeFilter == null
                ? new TimeFilter("所有", TimeFilter.MODE_ALL)
                : copyTimeFilter(timeFilter);
    }
}
