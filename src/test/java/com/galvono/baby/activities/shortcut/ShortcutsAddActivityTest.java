/*
 * Drives the desktop record shortcut under Robolectric with the backend runner. A widget broadcast
 * carrying a menu type must start ShortcutsAddActivity, and that activity's setup shows the
 * add-record sheet as the latest dialog. The sheet's buttons lead on to the image choices and the
 * gallery, and its save button writes a record only for a VIP member. Each test signs in and has a
 * baby before the activity is built. The main looper is idled after each step that posts work, so
 * that dialogs and fragments exist before they are looked up.
 */
package com.galvono.baby.activities.shortcut;

import static com.galvono.baby.http.BackendTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.GalleryActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.dialog.AddImageDialog;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.widget.AppWidgetRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRunner;

/** A menu tapped on the record widget opens the add-record sheet over ShortcutsAddActivity; its picture button opens AddImageDialog. */
@RunWith(BackendRunner.class)
public class ShortcutsAddActivityTest {

    @Test
    public void widgetMenuOpensAddRecordSheetAndClosesWithIt() {
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小宝");
        BabyDao.saveBaby(baby);
        // The baby is saved and made current before the broadcast, so the activity started by it
        // finds a signed-in user and a current baby.
        MyApplication.getInstance().setCurrentBaby(baby);

        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly instead of through a real broadcast; with menuType 2 the
        // widget must start the shortcut activity, and the next line takes that intent from the
        // application's shadow.
        new AppWidgetRecord().onReceive(app, new Intent(AppWidgetRecord.CLICK_ITEM_ACTION).putExtra("menuType", 2L));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShortcutsAddActivity.class.getName(), started.getComponent().getClassName());

        // The captured intent is passed on so the activity sees the same menuType extra; setup
        // runs create, start and resume.
        ShortcutsAddActivity activity = Robolectric.buildActivity(ShortcutsAddActivity.class, started).setup().get();
        // The sheet is shown from posted work, so the looper is idled before getLatestDialog can
        // return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("母乳瓶喂", ((TextView) sheet.findViewById(R.id.title)).getText().toString());

        // the sheet's picture button: the choices, the gallery for the record's 6 free places (request code 1)
        sheet.findViewById(R.id.add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lookup by tag add_image finds the choices dialog only after the idle above has
        // committed it.
        AddImageDialog choices = (AddImageDialog) activity.getSupportFragmentManager().findFragmentByTag("add_image");
        choices.requireView().findViewById(R.id.add_image).performClick();
        // The gallery is started for a result on the activity, not the application, so it is read
        // from the activity's shadow.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertEquals(1, gallery.requestCode);
        // getIntExtra falls back to 0, so a value of 6 shows the extra was really set.
        assertEquals(6, gallery.intent.getIntExtra("maxChoiceNum", 0));

        // Dismissing the sheet must finish its host activity once the looper has run the dismiss
        // handling.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Quick recording from the desktop is a member feature: the sheet saves only for a member. */
    @Test
    public void quickAddSavesForMembersOnly() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
        // The activity is built directly with menuType 4, without the widget broadcast.
        Intent quickAdd = new Intent(RuntimeEnvironment.getApplication(), ShortcutsAddActivity.class).putExtra("menuType", 4L);
        Robolectric.buildActivity(ShortcutsAddActivity.class, quickAdd).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Without VIP the save must show the member toast and write no FeedRecord at all.
        click(sheet.findViewById(R.id.save_btn));
        assertEquals("开通会员可快捷记录", BackendTestSupport.latestToast());
        assertEquals(0, LitePal.count(FeedRecord.class));

        // After redeemVip the same sheet is still open, and a second click saves; filtering on
        // menuType 4 counts only the shortcut's record.
        BackendTestSupport.redeemVip();
        click(sheet.findViewById(R.id.save_btn));
        assertEquals(1, LitePal.where("menuType = 4").count(FeedRecord.class));
    }
}
