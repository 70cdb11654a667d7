/*
 * Builds an older BabyInfo.db by hand, with a feedrecord table that lacks the newer columns, and
 * stamps it as schema version 58. The first LitePal query then opens that file and upgrades it.
 * The registered listener records the old and new versions it is told about, and counts the
 * existing row from inside the callback. Afterwards the test checks four things: the old row kept
 * its data, the new title column reads null, the Vaccines table exists and is empty, and the new
 * title and tag list survive a save and reload, including a subquery on the tag join table.
 */
package com.galvono.baby.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.Vaccines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.tablemanager.callback.DatabaseListener;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import backend.BackendRunner;

/** LitePal's stand-in: an older BabyInfo.db gets the missing tables and columns, then the listener is told. */
@RunWith(BackendRunner.class)
public class LitePalUpgradeTest {

    @Test
    public void olderDatabaseIsUpgradedByAddingWhatIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // LitePal needs the application before it can delete anything; deleting first removes any
        // database left by an earlier test, so the hand-built file below is the only one.
        LitePal.initialize(app);
        LitePal.deleteDatabase("BabyInfo");
        File file = app.getDatabasePath("BabyInfo.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table feedrecord (id integer primary key autoincrement, babyid integer,"
                + " menutype integer, starttime integer, endtime integer)");
        old.execSQL("insert into feedrecord (babyid, menutype, starttime, endtime) values (100, 5, 1000, 2000)");
        // Version 58 sits one below the 59 the listener must report, so opening this file has to
        // take the upgrade path rather than the create path.
        old.setVersion(58);
        old.close();

        // The array lets the anonymous listener hand values back to the test; onCreate writes -1
        // so that a file wrongly treated as new fails the version check.
        int[] versions = new int[2];
        LitePal.registerDatabaseListener(new DatabaseListener() {
            @Override
            public void onCreate() {
                versions[0] = -1;
            }

            @Override
            public void onUpgrade(int oldVersion, int newVersion) {
                versions[0] = oldVersion;
                versions[1] = newVersion;
                // the listener may already use the upgraded tables
                assertEquals(1, LitePal.count(FeedRecord.class));
            }
        });

        // This first query is what opens the database, so the listener has already fired when the
        // next line checks the versions.
        FeedRecord record = LitePal.where("menuType = ?", "5").findFirst(FeedRecord.class);
        assertEquals(Arrays.asList(58, 59), Arrays.asList(versions[0], versions[1]));
        assertEquals(1000L, record.getStartTime());
        // The title column did not exist in the old table, so the migrated row has null there.
        assertNull(record.getTitle());
        assertEquals(0, LitePal.count(Vaccines.class));

        record.setTitle("夜醒");
        record.setTagList(Arrays.asList(7L, 8L));
        record.save();
        FeedRecord again = LitePal.find(FeedRecord.class, record.getId());
        assertEquals("夜醒", again.getTitle());
        assertEquals(Arrays.asList(7L, 8L), again.getTagList());
        // Tags live in a separate feedrecord_taglist table keyed by feedrecord_id; the subquery
        // finds the record through its tag 8.
        List<FeedRecord> tagged = LitePal.where(
                "id in (select feedrecord_id from feedrecord_taglist where taglist = ?)", "8").find(FeedRecord.class);
        assertEquals(1, tagged.size());
    }
}
