/*
 * Tests the database Action classes directly, without screens. It covers default record menus,
 * FeedRecord queries by day, menu type and baby, where an overnight sleep is drawn on the day
 * chart, updates scoped to one id, and soft deletion of vaccines. setUp signs in with a current
 * baby whose id is BABY_ID; records saved with babyId 0 come back with that id. Times come from
 * DatabaseTestSupport.at, given as year, month, day, hour and minute.
 */
package com.galvono.baby.database;

import static com.galvono.baby.database.DatabaseTestSupport.BABY_ID;
import static com.galvono.baby.database.DatabaseTestSupport.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.entity.RecordDrawInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import backend.BackendRunner;

/** The app's Action classes on LitePal's stand-in over SQLite (uploads go to the backend replacement). */
@RunWith(BackendRunner.class)
public class DatabaseActionsTest {

    @Before
    public void setUp() {
        DatabaseTestSupport.loginWithBaby();
    }

    @Test
    public void defaultRecordMenusAreCreatedOnANewDatabase() {
        // making the baby current wrote its default menus; another rebuild adds nothing
        DatabaseInitializer.rebuildRecordMenus();

        // 32 menus are stored for the baby and 15 are shown; type 28 exists but is hidden, yet
        // getCachedMenu still returns it.
        assertEquals(32, RecordMenuAction.findMenusByBaby().size());
        List<RecordMenu> shown = RecordMenuAction.findDisplayedMenus();
        assertEquals(15, shown.size());
        assertEquals("母乳亲喂", shown.get(0).getName());
        assertEquals("睡觉", RecordMenuAction.findMenuByType(5).getName());
        assertTrue(RecordMenuAction.findMenuByType(28).isHide());
        assertEquals("挤奶", RecordMenuAction.getCachedMenu(28).getName());
    }

    @Test
    public void savedFeedRecordIsFoundByDayAndByMenuType() {
        // Arguments are baby id, menu type, start time and number; baby id 0 is replaced by the
        // current baby on save.
        FeedRecordAction.saveRecord(new FeedRecord(0, 2, at(2024, 3, 10, 8, 0), 120));
        FeedRecordAction.saveRecord(new FeedRecord(0, 4, at(2024, 3, 10, 9, 30), 0, 1));
        FeedRecordAction.saveRecord(new FeedRecord(0, 2, at(2024, 3, 11, 7, 0), 90));

        // Any time within a day selects the whole day: noon of March 10 returns both March 10
        // records and not the March 11 one.
        List<FeedRecord> day = FeedRecordAction.findDayRecords(at(2024, 3, 10, 12, 0));
        assertEquals(2, day.size());
        assertEquals(4, day.get(0).getMenuType()); // newest first
        assertEquals(BABY_ID, day.get(0).getBabyId());
        // A nonzero id shows that saveRecord assigned one.
        assertNotEquals(0, day.get(0).getFeedRecordId());

        // Midnight also selects March 10, and the menu type filter keeps only the type 2 record of
        // that day.
        List<FeedRecord> milkOfDay = FeedRecordAction.findRecordsByMenuTypeOfDay(at(2024, 3, 10, 0, 0), 2);
        assertEquals(1, milkOfDay.size());
        assertEquals(120.0, milkOfDay.get(0).getNumber(), 0.0);
        // findByMenuType is not limited to one day, so both type 2 records count.
        assertEquals(2, FeedRecordAction.findByMenuType(2).size());
    }

    @Test
    public void overnightSleepIsDrawnOnceOnTheDayItEnds() {
        // Runs from 23:00 on March 9 to 06:00 on March 10.
        FeedRecord sleep = new FeedRecord(0, 5, at(2024, 3, 9, 23, 0), 0);
        sleep.setEndTime(at(2024, 3, 10, 6, 0));
        FeedRecordAction.saveRecord(sleep);

        // Only the March 10 part is drawn, from 0 to 0.25: midnight to six is a quarter of 24
        // hours, so positions are fractions of the day.
        List<RecordDrawInfo> bars = FeedRecordAction.buildRecordDrawInfos(at(2024, 3, 10, 12, 0), 12, 5);
        assertEquals(1, bars.size());
        assertEquals(0f, bars.get(0).getStartPosition(), 0f);
        assertEquals(0.25f, bars.get(0).getEndPosition(), 0.001f);
    }

    @Test
    public void whereWithArgumentsFindsOnlyTheMatchingRows() {
        long time = at(2024, 3, 10, 9, 0);
        // saveRecordOf sets the ids 1, 2 and 3 explicitly so the queries can be checked by id; the
        // third belongs to baby 200.
        saveRecordOf(BABY_ID, 4, time, 1L);
        saveRecordOf(BABY_ID, 1, time, 2L);
        saveRecordOf(200L, 4, time, 3L);

        // findByMenuType(4) returns only the current baby's row; baby 200's row of the same type
        // is left out.
        List<FeedRecord> diapers = FeedRecordAction.findByMenuType(4);
        assertEquals(1, diapers.size());
        assertEquals(1L, diapers.get(0).getFeedRecordId());
        // This variant takes the baby id as an argument and finds only row 3.
        List<FeedRecord> other = FeedRecordAction.findRecordsByMenuTypeOfBaby(time, 4, 200L);
        assertEquals(1, other.size());
        assertEquals(3L, other.get(0).getFeedRecordId());
        assertEquals(2L, FeedRecordAction.findByFeedRecordId(2L).getFeedRecordId());
    }

    @Test
    public void updateByIdChangesOnlyThatRow() {
        Vaccines first = vaccine(11, "乙肝疫苗", 0f);
        Vaccines second = vaccine(12, "卡介苗", 0f);
        VaccineDataAction.addVaccines(first);
        VaccineDataAction.addVaccines(second);

        Vaccines change = new Vaccines();
        change.setRemark("社区医院");
        // update(id) writes only the row with that LitePal id and returns 1 for the one row
        // changed.
        assertEquals(1, change.update(first.getId()));

        Vaccines firstAgain = VaccineDataAction.findByVaccinesId(first.getVaccinesId());
        assertEquals("社区医院", firstAgain.getRemark());
        assertEquals("乙肝疫苗", firstAgain.getName()); // fields left at their defaults are not written
        Vaccines secondAgain = VaccineDataAction.findByVaccinesId(second.getVaccinesId());
        // The other row is untouched, and its remark is still null.
        assertEquals(null, secondAgain.getRemark());
    }

    @Test
    public void softDeletedRowIsHiddenFromQueriesThatExcludeDeletedRows() {
        Vaccines kept = vaccine(21, "百白破疫苗", 3f);
        Vaccines dropped = vaccine(22, "流感疫苗", 6f);
        VaccineDataAction.addVaccines(kept);
        VaccineDataAction.addVaccines(dropped);

        // The flag is set on the object and saveAndUpload writes it, so the row stays in the
        // table, marked deleted.
        dropped.setDataDelete(true);
        VaccineDataAction.saveAndUpload(dropped);

        // findActiveForBaby and findByName leave out the flagged row, while findAllForBaby and
        // findDeletedByName still return it.
        List<Vaccines> active = VaccineDataAction.findActiveForBaby();
        assertEquals(1, active.size());
        assertEquals("百白破疫苗", active.get(0).getName());
        assertEquals(2, VaccineDataAction.findAllForBaby().size());
        assertTrue(VaccineDataAction.findByName("流感疫苗").isEmpty());
        assertEquals(1, VaccineDataAction.findDeletedByName("流感疫苗").size());
    }

    /**
     * Sets an explicit id before saveLocalAndUpload, so the test controls the ids it queries.
     */
    private static void saveRecordOf(long babyId, long menuType, long time, long feedRecordId) {
        FeedRecord record = new FeedRecord(babyId, menuType, time, 0);
        record.setFeedRecordId(feedRecordId);
        FeedRecordAction.saveLocalAndUpload(record);
    }

    /**
     * Builds a vaccine from the given type, name and month, with the other arguments fixed; 免费 and
     * {} are passed as they stand.
     */
    private static Vaccines vaccine(int type, String name, float month) {
        return new Vaccines(type, name, "免费", null, month, null, "{}");
    }
}
