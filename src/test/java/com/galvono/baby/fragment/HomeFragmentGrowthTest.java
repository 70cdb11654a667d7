/*
 * Signs in, uploads a baby and opens MainActivity, then enters 6.5 in the edit_cost dialog opened
 * from the header's weight_layout. It checks three results of that entry: the header's weight
 * text, the local FeedRecord found by menuType 9, and the same record's id arriving on the test
 * backend.
 */
package com.galvono.baby.fragment;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import backend.BackendServer;

/** The weight typed in the home header is saved as a weight record and shown there. */
@RunWith(BackendRunner.class)
public class HomeFragmentGrowthTest {

    @Test
    public void weightEnteredInHeaderIsRecorded() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets MainActivity finish the work it posted at start-up before the header is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.weight_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment edit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("edit_cost");
        ((EditText) edit.requireView().findViewById(R.id.input_text)).setText("6.5");
        edit.requireView().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("6.5kg", ((TextView) main.findViewById(R.id.weight_info)).getText().toString());
        FeedRecord weight = LitePal.where("menuType = 9").findFirst(FeedRecord.class);
        // A delta of 0 demands exactly 6.5.
        assertEquals(6.5, weight.getNumber(), 0);
        // The upload completes after the local save, so the backend row is checked with await
        // rather than at once.
        await(() -> BackendServer.shared().hasRow("FeedRecord", weight.getFeedRecordId()));
    }
}
