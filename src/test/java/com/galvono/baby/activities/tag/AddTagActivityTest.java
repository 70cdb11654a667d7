/*
 * Exercises the tag form reached from TagManagerActivity. Either the manager's add button or the
 * edit item in a tag's popup starts AddTagActivity through the application. saveNext builds that
 * form from the captured intent, types a name and saves it. The tests then read the LitePal rows:
 * a tenth tag is saved into the seeded group, an eleventh is refused with the VIP prompt, and an
 * edited tag keeps its colour. The @Before method gives each test a local baby before any tag is
 * seeded.
 */
package com.galvono.baby.activities.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log tags added and edited from the tag manager; without VIP a baby has at most 10. */
@RunWith(RobolectricTestRunner.class)
public class AddTagActivityTest {

    /**
     * Intents started by the manager and its popup are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TagManagerActivity manager;

    @Before
    public void tagManager() {
        // Each test needs a baby before seed runs, since the tag limit applies per baby.
        com.galvono.baby.http.BackendTestSupport.localBaby(0);
    }

    /**
     * Writes a tag straight through TagAction, without the form, in group 日常 and with a fixed
     * colour that the edit test checks later.
     */
    private static void seed(String name) {
        Tag tag = new Tag();
        tag.setName(name);
        tag.setGroupName("日常");
        tag.setColor(0xFF1E88E5);
        TagAction.createTag(tag);
    }

    /** The form that the manager (or its edit popup) opened, filled with a name and saved. */
    private AddTagActivity saveNext(String name) {
        // Takes the next intent off the application's queue, so each call must follow exactly one
        // click that started the form.
        Intent next = shadowOf(app).getNextStartedActivity();
        AddTagActivity form = Robolectric.buildActivity(AddTagActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.tag_name)).setText(name);
        // right_icon is the form's save button; idling lets posted work, such as committing the
        // VIP prompt, finish before the caller looks.
        form.findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void eleventhTagNeedsVip() {
        // Nine seeded tags plus the one added through the form make ten, the free limit, so this
        // first save must still finish the form.
        for (int i = 1; i <= 9; i++) {
            seed("标签" + i);
        }
        manager = Robolectric.buildActivity(TagManagerActivity.class).setup().get();
        manager.findViewById(R.id.right_icon).performClick();
        assertTrue(saveNext("标签10").isFinishing());
        // No group was chosen in the form, yet the new tag lands in the seeded group 日常.
        assertEquals("日常", LitePal.where("name = ?", "标签10").findFirst(Tag.class).getGroupName());

        // Lets the finished form's effects reach the manager before its add button is clicked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        manager.findViewById(R.id.right_icon).performClick();
        AddTagActivity form = saveNext("标签11");
        // The eleventh save keeps the form open with the open_vip fragment and writes no row.
        assertNotNull(form.getSupportFragmentManager().findFragmentByTag("open_vip"));
        assertFalse(LitePal.isExist(Tag.class, "name = ?", "标签11"));
    }

    @Test
    public void editFromTheTagRenamesItAndKeepsItsColour() {
        seed("散步");
        manager = Robolectric.buildActivity(TagManagerActivity.class).setup().get();
        // The manager lists groups, and each group holds its own tag RecyclerView; with one seeded
        // tag, child 0 of both lists is that tag.
        RecyclerView groups = manager.findViewById(R.id.data_list);
        RecyclerView tags = groups.getChildAt(0).findViewById(R.id.tag_list);
        tags.getChildAt(0).findViewById(R.id.tag).performClick();
        // Tapping a tag shows a popup window whose edit item starts the form for that tag.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.edit).performClick();

        saveNext("遛弯");
        // Still exactly one row, so the form updated the existing tag instead of adding another.
        assertEquals(1, LitePal.count(Tag.class));
        assertEquals("遛弯", LitePal.findFirst(Tag.class).getName());
        assertEquals(0xFF1E88E5, LitePal.findFirst(Tag.class).getColor());
    }
}
