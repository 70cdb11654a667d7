/*
 * Checks record export to an Excel file and the VIP limit on choosing which records to export. The
 * test accepts the agreement, signs in, saves a current baby with one 150 ml record, and taps
 * export. It reads the shared file's Uri out of the share chooser, opens the workbook from the
 * export directory and checks one cell. It then switches to choosing records and expects a VIP tip
 * dialog instead of a share.
 */
package com.galvono.baby.activities.record;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.VipTipDialog;
import com.galvono.baby.http.BackendTestSupport;

import java.io.File;

import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.config.AppConstants;
import backend.BackendRunner;

/** The records go to an Excel file shared to AI apps; choosing which records is for VIP only. */
@RunWith(BackendRunner.class)
public class RecordExportActivityTest {

    @Test
    public void exportsAllRecordsAndKeepsTheFilterForVip() throws Exception {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小满");
        // Sex 1 shows as 女 in the file name checked below.
        baby.setSex(1);
        // The 90L keeps the product in long: 90 × 86,400,000 = 7,776,000,000, which is above the
        // int maximum of 2,147,483,647.
        baby.setBirthTime(System.currentTimeMillis() - 90L * 86400000);
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);
        FeedRecord record = new FeedRecord();
        record.setMenuType(3);
        record.setNumber(150);
        record.setStartTime(System.currentTimeMillis() - 3600000);
        FeedRecordAction.saveRecord(record);

        RecordExportActivity activity = Robolectric.buildActivity(RecordExportActivity.class).setup().get();
        activity.findViewById(R.id.right_text).performClick();
        // Export runs asynchronously, so the test polls until an activity start is queued.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share Intent in EXTRA_INTENT, and the file's Uri is that inner
        // Intent's EXTRA_STREAM.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.getLastPathSegment(), shared.getLastPathSegment().startsWith("小满(女)_"));
        Workbook book = Workbook.getWorkbook(new File(AppConstants.exportDir, shared.getLastPathSegment()));
        // Cell (column 2, row 1) is zero-based: the first data row below the header. The amount
        // 150 is written as "150ml".
        assertEquals("150ml", book.getSheet(0).getCell(2, 1).getContents());

        // Choosing which records to export is VIP-only, and this user never redeemed VIP.
        activity.findViewById(R.id.self_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
        activity.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VipTipDialog));
        // No share chooser is started when the VIP tip is shown instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
