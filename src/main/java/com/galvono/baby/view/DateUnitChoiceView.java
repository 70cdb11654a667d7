/*
 * A row of five tabs (day, week, month, year, forever) for choosing a date unit. initViews
 * inflates the row into this layout, binds the tabs through ButterKnife, rounds their corners and
 * paints the current selection. A tap stores the new mode, repaints all tabs and notifies the
 * DateModeCallback. setDateMode changes the mode and repaints without notifying. getUnitName maps
 * a mode to its Chinese unit word.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

import skin.support.content.res.SkinCompatResources;

public class DateUnitChoiceView extends LinearLayout {

    /**
     * Mode values passed to the callback and accepted by setDateMode; the switches in
     * updateTabColors and getUnitName match these exact constants.
     */
    public static final int MODE_DAY = 0;
    public static final int MODE_WEEK = 1;
    public static final int MODE_MONTH = 2;
    public static final int MODE_YEAR = 3;
    public static final int MODE_FOREVER = 4;

    /**
     * Starts at MODE_DAY, so the day tab is highlighted right after inflation.
     */
    private int dateMode = MODE_DAY;

    @BindView(R.id.day)
    TextView day;
    @BindView(R.id.week)
    TextView week;
    @BindView(R.id.month)
    TextView month;
    @BindView(R.id.year)
    TextView year;
    @BindView(R.id.forever)
    TextView forever;
    private DateModeCallback callBack;
    /**
     * Field initializers run right after the super constructor, so this provider exists before
     * initViews hands it to the tabs. It rounds each tab's own drawing bounds with a 5 dp radius.
     * One instance serves all five tabs because it reads the size from the view it is given.
     */
    ViewOutlineProvider roundOutline= new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(5.0F));
        }
    };

    public DateUnitChoiceView(Context context) {
        super(context);
        initViews();
    }

    public DateUnitChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DateUnitChoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Modes outside 0–4 fall back to the day unit, just as MODE_DAY does.
     */
    public static String getUnitName(int selectedMode) {
        switch (selectedMode) {
            case MODE_DAY:
                return "天";
            case MODE_WEEK:
                return "周";
            case MODE_MONTH:
                return "月";
            case MODE_YEAR:
                return "年";
            case MODE_FOREVER:
                return "永久";
            default:
                return "天";
        }
    }

    private void updateTabColors() {
        // Every tab is first reset to black on transparent, so at most one ends up highlighted
        // whatever was selected before; an unknown mode leaves all five plain. Colors are read
        // from skin resources on each call, so a repaint picks up the current skin.
        day.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        day.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        week.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        week.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        month.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        month.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        year.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        year.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        forever.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        forever.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        switch (dateMode) {
            case MODE_DAY:
                day.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                day.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case MODE_WEEK:
                week.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                week.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case MODE_MONTH:
                month.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                month.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case MODE_YEAR:
                year.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                year.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
            case MODE_FOREVER:
                forever.setTextColor(SkinCompatResources.getColor(getContext(), R.color.white));
                forever.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                break;
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views directly to this row.
        // ButterKnife.bind must follow before any tab field is used, since the fields stay null
        // until then.
        inflater.inflate(R.layout.layout_date_unit_choice, this);
        ButterKnife.bind(this);
        day.setOutlineProvider(roundOutline);
        // Clipping to the outline makes the highlight background follow the rounded corners.
        day.setClipToOutline(true);

        week.setOutlineProvider(roundOutline);
        week.setClipToOutline(true);

        month.setOutlineProvider(roundOutline);
        month.setClipToOutline(true);

        year.setOutlineProvider(roundOutline);
        year.setClipToOutline(true);

        forever.setOutlineProvider(roundOutline);
        forever.setClipToOutline(true);
        updateTabColors();
    }

    /**
     * All five click handlers keep the same order: store the mode, repaint, then notify. A
     * callback that reads getDateMode therefore sees the new value. Without a callback, only the
     * tabs change.
     */
    @OnClick(R.id.day)
    void day() {
        dateMode = MODE_DAY;
        updateTabColors();
        if (callBack != null) {
            callBack.onDateModeSelected(dateMode);
        }
    }

    @OnClick({R.id.week,})
    void week() {
        dateMode = MODE_WEEK;
        updateTabColors();
        if (callBack != null) {
            callBack.onDateModeSelected(dateMode);
        }
    }

    @OnClick({R.id.month,})
    void month() {
        dateMode = MODE_MONTH;
        updateTabColors();
        if (callBack != null) {
            callBack.onDateModeSelected(dateMode);
        }
    }

    @OnClick({R.id.year,})
    void year() {
        dateMode = MODE_YEAR;
        updateTabColors();
        if (callBack != null) {
            callBack.onDateModeSelected(dateMode);
        }
    }

    @OnClick({R.id.forever,})
    void forever() {
        dateMode = MODE_FOREVER;
        updateTabColors();
        if (callBack != null) {
            callBack.onDateModeSelected(dateMode);
        }
    }

    public int getDateMode() {
        return dateMode;
    }

    /**
     * There is no range check: a value outside the five modes is stored as given and no tab is
     * highlighted. The callback is not invoked here.
     */
    public void setDateMode(int dateMode) {
        this.dateMode = dateMode;
        updateTabColors();
    }

    /**
     * Passing null stops notifications.
     */
    public void setCallBack(DateModeCallback callBack) {
        this.callBack = callBack;
    }

    public interface DateModeCallback {
        void onDateModeSelected(int mode);
    }
}
