/*
 * Shows baby care statistics for a chosen week, month or custom date range as summary numbers,
 * trend charts, proportion bars and tip rows. Tab clicks, the arrows and the date dialogs set
 * periodType, periodStart and periodEnd on the main thread and then call reloadReport.
 * reloadReport computes a BabyStatsCalculator.StatsResult on a background executor and posts it
 * back to the main thread. renderReport fills the cards from that result and keeps it in
 * latestReport, so the milk unit and chart-type toggles can redraw charts without another query.
 * Charts sit in horizontal scroll views whose width bindScrollChart and adjustChartWidth derive
 * from the point count. A custom touch handler lets a long press or a sideways drag move the
 * highlight marker.
 */
package com.galvono.baby.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.ChoiceMonthAlertDialog;
import com.galvono.baby.dialog.ChoiceWeekAlertDialog;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.manager.BabyStatsCalculator;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.view.ChartScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 宝宝喂养报表页（周度 / 月度 / 自定义区间）
 * 纯 UI + 交互，所有统计由 {@link BabyStatsCalculator} 在子线程完成
 */
public class FeedReportActivity extends BaseActivity {

    /**
     * The width of one point or bar in a scrolling chart. adjustChartWidth and computeScrollX both
     * pass it to ConvertUtils.dp2px.
     */
    private static final int ITEM_WIDTH_DP = 36;

    // 周期栏
    @BindView(R.id.info_layout) View infoLayout;
    @BindView(R.id.tab_week) TextView tabWeek;
    @BindView(R.id.tab_month) TextView tabMonth;
    @BindView(R.id.tab_custom) TextView tabCustom;
    @BindView(R.id.btn_period_prev) ImageView btnPeriodPrev;
    @BindView(R.id.btn_period_next) ImageView btnPeriodNext;
    @BindView(R.id.tv_period_start) TextView tvPeriodStart;
    @BindView(R.id.tv_period_dash) TextView tvPeriodDash;
    @BindView(R.id.tv_period_end) TextView tvPeriodEnd;
    @BindView(R.id.tv_baby_age_period) TextView tvBabyAgePeriod;
    @BindView(R.id.report_period) LinearLayout reportPeriod;

    // 概览
    @BindView(R.id.summary_record_days) TextView summaryRecordDays;
    @BindView(R.id.summary_milk_avg) TextView summaryMilkAvg;
    @BindView(R.id.summary_sleep_avg) TextView summarySleepAvg;
    @BindView(R.id.summary_diaper_avg) TextView summaryDiaperAvg;

    // 洞察
    @BindView(R.id.insights_card) View insightsCard;
    @BindView(R.id.insights_container) LinearLayout insightsContainer;

    // 空状态
    @BindView(R.id.empty_state) View emptyState;
    @BindView(R.id.empty_state_title) TextView emptyStateTitle;

    // 喂奶卡片
    @BindView(R.id.milk_card) View milkCard;
    @BindView(R.id.milk_total_ml) TextView milkTotalMl;
    @BindView(R.id.milk_total_count) TextView milkTotalCount;
    @BindView(R.id.milk_avg_count) TextView milkAvgCount;
    @BindView(R.id.milk_trend) TextView milkTrend;
    @BindView(R.id.milk_metric_switch) LinearLayout milkMetricSwitch;
    @BindView(R.id.milk_metric_ml) TextView milkMetricMl;
    @BindView(R.id.milk_metric_count) TextView milkMetricCount;
    @BindView(R.id.milk_chart_type_switch) LinearLayout milkChartTypeSwitch;
    @BindView(R.id.milk_chart_bar) TextView milkChartBar;
    @BindView(R.id.milk_chart_line) TextView milkChartLine;
    @BindView(R.id.milk_chart_summary) TextView milkChartSummary;
    @BindView(R.id.milk_trend_scroll) HorizontalScrollView milkTrendScroll;
    @BindView(R.id.milk_trend_chart) LineChart milkTrendChart;
    @BindView(R.id.milk_bar_scroll) HorizontalScrollView milkBarScroll;
    @BindView(R.id.milk_bar_chart) BarChart milkBarChart;
    @BindView(R.id.milk_stack_container) LinearLayout milkStackContainer;
    @BindView(R.id.milk_stack_legend) LinearLayout milkStackLegend;
    @BindView(R.id.breast_feed_count) TextView breastFeedCount;
    @BindView(R.id.bottle_feed_count) TextView bottleFeedCount;
    @BindView(R.id.breast_total_minutes) TextView breastTotalMinutes;
    @BindView(R.id.milk_avg_interval) TextView milkAvgInterval;
    @BindView(R.id.milk_avg_per_bottle) TextView milkAvgPerBottle;
    @BindView(R.id.milk_night_count) TextView milkNightCount;

    // 睡眠卡片
    @BindView(R.id.sleep_card) View sleepCard;
    @BindView(R.id.sleep_total) TextView sleepTotal;
    @BindView(R.id.sleep_avg) TextView sleepAvg;
    @BindView(R.id.sleep_count) TextView sleepCount;
    @BindView(R.id.sleep_trend) TextView sleepTrend;
    @BindView(R.id.sleep_longest) TextView sleepLongest;
    @BindView(R.id.sleep_night_ratio) TextView sleepNightRatio;
    @BindView(R.id.sleep_avg_segment) TextView sleepAvgSegment;
    @BindView(R.id.sleep_nap_count) TextView sleepNapCount;
    @BindView(R.id.sleep_night_wake) TextView sleepNightWake;
    @BindView(R.id.sleep_trend_chart) LineChart sleepTrendChart;
    @BindView(R.id.sleep_stack_container) LinearLayout sleepStackContainer;
    @BindView(R.id.sleep_stack_legend) LinearLayout sleepStackLegend;

    // 尿布卡片
    @BindView(R.id.diaper_card) View diaperCard;
    @BindView(R.id.diaper_total) TextView diaperTotal;
    @BindView(R.id.diaper_pee) TextView diaperPee;
    @BindView(R.id.diaper_poop) TextView diaperPoop;
    @BindView(R.id.diaper_mix) TextView diaperMix;
    @BindView(R.id.diaper_avg) TextView diaperAvg;
    @BindView(R.id.diaper_poop_days) TextView diaperPoopDays;
    @BindView(R.id.diaper_no_poop_streak) TextView diaperNoPoopStreak;
    @BindView(R.id.diaper_trend) TextView diaperTrend;
    @BindView(R.id.diaper_trend_chart) LineChart diaperTrendChart;
    @BindView(R.id.diaper_stack_container) LinearLayout diaperStackContainer;
    @BindView(R.id.diaper_stack_legend) LinearLayout diaperStackLegend;

    // 身体发育卡片
    @BindView(R.id.body_card) View bodyCard;
    @BindView(R.id.body_height_value) TextView bodyHeightValue;
    @BindView(R.id.body_height_diff) TextView bodyHeightDiff;
    @BindView(R.id.body_height_at) TextView bodyHeightAt;
    @BindView(R.id.body_weight_value) TextView bodyWeightValue;
    @BindView(R.id.body_weight_diff) TextView bodyWeightDiff;
    @BindView(R.id.body_weight_at) TextView bodyWeightAt;
    @BindView(R.id.body_height_chart) LineChart bodyHeightChart;
    @BindView(R.id.body_weight_chart) LineChart bodyWeightChart;
    @BindView(R.id.body_height_empty) TextView bodyHeightEmpty;
    @BindView(R.id.body_weight_empty) TextView bodyWeightEmpty;
    @BindView(R.id.body_growth_rate) TextView bodyGrowthRate;

    // 期间活动概览卡片
    @BindView(R.id.overview_card) View overviewCard;
    @BindView(R.id.overview_grid) LinearLayout overviewGrid;

    // 当前周期
    private BabyStatsCalculator.PeriodType periodType = BabyStatsCalculator.PeriodType.WEEKLY;
    private long periodStart;   // 周/月：周一/月初 00:00；自定义：起始日 00:00
    private long periodEnd;     // 周/月：周日/月末 23:59:59；自定义：结束日 23:59:59（均不晚于当前时间）
    // 喂奶图表：是否按毫升展示 / 是否以柱状图展示
    private boolean milkInMl = true;
    private boolean milkAsBars = true;

    /**
     * Last result that had data; setMetricMode reads it to redraw the milk chart after a toggle
     * without querying again.
     */
    private BabyStatsCalculator.StatsResult latestReport;

    /**
     * Launches the report with a plain intent and no extras; the activity picks its own default
     * period in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedReportActivity.class);
        context.startActivity(intent);
    }

    /**
     * Order matters here. Views are bound before setupViews touches them, and resetPeriod fills
     * periodStart and periodEnd before reloadReport copies them for the first background query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_report);
        ButterKnife.bind(this);
        setupViews();
        resetPeriod();
        reloadReport();
    }

    @OnClick(R.id.iv_back)
    void onBack() {
        finish();
    }

    /**
     * Tapping the tab that is already selected does nothing. A real switch discards the old range,
     * computes the default range for the new mode, restyles the tabs and starts a new query.
     */
    @OnClick(R.id.tab_week)
    void onTabWeek() {
        if (periodType != BabyStatsCalculator.PeriodType.WEEKLY) {
            periodType = BabyStatsCalculator.PeriodType.WEEKLY;
            resetPeriod();
            updateTabs();
            reloadReport();
        }
    }

    /**
     * Same sequence as onTabWeek; the monthly default is the current calendar month, cut off at
     * the present moment.
     */
    @OnClick(R.id.tab_month)
    void onTabMonth() {
        if (periodType != BabyStatsCalculator.PeriodType.MONTHLY) {
            periodType = BabyStatsCalculator.PeriodType.MONTHLY;
            resetPeriod();
            updateTabs();
            reloadReport();
        }
    }

    /**
     * Custom mode starts from the last 30 days. When the result renders, updatePeriodBar turns the
     * start and end labels into clickable buttons for changing the range.
     */
    @OnClick(R.id.tab_custom)
    void onTabCustom() {
        if (periodType != BabyStatsCalculator.PeriodType.CUSTOM) {
            periodType = BabyStatsCalculator.PeriodType.CUSTOM;
            resetPeriod();
            updateTabs();
            reloadReport();
        }
    }

    /** 点击周期：切换周度/月度的周或月 */
    @OnClick(R.id.report_period)
    void onPeriodClick() {
        // Weekly and monthly modes open their picker dialogs, and the chosen value comes back
        // through selectWeek or selectMonth.
        if (periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            pickWeek();
        } else if (periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            pickMonth();
        }
        // 自定义模式下点周期区间不响应（用起始/结束分别切）
    }

    /**
     * updatePeriodBar hides both arrows in custom mode, and shiftPeriod has no branch for that
     * mode either.
     */
    @OnClick(R.id.btn_period_prev)
    void onPeriodPrev() {
        shiftPeriod(-1);
    }

    @OnClick(R.id.btn_period_next)
    void onPeriodNext() {
        shiftPeriod(1);
    }

    // ────────────────────────── 交互 ──────────────────────────

    /** 初始化默认周期：周度取自然周（不足 1 天则退到上一周），月度取当月，自定义取近 30 天 */
    private void resetPeriod() {
        // Derives the default range from the current time. Each of the three branches caps
        // periodEnd with Math.min against now, so the range never reaches into the future.
        long now = System.currentTimeMillis();
        if (periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            long weekStart = DateUtils2.addWeeks(now, 0);
            long weekEnd = DateUtils2.endOfWeek(now);
            // 如果本周才刚开始不到 1 天，直接切到上一周
            if (now - weekStart < 24 * 60 * 60 * 1000L) {
                // Example: nine hours after weekStart the check above is true, so the previous
                // week is used, and its end, already in the past, becomes periodEnd.
                weekStart = DateUtils2.addWeeks(now, -1);
                weekEnd = DateUtils2.endOfWeek(weekStart);
            }
            periodStart = weekStart;
            periodEnd = Math.min(weekEnd, now);
        } else if (periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            periodStart = DateUtils2.startOfMonth(now);
            periodEnd = Math.min(DateUtils2.endOfMonth(periodStart), now);
        } else {
            // Custom default runs from the start of the day 30 days back up to now. For example,
            // at 15:00 on the 31st of a month the range starts at 00:00 on the 1st.
            periodEnd = DateUtils2.endOfDay(now);
            periodStart = DateUtils2.startOfDay(now - 30 * 24 * 60 * 60 * 1000L);
            periodEnd = Math.min(periodEnd, now);
        }
    }

    /** 左右切换周期：周度±1周，月度±1月 */
    private void shiftPeriod(int delta) {
        // Moves the range by whole weeks or months and refuses, with a toast, to step past the
        // current week or month. In custom mode neither branch runs, so nothing changes.
        long now = System.currentTimeMillis();
        if (periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            // The current start is normalized with addWeeks(..., 0), moved by delta times seven
            // days in milliseconds and normalized again. The result is whatever week start
            // addWeeks yields for the shifted time.
            long newStart = DateUtils2.addWeeks(DateUtils2.addWeeks(periodStart, 0) + delta * 7 * 24 * 60 * 60 * 1000L, 0);
            // Comparing with the current week's start lets the user step forward up to and
            // including the current week, but not beyond it.
            if (newStart > DateUtils2.addWeeks(now, 0)) {
                ToastUtils.showShort("已经是最新一周");
                return;
            }
            periodStart = newStart;
            // The end is the last millisecond before the next week starts (start + 604,800,000 −
            // 1), capped at now so the running week ends at the present moment.
            periodEnd = Math.min(newStart + 7 * 24 * 60 * 60 * 1000L - 1, now);
            reloadReport();
        } else if (periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            // Calendar.add rolls month and year together, so stepping back from January lands in
            // December of the previous year; startOfMonth then pins the result to day one.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(periodStart);
            cal.add(Calendar.MONTH, delta);
            long newStart = DateUtils2.startOfMonth(cal.getTimeInMillis());
            if (newStart > DateUtils2.startOfMonth(now)) {
                ToastUtils.showShort("已经是最新一月");
                return;
            }
            periodStart = newStart;
            periodEnd = Math.min(DateUtils2.endOfMonth(newStart), now);
            reloadReport();
        }
    }

    /** 自定义模式：点起始日期，选完校验至少 2 天后刷新 */
    private void pickCustomStart() {
        // The start dialog cannot go past the current end date or today. The chosen day is snapped
        // to 00:00 and validated before it replaces periodStart.
        long maxDate = Math.min(System.currentTimeMillis(), periodEnd);
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(periodStart)
                .setMaxDate(maxDate)
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long start) {
                        // A non-positive timestamp from the dialog is ignored and leaves the range
                        // untouched.
                        if (start <= 0) return;
                        long newStart = DateUtils2.startOfDay(start);
                        if (newStart > periodEnd) {
                            ToastUtils.showShort("开始日期不能晚于结束日期");
                            return;
                        }
                        // Days are counted as whole days between the new start and periodEnd, plus
                        // one. Start today 00:00 with end today 15:00 gives 0 + 1 = 1 and is
                        // rejected. Start yesterday 00:00 spans 39 hours, giving 1 + 1 = 2, and is
                        // accepted.
                        if ((periodEnd - newStart) / (24 * 60 * 60 * 1000L) + 1 < 2) {
                            ToastUtils.showShort("至少选 2 天");
                            return;
                        }
                        periodStart = newStart;
                        reloadReport();
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "customStart");
    }

    /** 自定义模式：点结束日期，选完校验至少 2 天后刷新 */
    private void pickCustomEnd() {
        // The end dialog's upper limit is the current time. The chosen day is widened to its end,
        // then cut back to now if that day is today.
        long maxDate = System.currentTimeMillis();
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(periodEnd)
                .setMaxDate(maxDate)
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long end) {
                        if (end <= 0) return;
                        long newEnd = DateUtils2.endOfDay(end);
                        long now = System.currentTimeMillis();
                        if (newEnd > now) newEnd = now;
                        if (newEnd < periodStart) {
                            ToastUtils.showShort("结束日期不能早于开始日期");
                            return;
                        }
                        // Same two-day rule as in pickCustomStart, here counted from periodStart
                        // to the new end.
                        long days = (newEnd - periodStart) / (24 * 60 * 60 * 1000L) + 1;
                        if (days < 2) {
                            ToastUtils.showShort("至少选 2 天");
                            return;
                        }
                        periodEnd = newEnd;
                        reloadReport();
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "customEnd");
    }

    /** 周度选周：复用 {@link ChoiceWeekAlertDialog} */
    private void pickWeek() {
        // Monday-first weeks with a one-day minimal first week match the arithmetic in weekIndexOf
        // and weekStartMillis. Year and month come from periodStart, so a week that starts late in
        // one month is indexed within that month even if most of its days fall in the next.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(1);
        cal.setTimeInMillis(periodStart);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int week = weekIndexOf(year, month, periodStart);
        // The listener is selectWeek, which turns the dialog's year, 1-based month and week index
        // back into a millisecond range.
        ChoiceWeekAlertDialog.newInstance(year, month, week)
                .setOnWeekSelectedListener(this::selectWeek)
                .show(getSupportFragmentManager(), "choiceWeek");
    }

    /** 月度选月：复用 {@link ChoiceMonthAlertDialog} */
    private void pickMonth() {
        // Month numbers passed to and received from the dialog are 1-based while Calendar.MONTH is
        // 0-based, hence the +1 here and the −1 in selectMonth.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(periodStart);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        ChoiceMonthAlertDialog.newInstance(year, month)
                .setListener((y, m) -> selectMonth(y, m))
                .show(getSupportFragmentManager(), "choiceMonth");
    }

    private void selectWeek(int year, int month, int week) {
        // weekStartMillis returns the Monday 00:00 of the chosen index. The range covers seven
        // days less one millisecond and is capped at now.
        long weekStart = weekStartMillis(year, month, week);
        long now = System.currentTimeMillis();
        periodStart = weekStart;
        periodEnd = Math.min(weekStart + 7 * 24 * 60 * 60 * 1000L - 1, now);
        reloadReport();
    }

    private void selectMonth(int year, int month) {
        // clear() resets every field, including the time of day, before year, month and day one
        // are set, so the current hour is not carried over; startOfMonth normalizes the value
        // again.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = com.galvono.baby.utils.DateUtils2.startOfMonth(cal.getTimeInMillis());
        long now = System.currentTimeMillis();
        periodStart = monthStart;
        periodEnd = Math.min(com.galvono.baby.utils.DateUtils2.endOfMonth(monthStart), now);
        reloadReport();
    }

    // ────────────────────────── 数据 ──────────────────────────

    private void reloadReport() {
        // The three fields are copied into locals so the worker computes with one consistent range
        // even if the user changes the period meanwhile. Every assignment to these fields is
        // followed by another reloadReport call, and the copies are compared again on the main
        // thread.
        final long start = periodStart;
        final long end = periodEnd;
        final BabyStatsCalculator.PeriodType type = periodType;
        AppExecutors.executeCached(() -> buildReport(type, start, end));
    }

    /**
     * Runs on the executor thread. Weekly and monthly reports are computed from the start alone,
     * custom reports from both bounds.
     */
    private void buildReport(BabyStatsCalculator.PeriodType type, long start, long end) {
        BabyStatsCalculator.StatsResult report;
        if (type == BabyStatsCalculator.PeriodType.WEEKLY) {
            report = BabyStatsCalculator.buildWeekStatsAt(start);
        } else if (type == BabyStatsCalculator.PeriodType.MONTHLY) {
            report = BabyStatsCalculator.buildMonthStatsAt(start);
        } else {
            report = BabyStatsCalculator.buildCustomStats(start, end);
        }
        BabyStatsCalculator.StatsResult result = report;
        // All view work happens on the main thread. The rendered range comes from the result, not
        // from the activity fields. A result whose request no longer matches the current period is
        // dropped.
        AppExecutors.postToMainThread(() -> {
            // When the tab or range changed while this query ran, only the result of the later
            // reloadReport call passes this comparison.
            if (type == periodType && start == periodStart && end == periodEnd) {
                renderReport(result);
            }
        });
    }

    /**
     * Fills the screen from one result on the main thread. The header, summary and tips are
     * written before the empty check, so they update even for a period without records. The cards
     * below are shown only when r.hasData is true.
     */
    @SuppressLint("SetTextI18n")
    private void renderReport(BabyStatsCalculator.StatsResult r) {
        // 周期栏标题
        String startStr = TimeUtils.millis2String(r.startTime, "yyyy.MM.dd");
        String endStr = TimeUtils.millis2String(r.endTime, "yyyy.MM.dd");
        tvPeriodStart.setText(startStr);
        tvPeriodEnd.setText(endStr);
        updatePeriodBar();
        showBabyAndPeriod(r);

        // 概览
        summaryRecordDays.setText(r.daysWithData + "/" + r.totalDays);
        summaryMilkAvg.setText(NumberUtils.formatDecimal(r.avgDailyFeedCount));
        summarySleepAvg.setText(formatHours(r.avgDailySleepMinutes));
        summaryDiaperAvg.setText(NumberUtils.formatDecimal(r.avgDailyDiaperCount));

        // 洞察
        showInsights(r);

        // 空状态
        if (!r.hasData) {
            // emptyMessage reads the activity's periodType, which equals r.periodType here because
            // buildReport only hands over results whose type still matches.
            emptyStateTitle.setText(emptyMessage());
            emptyState.setVisibility(View.VISIBLE);
            milkCard.setVisibility(View.GONE);
            sleepCard.setVisibility(View.GONE);
            diaperCard.setVisibility(View.GONE);
            bodyCard.setVisibility(View.GONE);
            overviewCard.setVisibility(View.GONE);
            return;
        }
        emptyState.setVisibility(View.GONE);
        milkCard.setVisibility(View.VISIBLE);
        sleepCard.setVisibility(View.VISIBLE);
        diaperCard.setVisibility(View.VISIBLE);
        overviewCard.setVisibility(View.VISIBLE);

        // ── 喂奶 ──
        milkTotalCount.setText(String.valueOf(r.feedCount));
        milkAvgCount.setText(NumberUtils.formatDecimal(r.avgDailyFeedCount));
        // The bottle total is cast to int, which drops the fraction (250.8 shows as 250), and zero
        // shows "-". The per-bottle average on the next lines rounds instead (120.5 shows as 121).
        milkTotalMl.setText(r.totalBottleMilk > 0 ? String.valueOf((int) r.totalBottleMilk) : "-");
        breastFeedCount.setText(String.valueOf(r.breastFeedCount));
        bottleFeedCount.setText(String.valueOf(r.bottleFeedCount));
        breastTotalMinutes.setText(r.breastFeedMinutes > 0 ? String.valueOf(r.breastFeedMinutes) : "-");
        milkAvgInterval.setText(r.avgFeedIntervalMinutes > 0 ? formatMinutes(r.avgFeedIntervalMinutes) : "-");
        milkAvgPerBottle.setText(r.avgBottleMilkPerFeed > 0 ? String.valueOf((int) Math.round(r.avgBottleMilkPerFeed)) : "-");
        milkNightCount.setText(String.valueOf(r.nightFeedCount));
        showComparison(milkTrend, r, r.feedCount, r.prevFeedCount);

        // Stored before renderCharts so setMetricMode can redraw the milk chart from this result.
        // The empty branch above returns first, so only results with data are kept.
        latestReport = r;
        renderCharts(r);

        // The breast versus bottle bar uses the primary color and the same color at 45% alpha; an
        // opaque primary gets alpha round(255 × 0.45) = 115.
        int primary = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorPrimary);
        int primaryLight = fadeColor(primary, 0.45f);
        fillStackBar(milkStackContainer, new int[]{r.breastFeedCount, r.bottleFeedCount}, new int[]{primary, primaryLight});
        // Legend percentages use the sum of the two counts as their base; 6 breast feeds and 2
        // bottle feeds give 75% and 25%.
        int milkTotal = r.breastFeedCount + r.bottleFeedCount;
        fillLegend(milkStackLegend, new String[]{"亲喂 " + r.breastFeedCount + percentSuffix(r.breastFeedCount, milkTotal), "瓶喂 " + r.bottleFeedCount + percentSuffix(r.bottleFeedCount, milkTotal)}, new int[]{primary, primaryLight});

        // ── 睡眠 ──
        sleepTotal.setText(formatMinutes(r.totalSleepMinutes));
        sleepAvg.setText(formatMinutes((int) r.avgDailySleepMinutes));
        sleepCount.setText(String.valueOf(r.sleepCount));
        sleepLongest.setText(r.longestSleepMinutes > 0 ? formatMinutes(r.longestSleepMinutes) : "-");
        // The night share is rounded to a whole percent: 540 night minutes and 180 day minutes
        // give 540 × 100 / 720 = 75%.
        int totalSleepMin = r.nightSleepMinutes + r.daySleepMinutes;
        if (totalSleepMin > 0) {
            int nightRatio = (int) Math.round(r.nightSleepMinutes * 100.0 / totalSleepMin);
            sleepNightRatio.setText(nightRatio + "%");
        } else {
            sleepNightRatio.setText("-");
        }
        sleepAvgSegment.setText(r.avgSleepMinutes > 0 ? formatMinutes(r.avgSleepMinutes) : "-");
        sleepNapCount.setText(r.daytimeSleepCount > 0 ? String.valueOf(r.daytimeSleepCount) : "-");
        sleepNightWake.setText(String.valueOf(r.nightWakeCount));
        showComparison(sleepTrend, r, r.totalSleepMinutes, r.prevSleepMinutes);
        // Daily sleep is passed with unit "分钟", which formatValue turns into hours with one
        // decimal for the value labels.
        setupLineChart(sleepTrendChart, r.dailySleepMinutes,
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo), "分钟", true);

        int nightAccent = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorPrimary);
        int dayAccent = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo);
        int totalSleepSum = r.nightSleepMinutes + r.daySleepMinutes;
        fillStackBar(sleepStackContainer, new int[]{r.nightSleepMinutes, r.daySleepMinutes}, new int[]{nightAccent, dayAccent});
        fillLegend(sleepStackLegend, new String[]{"夜间 " + formatMinutes(r.nightSleepMinutes) + percentSuffix(r.nightSleepMinutes, totalSleepSum), "白天 " + formatMinutes(r.daySleepMinutes) + percentSuffix(r.daySleepMinutes, totalSleepSum)}, new int[]{nightAccent, dayAccent});

        // ── 尿布 ──
        diaperTotal.setText(String.valueOf(r.diaperCount));
        diaperPee.setText(String.valueOf(r.wetDiaperCount));
        diaperPoop.setText(String.valueOf(r.poopDiaperCount));
        diaperMix.setText(String.valueOf(r.mixedDiaperCount));
        diaperAvg.setText(NumberUtils.formatDecimal(r.avgDailyDiaperCount));
        // Poop days and the longest stretch without poop show "-" when they are zero.
        diaperPoopDays.setText(r.poopDays > 0 ? r.poopDays + "天" : "-");
        diaperNoPoopStreak.setText(r.maxDaysWithoutPoop > 0 ? r.maxDaysWithoutPoop + "天" : "-");
        showComparison(diaperTrend, r, r.diaperCount, r.prevDiaperCount);
        setupLineChart(diaperTrendChart, r.dailyDiaperCounts,
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne), "次", true);

        int peeColor = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeThree);
        int poopColor = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne);
        int mixColor = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo);
        // Each of the three diaper types gets a rounded share of their common sum. The legend
        // percentages can miss 100 in total; counts of 1, 1 and 1 give 33% each.
        int totalDiaper = r.wetDiaperCount + r.poopDiaperCount + r.mixedDiaperCount;
        fillStackBar(diaperStackContainer, new int[]{r.wetDiaperCount, r.poopDiaperCount, r.mixedDiaperCount}, new int[]{peeColor, poopColor, mixColor});
        fillLegend(diaperStackLegend, new String[]{"嘘嘘 " + r.wetDiaperCount + percentSuffix(r.wetDiaperCount, totalDiaper), "便便 " + r.poopDiaperCount + percentSuffix(r.poopDiaperCount, totalDiaper), "混合 " + r.mixedDiaperCount + percentSuffix(r.mixedDiaperCount, totalDiaper)}, new int[]{peeColor, poopColor, mixColor});

        // ── 身体发育 ──
        showBodyCard(r);

        // ── 期间活动概览 ──
        showOverview(r);
    }

    /**
     * Builds the line under the period bar from name, age and progress, joined with " · ". Name
     * and age are added only when a birth time is known and not later than the period end. The
     * view is hidden when the line ends up empty.
     */
    @SuppressLint("SetTextI18n")
    private void showBabyAndPeriod(BabyStatsCalculator.StatsResult r) {
        // 顶部：宝宝名 · 年龄 · 周期进度
        StringBuilder top = new StringBuilder();
        if (r.birthTime > 0 && r.birthTime <= r.endTime) {
            String name = TextUtils.isEmpty(r.babyName) ? "宝宝" : r.babyName;
            // A week spans seven days less one millisecond, so it counts 6 + 1 = 7 days. Periods
            // of up to 14 days show the single age at mid-period; a 31-day month shows the age at
            // its start and end.
            long periodDays = (r.endTime - r.startTime) / (24 * 60 * 60 * 1000L) + 1;
            String age;
            if (periodDays <= 14 && !TextUtils.isEmpty(r.ageAtMiddle)) {
                age = r.ageAtMiddle;
            } else if (!TextUtils.isEmpty(r.ageAtStart) && !TextUtils.isEmpty(r.ageAtEnd)) {
                age = r.ageAtStart + " — " + r.ageAtEnd;
            } else {
                age = TextUtils.isEmpty(r.ageAtEnd) ? "" : r.ageAtEnd;
            }
            top.append(name);
            if (!TextUtils.isEmpty(age)) top.append(" · ").append(age);
        }
        String progress = periodProgressText(r);
        if (!TextUtils.isEmpty(progress)) {
            if (top.length() > 0) top.append(" · ");
            top.append(progress);
        }
        if (top.length() == 0) {
            tvBabyAgePeriod.setVisibility(View.GONE);
        } else {
            tvBabyAgePeriod.setVisibility(View.VISIBLE);
            tvBabyAgePeriod.setText(top.toString());
        }
    }

    /**
     * Height and weight each come from the period's points when there are any, otherwise from the
     * latest database value. The card hides only when neither source has anything for both
     * measures.
     */
    @SuppressLint("SetTextI18n")
    private void showBodyCard(BabyStatsCalculator.StatsResult r) {
        boolean hasHeight = !r.heightPoints.isEmpty() || r.latestHeightFromDb > 0;
        boolean hasWeight = !r.weightPoints.isEmpty() || r.latestWeightFromDb > 0;
        if (!hasHeight && !hasWeight) {
            bodyCard.setVisibility(View.GONE);
            return;
        }
        bodyCard.setVisibility(View.VISIBLE);
        // 最新身高
        double latestH = r.heightPoints.isEmpty() ? r.latestHeightFromDb : r.latestHeight;
        // With points present, latestHeight is used; otherwise latestHeightFromDb. Zero or less
        // shows "-".
        if (latestH > 0) {
            bodyHeightValue.setText(NumberUtils.formatDecimal(latestH) + "cm");
        } else {
            bodyHeightValue.setText("-");
        }
        // The change since the previous measurement needs points in this period and a previous
        // value. It appears only when its size is at least 0.05: +0.04 cm stays hidden, +0.3 shows
        // in colorSwipeOne and −0.3 in colorSwipeTwo.
        if (!r.heightPoints.isEmpty() && r.prevLatestHeight > 0) {
            double diff = r.latestHeight - r.prevLatestHeight;
            if (Math.abs(diff) >= 0.05) {
                bodyHeightDiff.setVisibility(View.VISIBLE);
                bodyHeightDiff.setText((diff > 0 ? "+" : "") + NumberUtils.formatDecimal(diff) + "cm");
                bodyHeightDiff.setTextColor(diff >= 0 ?
                        skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne) :
                        skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo));
            } else {
                bodyHeightDiff.setVisibility(View.GONE);
            }
        } else {
            bodyHeightDiff.setVisibility(View.GONE);
        }
        // The measurement date appears only in the fallback case, so the user can see that the
        // shown database value lies outside the period.
        if (r.heightPoints.isEmpty() && r.latestHeightTime > 0) {
            bodyHeightAt.setVisibility(View.VISIBLE);
            bodyHeightAt.setText("于 " + TimeUtils.millis2String(r.latestHeightTime, "M.d") + " 测量");
        } else {
            bodyHeightAt.setVisibility(View.GONE);
        }
        // 最新体重
        double latestW = r.weightPoints.isEmpty() ? r.latestWeightFromDb : r.latestWeight;
        if (latestW > 0) {
            bodyWeightValue.setText(NumberUtils.formatDecimal(latestW) + "kg");
        } else {
            bodyWeightValue.setText("-");
        }
        if (!r.weightPoints.isEmpty() && r.prevLatestWeight > 0) {
            double diff = r.latestWeight - r.prevLatestWeight;
            if (Math.abs(diff) >= 0.05) {
                bodyWeightDiff.setVisibility(View.VISIBLE);
                bodyWeightDiff.setText((diff > 0 ? "+" : "") + NumberUtils.formatDecimal(diff) + "kg");
                bodyWeightDiff.setTextColor(diff >= 0 ?
                        skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne) :
                        skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo));
            } else {
                bodyWeightDiff.setVisibility(View.GONE);
            }
        } else {
            bodyWeightDiff.setVisibility(View.GONE);
        }
        if (r.weightPoints.isEmpty() && r.latestWeightTime > 0) {
            bodyWeightAt.setVisibility(View.VISIBLE);
            bodyWeightAt.setText("于 " + TimeUtils.millis2String(r.latestWeightTime, "M.d") + " 测量");
        } else {
            bodyWeightAt.setVisibility(View.GONE);
        }
        // 折线图占位
        showLineOrEmpty(bodyHeightChart, bodyHeightEmpty, r.heightPoints,
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorPrimary), "cm");
        showLineOrEmpty(bodyWeightChart, bodyWeightEmpty, r.weightPoints,
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne), "kg");
        // 生长速率
        if (r.heightPoints.size() >= 2 || r.weightPoints.size() >= 2) {
            // A series needs at least two points for a monthly rate. Each qualifying series is
            // added, separated by " · ", with "+" before positive values.
            StringBuilder sb = new StringBuilder();
            if (r.heightPoints.size() >= 2) {
                sb.append(r.heightGrowthPerMonth > 0 ? "+" : "");
                sb.append(NumberUtils.formatDecimal(r.heightGrowthPerMonth));
                sb.append("cm/月");
            }
            if (r.weightPoints.size() >= 2) {
                if (sb.length() > 0) sb.append(" · ");
                sb.append(r.weightGrowthPerMonth > 0 ? "+" : "");
                sb.append(NumberUtils.formatDecimal(r.weightGrowthPerMonth));
                sb.append("kg/月");
            }
            bodyGrowthRate.setVisibility(View.VISIBLE);
            bodyGrowthRate.setText(sb.toString());
        } else {
            bodyGrowthRate.setVisibility(View.GONE);
        }
    }

    /**
     * A null list or fewer than two points hides the chart, clears its data and shows the hint
     * instead, so a single measurement never draws a one-point line. Body charts pass showXAxis
     * false, which selects the tight Y range in setupLineChart.
     */
    private void showLineOrEmpty(LineChart chart, TextView emptyHint, List<BabyStatsCalculator.DataPoint> pts, int color, String unit) {
        if (pts == null || pts.size() < 2) {
            chart.setVisibility(View.GONE);
            chart.clear();
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            chart.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
            setupLineChart(chart, pts, color, unit, false);
        }
    }

    /**
     * Rows are rebuilt from scratch on each render; the card hides when the tip list is null or
     * empty.
     */
    private void showInsights(BabyStatsCalculator.StatsResult r) {
        insightsContainer.removeAllViews();
        if (r.tips == null || r.tips.isEmpty()) {
            insightsCard.setVisibility(View.GONE);
            return;
        }
        insightsCard.setVisibility(View.VISIBLE);
        int[] colors = {
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorPrimary),
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne),
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo),
                skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeThree),
        };
        // Dot colors cycle through the four skin colors by index modulo 4, so the fifth tip reuses
        // the first color.
        for (int i = 0; i < r.tips.size(); i++) {
            LinearLayout row = new LinearLayout(FeedReportActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 8dp top margin, so the list starts flush with the
            // card.
            if (i > 0) lp.topMargin = ConvertUtils.dp2px(8);
            row.setLayoutParams(lp);

            View dot = new View(FeedReportActivity.this);
            int dotSize = ConvertUtils.dp2px(6);
            dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(colors[i % colors.length]);
            dot.setBackground(gd);

            TextView tv = new TextView(FeedReportActivity.this);
            tv.setText(r.tips.get(i));
            tv.setTextSize(14);
            tv.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_primary));
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLp.setMarginStart(ConvertUtils.dp2px(8));
            tv.setLayoutParams(tvLp);

            row.addView(dot);
            row.addView(tv);
            insightsContainer.addView(row);
        }
    }

    /**
     * Custom mode hides the arrows, makes the whole period bar unclickable and turns the two date
     * labels into padded, clickable buttons with a down arrow. The other modes reverse this, so
     * taps go either to the bar or to the labels.
     */
    private void updatePeriodBar() {
        boolean isCustom = periodType == BabyStatsCalculator.PeriodType.CUSTOM;
        int primary = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorPrimary);
        int secondary = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary);

        if (isCustom) {
            btnPeriodPrev.setVisibility(View.GONE);
            btnPeriodNext.setVisibility(View.GONE);
            reportPeriod.setClickable(false);
            // 起始/结束可点
            tvPeriodStart.setClickable(true);
            tvPeriodEnd.setClickable(true);
            tvPeriodStart.setBackgroundResource(R.drawable.selectable_item_expand_mask);
            tvPeriodEnd.setBackgroundResource(R.drawable.selectable_item_expand_mask);
            int hPad = ConvertUtils.dp2px(4);
            int vPad = ConvertUtils.dp2px(2);
            tvPeriodStart.setPadding(hPad, vPad, hPad, vPad);
            tvPeriodEnd.setPadding(hPad, vPad, hPad, vPad);
            tvPeriodStart.setTextColor(primary);
            tvPeriodEnd.setTextColor(primary);
            tvPeriodDash.setTextColor(primary);
            tvPeriodStart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small, 0);
            tvPeriodStart.setCompoundDrawablePadding(ConvertUtils.dp2px(4));
            tvPeriodEnd.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small, 0);
            tvPeriodEnd.setCompoundDrawablePadding(ConvertUtils.dp2px(4));
        } else {
            btnPeriodPrev.setVisibility(View.VISIBLE);
            btnPeriodNext.setVisibility(View.VISIBLE);
            reportPeriod.setClickable(true);
            tvPeriodStart.setClickable(false);
            tvPeriodEnd.setClickable(false);
            tvPeriodStart.setBackground(null);
            tvPeriodEnd.setBackground(null);
            tvPeriodStart.setPadding(0, 0, 0, 0);
            tvPeriodEnd.setPadding(0, 0, 0, 0);
            tvPeriodStart.setTextColor(primary);
            tvPeriodEnd.setTextColor(primary);
            tvPeriodDash.setTextColor(secondary);
            tvPeriodStart.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvPeriodEnd.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void updateTabs() {
        // 先重置所有页签
        tabWeek.setBackgroundResource(0);
        tabMonth.setBackgroundResource(0);
        tabCustom.setBackgroundResource(0);
        tabWeek.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
        tabMonth.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
        tabCustom.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
        tabWeek.setTypeface(null, Typeface.NORMAL);
        tabMonth.setTypeface(null, Typeface.NORMAL);
        tabCustom.setTypeface(null, Typeface.NORMAL);

        // 高亮当前选中页签
        TextView selected = periodType == BabyStatsCalculator.PeriodType.WEEKLY ? tabWeek
                : (periodType == BabyStatsCalculator.PeriodType.MONTHLY ? tabMonth : tabCustom);
        selected.setBackgroundResource(R.drawable.shape_report_tab_selected);
        selected.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_primary));
        selected.setTypeface(null, Typeface.BOLD);
    }

    // ────────────────────────── 图表 ──────────────────────────

    /** 已装过布局监听的滚动容器 */
    private final Set<View> scrollParents = new HashSet<>();

    /** Bind a chart to its horizontal scroll parent. Stores params
     *  as tag, installs a layout change listener once and adjusts the width. */
    private void bindScrollChart(BarLineChartBase<?> chart, int count, boolean isBar, int peakIndex) {
        // Only charts whose direct parent is a HorizontalScrollView get width handling; any other
        // chart returns here unchanged.
        if (!(chart.getParent() instanceof HorizontalScrollView)) return;
        HorizontalScrollView sv = (HorizontalScrollView) chart.getParent();
        // The scroll view's tag holds an int[] of {point count, 1 for bars or 0 for lines, index
        // of the last positive point}. It is overwritten on every bind, so the one layout listener
        // always reads the latest values.
        sv.setTag(new int[]{count, isBar ? 1 : 0, peakIndex});
        // HashSet.add returns false for a view seen before, so the layout listener is added once
        // per scroll view however often the chart is rebound.
        if (scrollParents.add(sv)) {
            sv.addOnLayoutChangeListener(this::onScrollLayoutChange);
        }
        adjustChartWidth(sv);
    }

    /**
     * Reacts only to a change in width. Posting defers the resize until after the current layout
     * pass instead of changing the minimum width during it.
     */
    private void onScrollLayoutChange(android.view.View v, int l, int t, int r, int b,
                                       int ol, int ot, int or, int ob) {
        if (r - l != or - ol) {
            v.post(() -> rescrollView(v));
        }
    }

    private void rescrollView(android.view.View v) {
        adjustChartWidth((HorizontalScrollView) v);
    }

    /** 计算图表滚动宽度：无需滚动时沿用父容器宽度占满，超宽时按数据点数撑开并定位最新数据。 */
    private void adjustChartWidth(HorizontalScrollView sv) {
        // Returns early until the scroll view has an int[] tag, a child and a measured positive
        // width; the layout listener calls it again once the width changes.
        Object tag = sv.getTag();
        if (!(tag instanceof int[]) || sv.getChildCount() == 0) return;
        int displayW = sv.getWidth() - sv.getPaddingLeft() - sv.getPaddingRight();
        if (displayW <= 0) return;
        int pointCount = ((int[]) tag)[0];
        boolean isBarChart = ((int[]) tag)[1] == 1;
        int peakIndex = ((int[]) tag)[2];
        BarLineChartBase<?> chart = (BarLineChartBase<?>) sv.getChildAt(0);
        // Lines need one column per gap between points, bars one per bar. At density 1, 31 bars
        // need 31 × 36 + 8 = 1124 px, wider than a 340 px view, so the chart scrolls. Seven line
        // points need 6 × 36 + 24 = 240 px and instead fill the view.
        int scrollableItems = isBarChart ? pointCount : Math.max(1, pointCount - 1);
        int neededWidth = scrollableItems * ConvertUtils.dp2px(ITEM_WIDTH_DP) + ConvertUtils.dp2px(isBarChart ? 8 : 24);
        boolean scrollable = neededWidth > displayW;
        int w = scrollable ? neededWidth : displayW;
        // 宽图最多 25 个 X 轴标签，窄图最多 7 个
        chart.getXAxis().setLabelCount(Math.min(pointCount, scrollable ? 25 : 7), false);
        // These axis settings replace the label count and clipping that setupXAxis set, because
        // both chart setups call bindScrollChart after setupXAxis.
        chart.getXAxis().setAvoidFirstLastClipping(true);
        // A scrollable chart gets its full width as minimum width; otherwise the minimum is 0 and
        // the chart takes the parent's width. When the value is unchanged, setMinimumWidth is
        // skipped and the chart is only redrawn.
        int minW = scrollable ? w : 0;
        if (chart.getMinimumWidth() != minW) {
            chart.setMinimumWidth(minW);
        } else {
            chart.invalidate();
        }
        final boolean scrollableFinal = scrollable;
        // The scroll position depends on the new width, so it is set at the next pre-draw. The
        // listener removes itself at once so it runs a single time, and it returns true so that
        // frame is drawn. Non-scrollable charts are reset to x 0.
        sv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sv.getViewTreeObserver().removeOnPreDrawListener(this);
                int scrollX = scrollableFinal ? computeScrollX(chart, pointCount, peakIndex, displayW) : 0;
                sv.scrollTo(scrollX, 0);
                return true;
            }
        });
    }

    /**
     * With no positive point, or when that point is the last one, the view scrolls fully to the
     * right. Otherwise the point's pixel x plus one and a half column widths is aligned with the
     * right edge and clamped to 0..maxScroll. At density 1, px 2000, col 54 and screen 360 give
     * 2000 + 54 − 360 = 1694.
     */
    private int computeScrollX(BarLineChartBase<?> chart, int count, int peakIndex, int screenWidth) {
        int maxScroll = Math.max(0, chart.getWidth() - screenWidth);
        if (peakIndex < 0 || peakIndex >= count - 1) return maxScroll;
        Transformer trans = chart.getTransformer(YAxis.AxisDependency.LEFT);
        double px = trans.getPixelForValues(peakIndex, 0).x;
        int col = ConvertUtils.dp2px(ITEM_WIDTH_DP) * 3 / 2;
        return Math.min(maxScroll, Math.max(0, Math.round((float) (px + col - screenWidth))));
    }

    /**
     * Builds one filled line from pts, using the list index as x. With drag and scale off the
     * chart never pans itself; horizontal movement comes from its scroll parent and from the
     * handler set up in attachTouchHandler. showXAxis true means a daily series with labels and a
     * zero-based Y axis; false is the tight range used for height and weight.
     */
    private void setupLineChart(LineChart chart, List<BabyStatsCalculator.DataPoint> pts, int color, String unit, boolean showXAxis) {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setExtraOffsets(12f, 16f, 12f, showXAxis ? 4f : 8f);
        chart.getLegend().setEnabled(false);

        // 默认关闭 X 轴与左右 Y 轴
        chart.getXAxis().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        List<Entry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // min and max start at opposite extremes, so the first value sets both.
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = 0; i < pts.size(); i++) {
            float v = (float) pts.get(i).value;
            entries.add(new Entry(i, v));
            labels.add(pts.get(i).label);
            if (v > max) max = v;
            if (v < min) min = v;
        }
        // An empty list clears the old data and returns before the axis, marker and scroll setup.
        if (entries.isEmpty()) {
            chart.clear();
            return;
        }

        AxisBase leftAxis = chart.getAxisLeft();
        if (showXAxis) {
            // Y 轴从 0 开始，顶部留出 15% 余量
            leftAxis.setAxisMinimum(0f);
            // All-zero data gets a 0..1 axis so the range is not empty; otherwise the top gets 15%
            // headroom, so a max of 8 becomes 9.2.
            leftAxis.setAxisMaximum(max <= 0 ? 1f : max * 1.15f);
        } else {
            // 身高/体重折线图：Y 轴范围收紧包裹数据，上下各留 15% 边距
            float margin = max - min > 0 ? (max - min) * 0.15f : Math.max(1f, Math.abs(max) * 0.05f);
            // Heights 60 and 70 give a margin of 1.5 and an axis of 58.5..71.5. A flat 3.2 kg
            // series gives a margin of max(1, 0.16) = 1 and an axis of 2.2..4.2.
            leftAxis.setAxisMinimum(min - margin);
            leftAxis.setAxisMaximum(max + margin);
        }

        int pointCount = entries.size();
        if (showXAxis) setupXAxis(chart.getXAxis(), labels, pointCount);
        LineDataSet dataSet = new LineDataSet(entries, "");
        // Above 120 points straight segments replace the smoothed curve, and above 60 points the
        // line is drawn thinner.
        if (pointCount > 120) {
            dataSet.setMode(LineDataSet.Mode.LINEAR);
        } else {
            dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        }
        dataSet.setColor(color);
        dataSet.setLineWidth(pointCount > 60 ? 1.5f : 2f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
        // Value labels go through AvoidOverlapValueFormatter, which needs the chart itself to
        // measure pixel positions.
        dataSet.setValueFormatter(new AvoidOverlapValueFormatter(chart, pts, unit, 9f));
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(gradientDrawable(fadeColor(color, 0.4f), fadeColor(color, 0.02f)));
        dataSet.setHighlightEnabled(true);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        dataSet.setDrawVerticalHighlightIndicator(false);

        LineData data = new LineData(dataSet);
        chart.setData(data);

        // A new marker holding this call's labels and unit replaces the previous one. Clearing the
        // highlights removes any marker left over from the old data.
        HighlightMarkerView marker = new HighlightMarkerView(FeedReportActivity.this, labels, unit, color);
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.highlightValues(null);
        chart.invalidate();
        // The last index with a positive value is passed on; computeScrollX uses it to pick the
        // initial scroll position.
        bindScrollChart(chart, pointCount, false, lastNonZeroIndex(pts));
    }

    /**
     * Vertical gradient from the top color to the bottom color, used as the area fill under a
     * line.
     */
    private Drawable gradientDrawable(int start, int end) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Scans backwards from the end; returns −1 when no value is above zero.
     */
    private static int lastNonZeroIndex(List<BabyStatsCalculator.DataPoint> pts) {
        for (int i = pts.size() - 1; i >= 0; i--) {
            if (pts.get(i).value > 0) return i;
        }
        return -1;
    }

    /**
     * Only alpha is scaled and the RGB channels stay; factor 0.1 on an opaque color gives alpha 26
     * (25.5 rounded).
     */
    private static int fadeColor(int color, float factor) {
        int a = Math.round(Color.alpha(color) * factor);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * Bar counterpart of setupLineChart: a hidden zero-based Y axis with 20% headroom, the rounded
     * renderer, overlap-avoiding value labels, a marker and scroll binding.
     */
    private void setupBarChart(BarChart chart, List<BabyStatsCalculator.DataPoint> pts, int color, String unit) {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setFitBars(true);
        chart.setExtraOffsets(4f, 16f, 4f, 4f);
        chart.getLegend().setEnabled(false);
        // 使用自定义圆角渲染器，胶囊型柱子
        if (!(chart.getRenderer() instanceof RoundedBarRenderer)) {
            // The instanceof check installs the rounded renderer on the first call and keeps it on
            // later ones.
            chart.setRenderer(new RoundedBarRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), ConvertUtils.dp2px(6)));
        }
        chart.getAxisRight().setEnabled(false);

        List<BarEntry> entries = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        float max = 0f;
        for (int i = 0; i < pts.size(); i++) {
            float v = (float) pts.get(i).value;
            entries.add(new BarEntry(i, v));
            labels.add(pts.get(i).label);
            if (v > max) max = v;
        }
        if (entries.isEmpty()) {
            chart.clear();
            return;
        }

        int barCount = entries.size();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(max <= 0 ? 1f : max * 1.2f);

        setupXAxis(chart.getXAxis(), labels, barCount);
        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setColor(color);
        // Alpha 0 draws no tint over the selected bar; the marker alone shows the selection.
        dataSet.setHighLightAlpha(0);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
        // 值标签自动避让：优先显示最高值，其余不重叠时才显示
        dataSet.setValueFormatter(new AvoidOverlapValueFormatter(chart, pts, unit, 9f));
        BarData data = new BarData(dataSet);
        // Bar width is a fraction of one x unit: 0.4 for up to seven bars, 0.55 for more.
        data.setBarWidth(barCount <= 7 ? 0.4f : 0.55f);
        chart.setData(data);

        HighlightMarkerView marker = new HighlightMarkerView(FeedReportActivity.this, labels, unit, color);
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.highlightValues(null);
        chart.invalidate();
        bindScrollChart(chart, barCount, true, lastNonZeroIndex(pts));
    }

    /** 圆角柱状图渲染器：给每个 bar 加圆角胶囊效果 */
    static class RoundedBarRenderer extends BarChartRenderer {
        /**
         * cornerRadius is in pixels, as the caller converts 6dp before passing it. The path, rect
         * and radii array are reused for every bar instead of being allocated per bar.
         */
        private final float cornerRadius;
        private final Path roundRectPath = new Path();
        private final RectF barRect = new RectF();
        private final float[] cornerRadii = new float[8];

        RoundedBarRenderer(BarDataProvider chart,
                           ChartAnimator animator,
                           ViewPortHandler viewPortHandler,
                           float cornerRadius) {
            super(chart, animator, viewPortHandler);
            this.cornerRadius = cornerRadius;
        }

        /**
         * Repeats the library's buffer preparation (animation phases, inversion, bar width), then
         * maps values to pixels. Each bar takes four floats in the buffer: left, top, right,
         * bottom.
         */
        @Override
        protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            BarBuffer buffer = mBarBuffers[index];
            buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
            buffer.setDataSet(index);
            buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
            buffer.setBarWidth(mChart.getBarData().getBarWidth());
            buffer.feed(dataSet);
            trans.pointValuesToPixel(buffer.buffer);

            final boolean isSingleColor = dataSet.getColors().size() == 1;
            if (isSingleColor) {
                mRenderPaint.setColor(dataSet.getColor());
            }

            for (int j = 0, idx = 0; j < buffer.size(); j += 4, idx++) {
                // Bars whose right edge lies left of the content area are skipped. The loop stops
                // at the first bar whose left edge lies beyond the right edge, since entries are
                // ordered by index from left to right.
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) continue;
                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) break;

                if (!isSingleColor) {
                    mRenderPaint.setColor(dataSet.getColor(idx));
                }

                float left = buffer.buffer[j];
                float top = buffer.buffer[j + 1];
                float right = buffer.buffer[j + 2];
                float bottom = buffer.buffer[j + 3];
                float h = bottom - top;
                // Bars of zero height are not drawn at all, so no flat rounded sliver appears for
                // a value of 0.
                if (h <= 0f) continue;
                // The radius is capped at half the width and half the height, so short bars become
                // capsules instead of overlapping arcs. With a radius of 18 px, a bar 30 px wide
                // and 10 px high gets r = 5.
                float r = Math.min(cornerRadius, Math.min((right - left) / 2f, h / 2f));
                // All eight entries (an x and y radius for each of four corners) get the same
                // value, rounding every corner.
                Arrays.fill(cornerRadii, r);

                barRect.set(left, top, right, bottom);
                roundRectPath.reset();
                roundRectPath.addRoundRect(barRect, cornerRadii, Path.Direction.CW);
                c.drawPath(roundRectPath, mRenderPaint);
            }
        }
    }

    /**
     * Shared x-axis setup. Labels are looked up by rounding the axis value to an index, and values
     * outside the list give an empty string. Granularity 1 keeps labels on whole indices, so no
     * label is repeated between two points.
     */
    private void setupXAxis(XAxis axis, List<String> labels, int count) {
        axis.setEnabled(true);
        axis.setPosition(XAxis.XAxisPosition.BOTTOM);
        axis.setDrawGridLines(false);
        axis.setDrawAxisLine(false);
        axis.setGranularity(1f);
        axis.setGranularityEnabled(true);
        axis.setLabelCount(Math.min(count, 7), false);
        axis.setTextSize(10f);
        axis.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
        axis.setAvoidFirstLastClipping(count > 7);
        axis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int index = Math.round(value);
                if (index < 0 || index >= labels.size()) {
                    return "";
                }
                return labels.get(index);
            }
        });
    }

    /**
     * Minutes are shown as hours with one decimal: 90 gives round(15) / 10 = 1.5, shown as "1.5h",
     * and 120 gives "2h". Other units round to one decimal and drop a trailing ".0". The unit is
     * appended only for at most seven points: 120 with seven points gives "120ml", with 31 points
     * "120".
     */
    private static String formatValue(double value, String unit, int count) {
        if ("分钟".equals(unit)) {
            double hours = Math.round(value / 6d) / 10d;
            return (hours == (long) hours ? String.valueOf((long) hours) : String.valueOf(hours)) + "h";
        }
        double rounded = Math.round(value * 10d) / 10d;
        String valStr = rounded == (long) rounded ? String.valueOf((long) rounded) : String.valueOf(rounded);
        return count <= 7 ? valStr + unit : valStr;
    }

    /** 值标签格式化：只画大于 0 的数据点，并按屏幕位置自动避让
     *  （保留最高值，其余从左到右依次显示不与已显示标签重叠的值）。 */
    static class AvoidOverlapValueFormatter extends ValueFormatter {
        /**
         * The values are copied out of pts at construction, so a later change to that list does
         * not affect the labels.
         */
        private final BarLineChartBase<?> chart;
        private final double[] values;
        private final String unit;
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float labelPadding;
        /**
         * lastContentWidth and lastScaleX record the viewport the visibility array was computed
         * for; the initial −1 forces the first computation.
         */
        private float lastContentWidth = -1f;
        private float lastScaleX = -1f;
        private boolean[] labelVisible;

        AvoidOverlapValueFormatter(BarLineChartBase<?> chart, List<BabyStatsCalculator.DataPoint> pts,
                                    String unit, float textSizeDp) {
            this.chart = chart;
            this.unit = unit;
            this.values = new double[pts.size()];
            for (int i = 0; i < pts.size(); i++) values[i] = pts.get(i).value;
            this.textPaint.setTextSize(Utils.convertDpToPixel(textSizeDp));
            this.labelPadding = Utils.convertDpToPixel(2f);
        }

        @Override
        public String getPointLabel(Entry entry) {
            return labelFor(entry);
        }

        @Override
        public String getBarLabel(BarEntry entry) {
            return labelFor(entry);
        }

        /**
         * Called for every drawn value. The visibility array is recomputed only when the viewport
         * has changed; otherwise the cached array is read.
         */
        private String labelFor(Entry entry) {
            updateVisibility();
            int idx = Math.round(entry.getX());
            if (idx < 0 || idx >= values.length) return "";
            return labelVisible[idx] ? formatAt(idx) : "";
        }

        /**
         * The largest positive value is always labeled, and on a tie the leftmost one wins. Each
         * other positive value is then shown, left to right, if its label overlaps no label
         * already placed. Two labels overlap when their centers are closer than the sum of their
         * half widths, each including 2dp padding.
         */
        private void updateVisibility() {
            ViewPortHandler vh = chart.getViewPortHandler();
            float contentWidth = vh.contentWidth();
            float scaleX = vh.getScaleX();
            if (labelVisible != null && contentWidth == lastContentWidth && scaleX == lastScaleX) return;
            lastContentWidth = contentWidth;
            lastScaleX = scaleX;

            int n = values.length;
            labelVisible = new boolean[n];
            float[] pixelX = new float[n];
            float[] halfLabelWidth = new float[n];

            Transformer trans = chart.getTransformer(YAxis.AxisDependency.LEFT);
            int maxIndex = -1;
            for (int i = 0; i < n; i++) {
                // Each index is mapped through the left-axis transformer to get its pixel x on
                // screen.
                float[] pts = {i, 0f};
                trans.pointValuesToPixel(pts);
                pixelX[i] = pts[0];
                halfLabelWidth[i] = textPaint.measureText(formatAt(i)) / 2f + labelPadding;
                if (values[i] > 0 && (maxIndex == -1 || values[i] > values[maxIndex])) maxIndex = i;
            }
            // With no positive value the fresh array stays all false, so nothing is labeled.
            if (maxIndex < 0) return;

            List<Integer> placed = new ArrayList<>();
            placed.add(maxIndex);
            labelVisible[maxIndex] = true;
            // Two 20 px labels with 2 px padding have half widths of 12, so centers 20 px apart
            // collide (20 < 24) while centers 30 px apart do not.
            for (int i = 0; i < n; i++) {
                if (i == maxIndex || values[i] <= 0) continue;
                boolean collide = false;
                for (int p : placed) {
                    if (Math.abs(pixelX[i] - pixelX[p]) < halfLabelWidth[i] + halfLabelWidth[p]) {
                        collide = true;
                        break;
                    }
                }
                if (!collide) {
                    placed.add(i);
                    labelVisible[i] = true;
                }
            }
        }

        private String formatAt(int idx) {
            return FeedReportActivity.formatValue(values[idx], unit, values.length);
        }
    }

    /**
     * Pads the header by the status bar height so its content starts below the status bar, then
     * wires the click listeners that are not declared with annotations.
     */
    private void setupViews() {
        infoLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, infoLayout.getPaddingBottom());
        updateTabs();
        tvPeriodStart.setOnClickListener(this::onPeriodStartClick);
        tvPeriodEnd.setOnClickListener(this::onPeriodEndClick);
        // 图表触摸：长按触发 MarkerView，仅横向滑动时才拦截父级
        attachTouchHandler(milkBarChart);
        attachTouchHandler(milkTrendChart);
        attachTouchHandler(sleepTrendChart);
        attachTouchHandler(diaperTrendChart);
        attachTouchHandler(bodyHeightChart);
        attachTouchHandler(bodyWeightChart);
        // 喂奶图表切换
        milkMetricMl.setOnClickListener(this::onMilkMlClick);
        milkMetricCount.setOnClickListener(this::onMilkCountClick);
        milkChartBar.setOnClickListener(this::onMilkBarClick);
        milkChartLine.setOnClickListener(this::onMilkLineClick);
    }

    /** 自定义开始/结束按钮点击 */
    private void onPeriodStartClick(View v) {
        // Guarded by mode, so a tap on a date label outside custom mode does nothing.
        if (periodType == BabyStatsCalculator.PeriodType.CUSTOM) {
            pickCustomStart();
        }
    }

    private void onPeriodEndClick(View v) {
        if (periodType == BabyStatsCalculator.PeriodType.CUSTOM) {
            pickCustomEnd();
        }
    }

    /**
     * Each of the four toggle handlers changes one flag and keeps the other as it was.
     */
    private void onMilkMlClick(View v) {
        setMetricMode(true, milkAsBars);
    }

    private void onMilkCountClick(View v) {
        setMetricMode(false, milkAsBars);
    }

    private void onMilkBarClick(View v) {
        setMetricMode(milkInMl, true);
    }

    private void onMilkLineClick(View v) {
        setMetricMode(milkInMl, false);
    }

    /** 附加触摸处理：长按显示 MarkerView，横向滑动拦截父级滚动 */
    @SuppressLint("ClickableViewAccessibility")
    private void attachTouchHandler(BarLineChartBase<?> chart) {
        // Each chart gets its own longPressed flag and down position, held in one-element arrays
        // so the lambdas can update them. The gesture detector sees every event first, so a long
        // press is recognized while the finger stays still. In scrubbing mode the parent may not
        // intercept, each move highlights the value under the finger, and the events are consumed.
        int touchSlop = ViewConfiguration.get(FeedReportActivity.this).getScaledTouchSlop();
        boolean[] longPressed = {false};
        float[] downXY = {0f, 0f};
        GestureDetector detector = new GestureDetector(FeedReportActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (chart.getData() == null) return;
                longPressed[0] = true;
                chart.getParent().requestDisallowInterceptTouchEvent(true);
                highlightAt(chart, e.getX(), e.getY());
            }
        });
        // Events other than down, move, up and cancel are consumed only while scrubbing is on.
        chart.setOnTouchListener((v, event) -> {
            detector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    longPressed[0] = false;
                    downXY[0] = event.getX();
                    downXY[1] = event.getY();
                    // Returning false lets the chart handle the down event itself, so ordinary
                    // taps still reach it.
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    if (!longPressed[0]) {
                        float dx = Math.abs(event.getX() - downXY[0]);
                        float dy = Math.abs(event.getY() - downXY[1]);
                        if (chart.getParent() instanceof ChartScrollView && ((ChartScrollView) chart.getParent()).canScroll()) {
                            // 父容器可滚动时不拦截
                        } else if (dx > touchSlop && dx > dy && chart.getData() != null) {
                            // A drag enters scrubbing only after moving further than the touch
                            // slop, more sideways than up or down, on a chart with data. With a
                            // slop of 24 px, dx 30 and dy 10 starts it, while dx 30 and dy 40 does
                            // not.
                            longPressed[0] = true;
                            chart.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (longPressed[0]) {
                        highlightAt(chart, event.getX(), event.getY());
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Up or cancel ends scrubbing and lets the parent intercept again; the return
                    // value tells whether this gesture was consumed.
                    boolean lp = longPressed[0];
                    longPressed[0] = false;
                    chart.getParent().requestDisallowInterceptTouchEvent(false);
                    return lp;
                }
            }
            return longPressed[0];
        });
    }

    /**
     * A null highlight keeps the current one; otherwise the marker moves to the touched entry and
     * listeners are notified.
     */
    private void highlightAt(BarLineChartBase<?> chart, float x, float y) {
        Highlight highlight = chart.getHighlightByTouchPoint(x, y);
        if (highlight != null) {
            chart.highlightValue(highlight, true);
        }
    }

    /**
     * Does nothing when both flags already match. Otherwise it stores them and redraws only the
     * milk charts from latestReport, with no new query; before the first report with data there is
     * nothing to redraw.
     */
    private void setMetricMode(boolean inMl, boolean asBars) {
        if (inMl == milkInMl && asBars == milkAsBars) return;
        milkInMl = inMl;
        milkAsBars = asBars;
        BabyStatsCalculator.StatsResult r = latestReport;
        if (r != null) renderCharts(r);
    }

    /**
     * The toggles are restyled first so they show the current flags. Then either the bottle
     * millilitre series or the feed count series is drawn as bars or as a line, and the scroll
     * view for the other chart type is hidden.
     */
    @SuppressLint("SetTextI18n")
    private void renderCharts(BabyStatsCalculator.StatsResult r) {
        int primary = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorPrimary);
        setToggleStyle(milkMetricSwitch, milkMetricMl, milkMetricCount, milkInMl, primary);
        setToggleStyle(milkChartTypeSwitch, milkChartBar, milkChartLine, milkAsBars, primary);

        List<BabyStatsCalculator.DataPoint> pts = milkInMl ? r.dailyBottleMilk : r.dailyFeedCounts;
        String unit = milkInMl ? "ml" : "次";
        if (milkInMl) {
            String avgMl = r.avgDailyBottleMilk > 0 ? NumberUtils.formatDecimal(r.avgDailyBottleMilk) + "ml" : "-";
            milkChartSummary.setText("单位：ml · 日均 " + avgMl + " · 仅统计瓶喂奶量");
        } else {
            String avgCount = NumberUtils.formatDecimal(r.avgDailyFeedCount);
            milkChartSummary.setText("单位：次 · 日均 " + avgCount + "次");
        }
        if (milkAsBars) {
            milkTrendScroll.setVisibility(View.GONE);
            milkBarScroll.setVisibility(View.VISIBLE);
            setupBarChart(milkBarChart, pts, primary, unit);
        } else {
            milkBarScroll.setVisibility(View.GONE);
            milkTrendScroll.setVisibility(View.VISIBLE);
            setupLineChart(milkTrendChart, pts, primary, unit, true);
        }
    }

    /**
     * A change is shown only for a finished period: at least 7 total days for weekly and custom,
     * an end on the last day of the month for monthly. It is also hidden when fewer than half of
     * the previous period's days had data (3 of 7 gives 6 < 7 and hides it, 4 of 7 shows it), and
     * when either value is zero.
     */
    private void showComparison(TextView view, BabyStatsCalculator.StatsResult r, int curr, int prev) {
        // 期间未满时不显示对比
        if (r.periodType == BabyStatsCalculator.PeriodType.CUSTOM) {
            if (r.totalDays < 7) {
                view.setVisibility(View.GONE);
                return;
            }
        } else if (r.periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            if (r.totalDays < 7) {
                view.setVisibility(View.GONE);
                return;
            }
        } else if (r.periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            java.util.Calendar endCal = java.util.Calendar.getInstance();
            endCal.setTimeInMillis(r.endTime);
            int lastDay = endCal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            if (endCal.get(java.util.Calendar.DAY_OF_MONTH) < lastDay) {
                view.setVisibility(View.GONE);
                return;
            }
        }
        // 上期数据不足时不对比
        if (r.prevDaysWithData * 2 < r.prevTotalDays) {
            view.setVisibility(View.GONE);
            return;
        }
        if (curr <= 0 || prev <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        String prefix;
        if (r.periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            prefix = "比上周 ";
        } else if (r.periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            prefix = "比上月 ";
        } else {
            prefix = "比上一段 ";
        }
        int color;
        // The percentage is relative to the previous value: 42 against 35 gives 7 × 100 / 35 = 20.
        // The direction goes into the arrow and the absolute value into the number.
        double pct = (double) (curr - prev) * 100 / prev;
        String arrow;
        if (curr > prev) {
            color = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne);
            arrow = "↑";
        } else if (curr < prev) {
            color = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo);
            arrow = "↓";
        } else {
            color = skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary);
            arrow = "= ";
        }
        view.setText(prefix + arrow + NumberUtils.formatDecimal(Math.abs(pct)) + "%");
        view.setTextColor(color);
    }

    /**
     * The container gets a 13dp pill at 10% primary alpha, and the selected side a solid 11dp pill
     * with white bold text.
     */
    private void setToggleStyle(View container, TextView left, TextView right, boolean leftSelected, int primary) {
        float radius = ConvertUtils.dp2px(13);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(radius);
        bg.setColor(fadeColor(primary, 0.1f));
        container.setBackground(bg);

        styleToggleText(left, leftSelected, primary);
        styleToggleText(right, !leftSelected, primary);
    }

    private void styleToggleText(TextView view, boolean selected, int primary) {
        if (selected) {
            GradientDrawable fg = new GradientDrawable();
            fg.setCornerRadius(ConvertUtils.dp2px(11));
            fg.setColor(primary);
            view.setBackground(fg);
            view.setTextColor(Color.WHITE);
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            view.setBackground(null);
            view.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    // ────────────────────────── 期间活动概览 ──────────────────────────

    @SuppressLint("SetTextI18n")
    private void showOverview(BabyStatsCalculator.StatsResult r) {
        // Rows are rebuilt each time, and only categories with a positive count appear. The last
        // argument is the menu id that addOverviewItem uses to look up a cached icon and name. The
        // card hides when no row was added, overriding the VISIBLE that renderReport set.
        overviewGrid.removeAllViews();
        if (r.solidFoodCount > 0) {
            String val = r.solidFoodCount + "次";
            // The solid food amount is truncated to whole grams and appended only when positive.
            if (r.solidFoodAmount > 0) val += "，" + (int) r.solidFoodAmount + "g";
            addOverviewItem("辅食", val, null, 0, 7L);
        }
        if (r.menuType10Count > 0) {
            addOverviewItem("洗澡", r.menuType10Count + "次", null, 0, 10L);
        }
        if (r.outdoorCount > 0) {
            addOverviewItem("户外活动", r.outdoorCount + "次", null, 0, 11L);
        }
        if (r.medicineCount > 0) {
            addOverviewItem("用药", r.medicineCount + "次", null, 0, 12L);
        }
        if (r.hospitalVisitCount > 0) {
            addOverviewItem("就医", r.hospitalVisitCount + "次", null, 0, 13L);
        }
        if (overviewGrid.getChildCount() == 0) {
            overviewCard.setVisibility(View.GONE);
        } else {
            overviewCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row: a 28dp rounded icon box, a name taking the remaining width, a bold value and an
     * optional colored change label. The cached menu's name replaces the passed name when it
     * exists, and the icon is loaded only when the menu has one.
     */
    @SuppressLint("SetTextI18n")
    private void addOverviewItem(String name, String value, String diff, double diffVal, long iconId) {
        LinearLayout row = new LinearLayout(FeedReportActivity.this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding(0, ConvertUtils.dp2px(10), 0, ConvertUtils.dp2px(10));

        // 图标
        LinearLayout iconWrap = new LinearLayout(FeedReportActivity.this);
        iconWrap.setOrientation(LinearLayout.VERTICAL);
        int iconWrapSize = ConvertUtils.dp2px(28);
        LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(iconWrapSize, iconWrapSize);
        iconWrap.setLayoutParams(wrapLp);
        iconWrap.setBackground(roundedDrawable(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.backgroundLight), ConvertUtils.dp2px(8)));
        iconWrap.setGravity(android.view.Gravity.CENTER);

        ImageView iv = new ImageView(FeedReportActivity.this);
        int iconSize = ConvertUtils.dp2px(18);
        LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        ivLp.gravity = android.view.Gravity.CENTER;
        iv.setLayoutParams(ivLp);
        RecordMenu menu = RecordMenuAction.getCachedMenu(iconId);
        if (menu != null && menu.getIcon() != null) {
            BitmapUtils.loadIconInto(FeedReportActivity.this, iv, menu.getIcon());
        }
        iconWrap.addView(iv);
        row.addView(iconWrap);

        // 名称
        TextView tvName = new TextView(FeedReportActivity.this);
        tvName.setText(menu != null && menu.getName() != null ? menu.getName() : name);
        tvName.setTextSize(14);
        tvName.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_primary));
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        nameLp.setMarginStart(ConvertUtils.dp2px(10));
        tvName.setLayoutParams(nameLp);
        row.addView(tvName);

        // 数值
        TextView tvVal = new TextView(FeedReportActivity.this);
        tvVal.setText(value);
        tvVal.setTextSize(14);
        tvVal.setTypeface(null, Typeface.BOLD);
        tvVal.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_primary));
        row.addView(tvVal);

        // 对比变化
        if (diff != null && diff.length() > 0) {
            // The change label is added only for non-empty text, colored colorSwipeOne when
            // diffVal is zero or more and colorSwipeTwo otherwise.
            TextView tvDiff = new TextView(FeedReportActivity.this);
            tvDiff.setText(diff);
            tvDiff.setTextSize(11);
            tvDiff.setTextColor(diffVal >= 0 ?
                    skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeOne) :
                    skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.colorSwipeTwo));
            LinearLayout.LayoutParams diffLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            diffLp.setMarginStart(ConvertUtils.dp2px(6));
            tvDiff.setLayoutParams(diffLp);
            row.addView(tvDiff);
        }

        overviewGrid.addView(row);
    }

    // ────────────────────────── 合计堆叠条 ──────────────────────────

    private void fillStackBar(LinearLayout container, int[] values, int[] colors) {
        // Draws proportions as weighted children of a horizontal layout, with values and colors as
        // parallel arrays. Negative values count as zero in the total and get no segment.
        container.removeAllViews();
        int total = 0;
        for (int v : values) total += Math.max(0, v);
        // When nothing is positive, one full-width bar in the divider color is drawn instead of
        // segments. Its corner radius of 3 is in pixels, unlike the 3dp used for segments.
        if (total <= 0) {
            View empty = new View(FeedReportActivity.this);
            empty.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            empty.setBackground(roundedDrawable(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.report_divider), 3));
            container.addView(empty);
            return;
        }
        // 每段最小权重 3%，保证小段也看得见
        float minWeight = total * 0.03f;
        int gap = ConvertUtils.dp2px(1);
        int r = ConvertUtils.dp2px(3);
        // Each segment's weight is at least 3% of the total. For 97 breast feeds and 1 bottle feed
        // the total is 98 and the floor 2.94, so the weights are 97 and 2.94 and the small segment
        // stays visible.
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= 0) continue;
            float w = Math.max((float) values[i], minWeight);
            View segment = new View(FeedReportActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, w);
            // The 1dp gap goes only after a segment that is followed by another positive one, so
            // the last visible segment ends flush with the container.
            if (countNonZerosAfter(values, i) > 0) {
                lp.setMarginEnd(gap);
            }
            segment.setLayoutParams(lp);
            segment.setBackground(roundedDrawable(colors[i], r));
            container.addView(segment);
        }
    }

    /**
     * Counts the positive values after idx; fillStackBar uses a count of zero to mean the segment
     * is the last one shown.
     */
    private int countNonZerosAfter(int[] values, int idx) {
        int c = 0;
        for (int i = idx + 1; i < values.length; i++) {
            if (values[i] > 0) c++;
        }
        return c;
    }

    /** 图例中数量后括号内的占比后缀，如 " (75%)" */
    private String percentSuffix(int count, int total) {
        // Empty when either number is zero or less; 1 of 3 gives 33.3, rounded to 33, and 2 of 3
        // gives 67.
        if (total <= 0 || count <= 0) return "";
        int pct = (int) Math.round(count * 100.0 / total);
        return " (" + pct + "%)";
    }

    /**
     * labels and colors are indexed together, so colors needs at least as many entries as labels.
     * Items after the first get a 12dp start margin.
     */
    private void fillLegend(LinearLayout container, String[] labels, int[] colors) {
        container.removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            LinearLayout item = new LinearLayout(FeedReportActivity.this);
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(android.view.Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) lp.setMarginStart(ConvertUtils.dp2px(12));
            item.setLayoutParams(lp);

            View dot = new View(FeedReportActivity.this);
            int dotSize = ConvertUtils.dp2px(6);
            dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.OVAL);
            gd.setColor(colors[i]);
            dot.setBackground(gd);

            TextView tv = new TextView(FeedReportActivity.this);
            tv.setText(labels[i]);
            tv.setTextSize(11);
            tv.setTextColor(skin.support.content.res.SkinCompatResources.getColor(FeedReportActivity.this, R.color.text_secondary));
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLp.setMarginStart(ConvertUtils.dp2px(4));
            tv.setLayoutParams(tvLp);

            item.addView(dot);
            item.addView(tv);
            container.addView(item);
        }
    }

    /**
     * The radius goes to setCornerRadius as pixels, so callers convert dp values first.
     */
    private GradientDrawable roundedDrawable(int color, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadius(radius);
        return gd;
    }

    // ────────────────────────── 格式化 ──────────────────────────

    private String formatHours(double minutes) {
        // Zero or less shows "-"; otherwise minutes are divided by 60, so 630 minutes becomes 10.5
        // before formatDecimal.
        if (minutes <= 0) return "-";
        return NumberUtils.formatDecimal(minutes / 60.0) + "h";
    }

    /**
     * Splits into hours and the remainder: 135 gives "2h15m", 120 gives "2h", 45 gives "45m", and
     * zero or less gives "-".
     */
    private String formatMinutes(int minutes) {
        if (minutes <= 0) return "-";
        int h = minutes / 60;
        int m = minutes % 60;
        if (h > 0 && m > 0) return h + "h" + m + "m";
        if (h > 0) return h + "h";
        return m + "m";
    }

    /**
     * Custom periods and finished weeks or months give an empty string, which showBabyAndPeriod
     * leaves out.
     */
    private String periodProgressText(BabyStatsCalculator.StatsResult r) {
        // 周：不到周日提示已过几天
        if (r.periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            if (r.totalDays < 7) {
                return "本周已过 " + r.totalDays + " 天";
            }
        } else if (r.periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            // A month counts as running when the end day lies before the month's last day; an end
            // on the 18th of a 30-day month adds the text with r.totalDays.
            java.util.Calendar endCal = java.util.Calendar.getInstance();
            endCal.setTimeInMillis(r.endTime);
            int lastDay = endCal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
            if (endCal.get(java.util.Calendar.DAY_OF_MONTH) < lastDay) {
                return "本月已过 " + r.totalDays + " 天";
            }
        }
        return "";
    }

    /** 某日期在该月中的周序号，从该月 1 日所在周起算（用于 ChoiceWeekAlertDialog） */
    private int weekIndexOf(int year, int month, long monday) {
        // Finds the Monday on or before the 1st of the month, then counts whole weeks from it to
        // the week start of the given time. Week starts before that Monday give 1.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(1);
        cal.set(year, month - 1, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // 定位到该月 1 日所在周的周一
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONDAY is 2, so a Wednesday (4) moves back 2 days, while a Sunday (1) moves
        // back six to reach the Monday before it.
        int offset = (dow == Calendar.SUNDAY) ? -6 : (Calendar.MONDAY - dow);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        long firstMonday = cal.getTimeInMillis();
        // Example: a week start 14 days after that first Monday gives 14 / 7 + 1 = 3.
        long diff = DateUtils2.addWeeks(monday, 0) - firstMonday;
        if (diff < 0) return 1;
        return Math.max(1, (int) (diff / (7 * 24 * 60 * 60 * 1000L)) + 1);
    }

    /** 某自然月第N周的周一 00:00 */
    private long weekStartMillis(int year, int month, int weekIndex) {
        // Reverses weekIndexOf: the same first Monday, plus weekIndex − 1 weeks, so index 3 gives
        // the first Monday plus 14 days. Index 1 can lie in the previous month when the 1st is not
        // a Monday.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(1);
        cal.set(year, month - 1, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int dow = cal.get(Calendar.DAY_OF_WEEK);
        int offset = (dow == Calendar.SUNDAY) ? -6 : (Calendar.MONDAY - dow);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        cal.add(Calendar.WEEK_OF_YEAR, weekIndex - 1);
        return cal.getTimeInMillis();
    }

    /**
     * The message follows the current tab; custom mode falls through to the generic text.
     */
    private String emptyMessage() {
        if (periodType == BabyStatsCalculator.PeriodType.WEEKLY) {
            return "本周还没有记录哦~";
        } else if (periodType == BabyStatsCalculator.PeriodType.MONTHLY) {
            return "本月还没有记录哦~";
        }
        return "本期还没有记录哦~";
    }

    /**
     * Marker bubble showing the label and value of the highlighted entry. Its background drawable
     * is chosen from the app's night mode when the marker is constructed, so each render picks up
     * the current mode.
     */
    @SuppressLint("ViewConstructor")
    static class HighlightMarkerView extends MarkerView {

        private final TextView tvContent;
        private final List<String> labels;
        private final String unit;

        public HighlightMarkerView(Context context, List<String> labels, String unit, int primary) {
            super(context, R.layout.layout_mark_view);
            tvContent = findViewById(R.id.tvContent);
            this.labels = labels;
            this.unit = unit;
            View bg = findViewById(R.id.background_view);
            if (MyApplication.getInstance().isNightMode()) {
                bg.setBackgroundResource(R.drawable.bg_mark_view_night);
            } else {
                bg.setBackgroundResource(R.drawable.background_translate_view);
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void refreshContent(Entry e, Highlight highlight) {
            // The index is truncated from x, and an out-of-range index gives an empty label. Whole
            // values print without decimals (5.0 gives "5"), other values go through
            // formatDecimal, and the unit follows directly, as in "120ml".
            int index = (int) e.getX();
            String label = index >= 0 && index < labels.size() ? labels.get(index) : "";
            float yVal = e.getY();
            String valStr = yVal == (int) yVal ? String.valueOf((int) yVal) : NumberUtils.formatDecimal(yVal);
            tvContent.setText(label + "\n" + valStr + unit);
            super.refreshContent(e, highlight);
        }

        /**
         * The offset centers the bubble horizontally on the highlighted point and places its
         * bottom edge at that point.
         */
        @Override
        public MPPointF getOffset() {
            return new MPPointF(-(getWidth() / 2f), -getHeight());
        }
    }
}
