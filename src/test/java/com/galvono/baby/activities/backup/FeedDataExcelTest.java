/*
 * Runs the Excel round trip in one test. It signs in, saves a baby and opens
 * FeedDataImportActivity. The template Uri is taken from the share chooser that the download
 * button starts and is fed back as the answer to the import picker, which should give ten records.
 * FeedDataExportActivity then exports every record, and the shared file is opened with jxl to
 * check the sheet's name and its row count. sharedBy unwraps the chooser for both screens.
 */
package com.galvono.baby.activities.backup;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.config.AppConstants;
import backend.BackendRunner;
import jxl.Workbook;

/** The downloaded template is picked for import, then all records are exported to Excel. */
@RunWith(BackendRunner.class)
public class FeedDataExcelTest {

    /**
     * Idling first lets the share that the click posted start; the chooser's EXTRA_INTENT holds
     * the real share intent with its EXTRA_STREAM.
     */
    private static Intent sharedBy(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void templateImportsAndRecordsExport() throws Exception {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小满");
        // 400L keeps the 400-day offset in long; 400 * 86400000 would overflow an int.
        baby.setBirthTime(System.currentTimeMillis() - 400L * 86400000);
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);

        FeedDataImportActivity importer = Robolectric.buildActivity(FeedDataImportActivity.class).setup().get();
        importer.findViewById(R.id.download_excel).performClick();
        Uri template = sharedBy(importer).getParcelableExtra(Intent.EXTRA_STREAM);
        importer.findViewById(R.id.import_by_excel).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(importer).getNextStartedActivityForResult();
        // The import must ask for a file with ACTION_GET_CONTENT; it is answered with the
        // template's own Uri.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(template));
        // The "import_result" dialog appearing marks the end of the import.
        await(() -> importer.getSupportFragmentManager().findFragmentByTag("import_result") != null);
        // The template gives exactly ten records for this baby.
        assertEquals(10, LitePal.where("babyId = ?", "" + baby.getBabyId()).count(FeedRecord.class));
        // The formula-milk menu type is looked up by its name, and that record's number must be
        // 150.
        long formula = RecordMenuAction.findMenuByName("配方奶").getMenuType();
        assertEquals(150, LitePal.where("babyId = ? and menuType = ?", "" + baby.getBabyId(), "" + formula)
                .findFirst(FeedRecord.class).getNumber(), 0);

        FeedDataExportActivity exporter = Robolectric.buildActivity(FeedDataExportActivity.class).setup().get();
        // time_all_btn selects the whole time range; idling applies the choice before the export
        // is started.
        exporter.findViewById(R.id.time_all_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        exporter.findViewById(R.id.export_btn).performClick();
        await(() -> "已导出 10 条记录".equals(BackendTestSupport.latestToast()));
        Uri exported = sharedBy(exporter).getParcelableExtra(Intent.EXTRA_STREAM);
        // The exported file is found under AppConstants.exportDir by the last segment of the
        // shared Uri.
        File file = new File(AppConstants.exportDir, exported.getLastPathSegment());
        assertTrue(file.getName(), file.getName().startsWith("喂养数据_"));
        Workbook book = Workbook.getWorkbook(file);
        assertEquals("小满", book.getSheet(0).getName());
        // The sheet is named after the baby and has 11 rows, one more than the ten records.
        assertEquals(11, book.getSheet(0).getRows());
    }
}
