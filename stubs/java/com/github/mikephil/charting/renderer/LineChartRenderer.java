// Stand-in for MPAndroidChart's LineChartRenderer (com.github.mikephil.charting): draws line series, their fill, circles, values and highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {
    protected LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    private float[] pixels(ILineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            // Only the Y phase animates here; the library also uses the X phase to limit how many
            // entries are drawn.
            pts[i * 2 + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            LineDataSet style = set instanceof LineDataSet ? (LineDataSet) set : null;
            float[] pts = pixels(set);
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            // Every mode other than LINEAR takes the midpoint curve below, which the library uses
            // only for HORIZONTAL_BEZIER; the library's cubic mode uses intensity-scaled control
            // points, and its STEPPED mode draws steps.
            boolean curved = style != null && style.getMode() != LineDataSet.Mode.LINEAR;
            for (int i = 2; i < pts.length; i += 2) {
                if (curved) {
                    float midX = (pts[i - 2] + pts[i]) / 2f;
                    path.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
                } else {
                    path.lineTo(pts[i], pts[i + 1]);
                }
            }
            if (style != null && style.isDrawFilledEnabled() && pts.length >= 4) {
                Path fill = new Path(path);
                // The fill runs down to the content bottom in the line colour at a fixed alpha of
                // 85, whereas the library fills to its fill formatter's line with the set's fill
                // colour and fill alpha.
                fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
                fill.lineTo(pts[0], mViewPortHandler.contentBottom());
                fill.close();
                int save = c.save();
                c.clipPath(fill);
                if (style.getFillDrawable() != null) {
                    style.getFillDrawable().setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                            (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                    style.getFillDrawable().draw(c);
                } else {
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getColor());
                    mRenderPaint.setAlpha(85);
                    c.drawPath(fill, mRenderPaint);
                    mRenderPaint.setAlpha(255);
                }
                c.restoreToCount(save);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setColor(set.getColor());
            mRenderPaint.setStrokeWidth(style != null ? style.getLineWidth() : Utils.convertDpToPixel(1f));
            mRenderPaint.setPathEffect(style != null ? style.getDashPathEffect() : null);
            c.drawPath(path, mRenderPaint);
            mRenderPaint.setPathEffect(null);
            if (style != null && style.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                // Circles use a fixed 4 dp radius and the line colour, with no hole, where the
                // library reads the set's circle radius, circle colours and hole settings.
                float radius = Utils.convertDpToPixel(4f);
                for (int i = 0; i < pts.length; i += 2) {
                    c.drawCircle(pts[i], pts[i + 1], radius, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data == null) {
            return;
        }
        float offset = Utils.convertDpToPixel(5f);
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) continue;
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setColor(set.getValueTextColor());
            ValueFormatter formatter = set.getValueFormatter();
            float[] pts = pixels(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (!mViewPortHandler.isInBoundsX(pts[i * 2])) continue;
                Entry e = set.getEntryForIndex(i);
                String text = formatter != null ? formatter.getPointLabel(e) : String.valueOf(e.getY());
                if (text != null && !text.isEmpty()) {
                    c.drawText(text, pts[i * 2], pts[i * 2 + 1] - offset, mValuePaint);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        if (data == null || indices == null) {
            return;
        }
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (!(set instanceof LineDataSet) || !set.isHighlightEnabled()) continue;
            LineDataSet style = (LineDataSet) set;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            float[] pt = {h.getX(), h.getY()};
            trans.pointValuesToPixel(pt);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(style.getHighlightLineWidth());
            if (style.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (style.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
            }
        }
    }
}
