/*
 * Lays out a grid of cell views from an adapter, follows one finger across them and checks the
 * cells it joined against the adapter's password when the finger lifts. setAdapter and refresh
 * build the cells, onMeasure picks a square cell size, and onLayout centres the grid and stores
 * gridLeft and gridTop. Hit testing in addCellAt depends on those values, so touches are only
 * mapped correctly after a layout pass. onTouchEvent, addCellAt, finishGesture and dispatchDraw
 * all share the gesture list and the touching, error and last-touch fields.
 */
package com.galvono.baby.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码锁：按适配器给的行列数排出格子（序号按行从左到右、从上到下，从 0 开始）。
 * 手指经过的格子依次连成手势并画出连线；抬起手指时把手势和适配器的密码比较，
 * 通过监听器报告是否一致，不一致的格子显示为出错状态。
 */
public class GestureLock extends ViewGroup {

    /**
     * refresh calls createLockView once for each index from 0 to rows*columns-1, in row-major
     * order; getPassword is read again on every lift; getCellSpacing is in dp and is multiplied by
     * screen density.
     */
    public interface GestureLockAdapter {
        int[] getPassword();

        int getColumnCount();

        int getRowCount();

        GestureLockView createLockView(Context context, int index);

        /** 格子间距，单位 dp */
        int getCellSpacing();
    }

    /**
     * onGestureStart fires on every down, after the old gesture is cleared; onCellAdded fires once
     * per newly joined cell; onGestureEvent fires once per lift, and only if at least one cell was
     * joined.
     */
    public interface GestureEventListener {
        void onGestureStart();

        void onCellAdded(int cellIndex);

        void onGestureEvent(boolean matched);
    }

    private static final int COLOR_LINE = 0xFF4FC3F7;
    private static final int COLOR_LINE_ERROR = 0xFFF44336;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path linePath = new Path();
    /**
     * Indices of the joined cells in the order they were joined; addCellAt never adds an index
     * twice.
     */
    private final List<Integer> gesture = new ArrayList<>();
    private GestureLockAdapter adapter;
    private GestureEventListener listener;
    /**
     * Starts empty, so clear and the measure loop do nothing before an adapter is set.
     */
    private GestureLockView[] cells = new GestureLockView[0];
    private int rows;
    private int columns;
    private int spacing;
    private int cellSize;
    private int gridLeft;
    private int gridTop;
    /**
     * True from a down until its up, and only then do moves add cells and the line trail the
     * finger.
     */
    private boolean touching;
    private boolean error;
    /**
     * Last touch point: the start of the next move's sampling segment and the end of the trailing
     * line segment.
     */
    private float touchX;
    private float touchY;

    public GestureLock(Context context) {
        this(context, null);
    }

    public GestureLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke converted to pixels.
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setAdapter(GestureLockAdapter adapter) {
        this.adapter = adapter;
        refresh();
    }

    public void setOnGestureEventListener(GestureEventListener listener) {
        this.listener = listener;
    }

    /**
     * 按适配器重新生成格子并清除手势。
     */
    public void refresh() {
        // Old cells go first, so calling refresh again never stacks a second grid.
        removeAllViews();
        if (adapter == null) {
            cells = new GestureLockView[0];
            return;
        }
        rows = adapter.getRowCount();
        columns = adapter.getColumnCount();
        // Example: 16 dp at density 3 gives 48 px.
        spacing = Math.round(adapter.getCellSpacing() * getResources().getDisplayMetrics().density);
        cells = new GestureLockView[rows * columns];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = adapter.createLockView(getContext(), i);
            addView(cells[i]);
        }
        // clear puts every new cell in NORMAL; requestLayout is needed because the row and column
        // counts may have changed.
        clear();
        requestLayout();
    }

    /**
     * 清除当前手势和连线，格子回到普通状态。
     */
    public void clear() {
        gesture.clear();
        touching = false;
        error = false;
        for (GestureLockView cell : cells) {
            cell.setLockerState(GestureLockView.LockerState.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(300 * getResources().getDisplayMetrics().density);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Unless the height is fixed, it is derived from the width so the cells stay square.
        // Example: width 900, spacing 48, 3 by 3 gives cell (900-96)/3 = 268 and height 268*3+96 =
        // 900, capped by the AT_MOST size.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && columns > 0) {
            int cell = (width - spacing * (columns - 1)) / columns;
            int wanted = cell * rows + spacing * (rows - 1);
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
        // Uses the smaller of the two fits so the squares fit both ways, and never goes below 0.
        // Example: an exact height of 600 with the values above gives min(268, 168) = 168.
        cellSize = columns == 0 ? 0 : Math.max(0, Math.min((width - spacing * (columns - 1)) / columns,
                (height - spacing * (rows - 1)) / rows));
        int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (GestureLockView cell : cells) {
            cell.measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres the grid. Example: width 900, cell 168, spacing 48 gives a grid width of 600 and
        // gridLeft 150.
        gridLeft = (getWidth() - (cellSize * columns + spacing * (columns - 1))) / 2;
        gridTop = (getHeight() - (cellSize * rows + spacing * (rows - 1))) / 2;
        for (int i = 0; i < cells.length; i++) {
            int left = gridLeft + (i % columns) * (cellSize + spacing);
            int top = gridTop + (i / columns) * (cellSize + spacing);
            cells[i].layout(left, top, left + cellSize, top + cellSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass on while there is no grid.
        if (adapter == null || cells.length == 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the touch stream while a gesture is
                // drawn.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A new down discards the previous gesture and its error colours before it starts.
                clear();
                touching = true;
                if (listener != null) {
                    listener.onGestureStart();
                }
                addCellAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // 沿上一点到这一点的线段取样，快速划过的格子也能连上
                    float step = Math.max(1, cellSize / 4f);
                    // Example: cell 168 gives a step of 42, so a 100 px move is sampled at 3
                    // points (1/3, 2/3 and the end). With no movement n is 0 and nothing is
                    // sampled.
                    int n = (int) Math.ceil(Math.hypot(x - touchX, y - touchY) / step);
                    for (int i = 1; i <= n; i++) {
                        addCellAt(touchX + (x - touchX) * i / n, touchY + (y - touchY) * i / n);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up without a matching down is ignored.
                if (touching) {
                    touching = false;
                    finishGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the gesture without reporting a result.
                clear();
                break;
            default:
        }
        // Stored after handling, so the next move samples from this point.
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    private void addCellAt(float x, float y) {
        // Math.floor, rather than an int cast, keeps points left of or above the grid negative.
        // Example: gridLeft 150, pitch 216: x 400 gives column 1, and x 100 gives -1, not 0.
        int column = (int) Math.floor((x - gridLeft) / (cellSize + spacing));
        int row = (int) Math.floor((y - gridTop) / (cellSize + spacing));
        if (column < 0 || column >= columns || row < 0 || row >= rows) {
            return;
        }
        GestureLockView cell = cells[row * columns + column];
        // 只在格子内切圆里才算经过，避免斜着划过格子的角时误连
        float dx = x - (cell.getLeft() + cellSize / 2f);
        float dy = y - (cell.getTop() + cellSize / 2f);
        int index = row * columns + column;
        // The inscribed circle has radius cellSize/2, compared squared. Points in the spacing gaps
        // map to the neighbouring cell and fail this test.
        if (dx * dx + dy * dy > cellSize * cellSize / 4f || gesture.contains(index)) {
            return;
        }
        gesture.add(index);
        cell.setLockerState(GestureLockView.LockerState.SELECTED);
        if (listener != null) {
            listener.onCellAdded(index);
        }
    }

    private void finishGesture() {
        // An empty gesture reports nothing and shows no error.
        if (gesture.isEmpty()) {
            return;
        }
        int[] password = adapter.getPassword();
        // The gesture matches only if it has the same length and the same indices in the same
        // order. Example: password {0,4,8} against gesture 0,4 fails on length. A null password
        // never matches.
        boolean matched = password != null && password.length == gesture.size();
        for (int i = 0; matched && i < password.length; i++) {
            matched = password[i] == gesture.get(i);
        }
        if (!matched) {
            // The error flag turns the line red and the cells stay ERROR until the next clear.
            error = true;
            for (int index : gesture) {
                cells[index].setLockerState(GestureLockView.LockerState.ERROR);
            }
        }
        if (listener != null) {
            listener.onGestureEvent(matched);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the line lies on top of the cells.
        super.dispatchDraw(canvas);
        if (gesture.isEmpty()) {
            return;
        }
        linePath.reset();
        for (int i = 0; i < gesture.size(); i++) {
            GestureLockView cell = cells[gesture.get(i)];
            float cx = cell.getLeft() + cellSize / 2f;
            float cy = cell.getTop() + cellSize / 2f;
            if (i == 0) {
                linePath.moveTo(cx, cy);
            } else {
                linePath.lineTo(cx, cy);
            }
        }
        // While the finger is down, one extra segment runs from the last joined cell to the
        // finger.
        if (touching) {
            linePath.lineTo(touchX, touchY);
        }
        linePaint.setColor(error ? COLOR_LINE_ERROR : COLOR_LINE);
        canvas.drawPath(linePath, linePaint);
    }
}
