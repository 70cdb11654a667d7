/*
 * Draws the day cells of a single week row with the same look as the month grid. Each cell gets a
 * rounded rectangle behind the selected day, the day number above its lunar text, a scheme dot
 * near the bottom, and a colorPrimary dot under the lunar text for record days. No row origin is
 * passed to the draw hooks, so every vertical position is measured from 0. For each cell,
 * onDrawText() colours the number paint and then drawDayText() places the text and the record dot.
 * Record days come from the instance map, or from the class-wide static map when that is null.
 */
package com.galvono.baby.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

public class CustomWeekView extends WeekView {

    /**
     * Null until setRecordDays() runs. While it is null, drawDayText() reads recordDaysStatic
     * instead.
     */
    private HashMap<String, Boolean> recordDays;

    /**
     * 设置有记录的日期
     * @param recordDays 有记录的日期，键为 yyyy-MM-dd
     */
    public void setRecordDays(HashMap<String, Boolean> recordDays) {
        // The map is kept by reference and the view redraws, so later changes to the caller's map
        // show at the next draw.
        this.recordDays = recordDays;
        invalidate();
    }

    // 文字大小跟随农历画笔
    @Override
    protected void onPreviewHook() {
        primaryTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }
    private Paint schemePaint;
    private Paint primaryTextPaint;
    /**
     * Paint for the scheme dot. onDrawScheme() sets it to white or Color.GRAY before each draw, so
     * the red set in the constructor is replaced on first use.
     */
    private Paint holidayPaint;
    private Paint recordPaint;
    private float recordRadius;

    public CustomWeekView(Context context) {
        super(context);
        schemePaint = new Paint();
        schemePaint.setTextSize(CustomWeekView.dpToPx(context, 8));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);
        primaryTextPaint = new Paint();
        primaryTextPaint.setColor(0xff489dff);
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint = new Paint();
        holidayPaint.setAntiAlias(true);
        holidayPaint.setStyle(Paint.Style.FILL);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint.setColor(Color.RED);

        recordPaint = new Paint();
        recordPaint.setAntiAlias(true);
        recordPaint.setStyle(Paint.Style.FILL);

        // Here initColors sets only mSelectedPaint and recordPaint, so primaryTextPaint keeps its fixed colour.
        initColors();

        // This is the spacing unit for the scheme dot, which onDrawScheme() places three units
        // above the cell bottom.
        dotSpacing = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);

        // Uses the same 2 dp as dotRadius and serves the record dot drawn under the lunar text.
        recordRadius =  dpToPx(context, 2);
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        // Called after super.updateStyle(), so the primary colour set here is the last write to mSelectedPaint in this
        // method.
        initColors();
    }

    /**
     * Both are pixel values that dpToPx() computes in the constructor.
     */
    private int dotSpacing;
    private float dotRadius;

    // 在格子底部绘制标记圆点，选中时为白色
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // Integer halving, so a 45 px wide cell at x is centred at x + 22.
        int cx = x + mItemWidth / 2;
        // With no row offset, the dot sits dotSpacing * 3 above mItemHeight, for example 18 px above at 6 px
        // spacing.
        int cy = mItemHeight;
        boolean isSelected = isSelected(calendar);

        // White shows against the colorPrimary selection background. Unselected days use
        // Color.GRAY.
        if (isSelected) {
            holidayPaint.setColor(Color.WHITE);
        } else {
            holidayPaint.setColor(Color.GRAY);
        }

        canvas.drawCircle(cx, cy - dotSpacing * 3, dotRadius, holidayPaint);
    }

    // 选中的日期绘制圆角矩形背景
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // The top and bottom are inset 3 dp from 0 and mItemHeight because there is no row offset.
        // At a density of 2 with mItemHeight 120, the rectangle spans 6 to 114 px vertically and
        // has 12 px corner radii.
        canvas.drawRoundRect(
                x + ConvertUtils.dp2px(3),
                ConvertUtils.dp2px(3),
                x + mItemWidth - ConvertUtils.dp2px(3),
                mItemHeight - ConvertUtils.dp2px(3),
                ConvertUtils.dp2px(6), ConvertUtils.dp2px(6), this.mSelectedPaint);
        return true;
    }

    // 周视图只有一行，纵坐标不需要加 y
    @Override
    protected void onDrawText(Canvas canvas, Calendar calandar, int x, boolean hasScheme, boolean isSelected) {
        // One mCurMonthTextPaint serves the whole row, so its colour is reset for each cell.
        // Weekend days of the current month get colorPrimary and other days get black. A day whose
        // time is past DateUtils2.endOfDay(System.currentTimeMillis()) turns grey instead.
        if (calandar.isWeekend() && calandar.isCurrentMonth()) {
            if (calandar.getTimeInMillis() > DateUtils2.endOfDay(System.currentTimeMillis())) {
                mCurMonthTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            }
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            if (calandar.getTimeInMillis() > DateUtils2.endOfDay(System.currentTimeMillis())) {
                mCurMonthTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            }
            mCurMonthLunarTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
        }

        drawDayText(canvas, calandar, x, isSelected);
    }

    private void drawDayText(Canvas canvas, Calendar calendar, int x,
                             boolean isSelected) {

        int cx = x + mItemWidth / 2;
        // This is the offset alone, with no row origin added. For example, mItemHeight = 120 gives -30, so
        // the number's baseline is mTextBaseLine - 30 while the lunar text sits at mTextBaseLine + 12.
        int y = -mItemHeight / 4;

        // Selected days use the selection paints and never get a record dot.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine, mSelectTextPaint);
            mSelectedLunarTextPaint.setFakeBoldText(false);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else {
            // The current unselected day shows 今 (today) in mCurDayTextPaint, and other days show
            // their number in mCurMonthTextPaint.
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, y + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
            mCurMonthLunarTextPaint.setFakeBoldText(false);
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
            // 实例上的记录优先，否则使用静态设置的记录
            HashMap<String, Boolean> calendarCodeMap = this.recordDays != null ? this.recordDays : recordDaysStatic;
            // Builds a zero-padded year-month-day key, so month 3 and day 7 become 03 and 07. Only
            // the key's existence is checked, so an entry mapped to false still gets a dot.
            if (calendarCodeMap != null && calendarCodeMap.containsKey(String.format("%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay()))) {
                // The dot sits 6 dp below the lunar baseline. With mItemHeight 120 at a density of
                // 2, that is mTextBaseLine + 12 + 12 px from the top.
                float dotY = mTextBaseLine + mItemHeight / 10 + dpToPx(getContext(), 6);
                canvas.drawCircle(cx, dotY, recordRadius, recordPaint);
            }
        }
    }

    /**
     * One map is shared by every CustomWeekView, separate from the static map in CustomMonthView.
     */
    private static HashMap<String, Boolean> recordDaysStatic;
    /**
     * Does not invalidate. Views use the new map at their next redraw, and only if their own
     * recordDays is null.
     */
    public static void setRecordDaysStatic(HashMap<String, Boolean> recordDays) {
        recordDaysStatic = recordDays;
    }

    private void initColors() {
        // recordPaint stays null until the constructor body assigns it, so an earlier call through
        // updateStyle() returns without touching any paint.
        if (mSelectedPaint == null || recordPaint == null) return;
        int primaryColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        mSelectedPaint.setColor(primaryColor);
        recordPaint.setColor(primaryColor);
    }

    /**
     * Rounds dp to the nearest pixel, so 6 dp at a density of 1.5 is 9 + 0.5, which truncates to
     * 9.
     */
    private static int dpToPx(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
