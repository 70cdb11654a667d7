/*
 * Photo view that keeps its ancestors and the nearest ViewPager2 from taking gestures while the
 * image is zoomed or pinched, and releases them for horizontal swipes at normal scale. It also
 * reports press-and-hold through PressHoldListener. dispatchTouchEvent runs handleTouch before the
 * PhotoView handling. A hold is scheduled on an unzoomed DOWN and fires after 500ms unless
 * movement beyond touch slop, a second finger, lifting or a listener change cancels it first.
 * endHold reports onHoldEnd only for a hold that actually started.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.viewpager2.widget.ViewPager2;

import uk.co.senab.photoview.PhotoView;

public class PreviewPhotoView extends PhotoView {

    public interface PressHoldListener {
        void onHoldStart();

        void onHoldEnd();
    }

    private static final int LONG_PRESS_DELAY_MS = 500;
    /**
     * A scale of 1.005 still counts as unzoomed; only scales above 1.01 lock the parents.
     */
    private static final float ZOOMED_SCALE_THRESHOLD = 1.01f;

    private final int touchSlop;
    private PressHoldListener pressHoldListener;

    private float downX;
    private float downY;
    private boolean holdTriggered;
    private boolean pinching;
    /**
     * Non-null only while a hold is waiting on the view's message queue.
     */
    private Runnable pendingHold;

    public PreviewPhotoView(Context context) {
        this(context, null);
    }

    public PreviewPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        // Checked again after the PhotoView handling, so a zoom reached during this event locks
        // the parents straight away.
        if (shouldBlockParents(ev)) {
            lockParents();
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        pinching = false;
        endHold();
        // Re-enables the pager so that removing this view mid-gesture cannot leave it disabled.
        setPagerInputEnabled(true);
        super.onDetachedFromWindow();
    }

    public void setPressHoldListener(PressHoldListener pressHoldListener) {
        // The old listener still receives onHoldEnd for a hold it started before the new one is
        // set.
        endHold();
        this.pressHoldListener = pressHoldListener;
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pinching = false;
                if (isZoomed()) {
                    lockParents();
                    cancelPendingHold();
                } else {
                    // At normal scale, ancestors are blocked only until MOVE decides the
                    // direction; the pager's own input flag is left alone here.
                    requestDisallowParents(true);
                    schedulePendingHold();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (shouldBlockParents(event)) {
                    lockParents();
                    return;
                }

                float deltaX = Math.abs(event.getX() - downX);
                float deltaY = Math.abs(event.getY() - downY);
                // With a touch slop of 24px, a move of (30, 10) cancels the hold and hands a
                // horizontal swipe back to the parents, while (10, 30) cancels the hold but keeps
                // them blocked.
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    cancelPendingHold();
                }

                if (deltaX > touchSlop && deltaX > deltaY) {
                    unlockParents();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger counts as a pinch, which stops any hold and keeps the parents
                // locked until the gesture ends.
                pinching = true;
                cancelPendingHold();
                endHold();
                lockParents();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                endHold();
                // After a zoomed gesture the pager stays disabled, so the next drag pans the image
                // instead of paging.
                if (isZoomed()) {
                    lockParents();
                } else {
                    unlockParents();
                }
                break;
            default:
                break;
        }
    }

    private void schedulePendingHold() {
        cancelPendingHold();
        // Without a listener no hold is scheduled, so holdTriggered can never become true.
        if (pressHoldListener == null) {
            return;
        }
        pendingHold = () -> onHoldTriggered();
        postDelayed(pendingHold, LONG_PRESS_DELAY_MS);
    }

    private void onHoldTriggered() {
        holdTriggered = true;
        pendingHold = null;
        if (pressHoldListener != null) {
            pressHoldListener.onHoldStart();
        }
    }

    private void cancelPendingHold() {
        if (pendingHold == null) {
            return;
        }
        removeCallbacks(pendingHold);
        pendingHold = null;
    }

    private void endHold() {
        cancelPendingHold();
        // onHoldEnd is sent only after a matching onHoldStart.
        if (!holdTriggered) {
            return;
        }
        holdTriggered = false;
        if (pressHoldListener != null) {
            pressHoldListener.onHoldEnd();
        }
    }

    private boolean isZoomed() {
        return getScale() > ZOOMED_SCALE_THRESHOLD;
    }

    private boolean shouldBlockParents(MotionEvent event) {
        return pinching || event.getPointerCount() > 1 || isZoomed();
    }

    private void lockParents() {
        requestDisallowParents(true);
        setPagerInputEnabled(false);
    }

    private void unlockParents() {
        requestDisallowParents(false);
        setPagerInputEnabled(true);
    }

    private void requestDisallowParents(boolean disallow) {
        ViewParent parent = getParent();
        // Every ancestor is updated, not just the direct parent.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    /**
     * Only the nearest ViewPager2 is changed, and only when enabled differs from isUserInputEnabled().
     */
    private void setPagerInputEnabled(boolean enabled) {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager2) {
                ViewPager2 viewPager2 = (ViewPager2) parent;
                if (viewPager2.isUserInputEnabled() != enabled) {
                    viewPager2.setUserInputEnabled(enabled);
                }
                return;
            }
            parent = parent.getParent();
        }
    }
}
