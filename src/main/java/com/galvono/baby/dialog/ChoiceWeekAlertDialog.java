/*
 * Lets the user pick a year, a month and a week within that month, bounded below by the current
 * baby's birth date and above by today. onCreateView reads the birth date and builds the year list
 * from the birth year, or from four years back, up to the current year. It then fills the month
 * and week wheels through updateMonthPicker and updateWeekPicker, which record the value of the
 * first listed entry in minMonth and minWeek. A new year rebuilds both dependent wheels, a new
 * month rebuilds the week wheel, and confirm turns wheel positions back into numbers using those
 * offsets. Weeks start on Monday, and week 1 of a month is the week that holds its first day.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Baby;
import com.zyyoona7.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChoiceWeekAlertDialog extends DialogFragment {

    @BindView(R.id.year_picker)
    OptionsPickerView yearPicker;
    @BindView(R.id.month_picker)
    OptionsPickerView monthPicker;
    @BindView(R.id.week_picker)
    OptionsPickerView weekPicker;

    /**
     * Initial selection from the arguments; month is 1-based and weekOfMonth counts from 1.
     */
    private int year;
    private int month;
    private int weekOfMonth;

    /** 月份选项中的最小月份（1-12），出生年时为出生月 */
    private int minMonth = 1;
    /** 周选项中的最小周，出生年月时为出生所在周 */
    private int minWeek = 1;

    /**
     * Stays 0 unless a plausible birth year is found; 0 turns off every birth-based lower bound.
     */
    private int birthYear = 0;
    private int birthMonth = 0;
    /**
     * Week of the birth month that holds the birth date, as computed by computeWeekIndex.
     */
    private int birthWeek = 1;
    /**
     * Years as numbers in the same order as the year wheel, so a wheel position maps directly to a
     * year.
     */
    private List<Integer> yearList;
    private List<String> monthList;
    private List<String> weekList;
    private OnWeekSelectedListener listener;

    /**
     * Seven visible rows, non-cyclic so the ends of each list act as range limits, and skin-aware
     * colours.
     */
    private void styleOptionsPicker(OptionsPickerView opv, Context context) {
        opv.setTextSize(20, true);
        opv.setVisibleItems(7);
        opv.setResetSelectedPosition(true);
        opv.setTextBoundaryMargin(2, true);
        opv.setCurved(false);
        opv.setCyclic(false);
        opv.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        opv.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
    }

    /**
     * 计算date所在的周是该月的第几周（周一为一周开始）
     */
    private int computeWeekIndex(int year, int month, long timeInMillis) {
        // Moves back to the Monday on or before the 1st and counts whole days to timeInMillis;
        // e.g. if the 1st is a Wednesday, that Monday is two days earlier, and the 13th is 14 days
        // after it, giving 14 / 7 + 1 = 3.
        Calendar firstDay = Calendar.getInstance();
        firstDay.clear();
        firstDay.setFirstDayOfWeek(Calendar.MONDAY);
        firstDay.setMinimalDaysInFirstWeek(1);
        firstDay.set(year, month - 1, 1, 0, 0, 0);
        int dayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        // Sunday maps to -6 because a Sunday ends a Monday-first week; other days subtract to
        // reach Monday, e.g. MONDAY - WEDNESDAY = -2.
        int mondayOffset = dayOfWeek == Calendar.SUNDAY ? -6 : (Calendar.MONDAY - dayOfWeek);
        firstDay.add(Calendar.DAY_OF_MONTH, mondayOffset);

        long diffMillis = timeInMillis - firstDay.getTimeInMillis();
        long diffDays = diffMillis / (1000L * 60 * 60 * 24);
        // A time before that Monday counts as week 1.
        if (diffDays < 0) return 1;
        return (int) (diffDays / 7) + 1;
    }

    /**
     * 计算某年某月包含的总周数
     */
    private int getWeeksInMonth(int year, int month) {
        // Counts from the Monday on or before the 1st to the last day; e.g. a 31-day month
        // starting on a Sunday begins its count six days earlier, so the 31st is 36 days on and 36
        // / 7 + 1 = 6 weeks.
        Calendar firstDay = Calendar.getInstance();
        firstDay.clear();
        firstDay.setFirstDayOfWeek(Calendar.MONDAY);
        firstDay.setMinimalDaysInFirstWeek(1);
        firstDay.set(year, month - 1, 1, 0, 0, 0);
        int lastDayOfMonth = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);

        int dayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        int mondayOffset = dayOfWeek == Calendar.SUNDAY ? -6 : (Calendar.MONDAY - dayOfWeek);
        firstDay.add(Calendar.DAY_OF_MONTH, mondayOffset);
        long weekStart = firstDay.getTimeInMillis();

        Calendar lastDay = Calendar.getInstance();
        lastDay.clear();
        lastDay.set(year, month - 1, lastDayOfMonth, 0, 0, 0);

        long diffMillis = lastDay.getTimeInMillis() - weekStart;
        long diffDays = diffMillis / (1000L * 60 * 60 * 24);
        int weeks = (int) (diffDays / 7) + 1;
        return Math.max(1, weeks);
    }

    /**
     * 获取当前选中的月份
     */
    private int getSelectedMonth() {
        // Adds minMonth to the wheel position; a negative position becomes 0 and one past the end
        // becomes the last entry, e.g. list 3月–12月 at position 2 gives 5. An empty list returns
        // minMonth.
        int position = monthPicker.getOpt1SelectedPosition();
        if (position < 0) position = 0;
        if (monthList == null || monthList.isEmpty()) return minMonth;
        if (position >= monthList.size()) position = monthList.size() - 1;
        return minMonth + position;
    }

    /**
     * 获取当前选中的周
     */
    private int getSelectedWeek() {
        // Adds minWeek to the wheel position, reading a negative position as 0.
        int position = weekPicker.getOpt1SelectedPosition();
        if (position < 0) position = 0;
        return minWeek + position;
    }

    public static ChoiceWeekAlertDialog newInstance(int year, int month, int weekOfMonth) {
        ChoiceWeekAlertDialog instance = new ChoiceWeekAlertDialog();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("weekOfMonth", weekOfMonth);
        instance.setArguments(args);
        return instance;
    }

    private void onYearSelected(int opt1Index, Object opt1Data, int opt2Index, Object opt2Data, int opt3Index, Object opt3Data) {
        // The first getSelectedMonth call runs before the rebuild and uses the old minMonth and
        // list; the second runs after it and reads the rebuilt month wheel.
        int year = yearList.get(opt1Index);
        updateMonthPicker(year, getSelectedMonth());
        updateWeekPicker(year, getSelectedMonth(), getSelectedWeek());
    }

    private void onMonthSelected(int opt1Index, Object opt1Data, int opt2Index, Object opt2Data, int opt3Index, Object opt3Data) {
        int selectedYear = yearList.get(yearPicker.getOpt1SelectedPosition());
        // Month is minMonth plus the new index, capped at the last listed month; the year comes
        // from the year wheel's current position.
        int month = minMonth + opt1Index;
        if (month > minMonth + monthList.size() - 1) month = minMonth + monthList.size() - 1;
        updateWeekPicker(selectedYear, month, getSelectedWeek());
    }

    /**
     * 根据所选年份计算月份选项：
     * - 出生年：月份从出生月开始
     * - 当前年：月份到当前月为止
     */
    private void updateMonthPicker(int selectedYear, int targetMonth) {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // Example: with the birth in March of the current year and today in August, months 3 to 8
        // are listed and minMonth becomes 3.
        int maxMonth = (selectedYear == currentYear) ? currentMonth : 12;

        int startMonth = 1;
        if (birthYear > 0 && selectedYear == birthYear) {
            startMonth = birthMonth;
        }
        // If the start month lies after the last allowed month, the start is pulled down so that
        // one month is still listed.
        if (startMonth > maxMonth) startMonth = maxMonth;
        minMonth = startMonth;

        monthList = new ArrayList<>();
        for (int i = startMonth; i <= maxMonth; i++) {
            monthList.add(i + "月");
        }
        monthPicker.setData(monthList);
        // targetMonth is clamped into the listed range; with range 3–12, targetMonth 1 selects
        // month 3 at position 0.
        int month = Math.max(startMonth, targetMonth);
        month = Math.min(month, maxMonth);
        monthPicker.setOpt1SelectedPosition(month - startMonth);
    }

    /**
     * 根据出生信息计算周选项：
     * - 生日年/月：从出生那天所在的第几周开始
     * - 当前年月：到当前周为止
     */
    private void updateWeekPicker(int selectedYear, int selectedMonth, int targetWeek) {
        // For the current month the list ends at the week holding today; for the birth month it
        // starts at the birth week, capped at maxWeek so the list is never empty.
        int totalWeeks = getWeeksInMonth(selectedYear, selectedMonth);

        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int maxWeek;
        if (selectedYear == currentYear && selectedMonth == currentMonth) {
            int currentWeekIndex = computeWeekIndex(selectedYear, selectedMonth, now.getTimeInMillis());
            maxWeek = Math.min(currentWeekIndex, totalWeeks);
        } else {
            maxWeek = totalWeeks;
        }

        int startWeek = 1;
        // Example: a birth in week 2 of a past five-week month lists 第2周 to 第5周 with minWeek 2,
        // and targetWeek 1 then selects position 0.
        if (birthYear > 0 && selectedYear == birthYear && selectedMonth == birthMonth) {
            startWeek = Math.min(birthWeek, maxWeek);
        }
        minWeek = startWeek;

        weekList = new ArrayList<>();
        for (int i = startWeek; i <= maxWeek; i++) {
            weekList.add("第" + i + "周");
        }
        weekPicker.setData(weekList);
        int week = Math.max(startWeek, targetWeek);
        week = Math.min(week, maxWeek);
        weekPicker.setOpt1SelectedPosition(week - startWeek);
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // Values are read from the pickers before dismiss() and handed to the listener only after it.
        int year = yearList.get(yearPicker.getOpt1SelectedPosition());
        int month = getSelectedMonth();
        int weekOfMonth = getSelectedWeek();

        dismiss();

        if (listener != null) {
            listener.onWeekSelected(year, month, weekOfMonth);
        }
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(int year, int month, int weekOfMonth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key reads as 0; year 0 falls back to the current year, and month 0 or week 0
        // clamps to the first listed entry.
        year = args.getInt("year");
        month = args.getInt("month");
        weekOfMonth = args.getInt("weekOfMonth");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_week_alert, container, false);

        ButterKnife.bind(this, view);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Without a usable birth date, the year wheel covers the current year and the four before
        // it.
        int startYear = currentYear - 4;

        // 从宝宝数据读取出生年/月/周
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        if (baby != null && baby.getBirthTime() > 0) {
            Calendar birthCal = Calendar.getInstance();
            birthCal.setFirstDayOfWeek(Calendar.MONDAY);
            birthCal.setMinimalDaysInFirstWeek(1);
            birthCal.setTimeInMillis(baby.getBirthTime());
            int bYear = birthCal.get(Calendar.YEAR);
            // The birth date is used only for years 1901 up to the current year; otherwise all
            // birth bounds stay off.
            if (bYear > 1900 && bYear <= currentYear) {
                birthYear = bYear;
                birthMonth = birthCal.get(Calendar.MONTH) + 1;
                long birthTimeMs = birthCal.getTimeInMillis();
                birthWeek = computeWeekIndex(birthYear, birthMonth, birthTimeMs);
                startYear = birthYear;
            }
        }

        List<String> years = new ArrayList<>();
        yearList = new ArrayList<>();
        int sh = startYear;
        while (sh <= currentYear) {
            yearList.add(sh);
            years.add(sh + "年");
            sh++;
        }
        styleOptionsPicker(yearPicker, getContext());
        yearPicker.setData(years);
        int yearIndex = yearList.indexOf(this.year);
        // An initial year that is not listed selects the last entry, the current year.
        if (yearIndex < 0) yearIndex = yearList.size() - 1;
        yearPicker.setOpt1SelectedPosition(yearIndex);

        styleOptionsPicker(monthPicker, getContext());
        styleOptionsPicker(weekPicker, getContext());
        int selectedYear = yearList.get(yearIndex);
        updateMonthPicker(selectedYear, this.month);
        // The week wheel is built after the month wheel, so getSelectedMonth reads the month just
        // placed.
        updateWeekPicker(selectedYear, getSelectedMonth(), weekOfMonth);

        // The handlers are attached only after the initial fill, so the setup above does not reach
        // them; the week wheel has no handler and is read on confirm.
        yearPicker.setOnOptionsSelectedListener((opt1Index, opt1Data, opt2Index, opt2Data, opt3Index, opt3Data) -> onYearSelected(opt1Index, opt1Data, opt2Index, opt2Data, opt3Index, opt3Data));
        monthPicker.setOnOptionsSelectedListener((opt1Index, opt1Data, opt2Index, opt2Data, opt3Index, opt3Data) -> onMonthSelected(opt1Index, opt1Data, opt2Index, opt2Data, opt3Index, opt3Data));

        return view;
    }

    @Override
    public void onResume() {
        // Width is the screen width less 60dp and height wraps the content; back or an outside tap
        // cancels.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public ChoiceWeekAlertDialog setOnWeekSelectedListener(OnWeekSelectedListener listener) {
        this.listener = listener;
        return this;
    }
}
