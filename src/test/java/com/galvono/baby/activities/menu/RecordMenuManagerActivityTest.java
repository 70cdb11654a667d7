/*
 * Checks how the menu manager's show/hide and rename actions reach other screens. Before each test
 * the user is signed in with an uploaded baby, and the record menus are rebuilt to their defaults,
 * so the first shown and first hidden entries are known. The first test hosts the record tab's
 * CalendarFragment in a plain activity, hides the first shown menu in the manager and, once the
 * manager is destroyed, checks that the bar's first button has changed. The second test opens the
 * first hidden menu in the editor, renames it, saves, then resumes the manager and reads the
 * hidden grid's first cell.
 */
package com.galvono.baby.activities.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.fragment.CalendarFragment;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRunner;

/** A menu hidden in the menu manager leaves the record tab's menu bar; shown again, it comes back last. */
@RunWith(BackendRunner.class)
public class RecordMenuManagerActivityTest {

    /**
     * Reads the first laid-out row, so the list must already have at least one child; otherwise
     * getChildAt returns null and this throws.
     */
    private static String firstName(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    @Before
    public void babyWithDefaultMenus() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
        DatabaseInitializer.rebuildRecordMenus();
    }

    @Test
    public void hiddenMenuLeavesTheRecordTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        // commitNow attaches the fragment at once, and the idle that follows runs its posted work
        // so the menu bar is filled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView bar = fragment.requireView().findViewById(R.id.menu_list);
        // With the default menus, 母乳亲喂 heads the bar.
        assertEquals("母乳亲喂", firstName(bar));

        ActivityController<RecordMenuManagerActivity> manager = Robolectric.buildActivity(RecordMenuManagerActivity.class).setup();
        RecyclerView shown = manager.get().findViewById(R.id.show_list);
        RecyclerView hidden = manager.get().findViewById(R.id.hide_list);
        int hiddenBefore = hidden.getAdapter().getItemCount();
        // The delete button on a shown menu moves it to the hidden grid, so the hidden count grows
        // by exactly one.
        shown.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hiddenBefore + 1, hidden.getAdapter().getItemCount());
        // The bar is checked only after the manager has gone through pause, stop and destroy and
        // the looper has run, so any update sent on leaving has reached the fragment.
        manager.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // With 母乳亲喂 hidden, the next default, 母乳瓶喂, heads the bar.
        assertEquals("母乳瓶喂", firstName(bar));
    }

    /** A hidden menu renamed in its editor shows the new name in the hidden grid on return. */
    @Test
    public void renamedHiddenMenuShowsItsNewName() {
        ActivityController<RecordMenuManagerActivity> manager = Robolectric.buildActivity(RecordMenuManagerActivity.class).setup();
        RecyclerView hidden = manager.get().findViewById(R.id.hide_list);
        hidden.getChildAt(0).findViewById(R.id.total_layout).performClick();
        Intent edit = shadowOf(manager.get().getApplication()).getNextStartedActivity();
        // Paused and stopped as when the editor covers it, the manager is later restarted and
        // resumed. That is the path on which the hidden grid must pick up the new name.
        manager.pause().stop();
        AddRecordMenuActivity editor = Robolectric.buildActivity(AddRecordMenuActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.name)).setText("改名菜单");
        editor.findViewById(R.id.right_icon).performClick();
        manager.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("改名菜单", firstName(hidden));
    }
}
