/*
 * Exercises AddRecordDialog in a bare activity, with a baby stored locally. The first test sets
 * the start time through the clock picker's wheels and OK button, then reads hour and minute back
 * from the last saved record. The second test reopens a saved head record (menu type 15) and saves
 * it unchanged. The third posts a FilesPickedEvent with a JPEG and checks that the saved record
 * lists one file id that exists in BabyFile. The recursive find helper collects views of a given
 * class, so the picker's wheels and buttons can be reached without their ids.
 */
package com.galvono.baby.dialog;

import static com.galvono.baby.http.BackendTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.event.FilesPickedEvent;
import com.galvono.baby.http.BackendTestSupport;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding a record (C): the start time set in the clock picker is the time saved. */
@RunWith(BackendRunner.class) // resets ButterKnife's click debounce between tests
public class AddRecordDialogTest {

    @Before
    public void loggedInWithBaby() {
        // Birth time 0; the tests only need a current baby to exist.
        BackendTestSupport.localBaby(0);
    }

    /**
     * Walks the tree depth-first and adds each view before its children, so matches come back in
     * layout order. The same list is filled on every call and returned for convenience.
     */
    private static <V extends View> List<V> find(View root, Class<V> type, List<V> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void timePickedInClockBecomesRecordStartTime() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new AddRecordDialog().show(host, 7);
        Dialog sheet = ShadowDialog.getLatestDialog();

        // Tapping the time row opens the TimePickerDialog under the tag choice_start_time.
        click(sheet.findViewById(R.id.time_layout));
        TimePickerDialog picker = (TimePickerDialog) host.getSupportFragmentManager().findFragmentByTag("choice_start_time");
        // The test takes the first wheel found as hours and the second as minutes, so 7 and 45
        // give 07:45.
        List<NumberPicker> wheels = find(picker.requireView(), NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(7);
        wheels.get(1).setValue(45);
        // The OK button is found by its label, since the picker's buttons are not looked up by id
        // here; every button whose text matches is clicked.
        for (Button b : find(picker.requireView(), Button.class, new ArrayList<>())) {
            if (host.getString(android.R.string.ok).contentEquals(b.getText())) {
                b.performClick();
            }
        }
        // Lets the picker's result reach the dialog before save is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(sheet.findViewById(R.id.save_btn));

        // The value is read back in local time and only hour and minute are compared, so the date
        // of the saved start time does not matter.
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(LitePal.findLast(FeedRecord.class).getStartTime());
        assertEquals(7, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, saved.get(Calendar.MINUTE));
    }

    /** A head circumference record opened again and saved keeps its value. */
    @Test
    public void editedHeadRecordKeepsItsValue() {
        FeedRecord head = new FeedRecord();
        head.setMenuType(15);
        // A fractional value, so reopening and saving would fail the check if it dropped the .5.
        head.setNumber(35.5);
        // The start time is one hour (3,600,000 ms) before now.
        head.setStartTime(System.currentTimeMillis() - 3_600_000L);
        FeedRecordAction.saveRecord(head);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddRecordDialog edit = new AddRecordDialog();
        edit.setRecord(head);
        edit.show(host, 15);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.save_btn));

        // The record is looked up by its feedRecordId; a delta of 0.0 demands the exact value.
        assertEquals(35.5, FeedRecordAction.findByFeedRecordId(head.getFeedRecordId()).getNumber(), 0.0);
    }

    /** A photo picked for the record (FilesPickedEvent from AddImageDialog's gallery) is saved with it. */
    @Test
    public void pickedPhotoIsSavedWithTheRecord() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new AddRecordDialog().show(host, 3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Lets the sheet finish its pending setup before the event is posted.
        shadowOf(Looper.getMainLooper()).idle();
        File photo = new File(host.getCacheDir(), "milk.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The sheet receives picked files through the default EventBus, so it must already be
        // subscribed when this post happens.
        EventBus.getDefault().post(new FilesPickedEvent(photo.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView images = sheet.findViewById(R.id.image_list);
        // Polls until the image list shows the one picked photo before save is tapped.
        BackendTestSupport.await(() -> images.getAdapter().getItemCount() == 1);
        click(sheet.findViewById(R.id.save_btn));

        FeedRecord record = LitePal.findLast(FeedRecord.class);
        assertEquals(1, record.getFileList().size());
        // The file list holds ids; the "" + concatenation turns the id into the string argument
        // that LitePal's where clause takes.
        assertTrue(LitePal.isExist(BabyFile.class, "fileId = ?", "" + record.getFileList().get(0)));
    }
}
