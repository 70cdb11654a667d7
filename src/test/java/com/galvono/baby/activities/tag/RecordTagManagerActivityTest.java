/*
 * Follows a record tag from creation to display. An AddRecordDialog is opened for menu 13 on a
 * bare host activity. Its tag edit button starts RecordTagManagerActivity, and that manager's add
 * dialog saves a new RecordTag. The test checks that the row is tied to menu 13, that the
 * still-open sheet's chip list grew by one without being reopened, and that the row reaches the
 * backend. Sign-in, an uploaded baby and VIP come first.
 */
package com.galvono.baby.activities.tag;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRunner;
import backend.BackendServer;

/** From a solid-food record's tags, a VIP user adds a tag in the tag manager; the open sheet offers it at once. */
@RunWith(BackendRunner.class)
public class RecordTagManagerActivityTest {

    @Test
    public void addedTagIsUploadedAndOffered() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
        BackendTestSupport.redeemVip();
        // The sheet is opened by menu id 13, so the default menus are written first.
        DatabaseInitializer.rebuildRecordMenus();
        // A plain AppCompatActivity is enough to host the sheet; no app screen is involved.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new AddRecordDialog().show(host, 13);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView chips = sheet.findViewById(R.id.tag_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is taken after idling so that chips already loaded are included; the later
        // check compares against it instead of a fixed number.
        int offered = chips.getAdapter().getItemCount();

        sheet.findViewById(R.id.tag_edit).performClick();
        // The tag manager is started through the application, so its intent is read there and used
        // to build the activity by hand.
        Intent next = shadowOf(host.getApplication()).getNextStartedActivity();
        RecordTagManagerActivity manager = Robolectric.buildActivity(RecordTagManagerActivity.class, next).setup().get();
        manager.findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add dialog can be found under add_record_tag only after the idle has committed it.
        DialogFragment edit = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("add_record_tag");
        ((EditText) edit.requireView().findViewById(R.id.input_text)).setText("苹果泥");
        edit.requireView().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecordTag tag = LitePal.where("name = ?", "苹果泥").findFirst(RecordTag.class);
        assertEquals(13L, tag.getMenuId());
        // The chip list of the sheet opened before the manager now shows one more chip, and the
        // sheet was never rebuilt.
        assertEquals(offered + 1, chips.getAdapter().getItemCount());
        // The upload runs in the background, so await polls until the backend holds a row with
        // this id.
        await(() -> BackendServer.shared().hasRow("RecordTag", tag.getRecordTagId()));
        assertTrue(sheet.isShowing());
    }
}
