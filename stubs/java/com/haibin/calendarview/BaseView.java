// Stand-in for CalendarView's BaseView (com.haibin:calendarview): the paints, cell size and hooks a month or week row is drawn with.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarViewDelegate mDelegate;
    CalendarView mCalendarView;
    final List<Calendar> mItems = new ArrayList<>();

    public BaseView(Context context) {
        super(context);
    }

    final void setup(CalendarView calendarView, CalendarViewDelegate delegate) {
        mCalendarView = calendarView;
        mDelegate = delegate;
        updateStyle();
    }

    /** Called before each draw, after the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Re-reads the paints' colours and sizes from the calendar's settings. */
    public void updateStyle() {
        if (mDelegate == null) {
            return;
        }
        text(mCurMonthTextPaint, mDelegate.currentMonthTextColor, mDelegate.dayTextSize);
        text(mOtherMonthTextPaint, mDelegate.otherMonthTextColor, mDelegate.dayTextSize);
        text(mCurMonthLunarTextPaint, mDelegate.currentMonthLunarTextColor, mDelegate.lunarTextSize);
        text(mSelectedLunarTextPaint, mDelegate.selectedLunarTextColor, mDelegate.lunarTextSize);
        text(mSchemeTextPaint, mDelegate.schemeTextColor, mDelegate.dayTextSize);
        text(mSelectTextPaint, mDelegate.selectedTextColor, mDelegate.dayTextSize);
        text(mCurDayTextPaint, mDelegate.currentDayTextColor, mDelegate.dayTextSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(mDelegate.selectedThemeColor);
        invalidate();
    }

    private static void text(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    protected boolean isSelected(Calendar calendar) {
        return mDelegate != null && calendar.equals(mDelegate.mSelectedCalendar);
    }

    /** Cell size and text baseline for the current width. */
    void measureCells(int width) {
        mItemHeight = mDelegate.itemHeight;
        mItemWidth = width / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
    }

    /** The day under a touch point, or null. */
    abstract Calendar calendarAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDelegate == null) {
            return super.onTouchEvent(event);
        }
        // Any release over a day counts as a click here, even after a drag, and long presses are
        // not handled, unlike the library, which cancels the click once the finger has moved.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Calendar c = calendarAt(event.getX(), event.getY());
            if (c != null) {
                mCalendarView.onDayClicked(c);
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
