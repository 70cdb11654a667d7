/*
 * Checks that the feed record list can be filtered by record type through its filter sheet. seed()
 * and loggedInWithBaby() also serve the search test, which calls them directly. The test seeds two
 * type-3 records, one of them 40 days old, and one type-4 record, then opens the filter sheet. It
 * picks 配方奶 in the nested type dialog, confirms both dialogs and expects the chip text to change
 * and two records to remain.
 */
package com.galvono.baby.activities.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.FeedRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The record list, filtered by type through the filter sheet. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecordListActivityTest {

    /**
     * The start time is daysAgo whole days plus one minute before now. For example, daysAgo 40
     * gives now − 3,456,000,000 − 60,000 ms, and daysAgo 0 still lands a minute in the past.
     */
    static void seed(long menuType, long daysAgo, String remark) {
        FeedRecord record = new FeedRecord();
        record.setMenuType(menuType);
        record.setRemark(remark);
        record.setStartTime(System.currentTimeMillis() - daysAgo * 86_400_000L - 60_000);
        FeedRecordAction.saveRecord(record);
    }

    static void loggedInWithBaby() {
        // The baby is born 100 days back, which is earlier than any record these tests seed (at
        // most 40 days back).
        BackendTestSupport.localBaby(System.currentTimeMillis() - 100 * 86_400_000L);
    }

    /**
     * The click is followed by an idle, so the dialog transactions and handlers it triggers have
     * run before the next step.
     */
    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typeFilterKeepsOnlyThatType() {
        loggedInWithBaby();
        seed(3, 0, "");
        seed(4, 0, "");
        seed(3, 40, "");
        FeedRecordListActivity activity = Robolectric.buildActivity(FeedRecordListActivity.class).setup().get();
        assertEquals(3, activity.adapter.getData().size()); // the older month loads when the list's end shows

        activity.findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment filter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("feed_record_filter");
        click(filter, R.id.type_layout);
        DialogFragment types = (DialogFragment) filter.getChildFragmentManager().findFragmentByTag("type_choice");
        RecyclerView items = types.requireView().findViewById(R.id.data_list);
        // The match is by text, and only laid-out rows are scanned, so 配方奶 must be among the
        // visible rows. Since the two type-3 records are the ones expected to remain, 配方奶
        // corresponds to type 3 here.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if ("配方奶".contentEquals(((TextView) item.findViewById(R.id.content)).getText())) {
                item.findViewById(R.id.total_layout).performClick();
            }
        }
        // The type dialog is a child of the filter sheet, so it is confirmed first and the sheet
        // after.
        click(types, R.id.confirm_btn);
        click(filter, R.id.confirm);

        assertEquals("配方奶", ((TextView) activity.findViewById(R.id.type_chip_text)).getText().toString());
        assertEquals(2, activity.adapter.getData().size());
    }
}
