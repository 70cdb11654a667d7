package com.galvono.baby.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.User;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Adding a record (C): the start time set in the clock picker is the time saved. */
@RunWith(RobolectricTestRunner.class)
public class AddRecordDialogTest {

    @Before
    public void loggedInWithBaby() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId(42);
        MyApplication.getInstance().setUser(user, true);
        Baby baby = new Baby();
        baby.setBabyId(100L);
        baby.setCreatorUser(42);
        baby.setName("小宝");
        baby.save();
        MyApplication.getInstance().setCurrentBaby(baby);
    }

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

        sheet.findViewById(R.id.time_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) host.getSupportFragmentManager().findFragmentByTag("choice_start_time");
        List<NumberPicker> wheels = find(picker.requireView(), NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(7);
        wheels.get(1).setValue(45);
        for (Button b : find(picker.requireView(), Button.class, new ArrayList<>())) {
            if (host.getString(android.R.string.ok).contentEquals(b.getText())) {
                b.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.save_btn).performClick();

        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(LitePal.findLast(FeedRecord.class).getStartTime());
        assertEquals(7, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, saved.get(Calendar.MINUTE));
    }
}
