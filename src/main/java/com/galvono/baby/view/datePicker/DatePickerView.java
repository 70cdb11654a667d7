/*
 * Passes appearance settings on to the three wheels and three labels of BaseDatePickerView. Wheel
 * settings loop over a fresh array of the year, month and day wheels. Sizes are converted to
 * pixels here because DateWheelView takes only pixels. The hide methods remove a column from the
 * layout without changing how the date is clamped.
 */
package com.galvono.baby.view.datePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 年月日选择器的外观设置：文字颜色和大小、可见行数、行距、循环滚动，以及隐藏日或月的滚轮。
 */
public class DatePickerView extends BaseDatePickerView {

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private DateWheelView[] wheels() {
        return new DateWheelView[]{yearWheel, monthWheel, dayWheel};
    }

    /**
     * Converts using the current display metrics; for example, 16 sp with a font scale factor of 2
     * gives 32 px.
     */
    private float toPx(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setLabelTextColor(int color) {
        yearLabel.setTextColor(color);
        monthLabel.setTextColor(color);
        dayLabel.setTextColor(color);
    }

    /**
     * The labels take sp directly because TextView.setTextSize accepts a unit, which the wheels do
     * not.
     */
    public void setLabelTextSize(float sp) {
        yearLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        monthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setNormalItemTextColorRes(@ColorRes int colorRes) {
        setNormalItemTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setNormalItemTextColor(int color) {
        for (DateWheelView wheel : wheels()) {
            wheel.setNormalColor(color);
        }
    }

    public void setSelectedItemTextColor(int color) {
        for (DateWheelView wheel : wheels()) {
            wheel.setSelectedColor(color);
        }
    }

    /**
     * @param isSp true 时 size 的单位为 sp，否则为 px
     */
    public void setTextSize(float size, boolean isSp) {
        float px = isSp ? toPx(TypedValue.COMPLEX_UNIT_SP, size) : size;
        for (DateWheelView wheel : wheels()) {
            wheel.setTextSize(px);
        }
    }

    public void setItemTextSize(float size, boolean isSp) {
        setTextSize(size, isSp);
    }

    /**
     * Each wheel rounds an even count up to the next odd number, so 4 shows 5 rows.
     */
    public void setVisibleItems(int count) {
        for (DateWheelView wheel : wheels()) {
            wheel.setVisibleItems(count);
        }
    }

    /**
     * @param isDp true 时 spacing 的单位为 dp，否则为 px
     */
    public void setLineSpacing(float spacing, boolean isDp) {
        float px = isDp ? toPx(TypedValue.COMPLEX_UNIT_DIP, spacing) : spacing;
        for (DateWheelView wheel : wheels()) {
            wheel.setLineSpacing(px);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (DateWheelView wheel : wheels()) {
            wheel.setCyclic(cyclic);
        }
    }

    public void hideDayItem() {
        hideDay();
    }

    /**
     * GONE removes the wheel and label from the layout, so the remaining weighted wheels share the
     * width. The hidden wheel still holds a clamped value, and that value appears in callbacks.
     */
    public void hideDay() {
        dayWheel.setVisibility(View.GONE);
        dayLabel.setVisibility(View.GONE);
    }

    public void hideMonth() {
        monthWheel.setVisibility(View.GONE);
        monthLabel.setVisibility(View.GONE);
    }
}
