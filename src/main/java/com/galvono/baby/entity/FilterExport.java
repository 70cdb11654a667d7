/*
 * Holds the settings for a filtered export: a TimeFilter, a list of menu ids and a filter mode
 * matching the FILTER_MODE constants. Unlike FeedRecordFilter, the setters keep the given objects
 * by reference and nothing has a default, so both object fields are null until set.
 */
package com.galvono.baby.entity;

import java.util.List;

/**
 * 筛选 导出的信息
 */
public class FilterExport {

    //筛选时间 信息
    private TimeFilter timeFilter;

    //筛选 菜单
    private List<Long> menuList;

    public static final int FILTER_MODE_ALL = 0;
    public static final int FILTER_MODE_SELF = 1;

    //筛选 来源  0 全部 1 仅我记录
    private int filterMode;


    public int getFilterMode() {
        return filterMode;
    }

    public List<Long> getMenuList() {
        return menuList;
    }

    public TimeFilter getTimeFilter() {
        return timeFilter;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public void setMenuList(List<Long> menuList) {
        this.menuList = menuList;
    }

    public void setTimeFilter(TimeFilter timeFilter) {
        this.timeFilter = timeFilter;
    }

}
