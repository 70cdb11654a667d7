/*
 * Lets a tap on the empty area of a nested list act as a click on the row that contains it. Every
 * touch event goes first to a GestureDetector and then to the normal RecyclerView handling, so
 * scrolling and item clicks work as usual. When a single tap lands on no child view, the nearest
 * clickable ancestor receives performClick.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项内嵌的 RecyclerView：点在它的空白处（不在任何子项上）时，点击交给外层可点击的行。
 */
public class ClickableRecyclerView extends RecyclerView {

    private final GestureDetector tapDetector;

    public ClickableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ClickableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (findChildViewUnder(e.getX(), e.getY()) != null) {
                    return false;
                }
                View row = clickableAncestor();
                return row != null && row.performClick();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector's result is ignored and super always runs, so the tap check never takes
        // away events that RecyclerView needs for scrolling.
        tapDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Nullable
    private View clickableAncestor() {
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.isClickable()) {
                return view;
            }
            parent = view.getParent();
        }
        return null;
    }
}
