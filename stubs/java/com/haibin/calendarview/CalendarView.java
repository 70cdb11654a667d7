// Stand-in for CalendarView's CalendarView (com.haibin:calendarview): a week bar over a month grid or a week row, built from the month_view/week_view classes the layout names; taps select a day, swipes change the month.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class CalendarView extends LinearLayout {
    /**
     * Nothing in this class calls onCalendarOutOfRange; the library calls it for a tap on a day
     * outside the range set on the view, and this stub has no such range.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** The layout attributes read, by name, where the app declares them. */
    private static final String[] ATTRS = {"month_view", "week_view", "week_start_with", "calendar_height",
            "day_text_size", "lunar_text_size", "current_month_text_color", "other_month_text_color",
            "current_month_lunar_text_color", "selected_lunar_text_color", "selected_theme_color",
            "selected_text_color", "current_day_text_color", "week_text_color", "week_background"};

    public final CalendarViewDelegate mDelegate = new CalendarViewDelegate();

    private final LinearLayout weekBar;
    private final MonthView monthView;
    private final WeekView weekView;
    private int weekTextColor = 0xFF333333;
    private int shownYear;
    private int shownMonth;
    /** The first day of the row shown in week mode. */
    private java.util.Calendar shownWeekStart;
    private boolean weekMode;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mDelegate.itemHeight = (int) (56 * density);
        mDelegate.dayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mDelegate.lunarTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        String monthClass = null;
        String weekClass = null;

        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        int[] sorted = Arrays.stream(ids).filter(id -> id != 0).sorted().toArray();
        if (attrs != null && sorted.length > 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, sorted);
            try {
                for (int i = 0; i < ATTRS.length; i++) {
                    int index = Arrays.binarySearch(sorted, ids[i]);
                    if (ids[i] == 0 || index < 0 || !a.hasValue(index)) continue;
                    switch (ATTRS[i]) {
                        case "month_view": monthClass = a.getString(index); break;
                        case "week_view": weekClass = a.getString(index); break;
                        case "week_start_with": mDelegate.weekStart = a.getInt(index, mDelegate.weekStart); break;
                        case "calendar_height": mDelegate.itemHeight = a.getDimensionPixelSize(index, mDelegate.itemHeight); break;
                        case "day_text_size": mDelegate.dayTextSize = a.getDimension(index, mDelegate.dayTextSize); break;
                        case "lunar_text_size": mDelegate.lunarTextSize = a.getDimension(index, mDelegate.lunarTextSize); break;
                        case "current_month_text_color": mDelegate.currentMonthTextColor = a.getColor(index, 0); break;
                        case "other_month_text_color": mDelegate.otherMonthTextColor = a.getColor(index, 0); break;
                        case "current_month_lunar_text_color": mDelegate.currentMonthLunarTextColor = a.getColor(index, 0); break;
                        case "selected_lunar_text_color": mDelegate.selectedLunarTextColor = a.getColor(index, 0); break;
                        case "selected_theme_color": mDelegate.selectedThemeColor = a.getColor(index, 0); break;
                        case "selected_text_color": mDelegate.selectedTextColor = a.getColor(index, 0); break;
                        case "current_day_text_color": mDelegate.currentDayTextColor = a.getColor(index, 0); break;
                        case "week_text_color": weekTextColor = a.getColor(index, weekTextColor); break;
                        case "week_background": setBackgroundColor(a.getColor(index, Color.TRANSPARENT)); break;
                        default: break;
                    }
                }
            } finally {
                a.recycle();
            }
        }

        weekBar = new LinearLayout(context);
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * density)));
        // With no month_view named, the library falls back to its DefaultMonthView, which also
        // draws lunar text and schemes; the plain views here draw only day numbers and the
        // selection circle.
        monthView = monthClass != null ? create(context, monthClass, MonthView.class) : new PlainMonthView(context);
        weekView = weekClass != null ? create(context, weekClass, WeekView.class) : new PlainWeekView(context);
        monthView.setup(this, mDelegate);
        weekView.setup(this, mDelegate);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        weekView.setVisibility(GONE);

        java.util.Calendar today = java.util.Calendar.getInstance();
        mDelegate.mSelectedCalendar = Calendar.of(today.get(java.util.Calendar.YEAR),
                today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH));
        buildWeekBar();
        show(mDelegate.mSelectedCalendar, false);
    }

    private static <V extends BaseView> V create(Context context, String className, Class<V> type) {
        try {
            return type.cast(Class.forName(className).getConstructor(Context.class).newInstance(context));
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Cannot create " + className, e);
        }
    }

    // ---- selection and scrolling ----

    public Calendar getSelectedCalendar() {
        return mDelegate.mSelectedCalendar;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Taps select the tapped day, which is the only selection mode here. */
    public void setSelectSingleMode() {
        refresh();
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false, true);
    }

    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day, smoothScroll, true);
    }

    /** Selects the day and shows it; the select listener hears of it (not as a click) if invokeListener. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
        Calendar target = Calendar.of(year, month, day);
        if (!target.equals(mDelegate.mSelectedCalendar)) {
            mDelegate.mSelectedCalendar = target;
        }
        show(mDelegate.mSelectedCalendar, true);
        if (invokeListener && selectListener != null) {
            selectListener.onCalendarSelect(mDelegate.mSelectedCalendar, false);
        }
    }

    /**
     * As above, smoothScroll has no effect in this stub.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        scrollToCalendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH), smoothScroll, true);
    }

    void onDayClicked(Calendar day) {
        mDelegate.mSelectedCalendar = Calendar.of(day.getYear(), day.getMonth(), day.getDay());
        show(mDelegate.mSelectedCalendar, true);
        if (selectListener != null) {
            selectListener.onCalendarSelect(mDelegate.mSelectedCalendar, true);
        }
    }

    // ---- week start ----

    public void setWeekStarWithSun() {
        setWeekStart(java.util.Calendar.SUNDAY);
    }

    public void setWeekStarWithMon() {
        setWeekStart(java.util.Calendar.MONDAY);
    }

    public void setWeekStarWithSat() {
        setWeekStart(java.util.Calendar.SATURDAY);
    }

    private void setWeekStart(int weekStart) {
        if (mDelegate.weekStart == weekStart) {
            return;
        }
        mDelegate.weekStart = weekStart;
        buildWeekBar();
        refresh();
    }

    // ---- updates ----

    /** Redraws the days, with the views' styles re-read. */
    public final void update() {
        monthView.updateStyle();
        weekView.updateStyle();
        refresh();
    }

    /** Re-marks today, for when the date has changed. */
    public final void updateCurrentDate() {
        refresh();
    }

    public void updateWeekBar() {
        buildWeekBar();
    }

    // ---- month and week modes (CalendarLayout) ----

    void showWeekMode(boolean week) {
        if (weekMode == week) {
            return;
        }
        weekMode = week;
        monthView.setVisibility(week ? GONE : VISIBLE);
        weekView.setVisibility(week ? VISIBLE : GONE);
        Calendar selected = mDelegate.mSelectedCalendar;
        if (week && selected != null && selected.getYear() == shownYear && selected.getMonth() == shownMonth) {
            show(selected, false);
        } else {
            refresh();
        }
    }

    boolean isWeekMode() {
        return weekMode;
    }

    // ---- building the cells ----

    private void buildWeekBar() {
        weekBar.removeAllViews();
        String[] names = {"日", "一", "二", "三", "四", "五", "六"};
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(weekTextColor);
            tv.setText(names[(mDelegate.weekStart - 1 + i) % 7]);
            weekBar.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Shows the month (and, in week mode, the week) of day; tells the month listener of a new month. */
    private void show(Calendar day, boolean notifyMonth) {
        boolean monthChanged = day.getYear() != shownYear || day.getMonth() != shownMonth;
        shownYear = day.getYear();
        shownMonth = day.getMonth();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        shownWeekStart = rowStart(c);
        refresh();
        if (monthChanged && notifyMonth && monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
    }

    private java.util.Calendar rowStart(java.util.Calendar day) {
        java.util.Calendar c = (java.util.Calendar) day.clone();
        int back = (c.get(java.util.Calendar.DAY_OF_WEEK) - mDelegate.weekStart + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    private void refresh() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        fill(monthView, rowStart(first), MonthView.ROWS * 7);
        if (shownWeekStart != null) {
            shownWeekStart = rowStart(shownWeekStart);
            fill(weekView, shownWeekStart, 7);
        }
    }

    private void fill(BaseView view, java.util.Calendar start, int count) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar c = (java.util.Calendar) start.clone();
        view.mItems.clear();
        for (int i = 0; i < count; i++) {
            Calendar day = Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == shownYear && day.getMonth() == shownMonth);
            day.setCurrentDay(c.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                    && c.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
            view.mItems.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        view.invalidate();
    }

    /** Shows the next (+1) or previous (-1) month, or week in week mode. */
    private void page(int direction) {
        if (weekMode) {
            shownWeekStart.add(java.util.Calendar.DAY_OF_MONTH, 7 * direction);
            java.util.Calendar middle = (java.util.Calendar) shownWeekStart.clone();
            middle.add(java.util.Calendar.DAY_OF_MONTH, 3);
            int year = middle.get(java.util.Calendar.YEAR);
            int month = middle.get(java.util.Calendar.MONTH) + 1;
            boolean monthChanged = year != shownYear || month != shownMonth;
            shownYear = year;
            shownMonth = month;
            refresh();
            if (monthChanged && monthChangeListener != null) {
                monthChangeListener.onMonthChange(shownYear, shownMonth);
            }
        } else {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.clear();
            c.set(shownYear, shownMonth - 1, 1);
            c.add(java.util.Calendar.MONTH, direction);
            show(Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1), true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                return Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The month or week changes only when the finger lifts past twice the touch slop, with
        // nothing moving during the drag; the library's view pager follows the finger and then
        // settles on a page.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop * 2) {
                page(dx < 0 ? 1 : -1);
            }
        }
        return true;
    }

    /** Used when the layout names no month view: day numbers, the selected one on a filled circle. */
    private static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /** Used when the layout names no week view. */
    private static final class PlainWeekView extends WeekView {
        PlainWeekView(Context context) {
            super(context);
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, mTextBaseLine,
                    isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }
}
