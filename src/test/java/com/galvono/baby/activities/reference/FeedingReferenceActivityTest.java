/*
 * Checks that the feeding reference opens from the record tab and switches tables by tab. The test
 * builds MainActivity with a signed-in user and a current baby, switches to the record tab and
 * opens its "more" popup. It taps the reference entry and checks the Intent's target. It then
 * builds the reference screen from that Intent, reads rows from its content container, and checks
 * that the sleep tab swaps the table and moves the tab indicator.
 */
package com.galvono.baby.activities.reference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** The record tab's "more" menu opens the feeding reference; each tab shows its own table. */
@RunWith(BackendRunner.class)
public class FeedingReferenceActivityTest {

    @Test
    public void opensFromRecordTabAndSwitchesTables() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小宝");
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        // Idling lets the record tab's content attach before its menu button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.record_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The "more" menu is a PopupWindow, so its entry is found through the latest popup's
        // content view and not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_feeding_reference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedingReferenceActivity.class.getName(), started.getComponent().getClassName());

        FeedingReferenceActivity activity = Robolectric.buildActivity(FeedingReferenceActivity.class, started).setup().get();
        LinearLayout content = activity.findViewById(R.id.content_container);
        // The milk table shows first, and its first row is the 0-1个月 age label.
        assertEquals("0-1个月", ((TextView) content.getChildAt(0)).getText().toString());
        activity.findViewById(R.id.tab_sleep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch, the container's second child holds the sleep figure for that age.
        assertEquals("每天14-17小时", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_sleep_indicator).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tab_milk_indicator).getVisibility());
    }
}
