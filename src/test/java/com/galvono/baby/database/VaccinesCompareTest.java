/*
 * Checks the order that Vaccines.compareForList gives, for a baby born 2024-01-01. Entries sort
 * first by display month, then by planned date, then by type id. A vaccine added by the user
 * carries no month, so its display month comes from its planned date. A planned vaccine with no
 * explicit date is placed on the first day of its month after birth.
 */
package com.galvono.baby.database;

import static com.galvono.baby.database.DatabaseTestSupport.at;
import static org.junit.Assert.assertEquals;

import com.galvono.baby.database.entity.Vaccines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRunner;

@RunWith(BackendRunner.class)
public class VaccinesCompareTest {

    @Before
    public void setUp() {
        DatabaseTestSupport.loginWithBaby(); // born 2024-01-01
    }

    @Test
    public void compareForListOrdersByDisplayMonthThenPlannedDate() {
        Vaccines bcg = new Vaccines(1, "卡介苗", null, null, 0f, null, null);
        Vaccines hepB = new Vaccines(2, "乙肝疫苗", null, null, 1f, null, null);
        Vaccines polio = new Vaccines(3, "脊灰疫苗", null, null, 2f, null, null);
        Vaccines pneumo = new Vaccines(5, "肺炎疫苗", null, null, 2f, null, null);
        Vaccines dtap = new Vaccines(4, "百白破疫苗", null, null, 3f, null, null);
        Vaccines own = new Vaccines(); // added by the user: no month, only a planned date
        own.setName("轮状病毒疫苗");
        own.setCurrentExportTime(at(2024, 3, 11, 0, 0));
        Vaccines movedPolio = new Vaccines(6, "脊灰疫苗", null, null, 2f, null, null);
        movedPolio.setCurrentExportTime(at(2024, 3, 20, 0, 0));

        // A planned date of 2024-03-11 falls two months after the 2024-01-01 birth, so the user's
        // entry shows at month 2.
        assertEquals(2f, own.getDisplayMonth(), 0f);
        // Month 2 counted from a 2024-01-01 birth gives a default planned date of 2024-03-01.
        assertEquals(at(2024, 3, 1, 0, 0), polio.getCurrentExportTime());

        // The input is deliberately shuffled, so only the comparator can produce the expected
        // order.
        List<Vaccines> list = new ArrayList<>(Arrays.asList(dtap, movedPolio, own, pneumo, polio, hepB, bcg));
        list.sort(Vaccines::compareForList);
        // month 2: same planned date goes by type (3 before 5), then the later dates
        assertEquals(Arrays.asList(bcg, hepB, polio, pneumo, own, movedPolio, dtap), list);
    }
}
