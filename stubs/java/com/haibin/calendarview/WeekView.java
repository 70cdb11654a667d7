// Stand-in for CalendarView's WeekView (com.haibin:calendarview): one row of seven days drawn cell by cell through the subclass's hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {
    public WeekView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mDelegate == null ? 0 : mDelegate.itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null || mItems.isEmpty()) {
            return;
        }
        measureCells(getWidth());
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            int x = i * mItemWidth;
            boolean selected = isSelected(c);
            // As in this stub's MonthView, hasScheme is always false and onDrawScheme is not
            // called, unlike the library, which draws a day's scheme through that hook.
            boolean drewSelected = selected && onDrawSelected(canvas, c, x, false);
            onDrawText(canvas, c, x, false, drewSelected);
        }
    }

    @Override
    Calendar calendarAt(float x, float y) {
        if (mItemWidth == 0) {
            measureCells(getWidth());
        }
        if (mItemWidth == 0 || x < 0) {
            return null;
        }
        int index = Math.min(6, (int) (x / mItemWidth));
        return index < mItems.size() ? mItems.get(index) : null;
    }
}
