// Stand-in for WheelPicker's OptionsPickerView (com.zyyoona7:picker): one wheel of options with its selection, listener and text look.
package com.zyyoona7.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.zyyoona7.picker.listener.OnOptionsSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

/**
 * Unlike the library's three linked wheels, only the first wheel exists, so the listener always
 * gets -1 and null for the second and third options.
 */
public class OptionsPickerView<T> extends LinearLayout {
    private final WheelView<T> optionsWv1;
    private OnOptionsSelectedListener<T> listener;

    public OptionsPickerView(Context context) {
        this(context, null);
    }

    public OptionsPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        optionsWv1 = new WheelView<>(context);
        addView(optionsWv1, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        optionsWv1.setOnItemSelectedListener((wheelView, data, position) -> {
            if (listener != null) {
                listener.onOptionsSelected(position, data, -1, null, -1, null);
            }
        });
    }

    public WheelView<T> getOptionsWv1() {
        return optionsWv1;
    }

    public void setData(List<T> data) {
        optionsWv1.setData(data);
    }

    public void setOpt1SelectedPosition(int position) {
        optionsWv1.setSelectedItemPosition(position);
    }

    public int getOpt1SelectedPosition() {
        return optionsWv1.getSelectedItemPosition();
    }

    public T getOpt1SelectedData() {
        return optionsWv1.getSelectedItemData();
    }

    public void setOnOptionsSelectedListener(OnOptionsSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setTextSize(float textSize, boolean isSp) {
        optionsWv1.setTextSize(textSize, isSp);
    }

    public void setTextBoundaryMargin(float margin) {
        optionsWv1.setTextBoundaryMargin(margin, false);
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
        optionsWv1.setTextBoundaryMargin(margin, isDp);
    }

    public void setTypeface(Typeface typeface) {
        optionsWv1.setTypeface(typeface);
    }

    public void setVisibleItems(int visibleItems) {
        optionsWv1.setVisibleItems(visibleItems);
    }

    public void setResetSelectedPosition(boolean reset) {
        optionsWv1.setResetSelectedPosition(reset);
    }

    /** The wheel is drawn flat here. */
    public void setCurved(boolean curved) {
    }

    public void setCyclic(boolean cyclic) {
        optionsWv1.setCyclic(cyclic);
    }

    public void setNormalItemTextColor(int color) {
        optionsWv1.setNormalItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        optionsWv1.setSelectedItemTextColor(color);
    }
}
