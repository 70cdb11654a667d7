/*
 * Checks that app resources resolve under Robolectric. It covers a formatted month string, the
 * primary colour against ThemeColors.defaultColor, an icon for every default record menu, and a
 * default header bitmap for an empty avatar name.
 */
package com.galvono.baby.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.RecordMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.ThemeColors;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    @Test
    public void defaultRecordMenusFindTheirIconsByName() {
        MyApplication app = MyApplication.getInstance();
        // num_month takes the year first, then the month.
        assertEquals("2024年5月", app.getString(R.string.num_month, 2024, 5));
        // the tab and menu art is drawn in the colour ThemeManager tints from
        assertEquals(ThemeColors.defaultColor, app.getColor(MediaUtils.getColorId(app, "colorPrimary")));

        Baby baby = new Baby();
        baby.setBabyId(7L);
        baby.setName("小米");
        app.setCurrentBaby(baby);
        DatabaseInitializer.rebuildRecordMenus();
        // The rebuild for baby 7 leaves 32 menus in the cache, and each one must load its icon.
        assertEquals(32, RecordMenuAction.menuCache.size());
        for (RecordMenu menu : RecordMenuAction.menuCache.values()) {
            // The icon name is used as the assert message, so a failure names the icon that did
            // not load.
            assertNotNull(menu.getIcon(), BitmapUtils.loadMenuIcon(menu.getIcon()));
        }
        // a baby without an avatar gets the default header
        assertNotNull(BitmapUtils.loadHeaderBitmap(""));
    }
}
