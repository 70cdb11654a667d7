/*
 * Drives CalendarFragment in a bare AppCompatActivity under Robolectric, with a local baby set up
 * before each test. Each test builds a fresh fragment and acts on it through clicks, long clicks
 * or hand-made touch events. It then idles the main looper so that posted work runs, and checks
 * views, a stored preference or the day pager's adapter. The record test saves through the menu
 * sheets and the edit_cost amount dialog, then reads the rows of the day page. The week-start test
 * changes the setting in SettingActivity while a calendar is already on screen.
 */
package com.galvono.baby.fragment;

import static com.galvono.baby.http.BackendTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPUtils;
import com.galvono.baby.R;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.activities.setting.SettingActivity;
import com.galvono.baby.adapter.DayPagerAdapter;
import com.galvono.baby.database.DatabaseInitializer;
import com.haibin.calendarview.CalendarView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRunner;

/** The record tab (B, F): records added from its menus; a day tapped on the calendar becomes the day whose records are shown; the week start. */
@RunWith(BackendRunner.class)
public class CalendarFragmentTest {

    @Before
    public void loggedInWithBaby() {
        // The argument is now minus 100 days in milliseconds (100 × 86,400,000).
        BackendTestSupport.localBaby(System.currentTimeMillis() - 100 * 86_400_000L);
    }

    /**
     * The fragment goes into android.R.id.content of a fresh, set-up activity. commitNow attaches
     * it at once, so requireView works on return, and idling runs whatever the fragment posted
     * while it was being created.
     */
    private CalendarFragment calendarTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The menu of the record bar with that name. */
    private static View menu(CalendarFragment fragment, String name) {
        // Only attached children of the list are searched, so a menu row that is not laid out is
        // not found and the AssertionError is thrown.
        RecyclerView menus = fragment.requireView().findViewById(R.id.menu_list);
        for (int i = 0; i < menus.getChildCount(); i++) {
            TextView label = menus.getChildAt(i).findViewById(R.id.name);
            // Rows without a name label are skipped. contentEquals compares the label's
            // CharSequence directly, and total_layout of the matching row is the view that
            // receives the click.
            if (label != null && name.contentEquals(label.getText())) {
                return menus.getChildAt(i).findViewById(R.id.total_layout);
            }
        }
        throw new AssertionError("no menu " + name);
    }

    /** A formula of 120 ml and a diaper, each saved through its sheet's 保存, are listed on the day. */
    @Test
    public void formulaAndDiaperSavedFromTheMenusAreListed() {
        // The menus are rebuilt before the fragment is created, so the formula and diaper rows are
        // present in menu_list when it first loads.
        DatabaseInitializer.rebuildRecordMenus();
        CalendarFragment fragment = calendarTab();
        click(menu(fragment, "配方奶"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping content_edit on the formula sheet opens the edit_cost DialogFragment in the
        // fragment's parent manager. Its confirm_btn hands the typed 120 back, and only then is
        // the sheet's save_btn pressed.
        click(sheet.findViewById(R.id.content_edit));
        View amount = ((DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("edit_cost")).requireView();
        ((EditText) amount.findViewById(R.id.input_text)).setText("120");
        click(amount.findViewById(R.id.confirm_btn));
        click(sheet.findViewById(R.id.save_btn));
        click(menu(fragment, "尿布"));
        // The diaper sheet is saved with nothing typed; the expected "尿布 嘘嘘" row shows what it
        // stores in that case.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save_btn));

        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        // Child 0 of a ViewPager2 is its inner RecyclerView, and the holder at the current item is
        // the visible day page, whose data_list holds the records.
        RecyclerView day = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem())
                .itemView.findViewById(R.id.data_list);
        // A set is used so row order does not matter; each entry is title, a space, then content,
        // for example "配方奶" + " " + "120ml".
        Set<String> listed = new HashSet<>();
        for (int i = 0; i < day.getChildCount(); i++) {
            listed.add(((TextView) day.getChildAt(i).findViewById(R.id.title)).getText() + " "
                    + ((TextView) day.getChildAt(i).findViewById(R.id.content)).getText());
        }
        assertEquals(new HashSet<>(Arrays.asList("配方奶 120ml", "尿布 嘘嘘")), listed);
    }

    @Test
    public void weekStartChosenInSettingsLeadsTheWeekBar() {
        // The calendar view is taken before the setting changes, so the last assertion checks that
        // a calendar already on screen follows the new week start.
        CalendarView calendarView = calendarTab().requireView().findViewById(R.id.calendarView);
        AppCompatActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.calendar_week_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView choices = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("choiceWeekStart"))
                .getDialog().findViewById(R.id.data_list);
        // The choice list is measured and laid out by hand, 800 px wide and up to 2000 px tall, so
        // that its rows exist as children; otherwise getChildAt(2) would return null.
        choices.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 800, 2000);
        choices.getChildAt(2).performClick(); // 周六
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("周六", ((TextView) settings.findViewById(R.id.calendar_week_start)).getText().toString());
        // Child 0 of the calendar view is the week bar, and its first label names the first day of
        // each week.
        assertEquals("六", ((TextView) ((ViewGroup) calendarView.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void tappedDayIsTheDayShown() {
        CalendarFragment fragment = calendarTab();
        CalendarView calendarView = fragment.requireView().findViewById(R.id.calendarView);
        ViewGroup weekBar = (ViewGroup) calendarView.getChildAt(0);
        View month = calendarView.getChildAt(1);

        Calendar day = Calendar.getInstance();
        // Day 1 of this month is chosen, or day 2 when today is the 1st, so the tapped day always
        // differs from today and the pager has to move for the assertion to pass.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // The grid starts on the week day the week bar shows first.
        String first = ((TextView) weekBar.getChildAt(0)).getText().toString();
        // Only "一" and "六" are recognised; any other first label is taken as Sunday.
        int weekStart = "一".equals(first) ? Calendar.MONDAY : "六".equals(first) ? Calendar.SATURDAY : Calendar.SUNDAY;
        Calendar firstOfMonth = (Calendar) day.clone();
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index = days between the week start and the 1st, plus day − 1. Example: the 1st is
        // a Wednesday (4) and weeks start Monday (2): (4 − 2 + 7) % 7 = 2, so day 1 is cell 2 and
        // day 2 is cell 3.
        int cell = (firstOfMonth.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The touch goes to the centre of the cell in a grid of 7 equal columns and 6 equal rows.
        // For cell 3 in a 700 × 600 view: x = 3.5 × 100 = 350 and y = 0.5 × 100 = 50.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are delivered to the month view as a
        // tap.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        // The expected value is midnight of the tapped day in the default time zone, the same form
        // getDayStartMillis returns for a pager position.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(),
                ((DayPagerAdapter) pager.getAdapter()).getDayStartMillis(pager.getCurrentItem()));
    }

    /** A long press on the status rows picks which types they show. */
    @Test
    public void statusRowsShowThePickedTypes() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Unlike calendarTab, this test does not idle the looper before the long click.
        fragment.requireView().findViewById(R.id.status_layout).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This choice dialog is looked up in the fragment's child manager, while edit_cost in the
        // record test is in its parent manager.
        DialogFragment choice = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("statusInfoChoice");
        RecyclerView items = choice.requireView().findViewById(R.id.data_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every row whose content reads 尿布 is clicked on its total_layout, toggling that type
            // before confirming.
            if ("尿布".contentEquals(((TextView) items.getChildAt(i).findViewById(R.id.content)).getText())) {
                items.getChildAt(i).findViewById(R.id.total_layout).performClick();
            }
        }
        choice.requireView().findViewById(R.id.confirm_btn).performClick();

        // The picked types are stored under this key as ids joined by commas, here two of them,
        // and after confirming status_row_3 is hidden.
        assertEquals("1,5", SPUtils.getInstance().getString("calendar_status_info_types_100"));
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.status_row_3).getVisibility());
    }
}
