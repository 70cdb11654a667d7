/*
 * Opens the breast-feeding sheet from the first menu of a CalendarFragment, for a signed-in user
 * with an uploaded baby and rebuilt record menus. The per-side timers advance by moving the main
 * looper's clock forward. Saving converts seconds to minutes, records the last side tapped, and
 * stores the right side's minutes in shared preferences. Dismissing the sheet while a timer runs
 * leaves an open record with end time 0; BreastMilkFeedDialog keeps its id and preferences keep
 * the elapsed seconds. The day list then marks that row, and reopening it continues the count.
 * Saving another record keeps that id, and a picked photo is stored with the feed.
 */
package com.galvono.baby.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.SPStaticUtils;
import com.galvono.baby.R;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.event.FilesPickedEvent;
import com.galvono.baby.fragment.CalendarFragment;
import com.galvono.baby.http.BackendTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRunner;

/** Breast feeding from the record tab's first menu, timed per side, saved or left running in the background. */
@RunWith(BackendRunner.class)
public class BreastMilkFeedDialogTest {

    /**
     * Set up fresh before each test, and read by openFromMenu and the day-list lookup.
     */
    private CalendarFragment fragment;

    @Before
    public void recordTab() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
        // Rebuilds the record menus, so the first menu entry is the one that creates records of
        // menu type 1.
        DatabaseInitializer.rebuildRecordMenus();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CalendarFragment();
        // commitNow attaches the fragment at once; the idle that follows runs posted work, so
        // menu_list has laid-out children to click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog openFromMenu() {
        RecyclerView menus = fragment.requireView().findViewById(R.id.menu_list);
        // Child 0 of the menu list must already be laid out; tapping its total_layout opens the
        // sheet.
        menus.getChildAt(0).findViewById(R.id.total_layout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * idleFor moves the looper's clock forward and runs every task that falls due, so timer ticks
     * fire without real waiting.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void timedSidesAreSavedInMinutes() {
        Dialog sheet = openFromMenu();
        sheet.findViewById(R.id.left_countdown_layout).performClick();
        pass(90);
        sheet.findViewById(R.id.right_countdown_layout).performClick();
        pass(30);
        sheet.findViewById(R.id.save_btn).performClick();

        FeedRecord record = LitePal.findLast(FeedRecord.class);
        assertEquals(1L, record.getMenuType());
        // 90 seconds on the left is saved as 2 minutes, and 30 seconds on the right as 1.
        assertEquals(2, record.getLeftMinute());
        assertEquals(1, record.getRightMinute());
        // The last side tapped is recorded as the last position.
        assertEquals("right", record.getLastPosition());
        assertEquals(1, SPStaticUtils.getInt("RightMinute"));
    }

    @Test
    public void backgroundTimerResumesOnTheOpenRow() {
        Dialog sheet = openFromMenu();
        sheet.findViewById(R.id.left_countdown_layout).performClick();
        pass(50);
        // Closes the sheet without saving while the left timer still runs.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        FeedRecord open = LitePal.findLast(FeedRecord.class);
        // An end time of 0 marks the record as still open.
        assertEquals(0, open.getEndTime());
        assertEquals(open.getFeedRecordId(), BreastMilkFeedDialog.getSavedFeedId());
        // The 50 elapsed seconds are kept under this key, which lets the count resume later.
        assertEquals(50, SPStaticUtils.getInt("breast_feeding_left_sec"));

        // The ViewPager2's first child is its inner RecyclerView; the holder at the current page
        // holds that day's data_list, whose first row is the open record.
        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View row = ((RecyclerView) pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView
                .findViewById(R.id.data_list)).getChildAt(0);
        assertTrue(row.findViewById(R.id.feeding_status).isShown());
        row.findViewById(R.id.total_layout).performClick();
        Dialog resumed = ShadowDialog.getLatestDialog();
        pass(40);
        resumed.findViewById(R.id.save_btn).performClick();

        FeedRecord saved = LitePal.find(FeedRecord.class, open.getId());
        assertEquals(2, saved.getLeftMinute()); // 50 s before, 40 s after (manual mode would keep 1)
        // Saving the running feed resets the kept id to 0.
        assertEquals(0, BreastMilkFeedDialog.getSavedFeedId());
    }

    @Test
    public void savingAnotherFeedKeepsTheBackgroundTimer() {
        // A finished earlier feed: it ran from 2 hours ago to 1 hour 50 minutes ago (7,200,000 and
        // 6,600,000 ms before now), with 10 minutes on the left.
        FeedRecord earlier = new FeedRecord();
        earlier.setMenuType(1);
        earlier.setLeftMinute(10);
        earlier.setStartTime(System.currentTimeMillis() - 7_200_000L);
        earlier.setEndTime(System.currentTimeMillis() - 6_600_000L);
        FeedRecordAction.saveRecord(earlier);
        Dialog sheet = openFromMenu();
        sheet.findViewById(R.id.left_countdown_layout).performClick();
        pass(50);
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The id of the record left running in the background.
        long running = BreastMilkFeedDialog.getSavedFeedId();

        BreastMilkFeedDialog other = new BreastMilkFeedDialog();
        other.setRecord(earlier);
        other.show(fragment.requireContext());
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        // Saving a different record must not clear or replace the background feed's id.
        assertEquals(running, BreastMilkFeedDialog.getSavedFeedId());
    }

    /** A photo picked in the sheet (FilesPickedEvent from AddImageDialog) is saved with the feed. */
    @Test
    public void pickedPhotoIsSavedWithTheFeed() throws Exception {
        Dialog sheet = openFromMenu();
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(fragment.requireContext().getCacheDir(), "feed.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventBus.getDefault().post(new FilesPickedEvent(photo.getPath()));
        RecyclerView images = sheet.findViewById(R.id.image_list);
        BackendTestSupport.await(() -> images.getAdapter().getItemCount() == 1);
        sheet.findViewById(R.id.save_btn).performClick();

        FeedRecord record = LitePal.findLast(FeedRecord.class);
        assertEquals(1, record.getFileList().size());
        // As with the record dialog, the one id in the file list must match a stored BabyFile.
        assertTrue(LitePal.isExist(BabyFile.class, "fileId = ?", "" + record.getFileList().get(0)));
    }
}
