/*
 * Checks the height chart of LineFragment. The setup stores a local baby with three height records
 * and one record of another type. Each test hosts the fragment in a bare activity and reads the
 * last data set of the height chart. One test checks that the points match only the height
 * records; the other checks that a theme applied beforehand colours that line.
 */
package com.galvono.baby.fragment.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.galvono.baby.R;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.manager.ThemeManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import app.config.ThemeColors;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The growth curves (H): the baby's own line on the height chart. */
@RunWith(RobolectricTestRunner.class)
public class LineFragmentTest {
    private long birth;

    @Before
    public void babyWithRecords() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so birth lands exactly on midnight of
        // the set day and record times repeat from run to run; month index 0 is the first month in
        // Calendar.
        c.clear();
        c.set(2024, 0, 1);
        birth = c.getTimeInMillis();
        // localBaby gives the baby id 100, which record() hard-codes.
        com.galvono.baby.http.BackendTestSupport.localBaby(birth);
        height(30, 55.0);
        height(90, 61.5);
        height(400, 76.0);
        // A menu type 1 record, not a height; since the chart expects three points, it must stay
        // off the height line.
        FeedRecord feed = record(1, 60, 120);
        feed.save();
    }

    private FeedRecord record(long menuType, int day, double number) {
        FeedRecord r = new FeedRecord();
        r.setBabyId(100L);
        r.setMenuType(menuType);
        // Day offsets become milliseconds, e.g. day 90 is birth + 7,776,000,000.
        r.setStartTime(birth + day * 86_400_000L);
        r.setEndTime(birth + day * 86_400_000L);
        r.setNumber(number);
        return r;
    }

    private void height(int day, double cm) {
        // Menu type 8 is what this test counts as a height record.
        record(8, day, cm).save();
    }

    private LineChart heightChart() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LineFragment fragment = LineFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is built fresh on each call, so anything set beforehand, such as the theme,
        // is read when it builds.
        return fragment.requireView().findViewById(R.id.height_chart);
    }

    private static ILineDataSet babyLine(LineChart chart) {
        LineData data = chart.getData();
        // The percentile curves come first; the baby's own line is added last.
        return data.getDataSetByIndex(data.getDataSetCount() - 1);
    }

    @Test
    public void heightChartHasOnePointPerHeightRecord() {
        ILineDataSet line = babyLine(heightChart());

        // Index 0 holds 55.0 (day 30) and index 2 holds 76.0 (day 400), so points run in record
        // time order.
        assertEquals(3, line.getEntryCount());
        assertEquals(55.0f, line.getEntryForIndex(0).getY(), 0.001f);
        assertEquals(76.0f, line.getEntryForIndex(2).getY(), 0.001f);
    }

    @Test
    public void themeColourReachesTheBabyLine() {
        // The theme must be applied before heightChart() creates the fragment for its colour to
        // reach the line.
        new ThemeManager().applyTheme(RuntimeEnvironment.getApplication(), "simplegreen");

        assertEquals(ThemeColors.getColorByName("simplegreen"), babyLine(heightChart()).getColor());
    }
}
