/*
 * Checks that a VIP user can add a custom record menu and that deleting a menu also deletes its
 * records. Before each test the user is signed in, has an uploaded baby and has redeemed VIP. The
 * first test goes from the menu manager's add button into the editor, names a menu, picks the
 * first icon and saves. It checks the local row, that the editor closes and that the row reaches
 * the backend. The second test saves a menu and a record of its type, waits for both uploads,
 * opens the editor on that menu by id and confirms deletion. It then expects both gone locally and
 * on the backend.
 */
package com.galvono.baby.activities.menu;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import backend.BackendRunner;
import backend.BackendServer;

/** A VIP user adds a menu button of their own from the menu manager; deleting it takes its records along. */
@RunWith(BackendRunner.class)
public class AddRecordMenuActivityTest {

    /**
     * Runs before each test in this order: sign in, upload a baby, redeem VIP.
     */
    @Before
    public void vipWithBaby() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
        BackendTestSupport.redeemVip();
    }

    @Test
    public void customMenuIsSavedAndUploaded() {
        // Stores one icon on the backend so the icon picker has an entry to show. Only its key
        // path matters here, since the test later checks only that the saved icon starts with
        // "colorIcon/".
        BackendServer.shared().putObject("icons", "colorIcon/喂养/milk.png", new byte[]{1});
        RecordMenuManagerActivity manager = Robolectric.buildActivity(RecordMenuManagerActivity.class).setup().get();
        manager.findViewById(R.id.right_icon).performClick();
        // The editor is built from the Intent the manager's add button started, so it opens the
        // same way it would in the app.
        Intent next = shadowOf(manager.getApplication()).getNextStartedActivity();
        AddRecordMenuActivity activity = Robolectric.buildActivity(AddRecordMenuActivity.class, next).setup().get();

        ((EditText) activity.findViewById(R.id.name)).setText("辅食机");
        activity.findViewById(R.id.icon_layout).performClick();
        // Idling runs the pending fragment transaction, so the icon dialog can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment icons = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("choiceIcon");
        RecyclerView groups = icons.requireView().findViewById(R.id.icon_list);
        // The icon groups arrive asynchronously, so the outer list is polled until it has laid out
        // a row. Each row holds its own inner grid under the same view id.
        await(() -> groups.getChildCount() > 0);
        RecyclerView group = groups.getChildAt(0).findViewById(R.id.icon_list);
        group.getChildAt(0).findViewById(R.id.total_layout).performClick();
        // Saving is followed by synchronous local reads, while only the upload below is awaited.
        activity.findViewById(R.id.right_icon).performClick();

        RecordMenu menu = LitePal.where("name = ?", "辅食机").findFirst(RecordMenu.class);
        assertTrue(menu.getIcon().startsWith("colorIcon/"));
        assertTrue(activity.isFinishing());
        // The menu id is read from the row the save stored.
        await(() -> BackendServer.shared().hasRow("RecordMenu", menu.getMenuId()));
    }

    @Test
    public void deletingMenuDeletesItsRecords() {
        RecordMenu menu = new RecordMenu();
        menu.setName("辅食机");
        menu.setIcon("colorIcon/喂养/milk.png");
        menu.setUpdateTime(System.currentTimeMillis());
        RecordMenuAction.saveMenu(menu);
        FeedRecord record = new FeedRecord();
        // The record is tied to the menu through the menu type, read after saveMenu.
        record.setMenuType(menu.getMenuType());
        record.setStartTime(System.currentTimeMillis());
        FeedRecordAction.saveRecord(record);
        // Both uploads must land first. Otherwise the backend checks at the end could pass without
        // anything ever having been uploaded.
        await(() -> BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId())
                && BackendServer.shared().hasRow("RecordMenu", menu.getMenuId()));

        // The "id" extra opens the editor on an existing menu. In that mode the second right icon
        // is delete.
        AddRecordMenuActivity activity = Robolectric.buildActivity(AddRecordMenuActivity.class,
                new Intent().putExtra("id", menu.getMenuId())).setup().get();
        activity.findViewById(R.id.right_icon_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete")).requireView()
                .findViewById(R.id.confirm_btn).performClick();
        // Deletion completes asynchronously, so the test waits for the editor to finish before
        // checking the database.
        await(activity::isFinishing);

        assertFalse(LitePal.isExist(RecordMenu.class, "menuId = ?", "" + menu.getMenuId()));
        // Records are matched to the deleted menu by its menu type.
        assertFalse(LitePal.isExist(FeedRecord.class, "menuType = ?", "" + menu.getMenuType()));
        await(() -> !BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId())
                && !BackendServer.shared().hasRow("RecordMenu", menu.getMenuId()));
    }
}
