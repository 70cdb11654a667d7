/*
 * Shows ChoiceMonthAlertDialog opened at December 2090 and flings the year wheel with a synthetic
 * touch sequence, aiming past the top of its range. After confirm, the listener must receive 2099
 * and the current month. This shows the picker holds the year at its maximum and, within that last
 * year, holds the month too. The test runs on the plain Robolectric runner.
 */
package com.galvono.baby.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvono.baby.R;
import com.galvono.baby.view.datePicker.DatePickerView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoiceMonthAlertDialogTest {

    @Test
    public void monthPastTheMaxDateIsHeldToIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The array lets the listener lambda hand year and month back to the test.
        int[] chosen = new int[2];
        ChoiceMonthAlertDialog dialog = ChoiceMonthAlertDialog.newInstance(2090, 12)
                .setListener((year, month) -> {
                    chosen[0] = year;
                    chosen[1] = month;
                });
        dialog.show(activity.getSupportFragmentManager(), "choiceMonth");
        shadowOf(Looper.getMainLooper()).idle();

        // fling the year wheel far up: past 2099, whose last month is this month
        DatePickerView picker = dialog.requireDialog().findViewById(R.id.choice_month_picker);
        // The year wheel is the picker's first child.
        View yearWheel = picker.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Down at y 2000, move to y 0 after 50 ms, up after 60 ms: a fast 2000-pixel swipe that
        // overshoots the year range.
        yearWheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 2000, 0));
        yearWheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
        yearWheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 10, 0, 0));
        dialog.requireDialog().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce end within this test

        // Calendar.MONTH counts from 0, hence the +1 to match the dialog's 1-based month.
        assertArrayEquals(new int[]{2099, Calendar.getInstance().get(Calendar.MONTH) + 1}, chosen);
    }
}
