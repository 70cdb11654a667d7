/*
 * Draws a growth chart of height or weight against age in months for the current baby. Each chart
 * shows seven dashed reference curves from GrowthCurveData, using offsets -3 to 3, plus a solid
 * line of the baby's own records. Two pieces of state drive every redraw: whether heightChart is
 * visible, which picks the chart, and selectedRange, which picks a 6, 12 or 36 month span. Clicks,
 * EventBus events and the premature-weeks dialog all rebuild the visible chart through
 * showHeightChart or showWeightChart. Those methods run in a fixed order: setupChart, then the
 * data sets, then setData, then setupRightAxisRenderer, then a delayed invalidate.
 */
package com.galvono.baby.fragment.statistics;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.entity.AxisRender;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.view.AxisLabelRenderer;
import com.galvono.baby.view.CustomMarkerView;

import app.config.GrowthCurveData;

import com.galvono.baby.event.BabyRemovedEvent;
import com.galvono.baby.event.RefreshEvent;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.event.ThemeChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 身高体重图表 Fragment
 * 支持切换身高/体重，目标 Y 轴为：身高 (cm)、体重 (kg)
 * 支持切换半年、1岁、3岁三种视图
 */
public class LineFragment extends Fragment {

    /** 身高图表 */
    @BindView(R.id.height_chart)
    LineChart heightChart;
    /** 体重图表 */
    @BindView(R.id.weight_chart)
    LineChart weightChart;
    /** "身高"切换按钮 */
    @BindView(R.id.height_line)
    TextView heightLine;
    /** "体重"切换按钮 */
    @BindView(R.id.weight_line)
    TextView weightLine;
    /** 身高选中指示器 */
    @BindView(R.id.height_check)
    View heightCheck;
    /** 体重选中指示器 */
    @BindView(R.id.weight_check)
    View weightCheck;
    /** Y轴单位标签 */
    @BindView(R.id.y_label)
    TextView yLabel;
    /** 半年时间范围按钮 */
    @BindView(R.id.half_year)
    TextView halfYear;
    /** 1岁时间范围按钮 */
    @BindView(R.id.one_year)
    TextView oneYear;
    /** 3岁时间范围按钮 */
    @BindView(R.id.three_year)
    TextView threeYear;
    /** 曲线说明描述 */
    @BindView(R.id.height_desc)
    TextView heightDesc;
    /** 早产儿提示 */
    @BindView(R.id.premature_tip)
    TextView prematureTip;
    @BindView(R.id.desc_toggle)
    TextView descToggle;
    /**
     * The block whose visibility follows descExpanded.
     */
    @BindView(R.id.desc_content)
    View descContent;

    /**
     * Preference key for descExpanded. It is one global key and is not tied to a baby.
     */
    private static final String DESC_EXPANDED_KEY = "line_desc_expanded";

    /** 标记说明内容是否展开 */
    private boolean descExpanded = true;


    /**
     * The current baby's id is appended to this prefix, so each baby keeps its own premature
     * weeks. For example, baby id 7 is stored under "premature_weeks_7".
     */
    private static final String PREMATURE_WEEKS_PREFIX = "premature_weeks_";
    /** 当前选中的时间范围：0=半年, 1=1岁, 2=3岁 */
    private int selectedRange = 2; // 默认3岁

    /**
     * Applies descExpanded to the content visibility, the toggle text and the end arrow. It only
     * reads the flag and never changes it.
     */
    private void updateDescToggle() {
        descContent.setVisibility(descExpanded ? View.VISIBLE : View.GONE);
        descToggle.setText(descExpanded ? "收起说明" : "查看说明");

        // The relative variant puts the arrow in the end slot. A 0 means no drawable in the start,
        // top and bottom slots.
        descToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                descExpanded ? R.drawable.ic_arrow_up_small : R.drawable.ic_arrow_down_small,
                0
        );
    }

    /**
     * The premature weeks are stored per baby, so both the tip and the chart are rebuilt for
     * whichever baby is now current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyRemovedEvent e) {
        updatePrematureTip();
        refreshChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent e) {
        // Rebuilds only when the event reports new data, which avoids re-querying records on every
        // refresh.
        if (e.hasNewData()) {
            refreshChart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordChangedEvent e) {
        // Any record change rebuilds the visible chart, so new or edited measurements appear at
        // once.
        refreshChart();
    }

    /**
     * Switches to height. Visibility must change first, because updateChartToggleUi, setupChart
     * and later redraws all read heightChart's visibility to decide which chart is active.
     */
    @OnClick(R.id.height_check_layout)
    protected void heightCheck() {
        heightChart.setVisibility(View.VISIBLE);
        weightChart.setVisibility(View.GONE);
        updateChartToggleUi();
        showHeightChart();
    }

    /**
     * Mirror of heightCheck. With heightChart gone, setupChart uses a left-axis minimum of 0.
     */
    @OnClick(R.id.weight_check_layout)
    protected void weightCheck() {
        weightChart.setVisibility(View.VISIBLE);
        heightChart.setVisibility(View.GONE);
        updateChartToggleUi();
        showWeightChart();
    }

    @OnClick(R.id.half_year)
    protected void halfYear() {
        // selectedRange must be set before the redraw, because the axis range, the curve lookup,
        // the record query and the right-side labels all read it.
        selectedRange = 0;
        updateRangeButtons();
        if (heightChart.getVisibility() == View.VISIBLE) {
            showHeightChart();
        } else {
            showWeightChart();
        }
    }

    @OnClick(R.id.one_year)
    protected void oneYear() {
        // Same as halfYear, with a 12 month span.
        selectedRange = 1;
        updateRangeButtons();
        if (heightChart.getVisibility() == View.VISIBLE) {
            showHeightChart();
        } else {
            showWeightChart();
        }
    }

    @OnClick(R.id.three_year)
    protected void threeYear() {
        // Same as halfYear, with a 36 month span. This is also the default range.
        selectedRange = 2;
        updateRangeButtons();
        if (heightChart.getVisibility() == View.VISIBLE) {
            showHeightChart();
        } else {
            showWeightChart();
        }
    }

    public static LineFragment newInstance() {
        // Takes no arguments, because all state comes from preferences and MyApplication.
        return new LineFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration lasts as long as the view, matching the unregister in onDestroyView, so the
        // subscribers that touch bound views only run while a view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_line, container, false);
        // Must run before initViews, because it fills every @BindView field that initViews uses.
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Colours from SkinCompatResources are read only while a chart is being built, so a theme
     * change needs a full rebuild of the range buttons and the visible chart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangedEvent event) {
        updateRangeButtons();
        // 重新加载数据
        if (heightChart.getVisibility() == View.VISIBLE) {
            showHeightChart();
        } else {
            showWeightChart();
        }
    }

    private void initViews(View view) {
        // 时间范围按钮圆角
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                outline.setRoundRect(rect, ConvertUtils.dp2px(5f));
            }
        };
        halfYear.setOutlineProvider(outlineProvider);
        // Without clip-to-outline, the solid background colour set in updateRangeButtons would
        // still fill square corners.
        halfYear.setClipToOutline(true);
        oneYear.setOutlineProvider(outlineProvider);
        oneYear.setClipToOutline(true);
        threeYear.setOutlineProvider(outlineProvider);
        threeYear.setClipToOutline(true);

        // 设置时间范围按钮
        updateRangeButtons();

        // 初始化身高图表
        showHeightChart();

        // 设置切换按钮状态
        updateChartToggleUi();

        // 更新早产儿提示
        updatePrematureTip();

        // Restores the saved expanded state. It defaults to expanded when nothing has been stored
        // yet.
        descExpanded = SPStaticUtils.getBoolean(DESC_EXPANDED_KEY, true);
        updateDescToggle();
        descToggle.setOnClickListener(v -> toggleDesc());
    }

    /**
     * 更新时间范围按钮状态
     */
    private void updateRangeButtons() {
        // All three buttons are reset to transparent first, so only the selected one stays
        // highlighted. A selectedRange outside 0 to 2 leaves all three transparent.
        halfYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        oneYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        threeYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        switch (selectedRange) {
            case 0:
                // The selected button uses colorPrimary in night mode and white otherwise.
                if (MyApplication.getInstance().isNightMode()) {
                    halfYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                } else {
                    halfYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
                }
                break;
            case 1:
                if (MyApplication.getInstance().isNightMode()) {
                    oneYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                } else {
                    oneYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
                }
                break;
            case 2:
                if (MyApplication.getInstance().isNightMode()) {
                    threeYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                } else {
                    threeYear.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
                }
                break;
        }
    }

    /**
     * 显示身高图表
     */
    private void showHeightChart() {
        // setupChart must come first: it installs the CustomMarkerView that setupRightAxisRenderer
        // casts, and it sets the range-dependent axes.
        setupChart(heightChart);

        // 构建数据集
        List<ILineDataSet> dataSets = new ArrayList<>();

        // 外侧曲线：0.13%（红色）、2.28%（蓝色）
        addDataSet(dataSets, "0.13%", GrowthCurveData.heightCurve(-3, selectedRange), SkinCompatResources.getColor(getContext(), R.color.red));
        addDataSet(dataSets, "2.28%", GrowthCurveData.heightCurve(-2, selectedRange), SkinCompatResources.getColor(getContext(), R.color.blue));

        // 中间曲线：15.87%, 中位数, 84.13%（绿色）
        addDataSet(dataSets, "15.87%", GrowthCurveData.heightCurve(-1, selectedRange), SkinCompatResources.getColor(getContext(), R.color.green));
        addDataSet(dataSets, "中位数", GrowthCurveData.heightCurve(0, selectedRange), SkinCompatResources.getColor(getContext(), R.color.green));
        addDataSet(dataSets, "84.13%", GrowthCurveData.heightCurve(1, selectedRange), SkinCompatResources.getColor(getContext(), R.color.green));

        // 外侧曲线：97.72%（蓝色）、99.87%（红色）
        addDataSet(dataSets, "97.72%", GrowthCurveData.heightCurve(2, selectedRange), SkinCompatResources.getColor(getContext(), R.color.blue));
        addDataSet(dataSets, "99.87%", GrowthCurveData.heightCurve(3, selectedRange), SkinCompatResources.getColor(getContext(), R.color.red));

        // 用户身高数据点
        List<Entry> userHeightEntries = buildHeightEntries();
        // The user set gets an empty label, so setupRightAxisRenderer skips it and adds right-side
        // labels only for the seven curves.
        LineDataSet userSet = createDataSet("", userHeightEntries, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        userSet.setLineWidth(2f);
        userSet.setDrawCircles(false);
        dataSets.add(userSet);

        LineData lineData = new LineData(dataSets);
        // Data is set before setupRightAxisRenderer, which reads each curve's value at the last
        // month of the range.
        heightChart.setData(lineData);
        setupRightAxisRenderer(heightChart, dataSets, "身高");

        // The redraw is posted to the main thread 100 ms later instead of invalidating
        // synchronously.
        AppExecutors.postToMainThreadDelayed(this::invalidateHeightChart, 100L);
    }

    /**
     * 显示体重图表
     */
    private void showWeightChart() {
        // Same steps as showHeightChart, but with weight curves and weight records. The left axis
        // starts at 0 because heightChart is hidden.
        setupChart(weightChart);

        List<ILineDataSet> dataSets = new ArrayList<>();

        // 外侧曲线：0.13%（红色）、2.28%（蓝色）
        addDataSet(dataSets, "0.13%", GrowthCurveData.weightCurve(-3, selectedRange), SkinCompatResources.getColor(getContext(), R.color.red));
        addDataSet(dataSets, "2.28%", GrowthCurveData.weightCurve(-2, selectedRange), SkinCompatResources.getColor(getContext(), R.color.blue));

        // 中间曲线：15.87%, 中位数, 84.13%（绿色）
        addDataSet(dataSets, "15.87%", GrowthCurveData.weightCurve(-1, selectedRange), SkinCompatResources.getColor(getContext(), R.color.green));
        addDataSet(dataSets, "中位数", GrowthCurveData.weightCurve(0, selectedRange), SkinCompatResources.getColor(getContext(), R.color.green));
        addDataSet(dataSets, "84.13%", GrowthCurveData.weightCurve(1, selectedRange), SkinCompatResources.getColor(getContext(), R.color.green));

        // 外侧曲线：97.72%（蓝色）、99.87%（红色）
        addDataSet(dataSets, "97.72%", GrowthCurveData.weightCurve(2, selectedRange), SkinCompatResources.getColor(getContext(), R.color.blue));
        addDataSet(dataSets, "99.87%", GrowthCurveData.weightCurve(3, selectedRange), SkinCompatResources.getColor(getContext(), R.color.red));

        // 用户体重数据点
        List<Entry> userWeightEntries = buildWeightEntries();
        LineDataSet userSet = createDataSet("", userWeightEntries, SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        userSet.setLineWidth(2f);
        userSet.setDrawCircles(false);
        dataSets.add(userSet);

        LineData lineData = new LineData(dataSets);
        weightChart.setData(lineData);
        setupRightAxisRenderer(weightChart, dataSets, "体重");

        // Delayed redraw, matching showHeightChart.
        AppExecutors.postToMainThreadDelayed(() -> invalidateWeightChart(), 100L);
    }

    private void refreshChart() {
        // The weight chart is rebuilt whenever the height chart is not visible, whatever the
        // weight chart's own visibility is.
        if (heightChart.getVisibility() == View.VISIBLE) {
            showHeightChart();
        } else {
            showWeightChart();
        }
    }

    /**
     * 更新早产儿提示文字
     */
    private void updatePrematureTip() {
        // Builds the tip so that only the action phrase is a link. With weeks > 0 the text states
        // the stored weeks and offers to change them. With 0 it prompts the user to set them and
        // adds a closing clause.
        int weeks = getPrematureWeeks();
        String baseText = "如果宝宝是早产儿，可以";
        if (weeks > 0) {
            baseText = "当前已设置早产" + weeks + "周，曲线已矫正。";
        }
        String actionText = "设置早产周数";
        if (weeks > 0) {
            actionText = "修改早产周数";
        }
        String fullText = baseText + actionText;
        if (weeks > 0) {
            fullText += "";
        } else {
            fullText += "来矫正身高体重曲线";
        }

        SpannableString ss = new SpannableString(fullText);
        // indexOf finds the first match. Neither base text contains the action phrase, so the span
        // covers exactly the action phrase.
        int start = fullText.indexOf(actionText);
        int end = start + actionText.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showPrematureDialog();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn in the primary colour with no underline. The colour is read at
                // draw time.
                ds.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        prematureTip.setText(ss);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        prematureTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 显示早产周数设置对话框
     */
    private void showPrematureDialog() {
        int weeks = getPrematureWeeks();
        // The dialog is prefilled with the stored weeks, or left empty when none are set.
        String initValue = weeks > 0 ? String.valueOf(weeks) : "";
        CommonEditDialog.newInstance("设置早产周数", initValue, "请输入早产周数(0-16)", InputType.TYPE_CLASS_NUMBER)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String value) {
                        int newWeeks;
                        try {
                            // Input that is empty or not a number becomes 0, and the result is
                            // clamped to 0 to 16. For example, "20" gives 16, "-3" gives 0 and
                            // "abc" gives 0.
                            newWeeks = Integer.parseInt(value.trim());
                        } catch (Exception e) {
                            newWeeks = 0;
                        }
                        if (newWeeks < 0) {
                            newWeeks = 0;
                        }
                        if (newWeeks > 16) {
                            newWeeks = 16;
                        }
                        // The value is saved first, because both updatePrematureTip and
                        // refreshChart read it back from preferences.
                        savePrematureWeeks(newWeeks);
                        updatePrematureTip();
                        refreshChart();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getChildFragmentManager(), "premature");
    }

    /**
     * Returns 0 when nothing is stored for the current baby.
     */
    private int getPrematureWeeks() {
        return SPStaticUtils.getInt(PREMATURE_WEEKS_PREFIX + MyApplication.getInstance().getCurrentBaby().getBabyId(), 0);
    }

    private void savePrematureWeeks(int weeks) {
        SPStaticUtils.put(PREMATURE_WEEKS_PREFIX + MyApplication.getInstance().getCurrentBaby().getBabyId(), weeks);
    }

    /**
     * 设置图表外观
     */
    private void setupChart(LineChart chart) {
        // Viewport offsets are 45dp on the left, 10dp at the top, 50dp on the right and 20dp at
        // the bottom, which fixes the plot area instead of letting the chart size it.
        chart.setViewPortOffsets(ConvertUtils.dp2px(45f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(50f), ConvertUtils.dp2px(20f));
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);

        // 标记
        CustomMarkerView mv = new CustomMarkerView(getContext(), R.layout.layout_mark_view);
        // A new marker is created on every setup, so its background follows the current night-mode
        // setting.
        if (MyApplication.getInstance().isNightMode()) {
            mv.getBackgroundView().setBackgroundResource(R.drawable.bg_mark_view_night);
        } else {
            mv.getBackgroundView().setBackgroundResource(R.drawable.background_translate_view);
        }
        mv.setChartView(chart);
        chart.setMarker(mv);

        // 图例
        Legend legend = chart.getLegend();
        // The legend is off; the curves are named instead by the labels that
        // setupRightAxisRenderer draws on the right.
        legend.setEnabled(false);

        // X轴显示月龄
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(true);
        // The x axis runs from month 0 to 6, 12 or 36, with a forced label count for even spacing.
        // 7 labels over 6 months and 13 over 12 give one per month; 13 over 36 give one every 3
        // months (0, 3, ..., 36).
        xAxis.setAxisMinimum(0);
        xAxis.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        // 根据范围设置最大值
        if (selectedRange == 0) {
            // 半年：0-6个月
            xAxis.setAxisMaximum(6f);
            xAxis.setLabelCount(7, true);
        } else if (selectedRange == 1) {
            xAxis.setAxisMaximum(12f);
            xAxis.setLabelCount(13, true);
        } else {
            xAxis.setAxisMaximum(36f);
            xAxis.setLabelCount(13, true);
        }
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // The int cast truncates, so a label at 2.9 reads "2".
                return String.valueOf((int) value);
            }
        });

        // Y轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        leftAxis.setTextSize(12f);
        // The minimum follows which chart is visible, not which chart was passed in. A visible
        // height chart gets a 40 floor, otherwise the floor is 0.
        if (heightChart.getVisibility() == View.VISIBLE) {
            leftAxis.setAxisMinimum(40f);
        } else {
            leftAxis.setAxisMinimum(0);
        }
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // String.valueOf on a float always shows a decimal, so 50 prints as "50.0".
                return String.valueOf(value);
            }
        });
    }

    /**
     * 设置自定义右侧Y轴标签（0.13%, 2.28% 等）
     */
    private void setupRightAxisRenderer(LineChart chart, List<ILineDataSet> dataSets, String name) {
        // This relies on setupChart having already installed a CustomMarkerView. The name passed
        // in becomes the marker's label.
        CustomMarkerView mv = (CustomMarkerView) chart.getMarker();
        mv.setLabel(name);
        YAxis rightAxis = chart.getAxisRight();
        // The right axis stays enabled but draws no labels, axis line or grid, so only the custom
        // renderer draws on that side.
        rightAxis.setEnabled(true);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        List<AxisRender> axisRenders = new ArrayList<>();

        // The last month shown. It stays 0 if selectedRange is outside 0 to 2.
        int range = 0;

        if (selectedRange == 0) {
            // 半年:0-6个月
            range = 6;
        } else if (selectedRange == 1) {
            range = 12;
        } else if (selectedRange == 2) {
            // 3岁:0-36个月
            range = 36;
        }

        // For each labelled set, it takes the y of the first entry whose x equals range and pairs
        // it with the label. For example, with range 36 the median curve's value at month 36
        // places the label for that curve.
        for (ILineDataSet lineDataSet : dataSets) {
            if (!TextUtils.isEmpty(lineDataSet.getLabel())) {
                List<Entry> entries = lineDataSet.getEntriesForXValue(range);
                AxisRender axisRender = new AxisRender(lineDataSet.getLabel(), entries.get(0).getY());
                axisRenders.add(axisRender);
            }
        }

        // The right-axis renderer is replaced on every call with the new labels. It uses the left
        // axis and the right-axis transformer.
        chart.setRendererRightYAxis(
                new AxisLabelRenderer(
                        chart.getViewPortHandler(),
                        chart.getAxisLeft(),
                        rightAxis,
                        chart.getTransformer(YAxis.AxisDependency.RIGHT),
                        axisRenders)
        );
    }

    /**
     * 创建折线数据集
     */
    private LineDataSet createDataSet(String label, List<Entry> entries, int color) {
        // Shared styling for every set: highlight lines in both directions in the set's colour,
        // width 1; no value text; no circles; line width 2.
        LineDataSet set = new LineDataSet(entries, label);
        set.setHighlightEnabled(true);
        set.setDrawHorizontalHighlightIndicator(true);
        set.setDrawVerticalHighlightIndicator(true);
        set.setHighLightColor(color);
        set.setHighlightLineWidth(1);
        set.setColor(color);
        set.setLineWidth(2f);
        set.setDrawValues(false);
        set.setDrawCircles(false);
        return set;
    }

    /**
     * 添加虚线数据集（百分位曲线）
     */
    private void addDataSet(List<ILineDataSet> dataSets, String label,
                            List<Entry> entries, int color) {
        // Reference curves are drawn thinner than the user line, at width 1, and dashed with 5dp
        // dashes, 5dp gaps and phase 0.
        LineDataSet set = createDataSet(label, entries, color);
        set.setLineWidth(1f);
        set.enableDashedLine(ConvertUtils.dp2px(5f), ConvertUtils.dp2px(5f), 0);
        dataSets.add(set);
    }

    /**
     * 构建用户身高数据点（转换到 x 轴月份坐标）
     */
    private List<Entry> buildHeightEntries() {
        // Converts each height record to fractional months: x = elapsed / span * months -
        // prematureOffset. For a 36 month range, a record halfway through the span gives 18; with
        // 4 premature weeks the offset is 28 / 30.44 ≈ 0.92, so x ≈ 17.08. A record 7 days after
        // birth gives about 0.23 and is then dropped as negative.
        List<Entry> entries = new ArrayList<>();
        // The window starts at the beginning of the birth day and ends at the start of the day 3
        // years, 1 year or 6 months later.
        long birthTime = DateUtils2.startOfDay(MyApplication.getInstance().getCurrentBaby().getBirthTime());
        long endTime;
        int months;
        if (selectedRange == 2) {
            // 3岁
            endTime = DateUtils2.startOfDay(DateUtils2.shiftYears(birthTime, 3));
            months = 36;
        } else if (selectedRange == 1) {
            // 1岁
            endTime = DateUtils2.startOfDay(DateUtils2.shiftYears(birthTime, 1));
            months = 12;
        } else {
            // 半年
            endTime = DateUtils2.startOfDay(DateUtils2.shiftMonths(birthTime, 6));
            months = 6;
        }
        // The span is held as a float, so the division below keeps the fraction.
        float totalMs = endTime - birthTime;

        // 早产儿矫正：早产周数换算为月（每月按30.44天计）
        int prematureWeeks = getPrematureWeeks();
        float prematureOffset = (7f * prematureWeeks) / 30.44f;

        // Only height records inside the window are plotted.
        List<FeedRecord> records = FeedRecordAction.findHeightRecords(birthTime, endTime);
        for (FeedRecord r : records) {
            float msFromBirth = r.getStartTime() - MyApplication.getInstance().getCurrentBaby().getBirthTime();
            float xFloat = (msFromBirth / totalMs) * months - prematureOffset;
            // Points that correction pushes before month 0 are left out, not clamped.
            if (xFloat >= 0) {
                entries.add(new Entry(xFloat, (float) r.getNumber()));
            }
        }
        return entries;
    }

    /**
     * 构建用户体重数据点（转换到 x 轴月份坐标，支持小数）
     */
    private List<Entry> buildWeightEntries() {
        // Same month mapping and premature correction as buildHeightEntries. The only difference
        // is that it queries weight records.
        List<Entry> entries = new ArrayList<>();
        long birthTime = DateUtils2.startOfDay(MyApplication.getInstance().getCurrentBaby().getBirthTime());
        long endTime;
        int months;
        if (selectedRange == 2) {
            endTime = DateUtils2.startOfDay(DateUtils2.shiftYears(birthTime, 3));
            months = 36;
        } else if (selectedRange == 1) {
            endTime = DateUtils2.startOfDay(DateUtils2.shiftYears(birthTime, 1));
            months = 12;
        } else {
            endTime = DateUtils2.startOfDay(DateUtils2.shiftMonths(birthTime, 6));
            months = 6;
        }
        float totalMs = endTime - birthTime;

        // 早产儿日历时间矫正
        int prematureWeeks = getPrematureWeeks();
        float prematureOffset = (7f * prematureWeeks) / 30.44f;

        List<FeedRecord> records = FeedRecordAction.findWeightRecords(birthTime, endTime);
        for (FeedRecord r : records) {
            float msFromBirth = r.getStartTime() - MyApplication.getInstance().getCurrentBaby().getBirthTime();
            float xFloat = (msFromBirth / totalMs) * months - prematureOffset;
            if (xFloat >= 0) {
                entries.add(new Entry(xFloat, (float) r.getNumber()));
            }
        }
        return entries;
    }

    /**
     * Highlights the active tab, shows its indicator and sets the y-axis unit text. heightDesc is
     * shown only for height.
     */
    private void updateChartToggleUi() {
        if (heightChart.getVisibility() == View.VISIBLE) {
            heightLine.setTextColor(SkinCompatResources.getColor(getContext(), R.color.textColorWhite));
            heightCheck.setVisibility(View.VISIBLE);
            weightLine.setTextColor(SkinCompatResources.getColor(getContext(), R.color.whiteAlpha70));
            weightCheck.setVisibility(View.GONE);
            yLabel.setText("身高(cm)");
            heightDesc.setVisibility(View.VISIBLE);
        } else {
            heightLine.setTextColor(SkinCompatResources.getColor(getContext(), R.color.whiteAlpha70));
            heightCheck.setVisibility(View.GONE);
            weightLine.setTextColor(SkinCompatResources.getColor(getContext(), R.color.textColorWhite));
            weightCheck.setVisibility(View.VISIBLE);
            yLabel.setText("体重(kg)");
            heightDesc.setVisibility(View.GONE);
        }
    }

    private void toggleDesc() {
        // The new value is stored immediately, so it survives recreation and is restored in
        // initViews.
        descExpanded = !descExpanded;
        SPStaticUtils.put(DESC_EXPANDED_KEY, descExpanded);
        updateDescToggle();
    }


    private void invalidateHeightChart() {
        // Posted with a delay by showHeightChart.
        heightChart.invalidate();
    }


    private void invalidateWeightChart() {
        // Posted with a delay by showWeightChart.
        weightChart.invalidate();
    }
}
