package com.galvono.baby.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;

import skin.support.content.res.d_2;

/**
 * Month cells with circular backgrounds. The selected day is filled with colorPrimary and an
 * unselected current day with backgroundLight. All paint setup happens in m(), not in the
 * constructor.
 */
public class DialogMonthView extends MonthView {
    private Paint schemePaint = new Paint();

    private Paint primaryTextPaint = new Paint();
    private Paint recordPaint = new Paint();

    private Paint todayBackgroundPaint = new Paint();

    private Paint selectedTextPaint = new Paint();
    private float dotRadius;
    private int dayRadius;

    public DialogMonthView(Context context) {
        super(context);

    }

    private static int dpToPx(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // 文字大小跟随农历画笔，圆形背景的半径取格子宽高较小者的一半
    @Override
    protected void h() {
        primaryTextPaint.setTextSize(d.getTextSize());
        // Integer halving: r = 45 and q = 60 give a dayRadius of 22, so the circle fits the
        // narrower side.
        dayRadius = Math.min(r, q) / 2;
    }

    @Override
    public void m() {
        // Re-running m() re-reads every colour from d_2. It also fixes d and e at 8 dp, and h()
        // copies d's size into primaryTextPaint.
        super.m();

        schemePaint.setTextSize(DialogMonthView.dpToPx(getContext(), 8));
        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);

        primaryTextPaint.setColor(d_2.c(getContext(), R.color.colorPrimary));
        primaryTextPaint.setAntiAlias(true);
        primaryTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.WHITE);

        todayBackgroundPaint.setAntiAlias(true);
        todayBackgroundPaint.setStyle(Paint.Style.FILL);
        todayBackgroundPaint.setColor(d_2.c(getContext(), R.color.backgroundLight));

        recordPaint.setAntiAlias(true);
        recordPaint.setStyle(Paint.Style.FILL);
        recordPaint.setTextAlign(Paint.Align.CENTER);

        recordPaint.setColor(d_2.c(getContext(), R.color.colorPrimary));

        i.setColor(d_2.c(getContext(), R.color.colorPrimary));
        l.setColor(d_2.c(getContext(), R.color.black));

        dotRadius = dpToPx(getContext(), 2);
        d.setTextSize(dpToPx(getContext(), 8));
        e.setTextSize(dpToPx(getContext(), 8));
    }

    // 在格子中心绘制标记圆点，选中时为白色
    @Override
    protected void u(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + r / 2;
        boolean isSelected = e(calendar);
        if (isSelected) {
            // recordPaint's colour is overwritten on every call and stays white or grey until m()
            // sets it again.
            recordPaint.setColor(Color.WHITE);
        } else {
            recordPaint.setColor(d_2.c(getContext(), R.color.grey));
        }
        int dotY = y + q / 2;
        canvas.drawCircle(cx, dotY, dotRadius, recordPaint);
    }

    // 选中的日期绘制圆形背景
    @Override
    protected boolean v(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        int cx = x + r / 2;
        int cy = y + q / 2;

        this.i.setColor(d_2.c(getContext(), R.color.colorPrimary));
        canvas.drawCircle(cx, cy, dayRadius, this.i);

        return true;
    }

    @Override
    protected void w(Canvas canvas, Calendar calandar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + r / 2;
        int cy = y + q / 2;

        // Drawn only when the day is unselected, so a selected current day shows just the circle
        // from v.
        if (calandar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, dayRadius, todayBackgroundPaint);
        }
        // These paints serve every cell, so their colours are set again for each one.
        e.setColor(Color.WHITE);
        d.setColor(d_2.c(getContext(), R.color.grey));
        if (calandar.isWeekend() && calandar.isCurrentMonth()) {
            // Any day later than DateUtils2.endOfDay of the current time gets a grey number.
            if (calandar.getTimeInMillis() > DateUtils2.endOfDay(System.currentTimeMillis())) {
                b.setColor(d_2.c(getContext(), R.color.grey));
            } else {
                b.setColor(d_2.c(getContext(), R.color.black));
            }
            j.setColor(d_2.c(getContext(), R.color.colorPrimary));
            c.setColor(d_2.c(getContext(), R.color.colorPrimary));
        } else {
            if (calandar.getTimeInMillis() > DateUtils2.endOfDay(System.currentTimeMillis())) {
                b.setColor(d_2.c(getContext(), R.color.grey));
            } else {
                b.setColor(d_2.c(getContext(), R.color.black));
            }
            j.setColor(d_2.c(getContext(), R.color.colorPrimary));
            c.setColor(d_2.c(getContext(), R.color.grey));
        }

        // 农历文字画在日期数字下方
        if (isSelected) {
            // The number's baseline is cy, and the lunar baseline is q / 4 + q / 10 lower. For
            // example, q = 120 gives cy + 42.
            canvas.drawText(calandar.getLunar(), cx, cy + q / 4 + q / 10, e);
            canvas.drawText(String.valueOf(calandar.getDay()), cx, cy, k);
        } else if (hasScheme) {
            canvas.drawText(calandar.getLunar(), cx, cy + q / 4 + q / 10, d);
            // On scheme days, current-month numbers use j and all others use c.
            canvas.drawText(String.valueOf(calandar.getDay()), cx, cy, calandar.isCurrentMonth() ? j : c);
        } else {
            canvas.drawText(calandar.getLunar(), cx, cy + q / 4 + q / 10, d);
            // Precedence is current day (l), then current month (b), otherwise c.
            canvas.drawText(String.valueOf(calandar.getDay()), cx, cy, calandar.isCurrentDay() ? l : calandar.isCurrentMonth() ? b : c);
        }
    }
}
