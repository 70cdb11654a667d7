// Stand-in for CalendarView's CalendarViewDelegate (com.haibin:calendarview): the selection, week start and look shared by the calendar's views.
package com.haibin.calendarview;

import android.graphics.Color;

public class CalendarViewDelegate {
    /** The selected day; the app may write it before scrolling. */
    public Calendar mSelectedCalendar;

    /** java.util.Calendar day-of-week constant the rows start with: SUNDAY, MONDAY or SATURDAY. */
    int weekStart = java.util.Calendar.SUNDAY;
    int itemHeight;
    float dayTextSize;
    float lunarTextSize;
    int currentMonthTextColor = 0xFF333333;
    int otherMonthTextColor = 0xFFCCCCCC;
    int currentMonthLunarTextColor = 0xFF999999;
    int selectedLunarTextColor = Color.WHITE;
    int selectedThemeColor = 0xFF46CBC4;
    int selectedTextColor = Color.WHITE;
    int currentDayTextColor = Color.RED;
    int schemeTextColor = Color.WHITE;
}
