/*
 * Exercises switching, editing, adding and deleting babies across MainActivity, AddBabyActivity
 * and BabyManagerActivity. Before each test, twoBabies accepts the agreement, signs in, uploads
 * two babies and makes the first one current. The tests then check the home header's name, the
 * record tab's name, the application's current baby and the local store, and the deletion test
 * also checks the backend. idle runs queued main-looper work, nextStarted pops recorded start
 * intents, and deleteRow repeats the tap sequence of the row's edit menu and confirmation dialog.
 */
package com.galvono.baby.activities.baby;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.fragment.CalendarFragment;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;
import backend.BackendServer;

/** Edit the current baby from the home header, switch babies, delete one from the baby list. */
@RunWith(BackendRunner.class)
public class BabyManagementTest {

    /**
     * Created fresh by twoBabies before every test; first starts as the current baby.
     */
    private Baby first;
    private Baby second;

    @Before
    public void twoBabies() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        first = BackendTestSupport.uploadedBaby("大宝");
        second = BackendTestSupport.uploadedBaby("二宝");
        MyApplication.getInstance().setCurrentBaby(first);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        // Robolectric hands out recorded start intents one at a time and returns null once none
        // are left, which the drain loops rely on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void switchThenEditCurrentBabyFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.baby_name);
        // check_layout opens a popup listing the babies; the row at adapter position 1 is the
        // second baby, and after idling the home header shows its name.
        main.findViewById(R.id.check_layout).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.baby_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("二宝", name.getText().toString());
        assertEquals(second.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());

        // Drains the intents started so far, so the next one read is the one opened by the photo
        // click.
        while (nextStarted() != null) {
        }
        // The photo on the home screen opens AddBabyActivity for the current baby, filled in with
        // its name.
        main.findViewById(R.id.photo_image).performClick();
        Intent edit = nextStarted();
        AddBabyActivity add = Robolectric.buildActivity(AddBabyActivity.class, edit).setup().get();
        assertEquals("二宝", ((EditText) add.findViewById(R.id.baby_name)).getText().toString());
        ((EditText) add.findViewById(R.id.baby_name)).setText("小二");
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(add.isFinishing());
        // After saving and idling, the existing main screen shows the new name without being
        // rebuilt, and the local store holds it too.
        assertEquals("小二", name.getText().toString());
        assertEquals("小二", BabyDao.findBabyById(second.getBabyId()).getName());
    }

    /** The record tab's baby name, as the main screen shows it. */
    private static String recordTabBaby(MainActivity main) {
        // Looks through the attached fragments for the CalendarFragment and fails the test if the
        // record tab was never created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) {
                return ((TextView) f.requireView().findViewById(R.id.baby_name)).getText().toString();
            }
        }
        throw new AssertionError("no record tab");
    }

    /** A baby added from the baby list becomes current on every tab, as switching does. */
    @Test
    public void addedBabyShowsOnEveryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the record tab creates the CalendarFragment, so recordTabBaby can find it.
        main.findViewById(R.id.tab_record).performClick();
        idle();
        assertEquals("大宝", recordTabBaby(main));
        // Built without the edit screen's intent extras, AddBabyActivity creates a new baby here
        // instead of editing one.
        AddBabyActivity add = Robolectric.buildActivity(AddBabyActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.baby_name)).setText("大壮");
        add.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("大壮", ((TextView) main.findViewById(R.id.baby_name)).getText().toString());
        assertEquals("大壮", recordTabBaby(main));
    }

    /** Deletes the list's row at position through its edit menu, as a finger does. */
    private static void deleteRow(BabyManagerActivity manager, int position) {
        RecyclerView list = manager.findViewById(R.id.data_list);
        // The row's btn_edit opens a popup; its delete item opens a confirmation dialog tagged
        // "tip", and each step is followed by idling so the next view exists.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_edit).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.delete).performClick();
        idle();
        DialogFragment tip = (DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("tip");
        tip.requireView().findViewById(R.id.confirm_btn).performClick();
        idle();
    }

    /** When the current baby is deleted another one becomes current everywhere; with none left a baby is added. */
    @Test
    public void deletingCurrentBabyMovesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_record).performClick();
        BabyManagerActivity manager = Robolectric.buildActivity(BabyManagerActivity.class).setup().get();
        idle();
        // Position 0 holds the first baby, which is current, so after deletion the second one must
        // be current in the application, the header and the record tab.
        deleteRow(manager, 0); // 大宝, the current baby
        assertEquals(second.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());
        assertEquals("二宝", ((TextView) main.findViewById(R.id.baby_name)).getText().toString());
        assertEquals("二宝", recordTabBaby(main));

        // Drains earlier start intents, so the one read after the last deletion is the screen that
        // opens once no baby is left.
        while (nextStarted() != null) {
        }
        deleteRow(manager, 0);
        assertNull(MyApplication.getInstance().getCurrentBaby());
        assertEquals(AddBabyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deleteBabyFromList() {
        BabyManagerActivity manager = Robolectric.buildActivity(BabyManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.data_list);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        deleteRow(manager, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(BabyDao.findBabyById(second.getBabyId()));
        // The local row is gone as soon as the dialog is confirmed, but the backend deletion runs
        // asynchronously and is awaited.
        await(() -> !BackendServer.shared().hasRow("Baby", second.getBabyId()));
        assertFalse(BackendServer.shared().hasRow("Baby", second.getBabyId()));
    }
}
