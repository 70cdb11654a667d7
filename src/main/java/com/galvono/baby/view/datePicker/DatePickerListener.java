/*
 * BaseDatePickerView calls this after each change of its clamped selection, passing the midnight
 * Date.
 */
package com.galvono.baby.view.datePicker;

import androidx.annotation.Nullable;

import java.util.Date;

/**
 * 日期选择器的选中回调，month 为 1 到 12。
 */
public interface DatePickerListener {
    void onDateSelected(BaseDatePickerView view, int year, int month, int day, @Nullable Date date);
}
