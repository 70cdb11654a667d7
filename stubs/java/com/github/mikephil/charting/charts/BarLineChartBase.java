// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting): a chart with an x axis and two y axes that lays its data out in the content rectangle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Lays the data out in a content rectangle that is inset by label widths or by fixed offsets. It
 * then draws the x axis itself, the y axes through their renderers and the data clipped to that
 * rectangle. Unlike MPAndroidChart, it recomputes ranges and offsets on every draw and touch
 * lookup and reports no axis as inverted. It handles touch only as a tap that highlights the
 * nearest entry, with no drag, scale or zoom.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer leftTransformer = new Transformer(mViewPortHandler);
    private final Transformer rightTransformer = new Transformer(mViewPortHandler);
    private YAxisRenderer rendererLeftYAxis = new YAxisRenderer(mViewPortHandler, axisLeft, leftTransformer);
    private YAxisRenderer rendererRightYAxis = new YAxisRenderer(mViewPortHandler, axisRight, rightTransformer);
    private final Paint xLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private boolean customViewPortOffsets;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private float downX, downY;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        linePaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        xLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? rightTransformer : leftTransformer;
    }

    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        rendererRightYAxis = renderer;
    }

    /** Fixed offsets of the content from the chart's edges, in pixels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        customViewPortOffsets = true;
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        prepare();
        invalidate();
    }

    /**
     * This setter and the other gesture and grid-background setters below do nothing here; in
     * MPAndroidChart they switch those features on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    @Override
    public void setData(T data) {
        super.setData(data);
        prepare();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        prepare();
    }

    /** Computes the axis ranges and labels, the content rectangle and the value-to-pixel mapping. */
    protected void prepare() {
        float xMin = 0f, xMax = 1f;
        if (mData != null && mData.getEntryCount() > 0) {
            xMin = mData.getXMin();
            xMax = mData.getXMax();
            if (mData instanceof BarData) {
                float half = ((BarData) mData).getBarWidth() / 2f;
                xMin -= half;
                xMax += half;
            }
        }
        xAxis.calculate(xMin, xMax, 0f);
        boolean hasData = mData != null && mData.getEntryCount() > 0;
        axisLeft.calculate(hasData ? mData.getYMin(YAxis.AxisDependency.LEFT) : 0f,
                hasData ? mData.getYMax(YAxis.AxisDependency.LEFT) : 1f, 0.1f);
        axisRight.calculate(hasData ? mData.getYMin(YAxis.AxisDependency.RIGHT) : 0f,
                hasData ? mData.getYMax(YAxis.AxisDependency.RIGHT) : 1f, 0.1f);

        if (customViewPortOffsets) {
            mViewPortHandler.restrainViewPort(offsetLeft, offsetTop, offsetRight, offsetBottom);
        } else {
            float base = Utils.convertDpToPixel(10f);
            float left = base + labelWidth(axisLeft);
            float right = base + labelWidth(axisRight);
            float labelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()
                    ? xAxis.getTextSize() + Utils.convertDpToPixel(4f) : 0f;
            // BOTH_SIDED reserves label room at the top and the bottom, but drawXAxis draws labels
            // only at the bottom. MPAndroidChart draws them on both sides.
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
            boolean bottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP;
            mViewPortHandler.restrainViewPort(left + mExtraLeftOffset, base + (top ? labelHeight : 0f) + mExtraTopOffset,
                    right + mExtraRightOffset, base + (bottom ? labelHeight : 0f) + mExtraBottomOffset);
        }
        leftTransformer.prepareMatrixValuePx(xAxis.getAxisMinimum(), xAxis.getAxisMaximum() - xAxis.getAxisMinimum(),
                axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum(), axisLeft.getAxisMinimum());
        rightTransformer.prepareMatrixValuePx(xAxis.getAxisMinimum(), xAxis.getAxisMaximum() - xAxis.getAxisMinimum(),
                axisRight.getAxisMaximum() - axisRight.getAxisMinimum(), axisRight.getAxisMinimum());
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        xLabelPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, xLabelPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        prepare();
        drawXAxis(canvas);
        rendererLeftYAxis.renderGridLines(canvas);
        rendererRightYAxis.renderGridLines(canvas);
        rendererLeftYAxis.renderAxisLine(canvas);
        rendererRightYAxis.renderAxisLine(canvas);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        mRenderer.drawValues(canvas);

        rendererLeftYAxis.renderAxisLabels(canvas);
        rendererRightYAxis.renderAxisLabels(canvas);
        drawMarkers(canvas);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float top = mViewPortHandler.contentTop();
        float bottom = mViewPortHandler.contentBottom();
        boolean atTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        for (int i = 0; i < xAxis.mEntries.length; i++) {
            float x = (float) leftTransformer.getPixelForValues(xAxis.mEntries[i], 0f).x;
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, top, x, bottom, linePaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                xLabelPaint.setTextSize(xAxis.getTextSize());
                xLabelPaint.setColor(xAxis.getTextColor());
                String label = xAxis.getFormattedLabel(i);
                float half = xLabelPaint.measureText(label) / 2f;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                float y = atTop ? top - Utils.convertDpToPixel(4f) : bottom + xAxis.getTextSize() + Utils.convertDpToPixel(2f);
                canvas.drawText(label, x, y, xLabelPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = atTop ? top : bottom;
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, linePaint);
        }
    }

    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(h);
            if (set == null || e == null) continue;
            MPPointD pos = getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            if (!mViewPortHandler.isInBoundsX((float) pos.x)) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, (float) pos.x, (float) pos.y);
        }
    }

    /** The entry nearest to a touch point, over all data sets, or null without data. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        prepare();
        Highlight best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            Transformer trans = getTransformer(set.getAxisDependency());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                MPPointD p = trans.getPixelForValues(e.getX(), e.getY());
                double d = Math.abs(p.x - x) * 1000d + Math.abs(p.y - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = Utils.convertDpToPixel(8f);
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    highlightValue(getHighlightByTouchPoint(event.getX(), event.getY()), true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
