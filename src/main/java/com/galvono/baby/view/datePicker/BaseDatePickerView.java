/*
 * Builds a row of three wheel-and-label columns and keeps one clamped year, month and day. Every
 * change to the date goes through select: a wheel release, setSelectedXxx, setMinDate or
 * setMaxDate. select clamps the year to the range, then the month to the months allowed in that
 * year, then the day to the days allowed in that month. It then pushes ranges and values to the
 * wheels and notifies the listener when the date changed.
 */
package com.galvono.baby.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮组成的日期选择器。选中的日期总在最小和最大日期之间：
 * 超出范围的选择会被收回到边界，月份和日期的可选范围随年月变化。
 * 选中日期每次改变（滚动或调用 setSelectedXxx）都会通知监听器，month 为 1 到 12。
 */
public abstract class BaseDatePickerView extends LinearLayout {

    protected final DateWheelView yearWheel;
    protected final DateWheelView monthWheel;
    protected final DateWheelView dayWheel;
    protected final TextView yearLabel;
    protected final TextView monthLabel;
    protected final TextView dayLabel;

    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    /**
     * These start at 0, so the first select in the constructor always counts as a change; no
     * listener is set at that point, so nothing is notified.
     */
    private int year;
    private int month;
    private int day;
    private DatePickerListener listener;

    public BaseDatePickerView(Context context) {
        this(context, null);
    }

    public BaseDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearWheel = new DateWheelView(context);
        monthWheel = new DateWheelView(context);
        dayWheel = new DateWheelView(context);
        yearLabel = addColumn(yearWheel, "年");
        monthLabel = addColumn(monthWheel, "月");
        dayLabel = addColumn(dayWheel, "日");
        // Each wheel reports only its own column, the other two come from the stored fields, and
        // select clamps all three again. DateWheelView.setValue does not call these listeners, so
        // select cannot loop back into itself.
        yearWheel.setOnValueChangedListener((wheel, value) -> select(value, month, day));
        monthWheel.setOnValueChangedListener((wheel, value) -> select(year, value, day));
        dayWheel.setOnValueChangedListener((wheel, value) -> select(year, month, value));

        // set(y, m, d) keeps the current time of day, which select ignores because it reads only
        // date fields.
        minDate.set(1900, Calendar.JANUARY, 1);
        maxDate.set(2100, Calendar.DECEMBER, 31);
        Calendar today = Calendar.getInstance();
        select(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private TextView addColumn(DateWheelView wheel, String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    public void setMinDate(Calendar date) {
        // Copies the instant, so later changes to the caller's Calendar have no effect, and the
        // fields are then read in this Calendar's time zone. Selecting again clamps the current
        // date into the new range.
        minDate.setTimeInMillis(date.getTimeInMillis());
        select(year, month, day);
    }

    public void setMaxDate(Calendar date) {
        maxDate.setTimeInMillis(date.getTimeInMillis());
        select(year, month, day);
    }

    public void setSelectedYear(int year) {
        select(year, month, day);
    }

    /**
     * @param month 1 到 12
     */
    public void setSelectedMonth(int month) {
        select(year, month, day);
    }

    public void setSelectedDay(int day) {
        select(year, month, day);
    }

    public void setOnDateSelectedListener(DatePickerListener listener) {
        this.listener = listener;
    }

    private void select(int y, int m, int d) {
        int minYear = minDate.get(Calendar.YEAR);
        int minMonth = minDate.get(Calendar.MONTH) + 1;
        int maxYear = maxDate.get(Calendar.YEAR);
        int maxMonth = maxDate.get(Calendar.MONTH) + 1;

        y = clamp(y, minYear, maxYear);
        int firstMonth = y == minYear ? minMonth : 1;
        int lastMonth = y == maxYear ? maxMonth : 12;
        m = clamp(m, firstMonth, lastMonth);
        // clear() drops the time, so getActualMaximum and the Date passed to the listener refer to
        // midnight of the chosen day.
        Calendar monthStart = Calendar.getInstance();
        monthStart.clear();
        monthStart.set(y, m - 1, 1);
        // Example: with a max of 2024-02-15 and a request for 2024-03-31, the month becomes 2,
        // lastDay becomes min(29, 15) = 15, and the day becomes 15.
        int firstDay = y == minYear && m == minMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (y == maxYear && m == maxMonth) {
            lastDay = Math.min(lastDay, maxDate.get(Calendar.DAY_OF_MONTH));
        }
        d = clamp(d, firstDay, lastDay);

        // Ranges are set before values because DateWheelView.setValue clamps to the range already
        // in place.
        yearWheel.setRange(minYear, maxYear);
        yearWheel.setValue(y);
        monthWheel.setRange(firstMonth, lastMonth);
        monthWheel.setValue(m);
        dayWheel.setRange(firstDay, lastDay);
        dayWheel.setValue(d);

        boolean changed = y != year || m != month || d != day;
        year = y;
        month = m;
        day = d;
        if (changed && listener != null) {
            monthStart.set(Calendar.DAY_OF_MONTH, d);
            listener.onDateSelected(this, y, m, d, monthStart.getTime());
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
