/*
 * Checks VaccinesManager.shouldDeleteVaccine, which takes a dose's type, its due month, the baby's
 * birth time and the baby's saved vaccine rows, and decides whether a generated dose starts out
 * deleted.
 */
package com.galvono.baby.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvono.baby.database.entity.Vaccines;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaccinesManagerTest {

    @Test
    public void routineDoseDueBeforeTheBabysAgeIsDeletedOnlyForABabyWithRows() {
        // 30 months and 15 days old
        long birth = LocalDate.now().minusMonths(30).minusDays(15)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // A single saved row makes the list non-empty, which is the case the first two checks
        // need.
        List<Vaccines> saved = Collections.singletonList(new Vaccines(1, "乙肝疫苗", "免费", "第1剂", 0f, "", ""));
        // A dose due at month 30 is already behind the baby, so it is deleted; one due at month 31
        // is still ahead, so it is kept.
        assertTrue(VaccinesManager.shouldDeleteVaccine(68, 30f, birth, saved));
        assertFalse(VaccinesManager.shouldDeleteVaccine(68, 31f, birth, saved));
        // a baby without rows gets every dose; type 64 is always generated deleted
        assertFalse(VaccinesManager.shouldDeleteVaccine(68, 30f, birth, Collections.emptyList()));
        assertTrue(VaccinesManager.shouldDeleteVaccine(64, 0f, birth, Collections.emptyList()));
    }
}
