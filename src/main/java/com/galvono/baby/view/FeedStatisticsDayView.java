/*
 * Draws a list of feeding records as icons or translucent bars stacked down the view, each at a
 * vertical position equal to the view height times the record's start position. onDraw resets the
 * shared occupancy state (placedRects and lastBottom) and then passes each record in list order to
 * drawRecord. drawRecord picks a bar for long spans or a centred icon for short ones. When the new
 * rectangle may touch earlier ones, drawRecord has avoidOverlap move it sideways, then stores it
 * so later records can avoid it. setFeedingData replaces the list and schedules a redraw.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.entity.RecordDrawInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedStatisticsDayView extends View {
    private List<RecordDrawInfo> records = new ArrayList<>();
    /**
     * Holds only rectangles from the current draw pass, because onDraw clears it first;
     * avoidOverlap reads it and drawRecord appends to it.
     */
    private List<RectF> placedRects = new ArrayList<>(); // 已占用的图标区域
    private Paint paint;
    private final int cornerRadius = ConvertUtils.dp2px(4); // 设定圆角半径
    private static final float topPadding = 4.0F;
    /**
     * Lets drawRecord skip the overlap scan when a new rectangle starts below every rectangle
     * placed so far.
     */
    private float lastBottom = 0; //记录已放置区域中最大的bottom

    public FeedStatisticsDayView(Context context) {
        this(context, null);
    }

    public FeedStatisticsDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedStatisticsDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void drawRecord(Canvas canvas, RecordDrawInfo record, float yPos) {
        int startX = ConvertUtils.dp2px(2);
        RectF iconRect;
        // The span is compared as a fraction of the height: on a 480px view, 0.50 to 0.55 (0.05 >
        // 0.0417) becomes a 24px bar, while 0.50 to 0.52, or an end at or before the start, takes
        // the icon branch.
        if ((record.getEndPosition() > record.getStartPosition()) && (record.getEndPosition() - record.getStartPosition()) > (1f / 24f)) { //时长超过总高度的1/24时画柱状条，否则只画图标
            int myWidth = 0;
            if (record.getIcon() != null)
                myWidth = record.getIcon().getWidth() + ConvertUtils.dp2px(4);
            iconRect = new RectF(startX, yPos, startX + myWidth, yPos + getHeight() * (record.getEndPosition() - record.getStartPosition()));
            // Records are handled in list order, so a rectangle whose top lies below lastBottom
            // cannot meet any placed rectangle and is left where it is.
            if (iconRect.top <= lastBottom) {
                avoidOverlap(iconRect); // 尝试避免对已放置的图标进行覆盖
            }
            drawBar(canvas, (int) iconRect.left, (int) yPos, record, myWidth);
        } else {
            int myWidth = 0;
            if (record.getIcon() != null)
                myWidth = record.getIcon().getWidth();
            // The occupancy box is a square of the icon's width centred on yPos, e.g. a 48px icon
            // at y 240 spans 216 to 264.
            iconRect = new RectF(startX, yPos - myWidth / 2f, startX + myWidth, yPos + myWidth / 2f);
            if (iconRect.top <= lastBottom) {
                avoidOverlap(iconRect); // 尝试避免对已放置的图标进行覆盖
            }
            drawIcon(canvas, (int) iconRect.left, (int) yPos, record);
        }
        // Zero-width rectangles from records without an icon are stored too, and they still take
        // part in later overlap scans.
        placedRects.add(iconRect); // 记录已占用的图标/柱状条区域
        if (iconRect.bottom > lastBottom) {
            lastBottom = iconRect.bottom;
        }
    }

    private void drawIcon(Canvas canvas, int x, int yPos, RecordDrawInfo record) {
        if (record.getIcon() != null) {
            // 将图标的中心点对齐yPos
            yPos -= (record.getIcon().getHeight() / 2);
            canvas.drawBitmap(record.getIcon(), x, yPos, null);
        }
    }

    /**
     * The bar height is recomputed from yPos, so only the horizontal shift from avoidOverlap
     * reaches the drawing. An alpha of 76 out of 255 gives about 30% opacity, and the icon sits
     * 2dp in from the bar's top-left corner.
     */
    private void drawBar(Canvas canvas, int x, int yPos, RecordDrawInfo record, int barWidth) {
        RectF rectF = new RectF(x, yPos, x + barWidth, yPos + (getHeight() * (record.getEndPosition() - record.getStartPosition())));
        //给柱状条设置半透明的颜色
        int alpha = 76;
        int translucentColor = Color.argb(alpha, Color.red(record.getColor()), Color.green(record.getColor()), Color.blue(record.getColor()));  // 透明度为76的半透明记录颜色
        paint.setColor(translucentColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        if (record.getIcon() != null) {
            int iconX = x + ConvertUtils.dp2px(2); // 设置图标在柱体内的偏移量
            int iconY = yPos + ConvertUtils.dp2px(2); // 图标的Y位置
            canvas.drawBitmap(record.getIcon(), iconX, iconY, null);
        }
    }

    /**
     * Looks for placed rectangles whose vertical range strictly contains the new rectangle's top
     * or bottom and finds the largest right edge among them. A placed rectangle lying wholly
     * between the new top and bottom is not counted. If nothing matches, maxRight stays 0 and the
     * rectangle moves to x 0.
     */
    public void avoidOverlap(RectF iconRect) {
        float maxRight = 0;
        for (RectF rect : placedRects) {
            if ((iconRect.top > rect.top && iconRect.top < rect.bottom) ||
                    (iconRect.bottom > rect.top && iconRect.bottom < rect.bottom)) {
                maxRight = Math.max(maxRight, rect.right); // 找到与iconRect重叠区域最右边的项
            }
        }

        // 如果iconRect与其他区域重叠，则将其移到重叠区域最右边的右侧
        float rectWidth = iconRect.right - iconRect.left;
        float model = (maxRight + rectWidth);
        // Near the right edge the rectangle is pinned 2dp inside the view, e.g. width 300, 2dp =
        // 6px, maxRight 280 and rectWidth 30 give 310 ≥ 294, so right becomes 294 and left becomes
        // 264.
        if (model < getWidth() - ConvertUtils.dp2px(2)) {
            iconRect.left = maxRight;
            iconRect.right = model;
        } else {
            iconRect.right = getWidth() - ConvertUtils.dp2px(2);
            iconRect.left = (iconRect.right - rectWidth);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without this reset, rectangles from earlier frames would keep pushing every record to
        // the right on each redraw.
        placedRects.clear();
        lastBottom = 0;
        for (RecordDrawInfo record : records) {
            drawRecord(canvas, record, getHeight() * record.getStartPosition());
        }
    }

    public void setFeedingData(List<RecordDrawInfo> data) {
        // The caller's list is kept by reference, so changes made to it later show up on the next
        // draw.
        records = data;
        placedRects = new ArrayList<>();
        lastBottom = 0;
        invalidate();
    }


}
