// Stand-in for CalendarView's CalendarLayout (com.haibin:calendarview): holds the calendar over the content; dragging up shows one week, dragging down the whole month.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    /** Content under the calendar that tells whether it is scrolled to its top. */
    public interface CalendarScrollView {
        boolean isScrollToTop();
    }

    private CalendarView calendarView;
    private View content;
    private final int touchSlop;
    private float downX;
    private float downY;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child that holds no CalendarView, whereas the library finds it
        // by the id given in its calendar_content_view_id attribute.
        calendarView = find(this, CalendarView.class);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != calendarView && find(child, CalendarView.class) == null) {
                content = child;
                break;
            }
        }
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True while the whole month is shown. */
    public final boolean isExpand() {
        return calendarView == null || !calendarView.isWeekMode();
    }

    /**
     * Switches at once through the calendar's week mode with no animation, while the library
     * slides the content and returns whether it changed state.
     */
    public void expand() {
        if (calendarView != null) {
            calendarView.showWeekMode(false);
        }
    }

    public void shrink() {
        if (calendarView != null) {
            calendarView.showWeekMode(true);
        }
    }

    private boolean contentAtTop() {
        if (content instanceof CalendarScrollView) {
            return ((CalendarScrollView) content).isScrollToTop();
        }
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop * 2 || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
                    return false;
                }
                return dy < 0 ? isExpand() : !isExpand() && contentAtTop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Changes mode as soon as a drag passes twice the touch slop, without following the finger
        // or the fling speed as the library does.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE || ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy < -touchSlop * 2 && isExpand()) {
                shrink();
            } else if (dy > touchSlop * 2 && !isExpand()) {
                expand();
            }
        }
        return true;
    }
}
