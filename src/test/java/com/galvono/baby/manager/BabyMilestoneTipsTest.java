package com.galvono.baby.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BabyMilestoneTipsTest {

    private static void assertNote(int ageDays, int gender, String text, String category, String detail) {
        BabyMilestoneTips.GrowthNote note = BabyMilestoneTips.getNote(ageDays, gender);
        assertEquals(text, note.text);
        assertEquals(category, note.category);
        assertEquals(detail, note.detail);
    }

    @Test
    public void firstMonthDayHasItsOwnTextAndTheMonthZeroTitleAndAdvice() {
        assertNote(6, 0, "宝宝满一周了！他会紧紧握住放在手心的东西，原始反射活跃。",
                "喂养提示", "别让室内太安静，宝宝需要适应正常声音");
    }

    @Test
    public void laterMonthsTakeTheMonthTableWithPronounAndNicknameInPlace() {
        // day 45 is offset 15 of the second month; gender 1 gives the girl pronoun
        assertNote(45, 1, "宝宝的吃奶模式更稳定。她每次吃奶更加高效。", "互动建议", "抱宝宝时支撑好头部，保护颈椎");
        // day 364 is offset 34 of the last table, which still holds it
        assertEquals("宝宝一周岁了！他从此将开启更加精彩的探索之旅。", BabyMilestoneTips.getNote(364, 0).text);
    }

    @Test
    public void pastAYearTheWeeklyTipCarriesCategoryAndDetail() {
        // day 400 is week 57: the one-to-two-year skill text, category 57 % 12, advice 57 % 31
        assertNote(400, 0, "宝宝开始尝试爬楼梯，他喜欢这个运动。", "创造力发展", "让宝宝参与简单的厨房活动（安全的）");
    }
}
