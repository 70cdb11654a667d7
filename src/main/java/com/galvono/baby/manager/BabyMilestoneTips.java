/*
 * Produces a daily growth note for a baby from its age in days and a gender code. getNote is the
 * entry point. A negative age yields a text-only note. Ages 0-364 go through buildGrowthNote,
 * which combines a day text from buildDayText with a stage title and an advice line chosen by
 * 30-day block. Later ages go through createTip, which switches to week-based selection from fixed
 * text tables. Every method is static and keeps no state between calls, and each picker rebuilds
 * its string array on every call and selects an entry by modulo, so the same inputs always give
 * the same note regardless of call order.
 */
package com.galvono.baby.manager;

/**
 * 发展提示管理器
 * 
 * 根据宝宝的日龄和性别，每天提供一条成长提示。
 */
public class BabyMilestoneTips {

    /**
     * 指定日龄的提示对象
     */
    public static class GrowthNote {
        /** 当天的提示内容 */
        public String text;
        /** 阶段说明 */
        public String category;
        /** 针对当天的具体建议 */
        public String detail;

        /**
         * Category and detail become empty strings here, so notes built this way never hold null in
         * those fields.
         */
        public GrowthNote(String text) {
            this.text = text;
            this.category = "";
            this.detail = "";
        }

        /**
         * Stores the three values as given, with no null check. Notes built by buildGrowthNote and
         * createTip always pass non-null strings taken from the tables and string concatenation.
         */
        public GrowthNote(String text, String category, String detail) {
            this.text = text;
            this.category = category;
            this.detail = detail;
        }
    }

    /**
     * 根据日龄生成对应的提示文本
     * 前30天逐日给出内容，之后按30天一段交给各月的方法处理。
     *
     * @param dayIndex   日龄（从0开始）
     * @param dayInMonth 在当前月内的天数（dayIndex % 30）
     * @param pronoun    宝宝的人称代词（他/她）
     * @param nickname   宝宝代称
     * @return           当天的提示文本
     */
    private static String buildDayText(int dayIndex, int dayInMonth, String pronoun, String nickname) {
        // 0-29天特殊处理（新生儿）
        if (dayIndex == 0) {
            // dayIndex counts from 0 on the birth day, so the day number printed in each
            // hand-written text is dayIndex + 1; for example dayIndex 7 prints 第8天.
            return "宝宝出生第一天！" + pronoun + "正在适应这个全新的世界，大部分时间都在睡觉。";
        }
        if (dayIndex == 1) {
            return "出生第2天，宝宝可能出现生理性黄疸。" + pronoun + "的小手紧握成拳头，这是正常的原始反射。";
        }
        if (dayIndex == 2) {
            return "出生第3天，宝宝开始学习吸吮。" + pronoun + "能感知到妈妈的气味，会转向熟悉的方向。";
        }
        if (dayIndex == 3) {
            return "出生第4天，宝宝的脐带正在愈合中。" + pronoun + "睡眠时间约16-18小时，醒来就是吃奶。";
        }
        if (dayIndex == 4) {
            return "出生第5天，宝宝可能体重略有下降，这是正常的生理现象。" + pronoun + "开始有更多清醒时刻。";
        }
        if (dayIndex == 5) {
            return "出生第6天，宝宝开始恢复出生体重。" + pronoun + "的听力在发育，能分辨妈妈的声音。";
        }
        if (dayIndex == 6) {
            // dayIndex 6 is the seventh day, which is why this entry uses the one-week wording
            // while the others from here on print 第N天.
            return "宝宝满一周了！" + pronoun + "会紧紧握住放在手心的东西，原始反射活跃。";
        }
        if (dayIndex == 7) {
            return "第8天，宝宝脐带可能已经脱落或即将脱落。" + pronoun + "的视力能看清20-30厘米的物体。";
        }
        if (dayIndex == 8) {
            return "第9天，宝宝体重开始稳步增长。" + pronoun + "清醒时会盯着人脸看，特别是眼睛和嘴巴。";
        }
        if (dayIndex == 9) {
            return "第10天，宝宝的作息开始有规律。" + pronoun + "饿了会哭，吃饱了会安静地睡觉。";
        }
        if (dayIndex == 10) {
            return "第11天，宝宝对声音越来越敏感。" + pronoun + "听到熟悉的声音会安静下来。";
        }
        if (dayIndex == 11) {
            return "第12天，宝宝开始展现不同的哭声。" + pronoun + "饿了、困了、不舒服的哭声各不相同。";
        }
        if (dayIndex == 12) {
            return "第13天，宝宝的黄疸通常已经消退。" + pronoun + "的皮肤变得更加粉嫩。";
        }
        if (dayIndex == 13) {
            return "第14天，宝宝两周了！" + pronoun + "每天大约增重20-30克，吃奶更加有力。";
        }
        if (dayIndex == 14) {
            return "第15天，宝宝的颈部肌肉开始锻炼。" + pronoun + "趴着时能短暂抬头1-2秒。";
        }
        if (dayIndex == 15) {
            return "第16天，宝宝清醒的时间变多了。" + pronoun + "会用眼睛追随移动的物体。";
        }
        if (dayIndex == 16) {
            return "第17天，宝宝开始有社交性微笑的迹象。" + pronoun + "看到熟悉的人会露出满足的表情。";
        }
        if (dayIndex == 17) {
            return "第18天，宝宝的手脚动作更加协调。" + pronoun + "有时会把手放到嘴边。";
        }
        if (dayIndex == 18) {
            return "第19天，宝宝对鲜艳的颜色感兴趣。" + pronoun + "会盯着红色、黄色的物品看。";
        }
        if (dayIndex == 19) {
            return "第20天，宝宝能认出妈妈的脸了。" + pronoun + "看到妈妈会表现得更加放松。";
        }
        if (dayIndex == 20) {
            return "第21天，宝宝三周了！" + pronoun + "的生长速度很快，可能已经长胖了不少。";
        }
        if (dayIndex == 21) {
            return "第22天，宝宝开始发出咕咕的声音。" + pronoun + "在尝试用声音与你交流。";
        }
        if (dayIndex == 22) {
            return "第23天，宝宝的抓握反射更加明显。" + pronoun + "会紧紧抓住你的手指不放。";
        }
        if (dayIndex == 23) {
            return "第24天，宝宝的听力发育良好。" + pronoun + "会转向声音来源的方向。";
        }
        if (dayIndex == 24) {
            return "第25天，宝宝趴着时能抬头更久了。" + pronoun + "的颈部力量在增强。";
        }
        if (dayIndex == 25) {
            return "第26天，宝宝的吸吮能力增强。" + pronoun + "吃奶更加高效，喂养间隔可能变长。";
        }
        if (dayIndex == 26) {
            return "第27天，宝宝的睡眠模式在调整。" + pronoun + "夜间连续睡眠时间可能变长。";
        }
        if (dayIndex == 27) {
            return "第28天，宝宝四周了！" + pronoun + "的体重可能已经比出生时增加了500克以上。";
        }
        if (dayIndex == 28) {
            return "第29天，宝宝开始对周围环境更感兴趣。" + pronoun + "清醒时喜欢到处看。";
        }
        if (dayIndex == 29) {
            // dayIndex 29 is the last hand-written day. From 30 on, the text comes from the
            // segment pickers below rather than from this chain of equality tests.
            return "第30天，宝宝满月了！" + pronoun + "从一个小肉团变成了会看会听会笑的小宝贝。";
        }

        // 30天以上：按30天一段，交给对应月份的方法，传入段内天数
        if (dayIndex >= 30 && dayIndex < 60) {
            // Each segment passes dayIndex minus its own lower bound, so the picker receives an
            // offset from 0 to 29; dayIndex 45 becomes offset 15 in pickSecondSetMessage, the
            // feeding-pattern entry. Whatever the pickers call their parameters, the second
            // argument always holds the pronoun and the third the nickname.
            return pickSecondSetMessage(dayIndex - 30, pronoun, nickname);
        }
        if (dayIndex >= 60 && dayIndex < 90) {
            // Days 60-89 go to pickGrowthTip and days 90-119 to pickGrowthNote; both receive the
            // day offset (0-29) as their first argument, not a month count.
            return pickGrowthTip(dayIndex - 60, pronoun, nickname);
        }
        if (dayIndex >= 90 && dayIndex < 120) {
            return pickGrowthNote(dayIndex - 90, pronoun, nickname);
        }
        if (dayIndex >= 120 && dayIndex < 150) {
            return pickFirstEntry(dayIndex - 120, pronoun, nickname);
        }
        if (dayIndex >= 150 && dayIndex < 180) {
            return pickSecondEntry(dayIndex - 150, pronoun, nickname);
        }
        if (dayIndex >= 180 && dayIndex < 210) {
            // Days 180-239 use the two get...MonthTip methods, each with the offset from its own
            // lower bound; day 200 gives offset 20 in getSixToSevenMonthTip, the entry about being
            // lifted up.
            return getSixToSevenMonthTip(dayIndex - 180, pronoun, nickname);
        }
        if (dayIndex >= 210 && dayIndex < 240) {
            return getSevenToEightMonthTip(dayIndex - 210, pronoun, nickname);
        }
        if (dayIndex >= 240 && dayIndex < 270) {
            return pickMilestoneTip(dayIndex - 240, pronoun, nickname);
        }
        if (dayIndex >= 270 && dayIndex < 300) {
            return pickTipFirstSet(dayIndex - 270, pronoun, nickname);
        }
        if (dayIndex >= 300 && dayIndex < 330) {
            return pickTipSecondSet(dayIndex - 300, pronoun, nickname);
        }
        // Reached for 330 and above. getNote only calls in here below 365, so the offset runs
        // 0-34, matching the 35 entries of pickFirstSetMessage, the only segment table longer than
        // 30. A larger dayIndex would wrap around through that method's modulo.
        return pickFirstSetMessage(dayIndex - 330, pronoun, nickname);
    }

    /** 内部辅助函数：根据日龄生成 GrowthNote */
    private static GrowthNote buildGrowthNote(int ageDays, boolean isBoy) {
        // The pronoun and nickname are spliced into every text table, so the gender flag changes
        // only the wording; the entry chosen for a given day is the same for boys and girls.
        String pronoun = isBoy ? "他" : "她";
        String nickname = isBoy ? "小家伙" : "小宝贝";
        // month and dayInMonth split the age into 30-day blocks rather than calendar months:
        // ageDays 45 gives month 1 and dayInMonth 15, ageDays 364 gives month 12 and dayInMonth 4.
        int month = ageDays / 30;
        int dayInMonth = ageDays % 30;

        // For ageDays 45 this yields entry 15 of pickSecondSetMessage, title group 1 entry 15 % 5
        // = 0 (互动建议), and advice bucket 1 entry 15 % 6 = 3 (抱宝宝时支撑好头部).
        String text = buildDayText(ageDays, dayInMonth, pronoun, nickname);
        // Titles cycle over 5 per group and advice over 6 or 7 per bucket, both keyed by
        // dayInMonth, so the pairing between title and advice shifts from day to day within a
        // block.
        String stage = getMonthlyTipTitle(month, dayInMonth);
        String advice = pickDailyTip(month, dayInMonth);

        // Unlike the negative-age note, notes returned here have all three fields filled from the
        // tables.
        return new GrowthNote(text, stage, advice);
    }

    /**
     * 主查询：根据日龄返回对应的提示
     */
    public static GrowthNote getNote(int ageDays, int gender) {
        // Negative ages return only text. Category and detail stay empty through the one-argument
        // constructor.
        if (ageDays < 0) {
            return new GrowthNote("宝宝还没出生哦~");
        }
        // 性别：0 为男孩，其他为女孩
        boolean isBoy;
        // Only the code 0 selects the boy wording; 1, -1 or any other value selects the girl
        // wording.
        if (gender == 0) {
            isBoy = true;
        } else {
            isBoy = false;
        }

        // 0-365天：日常提示
        if (ageDays < 365) {
            // The cutoff 365 falls inside the last segment (days 330-364 use pickFirstSetMessage),
            // so day 364 is the last day-based note and day 365 starts the week-based scheme at
            // week 52.
            return buildGrowthNote(ageDays, isBoy);
        }

        // 365天以后：使用 createTip 生成后续提示
        return createTip(ageDays, isBoy);
    }

    /*
     * 宝宝里程碑与成长阶段手记文案库（按月龄分批，按序号轮换）。
     */
    /** 九到十个月的 30 条文案 */
    private static String pickTipFirstSet(int index, String subject, String babyName) {
        // Serves days 270-299. index receives the day offset, subject the pronoun and babyName the
        // nickname, so entries alternate between opening with the nickname and opening with 宝宝.
        String[] arr = {
                babyName + "九个多月了，能独站更长时间。" + subject + "的平衡感越来越好。",
                "宝宝可能会尝试独立迈步。" + subject + "虽然可能会摔倒。",
                babyName + "能说更多有意义的词。" + subject + "词汇量在增加。",
                "宝宝开始展现问题解决能力。" + subject + "会绕过障碍去拿想要的东西。",
                babyName + "喜欢敲打积木。" + subject + "会把积木放进容器又倒出来。",
                "宝宝的模仿能力更强。" + subject + "会模仿做家务的动作。",
                babyName + "能用手势表达需求。" + subject + "会指着想要的东西。",
                "宝宝开始对绘本更感兴趣。" + subject + "会指着图片让你说名字。",
                babyName + "的手指协调更好。" + subject + "能用拇指和食指捏起小颗粒。",
                "宝宝可能已经能独立迈几步了。" + subject + "虽然还不太稳。",
                babyName + "喜欢模仿大人。" + subject + "看到大人做动作会跟着学。",
                "宝宝的语言理解力很好。" + subject + "能听懂很多日常对话。",
                babyName + "开始有自己的意见。" + subject + "'不要'是常用词。",
                "宝宝的社交能力增强。" + subject + "会主动和人互动。",
                babyName + "喜欢自己抓食物吃。" + subject + "用手抓握小块食物送进嘴里。",
                "宝宝的睡眠更规律。" + subject + "白天小睡时间减少。",
                babyName + "喜欢听故事。" + subject + "能安静地听完简单的故事。",
                "宝宝开始理解简单的指令。" + subject + "比如'把球给妈妈'。",
                babyName + "的腿部力量更强。" + subject + "扶着家具能稳稳站立。",
                "宝宝喜欢玩推拉玩具。" + subject + "会推着玩具走。",
                babyName + "的分离焦虑减轻。" + subject + "能适应短暂分离。",
                "宝宝开始对数量有概念。" + subject + "知道'还要一个'。",
                babyName + "喜欢模仿声音。" + subject + "会学小动物叫。",
                "宝宝的手眼协调很好。" + subject + "能准确地把东西放进小洞。",
                babyName + "开始表现出偏好。" + subject + "有喜欢的玩具和食物。",
                "宝宝的情绪表达丰富。" + subject + "高兴和不高兴都很明显。",
                babyName + "能理解简单的问题。" + subject + "会对问题做出反应。",
                "宝宝喜欢帮忙。" + subject + "会'帮'你做事情。",
                babyName + "的运动能力增强。" + subject + "活动量越来越大。",
                "宝宝十个月了！" + subject + "已经是个小大人的样子了。"
        };
        // Offsets from buildDayText are 0-29, so the modulo leaves them unchanged; a larger
        // non-negative index would wrap around to the start of the table.
        return arr[index % 30];
    }

    /** 十到十一个月的 30 条文案 */
    private static String pickTipSecondSet(int index, String subject, String babyName) {
        // Serves days 300-329 with the same argument layout as pickTipFirstSet; offset 0 opens
        // with 十个多月了 and offset 29, day 329, closes the segment with the eleventh-month line.
        String[] arr = {
                babyName + "十个多月了，可能已经会走几步了。" + subject + "的平衡感在快速发展。",
                "宝宝的语言能力在发展。" + subject + "可能会说1-2个有意义的词。",
                babyName + "开始有强烈的自我意识。" + subject + "知道什么是'我的'。",
                "宝宝能配合穿衣。" + subject + "会主动伸手伸脚。",
                babyName + "喜欢模仿大人说话。" + subject + "会学大人的语调。",
                "宝宝的精细动作更好。" + subject + "能用拇指和食指捏起小物品。",
                babyName + "开始理解简单的因果关系。" + subject + "知道开关能控制灯。",
                "宝宝的记忆力很好。" + subject + "能记住很多事情。",
                babyName + "喜欢模仿大人。" + subject + "会学着拿东西放到耳边或嘴边。",
                "宝宝能用手势和词汇表达需求。" + subject + "的沟通能力增强。",
                babyName + "可能会走得更稳了。" + subject + "摔倒次数减少。",
                "宝宝开始有自己的朋友概念。" + subject + "喜欢和熟悉的小朋友玩。",
                babyName + "的食物种类更多。" + subject + "可以吃大部分家庭食物了。",
                "宝宝能独立玩耍一会儿。" + subject + "注意力时间变长。",
                babyName + "喜欢探索。" + subject + "对新事物充满好奇。",
                "宝宝的社交技能发展。" + subject + "会和其他宝宝互动。",
                babyName + "能理解更多词汇。" + subject + "听得懂的比会说的多。",
                "宝宝开始有规则意识。" + subject + "能理解简单的规则。",
                babyName + "喜欢玩球。" + subject + "能把球踢出去。",
                "宝宝的自理能力增强。" + subject + "会自己脱袜子。",
                babyName + "开始展现个性。" + subject + "是个有想法的小家伙。",
                "宝宝的睡眠更规律。" + subject + "夜间能睡更长时间。",
                babyName + "喜欢听音乐和跳舞。" + subject + "会跟着节奏摇晃。",
                "宝宝能理解'不可以'。" + subject + "虽然不一定听。",
                babyName + "的手指更灵活。" + subject + "能翻书页了。",
                "宝宝开始对图画感兴趣。" + subject + "会指着图画让你说。",
                babyName + "喜欢帮忙做事。" + subject + "会'帮'你扫地。",
                "宝宝的词汇量在增加。" + subject + "每天都在学新词。",
                babyName + "能表达更多情绪。" + subject + "生气时会发脾气。",
                "宝宝十一个月了！" + subject + "马上就要迎来一周岁啦。"
        };
        // Day 318 gives offset 18, the entry about kicking a ball.
        return arr[index % 30];
    }

    /*
     * 宝宝成长里程碑提示。
     */
    /** 十一个多月到一周岁的提示，按 index 循环取用。 */
    private static String pickFirstSetMessage(int index, String babyName, String prefix) {
        // Serves days 330-364. Here babyName receives the pronoun and prefix the nickname. The
        // last six entries all open with 宝宝一周岁了, so offsets 29-34 (days 359-364) each get a
        // different birthday line, after offset 28 announces the coming first birthday.
        String[] messages = new String[]{
                prefix + "十一个多月了，可能已经会走路了！" + babyName + "的大运动发展很快。",
                "宝宝能说更多词了。" + babyName + "会用单个词加手势表达需求。",
                prefix + "的自我意识更强。" + babyName + "开始说'不要'了。",
                "宝宝能自己吃饭了。" + babyName + "虽然还是会弄脏。",
                prefix + "喜欢模仿大人。" + babyName + "会学大人的各种动作。",
                "宝宝的理解力增强。" + babyName + "能听懂更复杂的话。",
                prefix + "开始有自己的喜好。" + babyName + "有最喜欢的玩具和食物。",
                "宝宝能配合脱鞋袜。" + babyName + "的自理意识在萌芽。",
                prefix + "喜欢探索家里的每个角落。" + babyName + "好奇心很强。",
                "宝宝的社交能力更好。" + babyName + "会主动和人打招呼。",
                prefix + "能独立走得更稳了。" + babyName + "很少摔倒了。",
                "宝宝开始对故事感兴趣。" + babyName + "会指着书让你讲。",
                prefix + "的语言爆发期快到了。" + babyName + "每天都在学新词。",
                "宝宝能用勺子吃饭了。" + babyName + "进步很大。",
                prefix + "开始理解分享。" + babyName + "会把食物给你吃。",
                "宝宝的情绪表达丰富。" + babyName + "会撒娇、发脾气。",
                prefix + "喜欢模仿大人的日常动作。" + babyName + "会学着推动小车、拍打物品。",
                "宝宝能蹲下再站起来。" + babyName + "平衡能力很好。",
                prefix + "开始有幽默感。" + babyName + "会故意做滑稽的事情逗你笑。",
                "宝宝的手指更灵活。" + babyName + "能精确地用拇指和食指捏小物品。",
                prefix + "喜欢户外活动。" + babyName + "喜欢去公园玩。",
                "宝宝的睡眠更规律。" + babyName + "白天通常小睡一次。",
                prefix + "能理解简单的问题。" + babyName + "会点头或摇头回答。",
                "宝宝开始展现独立性。" + babyName + "喜欢自己做事情。",
                prefix + "可能会说几个有意义的词。" + babyName + "更多依靠手势加声音表达需求。",
                "宝宝喜欢听儿歌。" + babyName + "会跟着哼唱简单的旋律。",
                prefix + "能分辨更多物品。" + babyName + "指认正确率很高。",
                "宝宝的大运动发展好。" + babyName + "可能能独立迈出第一步。",
                prefix + "马上就要一周岁了！" + babyName + "从一个小婴儿成长为会走会说的小宝贝。",
                "宝宝一周岁了！" + babyName + "这一年的变化太大了，祝宝宝生日快乐！",
                "宝宝一周岁了！" + babyName + "已经是个独立的小人儿了，未来可期！",
                "宝宝一周岁了！" + babyName + "回顾这一年，每一天都是珍贵的成长记录。",
                "宝宝一周岁了！" + babyName + "感谢你的到来，带给我们无限欢乐。",
                "宝宝一周岁了！" + babyName + "期待下一年更多精彩的成长瞬间。",
                "宝宝一周岁了！" + babyName + "从此将开启更加精彩的探索之旅。"
        };
        // The modulo uses the real length rather than 30, so all 35 entries are reachable; day 364
        // gives offset 34, the last entry.
        return messages[index % messages.length];
    }

    /** 一个多月到两个月的提示，按 index 循环取用。 */
    private static String pickSecondSetMessage(int index, String babyName, String prefix) {
        // Serves days 30-59; babyName receives the pronoun and prefix the nickname, so the even
        // entries open with the nickname and the odd ones with 宝宝.
        String[] messages = new String[]{
                prefix + "一个多月了，社交性微笑越来越多。" + babyName + "看到熟悉的人会咧嘴笑。",
                "宝宝的头部控制能力增强。" + babyName + "趴着时能稳定抬头数秒。",
                prefix + "开始用眼睛追踪物体。" + babyName + "能跟随慢速移动的玩具转动眼睛。",
                "宝宝的手部活动更加频繁。" + babyName + "开始注意到自己的双手。",
                prefix + "发出的声音更加丰富。" + babyName + "会发出元音，像'啊''哦'。",
                "宝宝对人脸特别感兴趣。" + babyName + "喜欢盯着你的眼睛和嘴巴看。",
                prefix + "的睡眠模式在调整。" + babyName + "白天清醒的时间越来越长。",
                "宝宝的微笑反应更明显。" + babyName + "看到妈妈的脸会嘴角上扬。",
                prefix + "的腿部力量增强。" + babyName + "趴着时会踢腿。",
                "宝宝的视觉发育很好。" + babyName + "能看清更远的物体了。",
                prefix + "会用哭声表达不同需求。" + babyName + "饿了和困了的哭声不一样。",
                "宝宝的抓握能力提升。" + babyName + "能短暂握住放在手里的物品。",
                prefix + "对人脸更专注。" + babyName + "能区分熟悉和陌生的面孔。",
                "宝宝的颈部肌肉更强壮。" + babyName + "被竖抱时头部能稳定一会儿。",
                prefix + "喜欢听音乐。" + babyName + "听到轻柔的音乐会安静下来。",
                "宝宝的吃奶模式更稳定。" + babyName + "每次吃奶更加高效。",
                prefix + "会用眼神交流。" + babyName + "喜欢和你对视。",
                "宝宝的皮肤越来越光滑。" + babyName + "婴儿痤疮通常已经消退。",
                prefix + "的动作越来越协调。" + babyName + "手脚舞动时更有节奏。",
                "宝宝能分辨妈妈的声音。" + babyName + "听到妈妈说话会转头寻找。",
                prefix + "的肢体动作更有力。" + babyName + "会用力蹬腿、挥动手臂。",
                "宝宝的表情更加丰富。" + babyName + "高兴、不满都能清楚表达。",
                prefix + "喜欢被抱着。" + babyName + "在你怀里会感到很安心。",
                "宝宝对声音来源更敏感。" + babyName + "会准确地转向声音方向。",
                prefix + "的咿呀学语更多。" + babyName + "醒着时喜欢'说话'。",
                "宝宝能用眼睛追踪约90度。" + babyName + "的视觉追踪能力在进步。",
                prefix + "的手指活动更灵活。" + babyName + "开始有意识地张开和握紧手指。",
                "宝宝的脾气开始显现。" + babyName + "不高兴时会用力哭。",
                prefix + "喜欢亲密接触。" + babyName + "被拥抱时很满足。",
                "宝宝两个月了！" + babyName + "从一个只会睡觉的小婴儿，变成了会笑会闹的小宝贝。"
        };
        return messages[index % messages.length];
    }

    // The two helpers below pick a growth tip and a growth note for a baby's monthly
    // milestone, by index.
    private static String pickGrowthTip(int month, String n, String t) {
        // Serves days 60-89; month receives the day offset, n the pronoun and t the nickname.
        String[] tips = {
            t + "两个多月了，头部控制能力明显提升。" + n + "趴着能稳定抬头45度。",
            "宝宝的笑声更加响亮。" + n + "被逗笑时会发出咯咯声。",
            t + "开始有意识地抓东西。" + n + "会伸手去够悬挂的玩具。",
            "宝宝发出的声音更多样。" + n + "会发出类似'goo''gaa'的声音。",
            t + "能认出更多家人的脸。" + n + "看到熟悉的人会兴奋。",
            "宝宝的翻身能力在进步。" + n + "可能已经能从仰卧翻到侧卧。",
            t + "对玩具产生兴趣。" + n + "喜欢摇晃会发声的玩具。",
            "宝宝开始探索自己的身体。" + n + "会看着自己的手发呆。",
            t + "的作息更加规律。" + n + "白天小睡和夜间睡眠时间相对固定。",
            "宝宝能用眼睛追踪快速移动的物体。" + n + "的视觉反应更加灵敏。",
            t + "喜欢照镜子。" + n + "看到镜子里的自己会笑。",
            "宝宝的脖子力量增强。" + n + "被抱起时头部能保持稳定。",
            t + "开始'聊天'。" + n + "会用咿呀声回应你的话。",
            "宝宝的手眼协调在发展。" + n + "看到东西会想伸手去拿。",
            t + "对周围环境充满好奇。" + n + "清醒时喜欢四处张望。",
            "宝宝能分辨不同的声音。" + n + "听到新奇的声音会愣住。",
            t + "的腿部更有力。" + n + "被扶着站立时会蹬腿。",
            "宝宝开始有记忆了。" + n + "能记住经常出现的人和物。",
            t + "喜欢把手放进嘴里。" + n + "通过吸吮探索自己的小手。",
            "宝宝的情绪表达更丰富。" + n + "高兴、不满、惊讶都很明显。",
            t + "喜欢被举高。" + n + "被举起时会开心地笑。",
            "宝宝能认出经常出现的物品。" + n + "看到奶瓶会兴奋。",
            t + "的抓握更加有力。" + n + "能握住玩具摇晃几下。",
            "宝宝开始有社交意识。" + n + "喜欢有人陪伴和互动。",
            t + "的声音更加有意义。" + n + "不同的声音表达不同的情绪。",
            "宝宝的背部力量增强。" + n + "被拉起时能配合用力。",
            t + "开始尝试够远处的东西。" + n + "会努力伸手去拿。",
            "宝宝对互动有反应。" + n + "会因熟悉的逗弄笑出声。",
            t + "的睡眠质量提高。" + n + "夜间醒来次数减少。",
            "宝宝三个月了！" + n + "已经能和你进行简单的互动了。"
        };
        // Day 75 gives offset 15, the entry about telling different sounds apart.
        return tips[month % tips.length];
    }

    private static String pickGrowthNote(int month, String n, String t) {
        // Serves days 90-119 with the same argument layout as pickGrowthTip. The first entry uses
        // the nickname only and contains no pronoun.
        String[] notes = {
            t + "三个多月了，可能会成功翻身了！从仰卧翻到俯卧是大突破。",
            "宝宝的抓握更加精准。" + n + "能准确地抓住想要的东西。",
            t + "开始对食物感兴趣。" + n + "看大人吃饭会流口水。",
            "宝宝的社交能力增强。" + n + "喜欢和人互动，不喜欢独处。",
            t + "能发出更多音节。" + n + "的'语言'更加丰富。",
            "宝宝的手眼协调很好。" + n + "能准确地把玩具放进嘴里。",
            t + "喜欢用嘴探索世界。" + n + "什么都想尝尝。",
            "宝宝的腿部力量增强。" + n + "被扶着站立时能支撑一会儿。",
            t + "更偏爱熟悉的脸。" + n + "看到爸爸妈妈会更兴奋。",
            "宝宝的翻身技能熟练了。" + n + "能轻松地翻来翻去。",
            t + "喜欢抓自己的脚。" + n + "发现了新玩具——自己的脚丫。",
            "宝宝的情绪更加稳定。" + n + "开心的时间越来越长。",
            t + "能坐一小会儿。" + n + "被支撑着能坐稳几秒。",
            "宝宝的听力辨别能力增强。" + n + "能分辨熟悉和陌生的声音。",
            t + "开始理解因果关系。" + n + "知道摇玩具会发声。",
            "宝宝的表情更加丰富。" + n + "会皱眉、噘嘴。",
            t + "喜欢玩躲猫猫。" + n + "看到你出现会开心地笑。",
            "宝宝的手指更灵活。" + n + "能用拇指和其他手指配合抓东西。",
            t + "开始有自己的喜好。" + n + "有喜欢的玩具和不喜欢的。",
            "宝宝的睡眠更规律。" + n + "可能已经能睡整夜了。",
            t + "喜欢发出声音。" + n + "会大声叫唤引起注意。",
            "宝宝对音乐有反应。" + n + "听到节奏明快的音乐会摇晃。",
            t + "的抬头能力很好。" + n + "趴着时能抬头90度。",
            "宝宝越来越依恋主要照顾者。" + n + "在熟悉的人怀里更放松。",
            t + "喜欢被逗。" + n + "被挠痒痒会咯咯笑。",
            "宝宝的口水增多。" + n + "可能快要长牙了。",
            t + "能分辨不同的触感。" + n + "喜欢摸不同质地的东西。",
            "宝宝的背部力量好。" + n + "被拉坐起来时能主动用力。",
            t + "对镜子里的自己很感兴趣。" + n + "会对着镜子笑。",
            "宝宝四个月了！" + n + "的运动能力和社交能力都在飞速发展。"
        };
        // Day 112 gives offset 22, the entry about lifting the head to 90 degrees.
        return notes[month % notes.length];
    }

    // Milestone tip texts for a baby, one of 30 per age stage.
    /**
     * 四个多月宝宝的提示，共30条，按 month % 30 选取。
     * genderPronoun 为宝宝的人称代词，name 为宝宝的称呼。
     */
    private static String pickFirstEntry(int month, String genderPronoun, String name) {

        // Filled slot by slot instead of with an initializer; every index from 0 to 29 is assigned
        // below, so no slot is left null. Serves days 120-149.
        String[] tips = new String[30];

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
        tips[29] = "宝宝五个月了！" + genderPronoun + "已经是个活泼好动的小宝贝了。";

        // month is the day offset from buildDayText; day 130 gives offset 10, the entry about
        // playing with the toes.
        return tips[month % 30];

    }

    /**
     * 五个多月宝宝的提示，共30条，按 month % 30 选取。
     * genderPronoun 为宝宝的人称代词，name 为宝宝的称呼。
     */
    private static String pickSecondEntry(int month, String genderPronoun, String name) {

        // Serves days 150-179 with the same slot-by-slot filling as pickFirstEntry; every index
        // 0-29 is assigned.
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
        tips[29] = "宝宝六个月了！" + genderPronoun + "已经是个半岁的小宝贝了。";

        // Day 155 gives offset 5, the teething-stick entry, and day 179 gives offset 29, the
        // half-year line.
        return tips[month % 30];

    }

    /**
     * 6-7月每日提示
     */
    private static String getSixToSevenMonthTip(int day, String babyName, String coachName) {
        // Serves days 180-209; babyName receives the pronoun and coachName the nickname, so the
        // nickname opens the even entries.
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
        return tips[day % tips.length];
    }

    /**
     * 7-8月每日提示
     */
    private static String getSevenToEightMonthTip(int day, String babyName, String coachName) {
        // Serves days 210-239 with the same argument layout as getSixToSevenMonthTip.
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
        // Day 225 gives offset 15, the entry about remembering familiar places.
        return tips[day % tips.length];
    }

    private static String pickMilestoneTip(int index, String babyName, String verb) {
        // Serves days 240-269; babyName receives the pronoun and verb the nickname.
        String[] tips = {
                verb + "八个多月了，可能开始扶站迈步。" + babyName + "的平衡能力在提高。",
                "宝宝学会了用拇指和食指捏小东西。" + babyName + "这是精细动作的重要里程碑。",
                verb + "能听懂更多话了。" + babyName + "会按指令做简单动作。",
                "宝宝开始学会挥手再见。" + babyName + "虽然时机有时不太对。",
                verb + "喜欢模仿大人。" + babyName + "会学大人喝水、打电话。",
                "宝宝的词汇量在增加。" + babyName + "可能会说2-3个有意义的词。",
                verb + "能扶着家具走得更远。" + babyName + "活动范围扩大了。",
                "宝宝开始理解物品的用途。" + babyName + "知道杯子是喝水的。",
                verb + "喜欢玩叠积木。" + babyName + "能叠2-3块。",
                "宝宝的记忆力很好。" + babyName + "能记住物品放在哪里。",
                verb + "开始有自己的喜好。" + babyName + "有喜欢的食物和玩具。",
                "宝宝能扶物站立得更稳。" + babyName + "正在练习放手的瞬间。",
                verb + "喜欢翻书。" + babyName + "喜欢看书里的图片。",
                "宝宝的模仿能力很强。" + babyName + "会学各种有趣的动作。",
                verb + "开始对简单的问题有反应。" + babyName + "比如'妈妈在哪'。",
                "宝宝的手指更灵活。" + babyName + "能用手指按按钮。",
                verb + "喜欢被追着跑（爬）。" + babyName + "觉得这个游戏很刺激。",
                "宝宝开始展现问题解决能力。" + babyName + "会想办法拿到够不到的东西。",
                verb + "的睡眠更规律。" + babyName + "白天通常小睡两次。",
                "宝宝能自己拿着食物吃。" + babyName + "喜欢自己动手。",
                verb + "开始对画画感兴趣。" + babyName + "虽然只是乱涂。",
                "宝宝的社交技能发展。" + babyName + "会和其他宝宝有简单互动。",
                verb + "能理解简单的因果关系。" + babyName + "知道按开关会发生什么。",
                "宝宝的分离焦虑开始减轻。" + babyName + "能接受短暂分离。",
                verb + "喜欢玩球。" + babyName + "能把球滚给你。",
                "宝宝开始有幽默感。" + babyName + "会被滑稽的事情逗得大笑。",
                verb + "的平衡能力增强。" + babyName + "蹲下捡东西不会摔倒。",
                "宝宝能配合穿衣。" + babyName + "会伸手伸脚配合。",
                verb + "的语言表达在进步。" + babyName + "会用手势加声音表达需求。",
                "宝宝九个月了！" + babyName + "离会走路越来越近了。"
        };
        // Day 260 gives offset 20, the entry about scribbling.
        return tips[index % tips.length];
    }

    // ===== 每日提示：按月龄区间分桶，索引取模循环 =====

    private static String pickDailyTip(int months, int index) {
        // Each inner array is one bucket. Bucket 0 holds 7 tips and the others 6, so the modulo
        // below cycles at different lengths depending on the bucket.
        String[][] allTips = {
            // 0个月
            {
                "新生儿每天需要14-17小时睡眠，按需喂养即可",
                "喂奶后记得拍嗝，避免吐奶和溢奶",
                "保持脐带干燥，注意观察愈合情况",
                "多抱抱宝宝，肉贴肉接触促进亲子纽带",
                "关注宝宝黄疸变化，必要时咨询医生",
                "宝宝清醒时多和它说话，促进听觉发展",
                "别让室内太安静，宝宝需要适应正常声音"
            },
            // 1个月
            {
                "多和宝宝说话，进行眼神交流，促进亲子关系",
                "给宝宝看黑白对比明显的图片，刺激视觉",
                "播放柔和的音乐，帮助宝宝建立安全感",
                "抱宝宝时支撑好头部，保护颈椎",
                "重复宝宝发出的声音，鼓励它发声",
                "开始建立固定作息，帮助宝宝区分昼夜"
            },
            // 2个月
            {
                "多给宝宝贴着的时间，锻炼颈部和背部肌肉",
                "促进宝宝手部发展，让它抓握不同质地的东西",
                "与宝宝多说话，复述日常活动",
                "建立规律的小睡时间，保证充足睡眠",
                "开始倒计时练习，大声数数给宝宝听",
                "适当让宝宝在入睡前就放床，培养自主入睡"
            },
            // 3个月
            {
                "宝宝会翻身后，注意床上安全，避免坠落",
                "多帮宝宝练习翻身，两个方向都要练",
                "宝宝开始会哭闹求关注，要给予及时回应",
                "用鼓励的语调与宝宝交流，促进语言发展",
                "开始准备添加辅食的用品，了解辅食知识",
                "给宝宝选择合适的玩具，避免小零件"
            },
            // 4个月
            {
                "可以开始准备添加辅食了，从米粉开始",
                "帮宝宝练习坐立，可以用枕头辅助",
                "提供各种形状和质地的玩具，刺激感官",
                "给宝宝指认家里的物品，促进认知",
                "建立规律的小睡时间，通常2-3次",
                "多让宝宝在地上活动，促进爬行发展"
            },
            // 5个月
            {
                "准备磨牙棒或牙胶，帮助宝宝缓解出牙不适",
                "辅食种类慢慢增加，一种一种添加观察过敏",
                "开始练习用学饮杯，从鸭嘴杯开始",
                "多给宝宝读绘本，培养阅读习惯",
                "注意家居安全，宝宝开始到处探索",
                "和宝宝玩简单的互动游戏，如拍手"
            },
            // 6个月
            {
                "鼓励宝宝多爬行，这对大脑发育很重要",
                "提供小的物品让宝宝练习捕捉",
                "宝宝分离焦虑明显，多给予安全感",
                "尝试手指食物，锻炼宝宝自主进食",
                "多和宝宝说话，它正在学习语言",
                "建立固定的睡前仪式，帮助入睡"
            },
            // 7-8个月
            {
                "宝宝活动范围扩大，注意家居安全防护",
                "让宝宝扶着家具站立，锻炼腿部力量",
                "和宝宝玩指认游戏，促进认知发展",
                "带宝宝与同龄小朋友玩耍，发展社交",
                "多给宝宝描述看到的东西，丰富词汇",
                "鼓励宝宝自己拿食物吃，培养自理"
            },
            // 9-10个月
            {
                "多和宝宝说话，描述日常活动，促进语言发展",
                "让宝宝练习扶走，为独立行走做准备",
                "多给宝宝读绘本，指认图片中的物品",
                "教宝宝用单词表达需求，如'要'和'不要'",
                "确保家里没有危险物品，宝宝无处不探索",
                "开始让宝宝尝试自己穿衣服，从简单开始"
            },
            // 11个月及以上
            {
                "让宝宝多练习站立和扶走，为独立行走做准备",
                "多和宝宝对话，促进语言能力发展",
                "让宝宝自己做简单的事，培养独立性",
                "多创造和同龄小朋友玩的机会",
                "计划周岁生日庆祝，记录宝宝第一年的成长",
                "可以开始简单的规则引导，如吃饭前洗手"
            },
        };
        int bucket;
        // months is ageDays / 30, which reaches 12 at most for ages below 365. Blocks 0-6 each
        // have their own bucket, blocks 7-8 share bucket 7, blocks 9-10 share bucket 8, and 11 and
        // up, including 12 (days 360-364), fall into bucket 9. A negative value would land in
        // bucket 0.
        if (months <= 0) bucket = 0;
        else if (months <= 1) bucket = 1;
        else if (months <= 2) bucket = 2;
        else if (months <= 3) bucket = 3;
        else if (months <= 4) bucket = 4;
        else if (months <= 5) bucket = 5;
        else if (months <= 6) bucket = 6;
        else if (months <= 8) bucket = 7;
        else if (months <= 10) bucket = 8;
        else bucket = 9;

        String[] tips = allTips[bucket];
        // index is dayInMonth (0-29), so tips repeat within a block: in bucket 3, dayInMonth 10
        // gives 10 % 6 = 4, the tip about preparing solid-food supplies, and so do dayInMonth 4,
        // 16, 22 and 28.
        return tips[index % tips.length];
    }

    /** 按月龄分组返回一条提示标题，variant 选择组内的第几条 */
    private static String getMonthlyTipTitle(int month, int variant) {
        // Ten groups of five titles, selected by the same 30-day block mapping that pickDailyTip
        // uses for its buckets.
        String[][] titles = {
            {"睡眠建议", "喂养提示", "护理要点", "亲子互动", "健康关注"},
            {"互动建议", "视觉刺激", "听力发展", "抱姿指南", "情感联系"},
            {"运动建议", "贴贴时间", "手部发展", "语言启蒙", "作息引导"},
            {"安全提醒", "翻身练习", "情感发展", "游戏互动", "安全防护"},
            {"辅食建议", "坐立练习", "手眼协调", "认知发展", "作息调整"},
            {"出牙护理", "辅食添加", "运动发展", "语言引导", "安全防护"},
            {"爬行训练", "精细动作", "分离焦虑", "辅食升级", "语言发展"},
            {"安全提醒", "站立引导", "认知游戏", "社交发展", "语言互动"},
            {"语言发展", "行走引导", "认知启蒙", "自理培养", "安全关注"},
            {"学步建议", "语言刺激", "独立培养", "社交引导", "周岁准备"},
        };
        // 0-6 月各占一组，7-8 月为第 7 组，9-10 月为第 8 组，10 月以上为第 9 组
        int idx;
        // Each nested test raises idx by one for blocks 1-6. Once month passes 6, idx starts at 8
        // and is then lowered to 7 for blocks 7-8 or raised to 9 above 10, which leaves 8 for
        // blocks 9-10; month 9 keeps 8 and month 12 becomes 9.
        if (month <= 0) {
            idx = 0;
        } else {
            idx = 1;
            if (month > 1) {
                idx = 2;
                if (month > 2) {
                    idx = 3;
                    if (month > 3) {
                        idx = 4;
                        if (month > 4) {
                            idx = 5;
                            if (month > 5) {
                                idx = 6;
                                if (month > 6) {
                                    idx = 8;
                                    if (month <= 8) {
                                        idx = 7;
                                    } else if (month > 10) {
                                        idx = 9;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String[] group = titles[idx];
        // variant is dayInMonth, so titles repeat every five days within a block; variant 12 picks
        // entry 2.
        return group[variant % group.length];
    }

    /** 生成两岁以后的发展说明，weeks 为周龄 */
    private static String generateDevelopmentDesc(int weeks, String pronoun, String nickname, String name, boolean isBoy) {
        // Called only for weeks 104-155, so weeksAfterTwo runs from 0 to 51.
        int weeksAfterTwo = weeks - 104;
        // genderText appears only in the gender-awareness entry, item 2 of group 1.
        String genderText = isBoy ? "男孩" : "女孩";
        String[][] descriptions = {
            {nickname + "两岁多了，" + pronoun + "能说完整的句子和简单的对话。",
             "宝宝能跑能跳，" + pronoun + "开始学骑三轮车了。",
             nickname + "开始理解规则，" + pronoun + "能遵守简单的游戏规则。"},
            {"宝宝喜欢问'为什么'，" + pronoun + "对世界充满好奇。",
             nickname + "能完整地讲述简单的事情，" + pronoun + "的表达能力提高。",
             "宝宝开始有性别意识，" + pronoun + "知道自己是" + genderText + "。"},
            {nickname + "能自己穿简单的衣服，" + pronoun + "越来越独立了。",
             "宝宝的想象力很丰富，" + pronoun + "能编简单的小故事。",
             nickname + "开始喜欢和同龄小朋友玩，" + pronoun + "的社交能力发展了。"},
            {"宝宝能认出常见的颜色，" + pronoun + "能准确地说出名称。",
             nickname + "能数到十了，" + pronoun + "对数字开始有概念。",
             "宝宝能画简单的图形，" + pronoun + "的精细动作发展很好。"},
            {nickname + "喜欢听故事，" + pronoun + "能安静地听完一本绘本。",
             "宝宝的记忆力很好，" + pronoun + "能记住很多儿歌和故事。",
             nickname + "开始学习等待，" + pronoun + "的耐心在增强。"},
            {"宝宝能自己上厕所了，" + pronoun + "的自理能力提高了。",
             nickname + "喜欢帮忙做家务，" + pronoun + "喜欢被表扬。",
             "宝宝开始理解时间概念，" + pronoun + "知道'等一会儿'。"},
            {nickname + "的情绪控制能力提高，" + pronoun + "发脾气的次数减少了。",
             "宝宝能表达自己的感受，" + pronoun + "会说'我很高兴'或'我不高兴'。",
             nickname + "开始有同理心，" + pronoun + "会关心别人的感受。"},
            {"宝宝开始对字母感兴趣，" + pronoun + "能认出一些字母。",
             nickname + "喜欢唱歌跳舞，" + pronoun + "能跟着音乐节拍动。",
             "宝宝的语言能力很强，" + pronoun + "能说复杂的句子了。"},
        };
        // 每 6 周换一组，组内按周轮换
        int groupIdx = weeksAfterTwo / 6 % 8;
        // Groups last six weeks while items cycle every three, so each item of a group appears
        // twice: weeks 104-109 give items 0,1,2,0,1,2 of group 0. weeksAfterTwo 48-51 wrap
        // groupIdx back to 0. Week 130 gives 26 / 6 = 4 and 26 % 3 = 2, the entry about learning
        // to wait.
        int itemIdx = weeksAfterTwo % 3;
        return descriptions[groupIdx][itemIdx];
    }

    /** 生成一到两岁之间的技能描述，weeks 为周龄 */
    private static String generateSkillDesc(int weeks, String pronoun, String nickname, String name) {
        // Called only for weeks 52-77, so weeksAfterOne runs from 0 to 25.
        int weeksAfterOne = weeks - 52;
        String[][] descriptions = {
            {nickname + "的词汇量在增加，" + pronoun + "能说约10-20个词了。",
             "宝宝开始尝试说简单的短语，" + pronoun + "会说'妈妈抱'。",
             nickname + "开始用语言表达需求，" + pronoun + "会说'要'和'不要'。"},
            {"宝宝走得越来越稳，" + pronoun + "开始尝试跑步。",
             nickname + "能蹲下再站起来，" + pronoun + "的平衡能力很好。",
             "宝宝开始尝试爬楼梯，" + pronoun + "喜欢这个运动。"},
            {nickname + "开始对其他小朋友感兴趣，" + pronoun + "会盯着看。",
             "宝宝会和父母拥抱告别，" + pronoun + "的社交意识在发展。",
             nickname + "喜欢和小朋友在一起，但" + pronoun + "更倾向独占自己的玩具。"},
            {"宝宝能认出更多物品，" + pronoun + "指认的准确率提高。",
             nickname + "开始理解简单的指令，" + pronoun + "会按要求做动作。",
             "宝宝能配对简单的形状，" + pronoun + "对拼图感兴趣。"},
            {nickname + "开始用勺子吃饭，" + pronoun + "虽然会撒很多。",
             "宝宝能自己脱袜子，" + pronoun + "的自理能力在发展。",
             nickname + "开始注意尿布湿了的不适，" + pronoun + "会用动作或表情提示。"},
            {"宝宝的情绪更加丰富，" + pronoun + "会撒娇、发脾气。",
             nickname + "开始有'不'的概念，" + pronoun + "会拒绝不喜欢的事。",
             "宝宝会用拥抱表达爱意，" + pronoun + "也会求安慰。"},
            {nickname + "喜欢探索每个角落，" + pronoun + "对世界充满好奇。",
             "宝宝开始尝试打开各种容器，" + pronoun + "想看看里面有什么。",
             nickname + "喜欢翻看抽屉和柜子，" + pronoun + "正在学习世界如何运作。"},
            {"宝宝喜欢模仿大人，" + pronoun + "会学打电话、扫地。",
             nickname + "会模仿大人说话的语调，" + pronoun + "的语音越来越有模样。",
             "宝宝开始给娃娃喂饭、哄睡，" + pronoun + "在学习照顾别人。"},
            {nickname + "能记住物品放在哪里，" + pronoun + "的记忆力很好。",
             "宝宝能记住简单的歌曲，" + pronoun + "会跟着哼唱。",
             nickname + "能记住常去的地方，" + pronoun + "知道公园和超市在哪。"},
            {"宝宝开始涂鸦，" + pronoun + "对画笔很感兴趣。",
             nickname + "喜欢玩积木，" + pronoun + "能堆更高的塔了。",
             "宝宝开始玩假装游戏，" + pronoun + "会假装做饭、开车。"},
        };
        // 每 3 周换一组，组内按周轮换
        int groupIdx = weeksAfterOne / 3 % 10;
        // A group lasts exactly three weeks and the item index cycles with it, so each item
        // appears once per pass through a group; week 60 gives 8 / 3 = 2 and 8 % 3 = 2, the entry
        // about keeping toys to oneself.
        int itemIdx = weeksAfterOne % 3;
        return descriptions[groupIdx][itemIdx];
    }

    /**
     * week and month are derived from day independently: day 365 gives week 52 and month 12, and
     * day 1092 gives week 156 and month 36.
     */
    private static GrowthNote createTip(int day, boolean isBoy) {
        String pronoun = isBoy ? "他" : "她";
        String baby = isBoy ? "小家伙" : "小宝贝";

        int week = day / 7;
        int month = day / 30;
        // The text comes from buildMilestone, which picks a table by week range.
        String text = buildMilestone(week, month, pronoun, baby, isBoy);
        // Category and advice depend only on week and cycle over 12 and 31 entries, so a given
        // pairing recurs only every 372 weeks; week 52 gives 52 % 12 = 4 (独立培养) and 52 % 31 = 21
        // (建立固定的睡前仪式).
        String category = getCategory(week);
        String advice = getAdvice(week);
        return new GrowthNote(text, category, advice);
    }

    private static String buildMilestone(int week, int month, String p, String n, boolean isBoy) {
        String[] domains = {
                "语言发展", "运动能力", "社交技能",
                "认知发展", "自理能力", "情绪表达",
                "探索能力", "模仿学习", "记忆力", "创造力"
        };
        // week is at least 52 here, because getNote reaches createTip only for day 365 and above,
        // so the index is never negative; week 52 maps to 语言发展.
        String domain = domains[(week - 52) % domains.length];

        // The thresholds split the weeks into four ranges, 52-77, 78-103, 104-155 and 156 onward,
        // and each range has its own table.
        if (week < 78) {
            return generateSkillDesc(week, p, n, domain);
        } else if (week < 104) {
            return buildGrowthLine(week, p, n, domain);
        } else if (week < 156) {
            return generateDevelopmentDesc(week, p, n, domain, isBoy);
        } else {
            return buildAgeLine(week, month, p, n, isBoy);
        }
    }

    private static String buildGrowthLine(int week, String p, String n, String domain) {
        // Called only for weeks 78-103, so stage runs from 0 to 25.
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

        // Uses the same three-week grouping as generateSkillDesc: week 90 gives stage 12, group 4
        // and item 0, the spoon-feeding entry.
        int i = (stage / 3) % lines.length;
        int j = stage % 3;
        return lines[i][j];
    }

    private static String buildAgeLine(int week, int month, String p, String n, boolean isBoy) {
        // Integer division of the 30-day count. Week 156 and above means day 1092 or more, so age
        // is at least 3; months 36 through 47 all give 3. Only the first entry of the table shows
        // age.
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
        // With 18 entries, week 156 gives index 0, the entry that shows age, and it comes back
        // every 18 weeks; week 157 gives index 1.
        return allLines[index];
    }

    private static String getCategory(int week) {
        String[] cats = {"语言刺激", "运动发展", "社交引导", "认知培养", "独立培养", "情绪管理",
                "安全意识", "生活习惯", "如厕训练", "创造力发展", "亲子互动", "自理能力"};
        // week is at least 52 here, so the index is never negative, and the category repeats every
        // 12 weeks.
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
        // The 31 advice lines cycle weekly; week 83 gives 83 % 31 = 21, the same bedtime-routine
        // advice as week 52.
        return advices[week % advices.length];
    }
}
