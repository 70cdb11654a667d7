/*
 * Lets a SwipeRefreshLayout wrap a calendar without stealing its gestures. After inflation it
 * remembers the first CalendarLayout child and that child's data_all_layout view. canChildScrollUp
 * then blocks pull-to-refresh unless the calendar is expanded and that content rests at its top.
 * onInterceptTouchEvent stops intercepting a gesture once it turns mainly horizontal. It also
 * stops once a child has asked the parent not to intercept, a request captured by
 * requestDisallowInterceptTouchEvent.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.haibin.calendarview.CalendarLayout;
import com.galvono.baby.R;

/**
 * 解决 CalendarRefreshLayout 滑动时的手势冲突
 */
public class CalendarRefreshLayout extends SwipeRefreshLayout {
    private float downX, downY;
    private boolean isDragging;
    private CalendarLayout calendarLayout;
    private View scrollTargetView;
    /**
     * Distance in pixels a finger must travel before a move counts as a drag, taken from the
     * device's ViewConfiguration.
     */
    private final int touchSlop;
    private boolean disallowIntercept;

    public CalendarRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public CalendarRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Returns true when calendarLayout.isExpand() is false, when the scroll target is translated, or when
     * a CalendarLayout.CalendarScrollView target's isScrollToTop() is false. Otherwise it returns whether the target can scroll
     * up. With no CalendarLayout child or no target found, the base result is used.
     */
    @Override
    public boolean canChildScrollUp() {
        if (calendarLayout != null) {
            if (!calendarLayout.isExpand()) return true;
            View scrollTarget = scrollTargetView;
            if (scrollTarget != null && scrollTarget.getTranslationY() != 0) return true;
            if (scrollTarget instanceof CalendarLayout.CalendarScrollView) {
                return !((CalendarLayout.CalendarScrollView) scrollTarget).isScrollToTop();
            }
            if (scrollTarget != null) {
                return scrollTarget.canScrollVertically(-1);
            }
        }
        return super.canChildScrollUp();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarLayout) {
                calendarLayout = (CalendarLayout) child;
                // Searched only inside the CalendarLayout, not across the whole refresh layout.
                scrollTargetView = child.findViewById(R.id.data_all_layout);
                break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture clears both flags, so a horizontal drag or a child's disallow
                // request lasts only until the next ACTION_DOWN.
                isDragging = false;
                disallowIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Horizontal wins only past the slop and when larger than vertical travel.
                    // With slop 8, a move of dx 20 and dy 5 becomes a drag, while dx 20 and dy 30
                    // still reaches the base class and can start a refresh.
                    if (dx > touchSlop && dx > dy) {
                        isDragging = true;
                    }
                }
                // Returning false here also skips the base class, so it never sees these moves and
                // cannot begin a refresh for the rest of the gesture.
                if (isDragging || disallowIntercept) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is kept because onInterceptTouchEvent checks it itself on each move, in
        // addition to forwarding the request.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
