/*
 * Renders a month grid with each day number on the cell's vertical centre and its lunar text
 * beneath it. Scheme days get a dot in the middle, and the selected day and the current day get
 * round backgrounds. updateStyle() reads the skin colours and lunar text sizes. onPreviewHook()
 * then derives the circle radius from the current cell size, and the draw hooks use both for every
 * cell. The text paints are shared by all cells, so onDrawText() recolours them before each draw.
 */
package com.galvono.baby.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;

import skin.support.content.res.SkinCompatResources;

/**
 * Month cells with circular backgrounds. The selected day is filled with colorPrimary and an
 * unselected current day with backgroundLight. All paint setup happens in updateStyle(), not in the
 * constructor.
 */
public class DialogMonthView extends MonthView {
    private Paint schemePaint = new Paint();

    private Paint primaryTextPaint = new Paint();
    private Paint recordPaint = new Paint();

    private Paint todayBackgroundPaint = new Paint();

    private Paint selectedTextPaint = new Paint();
    /**
     * Set to 2 dp in updateStyle(), and 0 until that runs.
     */
    private float dotRadius;
    /**
     * Radius shared by the selection circle and the today circle. It stays 0, so no circle shows,
     * until onPreviewHook() runs.
     */
    private int dayRadius;

    public DialogMonthView(Context context) {
        super(context);

    }

    /**
     * Rounds dp to whole pixels, so 8 dp at a density of 2.625 is 21 + 0.5, which truncates to 21.
     */
    private static int dpToPx(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 文字大小跟随农历画笔，圆形背景的半径取格子宽高较小者的一半
    @Override
    protected void onPreviewHook() {
        primaryTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer halving: mItemWidth = 45 and mItemHeight = 60 give a dayRadius of 22, so the circle fits the
        // narrower side.
        dayRadius = Math.min(mItemWidth, mItemHeight) / 2;
    }

    @Override
    public void updateStyle() {
        // Re-running updateStyle() re-reads every colour from SkinCompatResources. It also fixes mCurMonthLunarTextPaint and mSelectedLunarTextPaint at 8 dp, and onPreviewHook()
        // copies mCurMonthLunarTextPaint's size into primaryTextPaint.
        super.updateStyle();

        schemePaint.setTextSize(DialogMonthView.dpToPx(getContext(), 8));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        primaryTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.WHITE);

        todayBackgroundPaint.setAntiAlias(true);
        todayBackgroundPaint.setStyle(Paint.Style.FILL);
        // Fills the circle that onDrawText() draws under the current day when that day is not
        // selected.
        todayBackgroundPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.backgroundLight));

        recordPaint.setAntiAlias(true);
        recordPaint.setStyle(Paint.Style.FILL);
        recordPaint.setTextAlign(Paint.Align.CENTER);

        recordPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

        // Selection colour from the skin. onDrawSelected() also sets it again on each draw.
        mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        // The current day's number is drawn in black on top of the light today circle.
        mCurDayTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));

        dotRadius = dpToPx(getContext(), 2);
        mCurMonthLunarTextPaint.setTextSize(dpToPx(getContext(), 8));
        mSelectedLunarTextPaint.setTextSize(dpToPx(getContext(), 8));
    }

    // 在格子中心绘制标记圆点，选中时为白色
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        boolean isSelected = isSelected(calendar);
        if (isSelected) {
            // recordPaint's colour is overwritten on every call and stays white or grey until updateStyle()
            // sets it again.
            recordPaint.setColor(Color.WHITE);
        } else {
            recordPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }
        // The dot sits at the vertical centre, the same height as the number's baseline cy in
        // onDrawText().
        int dotY = y + mItemHeight / 2;
        canvas.drawCircle(cx, dotY, dotRadius, recordPaint);
    }

    // 选中的日期绘制圆形背景
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        // The centre and dayRadius match those of the today circle in onDrawText(), so both
        // backgrounds cover the same area.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // Reads colorPrimary again on every draw, so a skin change shows here even before
        // updateStyle() runs again.
        this.mSelectedPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        canvas.drawCircle(cx, cy, dayRadius, this.mSelectedPaint);

        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calandar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // Drawn before the text so the number and lunar text land on top of it. A selected current
        // day skips it and keeps only the selection circle.
        if (calandar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, dayRadius, todayBackgroundPaint);
        }
        // The lunar paints are shared, so they are set for every cell: white for selected lunar
        // text and grey for all other lunar text.
        mSelectedLunarTextPaint.setColor(Color.WHITE);
        mCurMonthLunarTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        // In both branches the number turns grey once the day's time is past
        // DateUtils2.endOfDay(System.currentTimeMillis()), and is black otherwise. The branches
        // differ only in the colour given to mOtherMonthTextPaint.
        if (calandar.isWeekend() && calandar.isCurrentMonth()) {
            if (calandar.getTimeInMillis() > DateUtils2.endOfDay(System.currentTimeMillis())) {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            if (calandar.getTimeInMillis() > DateUtils2.endOfDay(System.currentTimeMillis())) {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
            } else {
                mCurMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black));
            }
            mSchemeTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            mOtherMonthTextPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        }

        // 农历文字画在日期数字下方
        if (isSelected) {
            // The number's baseline is cy, and the lunar baseline is mItemHeight / 4 + mItemHeight / 10 lower. For
            // example, mItemHeight = 120 gives cy + 42.
            canvas.drawText(calandar.getLunar(), cx, cy + mItemHeight / 4 + mItemHeight / 10, mSelectedLunarTextPaint);
            canvas.drawText(String.valueOf(calandar.getDay()), cx, cy, mSelectTextPaint);
        } else if (hasScheme) {
            // Scheme days are handled before the plain branch, so a current day that has a scheme
            // draws its number with mSchemeTextPaint rather than mCurDayTextPaint.
            canvas.drawText(calandar.getLunar(), cx, cy + mItemHeight / 4 + mItemHeight / 10, mCurMonthLunarTextPaint);
            // On scheme days, current-month numbers use mSchemeTextPaint and all others use mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calandar.getDay()), cx, cy, calandar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(calandar.getLunar(), cx, cy + mItemHeight / 4 + mItemHeight / 10, mCurMonthLunarTextPaint);
            // Precedence is current day (mCurDayTextPaint), then current month (mCurMonthTextPaint), otherwise mOtherMonthTextPaint.
            canvas.drawText(String.valueOf(calandar.getDay()), cx, cy, calandar.isCurrentDay() ? mCurDayTextPaint : calandar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
