/*
 * A popup for MPAndroidChart highlights that shows an entry's month age and its labeled value.
 * refreshContent fills the text from the highlighted Entry and the label set by setLabel.
 * getOffset positions the popup centered above the touched point.
 */
package com.galvono.baby.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.galvono.baby.R;
import com.galvono.baby.utils.NumberUtils;

import java.util.List;

public class CustomMarkerView extends MarkerView {

    private final TextView contentView;
    private final RelativeLayout backgroundView;
    private String label;
    private List<Entry> dateList;


    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView=findViewById(R.id.tvContent);
        backgroundView=findViewById(R.id.background_view);
    }

    public RelativeLayout getBackgroundView() {
        return backgroundView;
    }

    public List<Entry> getDateList() {
        return dateList;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public MPPointF getOffset() {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // center on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

       double x = NumberUtils.toMonthAge(e.getX()) ;
       // A label that was never set prints as "null" through string concatenation.
       String label=this.label;
       float y=e.getY();
        contentView.setText("月龄：" + x+"\n"+label+"："+y);

        super.refreshContent(e, highlight);
    }

    public void setDateList(List<Entry> dateList) {
        this.dateList = dateList;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
