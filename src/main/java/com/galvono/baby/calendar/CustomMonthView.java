/*
 * Draws each day cell of a month grid. Each cell gets the day number above its lunar text, a
 * rounded rectangle behind the selected day, a grey or white dot for scheme days, and a
 * colorPrimary dot under the lunar text for days found in a record map. The paints are built in
 * the constructor, and initColors() recolours them from the skin's colorPrimary both there and
 * after every updateStyle(). For each cell, onDrawText() picks the number colour and then hands
 * layout to drawDayText(). Record days come from the instance map given to setRecordDays(), or
 * from the class-wide map set through setRecordDaysStatic() when the instance map is null.
 */
package com.galvono.baby.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;

public class CustomMonthView extends MonthView {
    private Paint schemePaint;

    private Paint primaryTextPaint;
    private Paint pointPaint;
    private float dotRadius;
    private int dotSpacing;

    private Paint recordPaint;

    /**
     * Radius of the record dot drawn below the lunar text. It is 2 dp, so 6 px at a density of 3.
     */
    private float recordRadius;

    private Paint selectedTextPaint;
    public CustomMonthView(Context context) {
        super(context);

        schemePaint = new Paint();
        schemePaint.setTextSize(CustomMonthView.dpToPx(context, 8));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        primaryTextPaint = new Paint();
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint = new Paint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.WHITE);
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextAlign(Paint.Align.CENTER);

        recordPaint = new Paint();
        recordPaint.setAntiAlias(true);
        recordPaint.setStyle(Paint.Style.FILL);

        // recordPaint exists by this point, so this call gets past the null check in initColors()
        // and gives the paints their first colorPrimary colour.
        initColors();

        dotSpacing = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);

        recordRadius =  dpToPx(context, 2);
    }

    public void reset() {

    }

    // 文字大小跟随农历画笔
    @Override
    protected void onPreviewHook() {
        primaryTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
    }

    @Override
    public void updateStyle() {
        super.updateStyle();
        // Called after super.updateStyle(), so the primary colour set here is the last write to mSelectedPaint in this
        // method.
        initColors();
    }

    private HashMap<String, Boolean> recordDays;

    /**
     * 设置有记录的日期
     * @param recordDays 有记录的日期，键为 yyyy-MM-dd
     */
    public void setRecordDays(HashMap<String, Boolean> recordDays) {
        // The caller's map is kept by reference, not copied, so later edits to it show at the next
        // draw. Passing null makes drawDayText() fall back to the static map.
        this.recordDays = recordDays;
        invalidate();
    }

    // 在格子底部绘制标记圆点，选中时为白色
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // mItemWidth / 2 is integer division, so a 45 px wide cell is centred at x + 22.
        int cx = x + mItemWidth / 2;
        boolean isSelected = isSelected(calendar);
        // White keeps the dot visible on the colorPrimary background that onDrawSelected() paints
        // for selected days.
        if (isSelected) {
            pointPaint.setColor(Color.WHITE);
        } else {
            pointPaint.setColor(ContextCompat.getColor(getContext(), R.color.grey));
        }
        // The dot sits dotSpacing * 3 above y + mItemHeight. With 6 px spacing that is 18 px up.
        int dotY = y + mItemHeight - dotSpacing * 3;
        canvas.drawCircle(cx, dotY, dotRadius, pointPaint);
    }

    // 选中的日期绘制圆角矩形背景
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Insets the background by 3 dp on every side, with 6 dp corner radii. At a density of 2,
        // a 100 x 120 px cell gets a rectangle from (x + 6, y + 6) to (x + 94, y + 114).
        canvas.drawRoundRect(
                x + ConvertUtils.dp2px(3),
                y + ConvertUtils.dp2px(3),
                x + mItemWidth - ConvertUtils.dp2px(3),
                y + mItemHeight - ConvertUtils.dp2px(3),
                ConvertUtils.dp2px(6), ConvertUtils.dp2px(6), this.mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calandar, int x, int y, boolean hasScheme, boolean isSelected) {
        // mCurMonthTextPaint is one paint shared by every cell, so its colour is set again for
        // each cell before drawing. Weekend days of the shown month get colorPrimary and other
        // days get black. A day whose time is later than
        // DateUtils2.endOfDay(System.currentTimeMillis()) is grey in either group.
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
            mCurMonthLunarTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.darkGrey));
        }
        drawDayText(canvas, calandar, x, y, isSelected);
    }

    private void drawDayText(Canvas canvas, Calendar calendar, int x, int y,
                             boolean isSelected) {
        // textY is mItemHeight / 4 above y. The number's baseline is textY + mTextBaseLine and the lunar baseline is y +
        // mTextBaseLine + mItemHeight / 10, so the number sits above the lunar text.
        int textY = y - mItemHeight / 4;

        int cx = x + mItemWidth / 2;

        // Selected cells draw with the selection paints and never get a record dot, because the
        // record check runs only in the unselected branch.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, textY + mTextBaseLine, mSelectTextPaint);
            mSelectedLunarTextPaint.setFakeBoldText(false);
            canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else {
            // The current day shows 今 (today) in mCurDayTextPaint instead of its number. Every
            // other unselected day uses mCurMonthTextPaint as coloured in onDrawText().
            canvas.drawText(calendar.isCurrentDay() ? "今" : String.valueOf(calendar.getDay()), cx, textY + mTextBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
            mCurMonthLunarTextPaint.setFakeBoldText(false);
            mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            canvas.drawText(calendar.getLunar(), cx, y + mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
            // 实例上的记录优先，否则使用静态设置的记录
            HashMap<String, Boolean> calendarCodeMap = this.recordDays != null ? this.recordDays : recordDaysStatic;
            // The key is the year followed by the month and day, each padded to two digits, so
            // month 3 and day 7 become 03 and 07. Only the key's presence is tested, so an entry
            // mapped to false still gets a dot.
            if (calendarCodeMap != null && calendarCodeMap.containsKey(String.format("%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay()))) {
                // The dot centre is 6 dp below the lunar baseline. With mItemHeight 120 at a
                // density of 2, that is y + mTextBaseLine + 12 + 12.
                float dotY = y + mTextBaseLine + mItemHeight / 10 + dpToPx(getContext(), 6);
                canvas.drawCircle(cx, dotY, recordRadius, recordPaint);
            }
        }
    }

    /**
     * One map is shared by every CustomMonthView and read only by instances whose own recordDays
     * is null. CustomWeekView keeps its own separate static map.
     */
    private static HashMap<String, Boolean> recordDaysStatic;
    /**
     * Invalidates no view, so views already on screen show the new map only at their next redraw.
     */
    public static void setRecordDaysStatic(HashMap<String, Boolean> recordDays) {
        recordDaysStatic = recordDays;
    }

    /**
     * Puts the skin's colorPrimary on the text, scheme-dot, selection and record paints.
     * onDrawScheme() later replaces pointPaint's colour on each draw.
     */
    private void initColors() {
        // recordPaint stays null until the constructor body assigns it, so a call through updateStyle()
        // before then returns without touching any paint.
        if (mSelectedPaint == null || recordPaint == null) return;
        int primaryColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        primaryTextPaint.setColor(primaryColor);
        pointPaint.setColor(primaryColor);
        mSelectedPaint.setColor(primaryColor);
        recordPaint.setColor(primaryColor);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At a density of 2.75, 2 dp
     * gives 5.5 + 0.5 = 6 px, and 3 dp gives 8.25 + 0.5, which truncates to 8.
     */
    private static int dpToPx(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
