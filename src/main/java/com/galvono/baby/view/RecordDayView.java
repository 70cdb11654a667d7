/*
 * Draws one day as a horizontal strip: a rounded background, then translucent bars for each
 * record's time span, then each record's icon. A record's start and end positions are fractions of
 * the view's width, so the bars scale with whatever width layout gives the view. The list is
 * replaced as a whole through setRecordDrawInfoList, which triggers a redraw.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.galvono.baby.R;
import com.galvono.baby.entity.RecordDrawInfo;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 用于绘制历史记录 - 某天的辅助类
 */
public class RecordDayView extends View {
    /**
     * The list is stored by reference; positions in it are expected to be fractions from 0 to 1 of
     * the width.
     */
    private List<RecordDrawInfo> records = new ArrayList<>();
    /**
     * Shared by the background and every bar; its color is reset before each fill.
     */
    private Paint fillPaint;
    private Paint strokePaint;

    public RecordDayView(Context context) {
        super(context);
        initPaints();
    }

    public RecordDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RecordDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(SizeUtils.dp2px(1f));
        strokePaint.setPathEffect(new DashPathEffect(new float[]{SizeUtils.dp2px(4), SizeUtils.dp2px(2)}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        fillPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.black6NoAlpha));
        // The color is read on every draw, so a skin change shows up on the next redraw.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), SizeUtils.dp2px(5f), SizeUtils.dp2px(5f), fillPaint);

        // 绘制记录
        for (RecordDrawInfo info : records) {
            // Records with a zero or negative span draw no bar, though their icon is still drawn
            // below.
            if (info.getEndPosition() > info.getStartPosition()) {
                // Alpha 76 out of 255 is about 30% opacity, keeping the record's hue while the
                // background shows through.
                int alphaColor = Color.argb(76, Color.red(info.getColor()), Color.green(info.getColor()), Color.blue(info.getColor()));
                fillPaint.setColor(alphaColor);
                // For example, start 0.25 and end 0.5 on a 400px-wide view fill x from 100 to 200.
                canvas.drawRect(getWidth() * info.getStartPosition(), 0, getWidth() * info.getEndPosition(), getHeight(), fillPaint);
            }
        }

        // 在记录之上绘制图标
        for (RecordDrawInfo info : records) {
            if (info.getIcon() != null) {
                // The icon's left edge is at the record's start; the top offset of half of 15dp
                // centers an icon of that height vertically.
                canvas.drawBitmap(info.getIcon(), getWidth() * info.getStartPosition(), getHeight() / 2f - SizeUtils.dp2px(15) / 2, null);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    public void setRecordDrawInfoList(List<RecordDrawInfo> records) {
        this.records = records;

        invalidate(); // 重新绘制
    }

}
