/*
 * Tests rows of the record tab's day list. CalendarFragment is hosted in a bare activity, and
 * firstRow returns the first row of the current day page. seed saves a FeedRecord and waits until
 * the backend has it, so local data and server agree before the UI is driven. The tests delete a
 * record through its sheet and a confirmation, close an open sleep record with the wake button,
 * and set a feeding alarm from the remind button.
 */
package com.galvono.baby.adapter;

import static com.galvono.baby.http.BackendTestSupport.await;
import static com.galvono.baby.http.BackendTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvono.baby.R;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.fragment.CalendarFragment;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRunner;
import backend.BackendServer;

/** The rows of the record tab's day list (a signed-in user, a baby backed up to the server). */
@RunWith(BackendRunner.class)
public class FeedRecordAdapterTest {

    /**
     * Set by firstRow; the delete test looks up the confirmation fragment in its fragment manager,
     * and the alarm test reads started activities from its application.
     */
    private AppCompatActivity host;

    @Before
    public void signedInWithBaby() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
    }

    /**
     * Saves a record of the given menu type with number 90; an endTime of 0 leaves it without an
     * end.
     */
    private FeedRecord seed(long menuType, long startTime, long endTime) {
        FeedRecord record = new FeedRecord();
        record.setMenuType(menuType);
        record.setNumber(90);
        record.setStartTime(startTime);
        record.setEndTime(endTime);
        FeedRecordAction.saveRecord(record);
        // Waiting for the server row makes sure the delete test's later check of the server starts
        // from a row that really was uploaded.
        await(() -> BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));
        return record;
    }

    /** The record tab's first row of today. */
    private View firstRow() {
        // A new host is built on each call, so host always refers to the latest one.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        // commitNow adds the fragment at once; the idle then lets its pager and lists lay out.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        // ViewPager2's first child is its internal RecyclerView; the holder of the current page
        // holds that day's data_list.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        RecyclerView list = pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(R.id.data_list);
        return list.getChildAt(0);
    }

    @Test
    public void tappedRowIsDeletedAfterConfirmation() {
        // Started a minute ago, so the record falls on today's page.
        FeedRecord record = seed(3, System.currentTimeMillis() - 60_000, 0);

        // Tapping the row body opens a sheet whose delete button asks again through a dialog
        // tagged delete.
        click(firstRow().findViewById(R.id.total_layout));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.delete_btn));
        DialogFragment confirm = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("delete");
        click(confirm.requireView().findViewById(R.id.confirm_btn));

        assertNull(FeedRecordAction.findByFeedRecordId(record.getFeedRecordId()));
        // The local row is gone at once; the server row goes after the background delete, hence
        // await.
        await(() -> !BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));
    }

    @Test
    public void wakeClosesTheOpenSleep() {
        // Started an hour ago with no end: an open record of menu type 5.
        FeedRecord sleep = seed(5, System.currentTimeMillis() - 3_600_000, 0);

        click(firstRow().findViewById(R.id.wake_btn));
        // The wake button opens a sheet, and saving it must end the sleep and add a menu type 6
        // record starting at the same moment.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save_btn));

        FeedRecord closed = FeedRecordAction.findByFeedRecordId(sleep.getFeedRecordId());
        assertTrue(closed.getEndTime() > sleep.getStartTime());
        assertEquals(closed.getEndTime(), LitePal.where("menuType = 6").findFirst(FeedRecord.class).getStartTime());
    }

    @Test
    public void remindButtonSetsAnAlarmOnce() {
        seed(3, System.currentTimeMillis() - 60_000, 0);

        View row = firstRow();
        row.findViewById(R.id.feed_remind_btn).performClick();
        // The alarm is sent as an AlarmClock intent started through the application, carrying the
        // feeding-reminder message.
        Intent alarm = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals("喂奶提醒", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        // After one use the button is no longer shown, so the alarm can be set only once from this
        // row.
        assertFalse(row.findViewById(R.id.feed_remind_btn).isShown());
    }
}
