/*
 * Checks gesture-lock check mode: the right gesture closes the screen with RESULT_OK, and a wrong
 * one shows a failure tip. Before each test, a user is set and a five-cell gesture is stored.
 * checkScreen() opens the screen with the "check" extra. draw() turns a list of cell indices into
 * one touch stroke on the lock view. The LockSettingTest class also uses draw() when it sets a new
 * gesture.
 */
package com.galvono.baby.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.GestureAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.view.gesturelock.GestureLock;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Check mode: the gesture drawn over the lock is compared with the stored one. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {

    @Before
    public void storedGesture() {
        // The gesture is saved while user 7 is set as the current user.
        User user = new User();
        user.setUserId(7);
        MyApplication.getInstance().setUser(user, true);
        // top row left to right, then down the third column (6 columns by 5 rows)
        GestureAction.saveGesture(true, Arrays.asList(0, 1, 2, 8, 14));
    }

    /**
     * The "check" extra puts the screen in compare mode, not in set-a-new-gesture mode.
     */
    private GestureSettingActivity checkScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureSettingActivity.class)
                .putExtra("check", true);
        GestureSettingActivity activity = Robolectric.buildActivity(GestureSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** One finger stroke through the centres of the given cells. */
    public static void draw(GestureLock lock, int... cells) {
        // All events of one stroke share this down time.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            View cell = lock.getChildAt(cells[i]);
            // getLeft and getTop are relative to the lock view, so the point is in the coordinates
            // the lock receives. For example, a cell at left 100 and width 80 gives x 140.
            float x = cell.getLeft() + cell.getWidth() / 2f;
            float y = cell.getTop() + cell.getHeight() / 2f;
            // The first cell gets DOWN and each later cell a MOVE, 50 ms apart. With five cells
            // the last MOVE is at down + 200 ms.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                // An UP 10 ms after the last MOVE, at the same point, ends the stroke.
                lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void storedGestureUnlocks() {
        GestureSettingActivity activity = checkScreen();

        draw(activity.findViewById(R.id.gesture_lock), 0, 1, 2, 8, 14);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void otherGestureIsRejected() {
        GestureSettingActivity activity = checkScreen();

        // With 6 columns, each +6 steps down one row, so 0, 6, 12, 18 runs down the first column
        // and differs from the stored gesture.
        draw(activity.findViewById(R.id.gesture_lock), 0, 6, 12, 18);

        assertFalse(activity.isFinishing());
        assertEquals("验证失败", ((TextView) activity.findViewById(R.id.tip_text)).getText().toString());
    }
}
