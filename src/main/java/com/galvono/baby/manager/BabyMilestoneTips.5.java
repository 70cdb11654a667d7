package com.galvono.baby.manager;

// Milestone tip texts for a baby, one of 30 per age stage.
public class BabyMilestoneTips {

    /**
     * 四个多月宝宝的提示，共30条，按 month % 30 选取。
     * genderPronoun 为宝宝的人称代词，name 为宝宝的称呼。
     */
    private static String pickFirstEntry(int month, String genderPronoun, String name) {

        // The array is rebuilt on every call, so each returned tip carries the name and pronoun
        // passed in this time. All 30 slots are filled, so no index returns null.
        String[] tips = new String[30];

        // Even slots start with name and odd slots with the fixed word 宝宝. A null name or pronoun
        // appears as the text "null" through string concatenation.
        tips[0] = name + "四个多月了，能熟练地从仰卧翻到俯卧。" + genderPronoun + "的运动能力越来越强。";
        tips[1] = "宝宝开始尝试从俯卧翻到仰卧。" + genderPronoun + "可能需要一些练习。";
        tips[2] = name + "喜欢用双手抓东西。" + genderPronoun + "能用双手捧着玩具玩。";
        tips[3] = "宝宝的记忆力增强。" + genderPronoun + "能记住经常玩的游戏。";
        tips[4] = name + "对食物的兴趣更浓。" + genderPronoun + "看到大人吃东西会伸手要。";
        tips[5] = "宝宝能发出辅音了。" + genderPronoun + "会发出'ba''ma'等音。";
        tips[6] = name + "喜欢反复扔东西。" + genderPronoun + "觉得这个游戏很有趣。";
        tips[7] = "宝宝在支撑下能短暂坐稳。" + genderPronoun + "的腰背力量在增强。";
        tips[8] = name + "开始理解简单的词。" + genderPronoun + "听到自己的名字会有反应。";
        tips[9] = "宝宝的分离焦虑开始显现。" + genderPronoun + "不喜欢妈妈离开。";
        tips[10] = name + "喜欢玩自己的脚趾。" + genderPronoun + "能把脚趾放进嘴里。";
        tips[11] = "宝宝的手眼协调更好。" + genderPronoun + "能准确地拿起小物品。";
        tips[12] = name + "开始对因果关系感兴趣。" + genderPronoun + "喜欢按会发声的按钮。";
        tips[13] = "宝宝的社交技能在发展。" + genderPronoun + "会主动微笑吸引注意。";
        tips[14] = name + "能分辨家人和陌生人。" + genderPronoun + "对陌生人会保持警惕。";
        tips[15] = "宝宝的抓握力更强。" + genderPronoun + "能紧紧握住不想放开的东西。";
        tips[16] = name + "喜欢被抱着到处走。" + genderPronoun + "想看看外面的世界。";
        tips[17] = "宝宝开始有自己的意见。" + genderPronoun + "不喜欢的东西会推开。";
        tips[18] = name + "的出牙迹象更明显。" + genderPronoun + "牙龈可能有些肿胀。";
        tips[19] = "宝宝喜欢玩捉迷藏。" + genderPronoun + "被找到时会开心地笑。";
        tips[20] = name + "的睡眠模式稳定。" + genderPronoun + "白天小睡2-3次。";
        tips[21] = "宝宝能从趴着撑起上身。" + genderPronoun + "做小型俯卧撑。";
        tips[22] = name + "开始对书本感兴趣。" + genderPronoun + "喜欢翻看有图片的书。";
        tips[23] = "宝宝的情绪表达更丰富。" + genderPronoun + "会用声音表达高兴或不满。";
        tips[24] = name + "会专注地看大人的表情。" + genderPronoun + "对你的笑脸特别感兴趣。";
        tips[25] = "宝宝的腿部肌肉发达。" + genderPronoun + "被扶着站立时会跳跃。";
        tips[26] = name + "能理解拒绝。" + genderPronoun + "听到'不可以'会停顿。";
        tips[27] = "宝宝开始展现个性。" + genderPronoun + "是个有想法的小家伙。";
        tips[28] = name + "的语言理解力增强。" + genderPronoun + "能听懂简单的指令。";
        // The last slot announces the next stage, so 29, 59, 89 and so on read as turning five
        // months.
        tips[29] = "宝宝五个月了！" + genderPronoun + "已经是个活泼好动的小宝贝了。";

        // Java's % keeps the sign of the left operand, so month must be non-negative: 47 picks
        // tips[17], while -1 gives index -1 and throws ArrayIndexOutOfBoundsException.
        return tips[month % 30];

    }

    /**
     * 五个多月宝宝的提示，共30条，按 month % 30 选取。
     * genderPronoun 为宝宝的人称代词，name 为宝宝的称呼。
     */
    private static String pickSecondEntry(int month, String genderPronoun, String name) {

        String[] tips = new String[30];

        tips[0] = name + "五个多月了，可以开始添加辅食了！" + genderPronoun + "对新食物充满好奇。";
        tips[1] = "宝宝第一次尝试米粉。" + genderPronoun + "的表情可能很有趣。";
        tips[2] = name + "开始学习咀嚼。" + genderPronoun + "虽然还没有牙，但会用牙龈碾压食物。";
        tips[3] = "宝宝能独坐更稳了。" + genderPronoun + "双手可以自由地玩玩具。";
        tips[4] = name + "可能长出第一颗牙。" + genderPronoun + "牙龈会有些痒。";
        tips[5] = "宝宝喜欢咬东西。" + genderPronoun + "准备好磨牙棒很重要。";
        tips[6] = name + "的口水更多了。" + genderPronoun + "出牙期很正常。";
        tips[7] = "宝宝开始尝试爬行。" + genderPronoun + "可能先学会后退或者转圈。";
        tips[8] = name + "开始用整个手掌耙抓物品。" + genderPronoun + "会把玩具从一只手转到另一只手。";
        tips[9] = "宝宝开始理解物体永恒性。" + genderPronoun + "知道藏起来的东西还在。";
        tips[10] = name + "喜欢敲打东西。" + genderPronoun + "喜欢听不同的声音。";
        tips[11] = "宝宝的分离焦虑可能加重。" + genderPronoun + "非常依恋主要照顾者。";
        tips[12] = name + "开始学说叠字。" + genderPronoun + "可能会说'mama'或'baba'。";
        tips[13] = "宝宝俯卧时上身能撑得更高。" + genderPronoun + "的核心力量在增强。";
        tips[14] = name + "喜欢玩挤压玩具。" + genderPronoun + "喜欢听挤压时发出的声音。";
        tips[15] = "宝宝开始有目的地行动。" + genderPronoun + "想要什么会努力去拿。";
        tips[16] = name + "的记忆力很好。" + genderPronoun + "能记住常玩的游戏规则。";
        tips[17] = "宝宝喜欢和其他宝宝互动。" + genderPronoun + "虽然只是平行玩耍。";
        tips[18] = name + "能分辨不同的食物味道。" + genderPronoun + "有喜欢和不喜欢的食物。";
        tips[19] = "宝宝的手指更灵活。" + genderPronoun + "能用食指指东西。";
        tips[20] = name + "开始对音乐节奏有反应。" + genderPronoun + "会跟着节奏摇晃身体。";
        tips[21] = "宝宝的腿部力量增强。" + genderPronoun + "被扶着站立时能短暂支撑身体。";
        tips[22] = name + "喜欢摆弄玩具球。" + genderPronoun + "会用手推动球玩。";
        tips[23] = "宝宝的语言理解力提高。" + genderPronoun + "能听懂更多词汇。";
        tips[24] = name + "开始有自己的睡前仪式。" + genderPronoun + "固定的流程能帮助入睡。";
        tips[25] = "宝宝能自己拿着食物吃。" + genderPronoun + "喜欢练习自主进食。";
        tips[26] = name + "的好奇心很强。" + genderPronoun + "什么都想探索。";
        tips[27] = "宝宝喜欢挥动手臂。" + genderPronoun + "正在为模仿动作做准备。";
        tips[28] = name + "的个性越来越明显。" + genderPronoun + "是个独特的小家伙。";
        // This closing slot announces six months, just as the first method's last slot announces
        // five.
        tips[29] = "宝宝六个月了！" + genderPronoun + "已经是个半岁的小宝贝了。";

        // The same non-negative rule holds here: 30 maps back to tips[0], and a negative month
        // throws.
        return tips[month % 30];

    }

}
