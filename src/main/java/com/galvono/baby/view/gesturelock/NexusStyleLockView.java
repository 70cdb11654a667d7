/*
 * Draws a cell as concentric circles in a colour chosen by its lock state: only a small dot when
 * NORMAL, and a larger dot plus an outline ring when SELECTED or ERROR.
 */
package com.galvono.baby.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Nexus 风格的格子：平时是一个小圆点，被连上时外加一圈圆环，出错时变红。
 */
public class NexusStyleLockView extends GestureLockView {

    private static final int COLOR_NORMAL = 0xFF9E9E9E;
    private static final int COLOR_SELECTED = 0xFF4FC3F7;
    private static final int COLOR_ERROR = 0xFFF44336;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NexusStyleLockView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side. Example: a 168 px cell gives radius 84, a normal dot of 16.8 and
        // a selected dot of 28.
        float radius = Math.min(cx, cy);
        LockerState state = getLockerState();
        int color = state == LockerState.ERROR ? COLOR_ERROR
                : state == LockerState.SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
        dotPaint.setColor(color);
        ringPaint.setColor(color);
        if (state == LockerState.NORMAL) {
            canvas.drawCircle(cx, cy, radius / 5, dotPaint);
        } else {
            canvas.drawCircle(cx, cy, radius / 3, dotPaint);
            // The stroke is centred on the circle, so pulling the radius in by the full stroke
            // width keeps the ring inside the view.
            canvas.drawCircle(cx, cy, radius - ringPaint.getStrokeWidth(), ringPaint);
        }
    }
}
