/*
 * Tests the statistics tab and the feeding report opened from it, against the backend replacement.
 * The setup stores a baby 100 days old. For each of the four days before today it adds a 120 ml
 * formula feed, a wet diaper and an hour of sleep, all for user 42 and baby 100. Helpers host
 * StatisticsFragment, either tapping a day in its feeding page's strip or following the report
 * button into FeedReportActivity. Tests read the texts of laid-out rows or report views, polling
 * with await where results arrive asynchronously.
 */
package com.galvono.baby.fragment.statistics;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.activities.FeedReportActivity;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.utils.DateUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** The statistics tab (H): a day of the feeding statistics, the feeding report of the last 31 days. */
@RunWith(BackendRunner.class)
public class StatisticsFragmentTest {
    private StatisticsFragment fragment;

    @Before
    public void fourDaysOfRecords() {
        BackendTestSupport.localBaby(System.currentTimeMillis() - 100 * 86_400_000L);
        // Days are counted back from midnight so hour offsets land on the intended day. d runs
        // from 1 to 4, so today holds only what a test adds itself.
        long today = DateUtils2.startOfDay(System.currentTimeMillis());
        for (int d = 1; d <= 4; d++) {
            long day = today - d * 86_400_000L;
            // Each day gets formula at 10:00, a wet diaper at 11:00 and sleep from 13:00 to 14:00.
            record(3, day + 10 * 3_600_000L, day + 10 * 3_600_000L, 120, 0); // formula, 120 ml
            record(4, day + 11 * 3_600_000L, day + 11 * 3_600_000L, 0, 1); // wet diaper
            record(5, day + 13 * 3_600_000L, day + 14 * 3_600_000L, 0, 0); // an hour's sleep
        }
    }

    /** The statistics tab, opened on the records saved so far. */
    private void open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = StatisticsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The feeding report, opened from the statistics tab's 报告 button. */
    private FeedReportActivity report() {
        open();
        // The button fires an intent that Robolectric records; it is replayed to build the report.
        fragment.requireView().findViewById(R.id.report_btn).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FeedReportActivity.class, intent).setup().get();
    }

    private static void record(long menuType, long start, long end, double number, int diaperType) {
        FeedRecord r = new FeedRecord();
        r.setBabyId(100L);
        r.setUserId(42);
        // The id is start + menuType, so records of different types at one start differ, e.g. T+8
        // and T+9; two records of one type at one start would share an id.
        r.setFeedRecordId(start + menuType);
        r.setMenuType(menuType);
        r.setStartTime(start);
        r.setEndTime(end);
        r.setNumber(number);
        r.setDiaperType(diaperType);
        r.save();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The feeding statistics with the day at position of the strip (0: today) tapped; returns its summary list. */
    private RecyclerView daySummary(int position) {
        open();
        fragment.requireView().findViewById(R.id.feed_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View feed = null;
        // The last FeedFragment among the child fragments is kept; with none, feed stays null and
        // the next line throws.
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            feed = page instanceof FeedFragment ? page.requireView() : feed;
        }
        RecyclerView days = feed.findViewById(R.id.data_list);
        // The day strip fills asynchronously, so await polls until it has items before layout.
        await(() -> days.getAdapter().getItemCount() > 0);
        days.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 800, 300);
        // position counts laid-out children, with 0 as today, so the 300-pixel-high layout must
        // hold that many.
        days.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView items = feed.findViewById(R.id.day_info_list);
        items.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 800, 2000);
        return items;
    }

    @Test
    public void dayTappedInTheStripListsItsRecords() {
        RecyclerView items = daySummary(2); // the day before yesterday
        // One row each for the formula, diaper and sleep records of that day.
        assertEquals(3, items.getChildCount());
        assertEquals("配方奶", text(items.getChildAt(0), R.id.name));
        assertEquals("120ml(1次)", text(items.getChildAt(0), R.id.content));
    }

    /** A day's summary shows its latest height and weight. */
    @Test
    public void daySummaryShowsTheLatestMeasurements() {
        long today = DateUtils2.startOfDay(System.currentTimeMillis());
        // Measurements get end time 0. Of two records a minute apart, the later one is expected to
        // show: 51.2 cm and 3.55 kg.
        record(8, today + 60_000L, 0, 50.5, 0);
        record(8, today + 120_000L, 0, 51.2, 0);
        record(9, today + 60_000L, 0, 3.4, 0);
        record(9, today + 120_000L, 0, 3.55, 0);
        RecyclerView items = daySummary(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            shown.append(text(items.getChildAt(i), R.id.content)).append(' ');
        }
        // The trailing space comes from the join loop. Exactly two rows means today shows nothing
        // besides the measurements.
        assertEquals("51.2cm 3.55kg ", shown.toString());
    }

    /** The report's growth rate rises for a baby whose height and weight rose within a day. */
    @Test
    public void reportGrowthRateFollowsTheMeasurementsInTime() {
        long yesterday = DateUtils2.startOfDay(System.currentTimeMillis()) - 86_400_000L;
        // Height rises from 50.5 to 53 and weight from 3.4 to 3.55 within an hour. The expected
        // values equal the rises times 30: 2.5 × 30 = 75 cm and 0.15 × 30 = 4.5 kg.
        record(8, yesterday + 8 * 3_600_000L, 0, 50.5, 0);
        record(8, yesterday + 9 * 3_600_000L, 0, 53, 0);
        record(9, yesterday + 8 * 3_600_000L, 0, 3.4, 0);
        record(9, yesterday + 9 * 3_600_000L, 0, 3.55, 0);
        FeedReportActivity report = report();
        View root = report.getWindow().getDecorView();
        await(() -> text(root, R.id.body_growth_rate).length() > 0);
        assertEquals("+75cm/月 · +4.5kg/月", text(root, R.id.body_growth_rate));
    }

    /** The week's milk chart, which needn't scroll, fills its scroll view. */
    @Test
    public void weekMilkChartFillsItsScrollView() {
        FeedReportActivity report = report();
        await(() -> text(report.getWindow().getDecorView(), R.id.summary_record_days).length() > 0);
        // After the summary arrives, the looper is idled once more so the charts get their layout
        // pass before widths are read.
        shadowOf(Looper.getMainLooper()).idle();
        int width = report.findViewById(R.id.milk_bar_scroll).getWidth();
        assertTrue(width > 0);
        // The chart is as wide as its scroll view, not wider, so there is nothing to scroll.
        assertEquals(width, report.findViewById(R.id.milk_bar_chart).getWidth());
    }

    @Test
    public void customReportCountsTheLast31Days() {
        FeedReportActivity report = report();
        await(() -> text(report.getWindow().getDecorView(), R.id.summary_record_days).length() > 0);
        report.findViewById(R.id.tab_custom).performClick();
        View root = report.getWindow().getDecorView();
        // Switching to the custom tab reloads asynchronously; the day count ending in "/31" marks
        // the new range.
        await(() -> text(root, R.id.summary_record_days).endsWith("/31"));

        // Four days with records out of 31; 4 × 120 = 480 ml; four wet diapers; four one-hour
        // sleeps make "4h".
        assertEquals("4/31", text(root, R.id.summary_record_days));
        assertEquals("480", text(root, R.id.milk_total_ml));
        assertEquals("4", text(root, R.id.diaper_pee));
        assertEquals("4h", text(root, R.id.sleep_total));
    }
}
