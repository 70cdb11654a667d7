/*
 * Shows a date wheel in a popup centred horizontally under an anchor view, and reports the chosen
 * year, month and day through DaySelectedListener. showWithDate or showWithYear seed the selected*
 * fields and the picker. The picker then pushes each scroll into onDateSelected. The PopupWindow
 * dismiss listener passes whatever the fields hold to the listener whenever the popup closes,
 * whether by an outside touch, by dismiss() or by the back-today button. Both show methods call
 * dismiss() before reseeding, so showing again while open first reports the previous selection.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.view.datePicker.BaseDatePickerView;
import com.galvono.baby.view.datePicker.DatePickerListener;
import com.galvono.baby.view.datePicker.DatePickerView;

import java.util.Calendar;
import java.util.Date;

import skin.support.content.res.SkinCompatResources;

public class ChoiceMonthOrDayPopup implements DatePickerListener {
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup popupView;

    @BindView(R.id.choice_month_picker)
    DatePickerView choiceMonthPicker;
    @BindView(R.id.back_today)
    LinearLayout backToday;

    public interface DaySelectedListener{
        void onSelected(int year, int month, int day);
    }
    private DaySelectedListener listener;

    /**
     * Values reported on close; the show methods, onDateSelected and backToday all overwrite them.
     */
    private int selectedYear;
    private int selectedMonth;
    /**
     * Starts at 1 so that a report made before any day is chosen still carries a valid day of the
     * month.
     */
    private int selectedDay = 1;
    /**
     * Set by showWithDate; when false, day changes from the picker are ignored and the day passed
     * to showWithDate is kept.
     */
    private boolean dayVisible;

    public ChoiceMonthOrDayPopup(Context context){
        this.context = context;
        initPopup(context);

    }

    private void initPopup(Context context){
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_choice_month_or_day, null);
        ButterKnife.bind(this, popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusability, the background drawable and outside touchability together let a touch
        // outside the content close the popup, which in turn fires the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Every close path reaches notifySelected, so callers get their result here rather than
        // from a confirm button.
        popupWindow.setOnDismissListener(() -> {
            notifySelected();
        });
        popupWindow.update();

        configurePicker();
    }

    private void configurePicker() {
        choiceMonthPicker.setLabelTextColor(SkinCompatResources.getColor(context,R.color.black));
        choiceMonthPicker.setNormalItemTextColorRes(R.color.grey);
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.textColorBlack));
        choiceMonthPicker.setItemTextSize(20, true);
        choiceMonthPicker.setLabelTextSize(15);

        choiceMonthPicker.setVisibleItems(7);
        choiceMonthPicker.setCyclic(false); //不循环滚动
        choiceMonthPicker.setNormalItemTextColor(SkinCompatResources.getColor(context,R.color.grey));
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context,R.color.black));

        // Both bounds start from the current moment: the maximum keeps today's month and day in
        // 2099, and the minimum keeps today's day of month in January 1900, so on the 15th it is
        // 15 January 1900.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2099);
        choiceMonthPicker.setMaxDate(calendar);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, 1900);
        calendar2.set(Calendar.MONTH, 0);
        choiceMonthPicker.setMinDate(calendar2);
    }

    private void notifySelected() {
        if(this.listener != null){
            // A stored day of 0, which showWithDate keeps when the caller passes no day, is
            // reported as 1; a stored 2024, 5, 0 reaches the listener as 2024, 5, 1.
            if(selectedDay == 0){
                selectedDay = 1;
            }
            listener.onSelected(selectedYear, selectedMonth, selectedDay);
        }
    }

    @Override
    public void onDateSelected(BaseDatePickerView view, int year, int month, int day, @Nullable Date date) {
        selectedYear = year;
        selectedMonth = month;
        if(dayVisible) {
            selectedDay = day;
        }
    }

    public void dismiss(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.back_today)
    void backToday(){
        // Reads today's date from DateUtils2; dismiss() then triggers notifySelected, so the
        // listener receives today.
        selectedYear = DateUtils2.getYear(System.currentTimeMillis());
        selectedMonth = DateUtils2.getMonth(System.currentTimeMillis());
        selectedDay = DateUtils2.dayOfMonth(System.currentTimeMillis());
        dismiss();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setListener(DaySelectedListener listener) {
        this.listener = listener;
    }

    public void showWithDate(View parent, int year, int month, int day, boolean hasDayVisible){
        dismiss();
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        dayVisible = hasDayVisible;

        // The picker is first moved to the current year and month, and to today's day when days
        // are shown, so a year of 0 leaves it on today.
        choiceMonthPicker.setSelectedYear(DateUtils2.getYear(System.currentTimeMillis()));
        choiceMonthPicker.setSelectedMonth(DateUtils2.getMonth(System.currentTimeMillis()));
        // In month mode the back-today button is hidden along with the day column.
        if(!hasDayVisible){
            choiceMonthPicker.hideDay();
            backToday.setVisibility(View.GONE);
        }else {
            choiceMonthPicker.setSelectedDay(DateUtils2.dayOfMonth(System.currentTimeMillis()));
        }

        // A year of 0 means no preset; otherwise the given year and month replace today, and the
        // given day does so only when it is non-zero.
        if(year != 0) {
            choiceMonthPicker.setSelectedYear(year);
            choiceMonthPicker.setSelectedMonth(month);
            if(day != 0){
                choiceMonthPicker.setSelectedDay(day);
            }
        }
        // Set after the presets, so on the first show the preset calls above run before this
        // object is the picker's listener.
        choiceMonthPicker.setOnDateSelectedListener(this);

        // measure(0, 0) passes an unspecified spec in both directions, so getMeasuredWidth below
        // returns the content's natural width before the window is shown.
        popupView.measure(0, 0);
        // The x offset is half of ScreenUtils.getScreenWidth() minus half the popup width. For example, 1080 and 600
        // give 240.
        popupWindow.showAsDropDown(parent,  ScreenUtils.getScreenWidth() / 2 - popupView.getMeasuredWidth() / 2, 0);
    }

    /**
     * Year-only mode: only selectedYear is reseeded, so selectedMonth, selectedDay and dayVisible
     * keep their values from an earlier show or selection until the picker reports a change.
     */
    public void showWithYear(View parent, int year){
        dismiss();
        selectedYear = year;

        choiceMonthPicker.hideDay();
        choiceMonthPicker.hideMonth();
        backToday.setVisibility(View.GONE);

        // Without a non-zero year the picker stays where it was last left.
        if(year != 0) {
            choiceMonthPicker.setSelectedYear(year);
        }
        choiceMonthPicker.setOnDateSelectedListener(this);

        popupView.measure(0, 0);
        // Centred horizontally in the same way as showWithDate.
        popupWindow.showAsDropDown(parent,  ScreenUtils.getScreenWidth() / 2 - popupView.getMeasuredWidth() / 2, 0);
    }
}
