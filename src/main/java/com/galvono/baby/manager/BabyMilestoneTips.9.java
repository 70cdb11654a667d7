package com.galvono.baby.manager;

public class BabyMilestoneTips {

    private static GrowthNote createTip(int day, boolean isBoy) {
        String pronoun = isBoy ? "他" : "她";
        String baby = isBoy ? "小家伙" : "小宝贝";

        // Both divisions truncate, and month assumes 30-day months. For example, day 400 gives
        // week 57 and month 13.
        int week = day / 7;
        int month = day / 30;
        String text = buildMilestone(week, month, pronoun, baby, isBoy);
        String category = getCategory(week);
        String advice = getAdvice(week);
        // The third constructor argument is stored as detail, so the advice ends up in detail, not
        // in category.
        return new GrowthNote(text, category, advice);
    }

    private static String buildMilestone(int week, int month, String p, String n, boolean isBoy) {
        String[] domains = {
                "语言发展", "运动能力", "社交技能",
                "认知发展", "自理能力", "情绪表达",
                "探索能力", "模仿学习", "记忆力", "创造力"
        };
        // Java's % keeps the sign of the dividend, so week must be at least 52 (day 364 or more)
        // or this index is negative and throws. For example, week 57 picks domains[5].
        String domain = domains[(week - 52) % domains.length];

        // The branches are checked in ascending order, giving the week bands 52–77, 78–103,
        // 104–155 and 156 or more.
        if (week < 78) {
            return describeSkill(week, p, n, domain);
        } else if (week < 104) {
            return buildGrowthLine(week, p, n, domain);
        } else if (week < 156) {
            return describeDevelopment(week, p, n, domain, isBoy);
        } else {
            return buildAgeLine(week, month, p, n, isBoy);
        }
    }

    private static String buildGrowthLine(int week, String p, String n, String domain) {
        // Only weeks 78–103 reach here, so stage runs from 0 to 25.
        int stage = week - 78;

        String[][] lines = {
                {
                        "宝宝的词汇量超过了五十个，" + p + "能说简单的句子。",
                        n + "开始问'这是什么'，" + p + "对世界充满好奇。",
                        "宝宝能说完整的短句，" + p + "的语言表达能力增强。"
                },
                {
                        n + "能跑能跳了，" + p + "精力非常旺盛。",
                        "宝宝开始学踢球，" + p + "的大运动能力发展很好。",
                        n + "能上下楼梯了，虽然" + p + "还需要扶着。"
                },
                {
                        "宝宝开始和小朋友一起玩，" + p + "不再只是平行玩耍。",
                        n + "开始理解分享，" + p + "会把食物分给别人。",
                        "宝宝对群体活动感兴趣，" + p + "喜欢和其他小朋友在一起。"
                },
                {
                        n + "能认出更多颜色，" + p + "开始学习颜色名称。",
                        "宝宝开始对数字感兴趣，" + p + "能数到1-3。",
                        n + "能完成简单的拼图，" + p + "的观察力提高了。"
                },
                {
                        "宝宝能自己用勺子吃饭了，" + p + "很少洒出来。",
                        n + "开始学穿衣服，" + p + "能自己穿简单的衣物。",
                        "宝宝可能开始如厕训练了，" + p + "能表达上厕所的需求。"
                },
                {
                        n + "进入了'可怕的两岁'，" + p + "自我意识很强。",
                        "宝宝的情绪起伏可能很大，" + p + "在学习控制情绪。",
                        n + "开始说'我要自己来'，" + p + "渴望独立。"
                },
                {
                        "宝宝对一切都充满好奇，" + p + "喜欢问'为什么'。",
                        n + "喜欢到处探索，" + p + "的活动范围越来越大。",
                        "宝宝开始理解因果关系，" + p + "喜欢做实验。"
                },
                {
                        n + "开始学大人做家务，" + p + "会'帮忙'扫地擦桌。",
                        "宝宝完全会假装游戏了，" + p + "的想象力很丰富。",
                        n + "喜欢角色扮演，" + p + "会假装自己是大人。"
                },
                {
                        "宝宝能记住更多事情，" + p + "会讲述简单的经历。",
                        n + "能记住常见的儿歌，" + p + "会唱完整的歌。",
                        "宝宝能记住故事情节，" + p + "会要求讲同一个故事。"
                },
                {
                        n + "的涂鸦更有意义，" + p + "能画简单的圆圈和线条。",
                        "宝宝喜欢玩橡皮泥，" + p + "能捏出简单的形状。",
                        n + "开始搭建更复杂的积木结构，" + p + "的空间感增强。"
                }
        };

        // Each group of three consecutive weeks stays on one row and steps through its columns.
        // For example, stage 7 gives row 2, column 1.
        int i = (stage / 3) % lines.length;
        int j = stage % 3;
        return lines[i][j];
    }

    private static String buildAgeLine(int week, int month, String p, String n, boolean isBoy) {
        // With 30-day months this is approximate. For example, day 1092 gives month 36, which is
        // age 3.
        int age = month / 12; // 大致年纪
        String gender = isBoy ? "男孩" : "女孩";

        String[] allLines = {
                n + "已经" + age + "岁多了，" + p + "能自己穿衣服和鞋子了。",
                "宝宝的语言表达很清晰，" + p + "能讲述完整的事情。",
                n + "喜欢交朋友，" + p + "有自己最好的小伙伴了。",
                "宝宝的想象力很丰富，" + p + "能编出有趣的小故事。",
                n + "能安静地听完整的故事，" + p + "的专注力提高了。",
                "宝宝开始对学习感兴趣，" + p + "喜欢认字、数数。",
                n + "的运动能力很强，" + p + "能跑能跳能爬。",
                "宝宝很有自己的想法，" + p + "是个有个性的小" + gender + "。",
                n + "喜欢帮忙做事，" + p + "是爸爸妈妈的小帮手。",
                "宝宝的社交能力很强，" + p + "能和小朋友们和平相处。",
                n + "开始对规则有概念，" + p + "能遵守简单的规定。",
                "宝宝的情绪管理在进步，" + p + "能更好地控制自己的情绪。",
                n + "很有创造力，" + p + "喜欢画画和手工。",
                "宝宝的记忆力很好，" + p + "能记住很多事情。",
                n + "开始对时间有概念，" + p + "知道'明天'和'昨天'。",
                "宝宝很独立，" + p + "喜欢自己做很多事情。",
                n + "每天都在学习新东西，" + p + "的成长让人欣喜。",
                "宝宝已经是个小大人了，" + p + "能照顾自己的很多事情。"
        };

        // 按周数循环选取条目
        int index = (week - 156) % allLines.length;
        // week is at least 156 here, so the index is never negative. The list repeats every 18
        // weeks; for example, week 160 picks entry 4.
        return allLines[index];
    }

    private static String getCategory(int week) {
        String[] cats = {"语言刺激", "运动发展", "社交引导", "认知培养", "独立培养", "情绪管理",
                "安全意识", "生活习惯", "如厕训练", "创造力发展", "亲子互动", "自理能力"};
        // The category cycles every 12 weeks, independently of the advice, which cycles every 31.
        return cats[week % cats.length];
    }

    private static String getAdvice(int week) {
        String[] advices = {
                "多给宝宝读绘本，丰富语言环境",
                "带宝宝多跑多跳，发展大运动能力",
                "创造和同龄小朋友玩耍的机会",
                "给宝宝简单的任务，培养独立性",
                "帮助宝宝识别和表达情绪",
                "教宝宝认识危险，培养安全意识",
                "建立规律的日常作息和习惯",
                "开始引导如厕，但要尊重宝宝节奏",
                "多给宝宝提供画画和手工材料",
                "每天抽时间专注陪伴宝宝玩耍",
                "让宝宝自己穿衣服吃饭，锻炼自理",
                "和宝宝一起看绘本，讨论故事内容",
                "多让宝宝在户外活动，接触大自然",
                "教宝宝简单的礼貌用语",
                "和宝宝一起做简单的家务",
                "鼓励宝宝表达自己的想法",
                "多问宝宝开放性问题，促进思考",
                "给宝宝简单的选择权，培养决策力",
                "和宝宝一起唱歌跳舞，增进亲子关系",
                "给宝宝讲解情绪，帮助它理解感受",
                "与宝宝玩角色扮演游戏，发展想象力",
                "建立固定的睡前仪式，保证充足睡眠",
                "给宝宝讲简单的规则，培养规则意识",
                "多让宝宝尝试新食物，不要强迫",
                "鼓励宝宝帮忙整理玩具",
                "和宝宝一起看家庭相册，增进记忆",
                "让宝宝参与简单的厨房活动（安全的）",
                "多带宝宝去公园，认识动植物",
                "给宝宝充足的探索时间和空间",
                "多给宝宝正面的反馈和鼓励",
                "培养宝宝的等待能力和耐心"
        };
        return advices[week % advices.length];
    }

    public static class GrowthNote {
        public String text;
        public String detail;
        public String category;

        /**
         * Unset fields become empty strings rather than null.
         */
        public GrowthNote(String text) {
            this.text = text;
            this.detail = "";
            this.category = "";
        }

        public GrowthNote(String text, String category, String detail) {
            this.text = text;
            this.category = category;
            this.detail = detail;
        }
    }
}
