package com.galvono.baby.manager;

/**
 * Daily tips grouped by month range. Each list has 30 entries, one per day, and the day index
 * wraps around.
 */
public class BabyMilestoneTips {

    /**
     * 6-7月每日提示
     */
    private static String getSixToSevenMonthTip(int day, String babyName, String coachName) {
        // The array is rebuilt on every call because both names are concatenated into the text. A
        // null name is printed as the word "null".
        String[] tips = {
            coachName + "六个多月了，能稳稳地独坐。" + babyName + "双手自由地玩耍。",
            "宝宝开始尝试爬行。" + babyName + "可能先学会后退或原地转圈。",
            coachName + "能用整个手掌抓握。" + babyName + "会把玩具从一只手换到另一只手。",
            "宝宝开始理解简单词汇。" + babyName + "听到'不'会停顿看你。",
            coachName + "喜欢模仿大人的动作。" + babyName + "会学你拍手、挥手。",
            "宝宝的牙齿可能已经长出两颗。" + babyName + "开始习惯出牙的感觉。",
            coachName + "能从坐姿变成趴姿。" + babyName + "身体控制能力增强。",
            "宝宝的语言发展很快。" + babyName + "能发出更多有意义的音节。",
            coachName + "喜欢玩叠叠乐。" + babyName + "虽然更喜欢推倒它。",
            "宝宝能认出更多物品。" + babyName + "听到物品名称会去找。",
            coachName + "的爬行有进步。" + babyName + "可能已经能向前移动了。",
            "宝宝喜欢玩水。" + babyName + "洗澡时特别开心。",
            coachName + "开始表现出恐惧。" + babyName + "可能会怕陌生人或大声音。",
            "宝宝的食物种类增加。" + babyName + "可以尝试更多辅食了。",
            coachName + "喜欢把东西从容器里倒出来。" + babyName + "觉得这很有趣。",
            "宝宝能扶着东西站一会儿。" + babyName + "腿部力量明显增强。",
            coachName + "的记忆力变好。" + babyName + "能记住玩具藏在哪里。",
            "宝宝开始对形状感兴趣。" + babyName + "喜欢玩形状配对玩具。",
            coachName + "的睡眠更规律。" + babyName + "夜间醒来次数减少。",
            "宝宝能自己拿着饼干吃。" + babyName + "喜欢自己动手。",
            coachName + "喜欢被举高。" + babyName + "被举起时会开心尖叫。",
            "宝宝开始有幽默感。" + babyName + "会被滑稽的事情逗笑。",
            coachName + "的分离焦虑可能加重。" + babyName + "不愿意妈妈离开视线。",
            "宝宝能听懂一些指令。" + babyName + "比如'给我''拍拍手'。",
            coachName + "喜欢翻书。" + babyName + "虽然有时会撕破。",
            "宝宝的手指更协调。" + babyName + "能用手指戳小洞。",
            coachName + "开始对其他宝宝感兴趣。" + babyName + "会盯着看同龄人。",
            "宝宝的情绪表达丰富。" + babyName + "高兴、生气、害怕都很明显。",
            coachName + "的运动能力增强。" + babyName + "活动量越来越大。",
            "宝宝七个月了！" + babyName + "已经是个活泼好动的小探索家。"
        };
        // The day must be non-negative. Java's % keeps the sign of the dividend, so day -1 gives
        // index -1 and throws. Day 29 returns the seven-month entry, and day 30 wraps back to
        // index 0.
        return tips[day % tips.length];
    }

    /**
     * 7-8月每日提示
     */
    private static String getSevenToEightMonthTip(int day, String babyName, String coachName) {
        // Same layout as the 6-7 month list: 30 entries, alternating openings with coachName and
        // "宝宝".
        String[] tips = {
            coachName + "七个多月了，爬行技能大有进步。" + babyName + "能快速爬向想要的东西。",
            "宝宝可能已经能扶站了。" + babyName + "喜欢扶着家具到处挪动。",
            coachName + "的分离焦虑到达高峰。" + babyName + "非常依恋主要照顾者。",
            "宝宝开始说有意义的词了。" + babyName + "可能会叫'爸爸''妈妈'。",
            coachName + "喜欢玩拍手游戏。" + babyName + "会跟着拍手歌的节奏拍。",
            "宝宝的手指更灵活。" + babyName + "会用手探索小物品的细节。",
            coachName + "的辅食种类更丰富。" + babyName + "可以尝试手指食物了。",
            "宝宝能从趴着坐起来。" + babyName + "身体控制能力很好。",
            coachName + "开始理解'给我'。" + babyName + "有时会把东西递给你。",
            "宝宝的好奇心很强。" + babyName + "喜欢探索家里的每个角落。",
            coachName + "能扶着家具站稳。" + babyName + "腿部力量越来越强。",
            "宝宝开始对电话感兴趣。" + babyName + "会学大人打电话。",
            coachName + "的语言理解力增强。" + babyName + "能听懂更多日常词汇。",
            "宝宝喜欢玩藏猫猫。" + babyName + "会主动用东西遮住脸。",
            coachName + "能自己喝水杯了。" + babyName + "虽然会洒很多。",
            "宝宝的记忆力很好。" + babyName + "能记住经常去的地方。",
            coachName + "开始有自己的意见。" + babyName + "不喜欢的会推开。",
            "宝宝的牙齿可能有4颗了。" + babyName + "能咬更硬的食物。",
            coachName + "喜欢模仿声音。" + babyName + "会学各种有趣的声音。",
            "宝宝能听懂简单的问题。" + babyName + "比如'球球在哪里'。",
            coachName + "的爬行速度很快。" + babyName + "一眨眼就爬远了。",
            "宝宝开始对镜子有反应。" + babyName + "知道镜子里是自己。",
            coachName + "喜欢把东西放进容器。" + babyName + "然后再倒出来。",
            "宝宝的睡眠可能有变化。" + babyName + "可能因为大脑发育而睡眠倒退。",
            coachName + "能理解一些禁止的话。" + babyName + "虽然不一定会听。",
            "宝宝喜欢敲打东西。" + babyName + "喜欢听不同的声音。",
            coachName + "的手眼协调很好。" + babyName + "能准确地把小东西放进小洞里。",
            "宝宝开始有恐惧感。" + babyName + "可能会怕吸尘器或其他大声音。",
            coachName + "的社交意识增强。" + babyName + "喜欢和人互动玩耍。",
            "宝宝八个月了！" + babyName + "每天都在学习新本领。"
        };
        // Same rule: a non-negative day is required, and day 65 gives index 5.
        return tips[day % tips.length];
    }

}
