/*
 * Binds the views of a FeedReportActivity layout to the activity's fields and connects click
 * handlers for the week, month and custom tabs, the period selector, the previous and next arrows
 * and the back button. The constructor looks up each view by resource id under a source view,
 * casts it to the field's declared type and stores it on the target. For clickable views it also
 * keeps its own reference to the view. unbind later nulls every target field, detaches each
 * listener through those references and marks the binding as cleared, so it may run only once per
 * instance.
 */
package com.galvono.baby.activities;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.galvono.baby.R;

/**
 * Implements Unbinder so the activity can keep one handle and release every view reference and
 * click listener with a single unbind call.
 */
public class FeedReportActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null is the signal that makes a
   * second unbind call throw.
   */
  private FeedReportActivity target;

  /**
   * The seven View fields from here on are kept apart from the activity's own fields because
   * unbind nulls the activity's fields first and still needs these views afterwards to remove
   * their click listeners.
   */
  private View tabWeekView;

  private View tabMonthView;

  private View tabCustomView;

  private View reportPeriodView;

  private View btnPeriodPrevView;

  private View btnPeriodNextView;

  /**
   * The back button has no matching activity field, so this reference is the only handle unbind
   * has for removing its listener.
   */
  private View backBtnView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise the required lookups below find no views and binding fails.
   */
  @UiThread
  public FeedReportActivity_ViewBinding(FeedReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view whose subtree holds every id below; each lookup is required, so one
   * missing id stops the whole binding.
   */
  @UiThread
  public FeedReportActivity_ViewBinding(final FeedReportActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; it is reassigned before each use, so a stale value
    // is never read.
    View view;
    // The quoted description names the field and is used only in the failure message when the id
    // is absent or the view has the wrong type.
    target.infoLayout = Utils.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    // Clickable views use a two-step lookup: find the raw view, then cast it. The raw view is also
    // stored in tabWeekView, so unbind can still reach it after target.tabWeek is nulled.
    view = Utils.findRequiredView(source, R.id.tab_week, "field 'tabWeek' and method 'onTabWeek'");
    target.tabWeek = Utils.castView(view, R.id.tab_week, "field 'tabWeek'", TextView.class);
    tabWeekView = view;
    // DebouncingOnClickListener drops further taps until the main thread has handled the current
    // one, so a fast double tap on the week tab calls onTabWeek only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabWeek();
      }
    });
    // Same find, cast, store and listen sequence as the week tab; each tab has its own listener,
    // and each calls only its own handler on the activity.
    view = Utils.findRequiredView(source, R.id.tab_month, "field 'tabMonth' and method 'onTabMonth'");
    target.tabMonth = Utils.castView(view, R.id.tab_month, "field 'tabMonth'", TextView.class);
    tabMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabMonth();
      }
    });
    // The custom tab follows the same pattern; its handler runs on the main thread like the
    // others.
    view = Utils.findRequiredView(source, R.id.tab_custom, "field 'tabCustom' and method 'onTabCustom'");
    target.tabCustom = Utils.castView(view, R.id.tab_custom, "field 'tabCustom'", TextView.class);
    tabCustomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabCustom();
      }
    });
    // The whole period row, a LinearLayout, is the click target, so a tap on the start, dash or
    // end text inside it also reaches onPeriodClick, unless a child handles the tap itself.
    view = Utils.findRequiredView(source, R.id.report_period, "field 'reportPeriod' and method 'onPeriodClick'");
    target.reportPeriod = Utils.castView(view, R.id.report_period, "field 'reportPeriod'", LinearLayout.class);
    reportPeriodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeriodClick();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one call;
    // no extra reference is kept because nothing needs detaching later.
    target.tvPeriodStart = Utils.findRequiredViewAsType(source, R.id.tv_period_start, "field 'tvPeriodStart'", TextView.class);
    target.tvPeriodDash = Utils.findRequiredViewAsType(source, R.id.tv_period_dash, "field 'tvPeriodDash'", TextView.class);
    target.tvPeriodEnd = Utils.findRequiredViewAsType(source, R.id.tv_period_end, "field 'tvPeriodEnd'", TextView.class);
    // The previous-period arrow is bound as an ImageView; its raw view is stored so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_period_prev, "field 'btnPeriodPrev' and method 'onPeriodPrev'");
    target.btnPeriodPrev = Utils.castView(view, R.id.btn_period_prev, "field 'btnPeriodPrev'", ImageView.class);
    btnPeriodPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeriodPrev();
      }
    });
    // The next-period arrow mirrors the previous arrow, with its own stored view and listener
    // calling onPeriodNext.
    view = Utils.findRequiredView(source, R.id.btn_period_next, "field 'btnPeriodNext' and method 'onPeriodNext'");
    target.btnPeriodNext = Utils.castView(view, R.id.btn_period_next, "field 'btnPeriodNext'", ImageView.class);
    btnPeriodNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPeriodNext();
      }
    });
    target.tvBabyAgePeriod = Utils.findRequiredViewAsType(source, R.id.tv_baby_age_period, "field 'tvBabyAgePeriod'", TextView.class);
    // The cards and the empty state are bound as plain View with no cast, so the activity can only
    // treat them as generic views.
    target.insightsCard = Utils.findRequiredView(source, R.id.insights_card, "field 'insightsCard'");
    target.insightsContainer = Utils.findRequiredViewAsType(source, R.id.insights_container, "field 'insightsContainer'", LinearLayout.class);
    target.summaryRecordDays = Utils.findRequiredViewAsType(source, R.id.summary_record_days, "field 'summaryRecordDays'", TextView.class);
    target.summaryMilkAvg = Utils.findRequiredViewAsType(source, R.id.summary_milk_avg, "field 'summaryMilkAvg'", TextView.class);
    target.summarySleepAvg = Utils.findRequiredViewAsType(source, R.id.summary_sleep_avg, "field 'summarySleepAvg'", TextView.class);
    target.summaryDiaperAvg = Utils.findRequiredViewAsType(source, R.id.summary_diaper_avg, "field 'summaryDiaperAvg'", TextView.class);
    // Each lookup is independent of the others, so the order of these assignments has no effect on
    // the result; only the set of ids matters.
    target.emptyState = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyState'");
    target.milkCard = Utils.findRequiredView(source, R.id.milk_card, "field 'milkCard'");
    target.sleepCard = Utils.findRequiredView(source, R.id.sleep_card, "field 'sleepCard'");
    target.diaperCard = Utils.findRequiredView(source, R.id.diaper_card, "field 'diaperCard'");
    target.bodyCard = Utils.findRequiredView(source, R.id.body_card, "field 'bodyCard'");
    target.overviewCard = Utils.findRequiredView(source, R.id.overview_card, "field 'overviewCard'");
    target.milkTotalCount = Utils.findRequiredViewAsType(source, R.id.milk_total_count, "field 'milkTotalCount'", TextView.class);
    target.milkAvgCount = Utils.findRequiredViewAsType(source, R.id.milk_avg_count, "field 'milkAvgCount'", TextView.class);
    target.milkTotalMl = Utils.findRequiredViewAsType(source, R.id.milk_total_ml, "field 'milkTotalMl'", TextView.class);
    target.breastFeedCount = Utils.findRequiredViewAsType(source, R.id.breast_feed_count, "field 'breastFeedCount'", TextView.class);
    target.bottleFeedCount = Utils.findRequiredViewAsType(source, R.id.bottle_feed_count, "field 'bottleFeedCount'", TextView.class);
    target.breastTotalMinutes = Utils.findRequiredViewAsType(source, R.id.breast_total_minutes, "field 'breastTotalMinutes'", TextView.class);
    target.milkAvgInterval = Utils.findRequiredViewAsType(source, R.id.milk_avg_interval, "field 'milkAvgInterval'", TextView.class);
    target.milkAvgPerBottle = Utils.findRequiredViewAsType(source, R.id.milk_avg_per_bottle, "field 'milkAvgPerBottle'", TextView.class);
    target.milkNightCount = Utils.findRequiredViewAsType(source, R.id.milk_night_count, "field 'milkNightCount'", TextView.class);
    target.milkTrend = Utils.findRequiredViewAsType(source, R.id.milk_trend, "field 'milkTrend'", TextView.class);
    // The chart fields are cast to the charting library's LineChart and BarChart types; if the
    // layout declares another class for one of these ids, the cast fails and binding stops here.
    target.milkTrendChart = Utils.findRequiredViewAsType(source, R.id.milk_trend_chart, "field 'milkTrendChart'", LineChart.class);
    target.milkBarChart = Utils.findRequiredViewAsType(source, R.id.milk_bar_chart, "field 'milkBarChart'", BarChart.class);
    // The two horizontal scroll containers are bound separately from the charts they hold, so the
    // activity can move the scroll position without touching the chart.
    target.milkTrendScroll = Utils.findRequiredViewAsType(source, R.id.milk_trend_scroll, "field 'milkTrendScroll'", HorizontalScrollView.class);
    target.milkBarScroll = Utils.findRequiredViewAsType(source, R.id.milk_bar_scroll, "field 'milkBarScroll'", HorizontalScrollView.class);
    // The metric and chart-type switches are bound as layouts, with their option labels bound as
    // TextViews; none of them gets a listener from this binding.
    target.milkMetricSwitch = Utils.findRequiredViewAsType(source, R.id.milk_metric_switch, "field 'milkMetricSwitch'", LinearLayout.class);
    target.milkMetricMl = Utils.findRequiredViewAsType(source, R.id.milk_metric_ml, "field 'milkMetricMl'", TextView.class);
    target.milkMetricCount = Utils.findRequiredViewAsType(source, R.id.milk_metric_count, "field 'milkMetricCount'", TextView.class);
    target.milkChartTypeSwitch = Utils.findRequiredViewAsType(source, R.id.milk_chart_type_switch, "field 'milkChartTypeSwitch'", LinearLayout.class);
    target.milkChartBar = Utils.findRequiredViewAsType(source, R.id.milk_chart_bar, "field 'milkChartBar'", TextView.class);
    target.milkChartLine = Utils.findRequiredViewAsType(source, R.id.milk_chart_line, "field 'milkChartLine'", TextView.class);
    target.milkChartSummary = Utils.findRequiredViewAsType(source, R.id.milk_chart_summary, "field 'milkChartSummary'", TextView.class);
    target.milkStackContainer = Utils.findRequiredViewAsType(source, R.id.milk_stack_container, "field 'milkStackContainer'", LinearLayout.class);
    target.milkStackLegend = Utils.findRequiredViewAsType(source, R.id.milk_stack_legend, "field 'milkStackLegend'", LinearLayout.class);
    target.sleepTotal = Utils.findRequiredViewAsType(source, R.id.sleep_total, "field 'sleepTotal'", TextView.class);
    target.sleepAvg = Utils.findRequiredViewAsType(source, R.id.sleep_avg, "field 'sleepAvg'", TextView.class);
    target.sleepCount = Utils.findRequiredViewAsType(source, R.id.sleep_count, "field 'sleepCount'", TextView.class);
    target.sleepLongest = Utils.findRequiredViewAsType(source, R.id.sleep_longest, "field 'sleepLongest'", TextView.class);
    target.sleepNightRatio = Utils.findRequiredViewAsType(source, R.id.sleep_night_ratio, "field 'sleepNightRatio'", TextView.class);
    target.sleepAvgSegment = Utils.findRequiredViewAsType(source, R.id.sleep_avg_segment, "field 'sleepAvgSegment'", TextView.class);
    target.sleepNapCount = Utils.findRequiredViewAsType(source, R.id.sleep_nap_count, "field 'sleepNapCount'", TextView.class);
    target.sleepNightWake = Utils.findRequiredViewAsType(source, R.id.sleep_night_wake, "field 'sleepNightWake'", TextView.class);
    target.sleepTrend = Utils.findRequiredViewAsType(source, R.id.sleep_trend, "field 'sleepTrend'", TextView.class);
    target.sleepTrendChart = Utils.findRequiredViewAsType(source, R.id.sleep_trend_chart, "field 'sleepTrendChart'", LineChart.class);
    target.sleepStackContainer = Utils.findRequiredViewAsType(source, R.id.sleep_stack_container, "field 'sleepStackContainer'", LinearLayout.class);
    target.sleepStackLegend = Utils.findRequiredViewAsType(source, R.id.sleep_stack_legend, "field 'sleepStackLegend'", LinearLayout.class);
    target.diaperTotal = Utils.findRequiredViewAsType(source, R.id.diaper_total, "field 'diaperTotal'", TextView.class);
    target.diaperPee = Utils.findRequiredViewAsType(source, R.id.diaper_pee, "field 'diaperPee'", TextView.class);
    target.diaperPoop = Utils.findRequiredViewAsType(source, R.id.diaper_poop, "field 'diaperPoop'", TextView.class);
    target.diaperMix = Utils.findRequiredViewAsType(source, R.id.diaper_mix, "field 'diaperMix'", TextView.class);
    target.diaperAvg = Utils.findRequiredViewAsType(source, R.id.diaper_avg, "field 'diaperAvg'", TextView.class);
    target.diaperPoopDays = Utils.findRequiredViewAsType(source, R.id.diaper_poop_days, "field 'diaperPoopDays'", TextView.class);
    target.diaperNoPoopStreak = Utils.findRequiredViewAsType(source, R.id.diaper_no_poop_streak, "field 'diaperNoPoopStreak'", TextView.class);
    // emptyStateTitle sits among the diaper lookups, but because the lookups are independent this
    // placement changes nothing.
    target.emptyStateTitle = Utils.findRequiredViewAsType(source, R.id.empty_state_title, "field 'emptyStateTitle'", TextView.class);
    target.diaperTrend = Utils.findRequiredViewAsType(source, R.id.diaper_trend, "field 'diaperTrend'", TextView.class);
    target.diaperTrendChart = Utils.findRequiredViewAsType(source, R.id.diaper_trend_chart, "field 'diaperTrendChart'", LineChart.class);
    target.diaperStackContainer = Utils.findRequiredViewAsType(source, R.id.diaper_stack_container, "field 'diaperStackContainer'", LinearLayout.class);
    target.diaperStackLegend = Utils.findRequiredViewAsType(source, R.id.diaper_stack_legend, "field 'diaperStackLegend'", LinearLayout.class);
    target.bodyHeightValue = Utils.findRequiredViewAsType(source, R.id.body_height_value, "field 'bodyHeightValue'", TextView.class);
    target.bodyHeightDiff = Utils.findRequiredViewAsType(source, R.id.body_height_diff, "field 'bodyHeightDiff'", TextView.class);
    target.bodyHeightAt = Utils.findRequiredViewAsType(source, R.id.body_height_at, "field 'bodyHeightAt'", TextView.class);
    target.bodyWeightValue = Utils.findRequiredViewAsType(source, R.id.body_weight_value, "field 'bodyWeightValue'", TextView.class);
    target.bodyWeightDiff = Utils.findRequiredViewAsType(source, R.id.body_weight_diff, "field 'bodyWeightDiff'", TextView.class);
    target.bodyWeightAt = Utils.findRequiredViewAsType(source, R.id.body_weight_at, "field 'bodyWeightAt'", TextView.class);
    // The height and weight charts are bound next to their TextViews for empty states, so each
    // chart and its empty text can be shown or hidden on its own.
    target.bodyHeightChart = Utils.findRequiredViewAsType(source, R.id.body_height_chart, "field 'bodyHeightChart'", LineChart.class);
    target.bodyWeightChart = Utils.findRequiredViewAsType(source, R.id.body_weight_chart, "field 'bodyWeightChart'", LineChart.class);
    target.bodyHeightEmpty = Utils.findRequiredViewAsType(source, R.id.body_height_empty, "field 'bodyHeightEmpty'", TextView.class);
    target.bodyWeightEmpty = Utils.findRequiredViewAsType(source, R.id.body_weight_empty, "field 'bodyWeightEmpty'", TextView.class);
    target.bodyGrowthRate = Utils.findRequiredViewAsType(source, R.id.body_growth_rate, "field 'bodyGrowthRate'", TextView.class);
    target.overviewGrid = Utils.findRequiredViewAsType(source, R.id.overview_grid, "field 'overviewGrid'", LinearLayout.class);
    // The description mentions only the method because the activity has no field for the back
    // button; the view is kept solely so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onBack'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to call this version, or the fields and
   * listeners below would stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the instance field can be cleared at once while the rest of
    // the method still reaches the activity.
    FeedReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field work, so a second call throws immediately instead of running
    // against an already unbound activity.
    this.target = null;

    // Nulling every bound field drops the activity's references to the layout's views; any
    // activity code that reads these fields after unbind sees null.
    target.infoLayout = null;
    target.tabWeek = null;
    target.tabMonth = null;
    target.tabCustom = null;
    target.reportPeriod = null;
    target.tvPeriodStart = null;
    target.tvPeriodDash = null;
    target.tvPeriodEnd = null;
    target.btnPeriodPrev = null;
    target.btnPeriodNext = null;
    target.tvBabyAgePeriod = null;
    target.insightsCard = null;
    target.insightsContainer = null;
    target.summaryRecordDays = null;
    target.summaryMilkAvg = null;
    target.summarySleepAvg = null;
    target.summaryDiaperAvg = null;
    target.emptyState = null;
    target.milkCard = null;
    target.sleepCard = null;
    target.diaperCard = null;
    target.bodyCard = null;
    target.overviewCard = null;
    target.milkTotalCount = null;
    target.milkAvgCount = null;
    target.milkTotalMl = null;
    target.breastFeedCount = null;
    target.bottleFeedCount = null;
    target.breastTotalMinutes = null;
    target.milkAvgInterval = null;
    target.milkAvgPerBottle = null;
    target.milkNightCount = null;
    target.milkTrend = null;
    target.milkTrendChart = null;
    target.milkBarChart = null;
    target.milkTrendScroll = null;
    target.milkBarScroll = null;
    target.milkMetricSwitch = null;
    target.milkMetricMl = null;
    target.milkMetricCount = null;
    target.milkChartTypeSwitch = null;
    target.milkChartBar = null;
    target.milkChartLine = null;
    target.milkChartSummary = null;
    target.milkStackContainer = null;
    target.milkStackLegend = null;
    target.sleepTotal = null;
    target.sleepAvg = null;
    target.sleepCount = null;
    target.sleepLongest = null;
    target.sleepNightRatio = null;
    target.sleepAvgSegment = null;
    target.sleepNapCount = null;
    target.sleepNightWake = null;
    target.sleepTrend = null;
    target.sleepTrendChart = null;
    target.sleepStackContainer = null;
    target.sleepStackLegend = null;
    target.diaperTotal = null;
    target.diaperPee = null;
    target.diaperPoop = null;
    target.diaperMix = null;
    target.diaperAvg = null;
    target.diaperPoopDays = null;
    target.diaperNoPoopStreak = null;
    target.emptyStateTitle = null;
    target.diaperTrend = null;
    target.diaperTrendChart = null;
    target.diaperStackContainer = null;
    target.diaperStackLegend = null;
    target.bodyHeightValue = null;
    target.bodyHeightDiff = null;
    target.bodyHeightAt = null;
    target.bodyWeightValue = null;
    target.bodyWeightDiff = null;
    target.bodyWeightAt = null;
    target.bodyHeightChart = null;
    target.bodyWeightChart = null;
    target.bodyHeightEmpty = null;
    target.bodyWeightEmpty = null;
    target.bodyGrowthRate = null;
    target.overviewGrid = null;

    // Each stored view is non-null here because the constructor sets all seven or fails. Removing
    // the listener first keeps the view from holding an anonymous listener that captures the
    // activity; the reference is dropped afterwards.
    tabWeekView.setOnClickListener(null);
    tabWeekView = null;
    tabMonthView.setOnClickListener(null);
    tabMonthView = null;
    tabCustomView.setOnClickListener(null);
    tabCustomView = null;
    reportPeriodView.setOnClickListener(null);
    reportPeriodView = null;
    btnPeriodPrevView.setOnClickListener(null);
    btnPeriodPrevView = null;
    btnPeriodNextView.setOnClickListener(null);
    btnPeriodNextView = null;
    // The back button is detached last in the same way; after this line the binding holds no
    // references to the activity or its views.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
