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
        public String stage;
        /** 针对当天的具体建议 */
        public String advice;

        /**
         * Stage and advice become empty strings here, so notes built this way never hold null in
         * those fields.
         */
        public GrowthNote(String text) {
            this.text = text;
            this.stage = "";
            this.advice = "";
        }

        public GrowthNote(String text, String stage, String advice) {
            this.text = text;
            this.stage = stage;
            this.advice = advice;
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
            // dayIndex counts from 0, so each text names day dayIndex + 1. Index 6 is the seventh
            // day, called one full week.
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
            return "第30天，宝宝满月了！" + pronoun + "从一个小肉团变成了会看会听会笑的小宝贝。";
        }

        // 30天以上：按30天一段，交给对应月份的方法，传入段内天数
        if (dayIndex >= 30 && dayIndex < 60) {
            // Subtracting the range start gives each month method an offset from 0 to 29. The
            // nickname is only used from this point on, never in the first thirty days.
            return secondMonthDayText(dayIndex - 30, pronoun, nickname);
        }
        if (dayIndex >= 60 && dayIndex < 90) {
            return thirdMonthDayText(dayIndex - 60, pronoun, nickname);
        }
        if (dayIndex >= 90 && dayIndex < 120) {
            return fourthMonthDayText(dayIndex - 90, pronoun, nickname);
        }
        if (dayIndex >= 120 && dayIndex < 150) {
            return fifthMonthDayText(dayIndex - 120, pronoun, nickname);
        }
        if (dayIndex >= 150 && dayIndex < 180) {
            return sixthMonthDayText(dayIndex - 150, pronoun, nickname);
        }
        if (dayIndex >= 180 && dayIndex < 210) {
            return seventhMonthDayText(dayIndex - 180, pronoun, nickname);
        }
        if (dayIndex >= 210 && dayIndex < 240) {
            return eighthMonthDayText(dayIndex - 210, pronoun, nickname);
        }
        if (dayIndex >= 240 && dayIndex < 270) {
            return ninthMonthDayText(dayIndex - 240, pronoun, nickname);
        }
        if (dayIndex >= 270 && dayIndex < 300) {
            return tenthMonthDayText(dayIndex - 270, pronoun, nickname);
        }
        if (dayIndex >= 300 && dayIndex < 330) {
            return eleventhMonthDayText(dayIndex - 300, pronoun, nickname);
        }
        // Ages 330 through 364 all land here, so this call gets offsets 0 to 34, not 0 to 29. For
        // example, age 364 passes 34.
        return twelfthMonthDayText(dayIndex - 330, pronoun, nickname);
    }

    /** 内部辅助函数：根据日龄生成 GrowthNote */
    private static GrowthNote buildGrowthNote(int ageDays, boolean isBoy) {
        String pronoun = isBoy ? "他" : "她";
        String nickname = isBoy ? "小家伙" : "小宝贝";
        // Months count from 0, so age 45 gives month 1 and dayInMonth 15.
        int month = ageDays / 30;
        // This is only used for stage and advice; the day text works out its own offset. For ages
        // 360 to 364, month is 12 and dayInMonth is 0 to 4. For example, age 361 gives month 12
        // and day 1.
        int dayInMonth = ageDays % 30;

        String text = buildDayText(ageDays, dayInMonth, pronoun, nickname);
        String stage = buildStageText(month, dayInMonth);
        String advice = buildAdvice(month, dayInMonth);

        return new GrowthNote(text, stage, advice);
    }

    /**
     * 主查询：根据日龄返回对应的提示
     */
    public static GrowthNote getNote(int ageDays, int gender) {
        // Negative ages return only text. Stage and advice stay empty through the one-argument
        // constructor.
        if (ageDays < 0) {
            return new GrowthNote("宝宝还没出生哦~");
        }
        // 性别：0 为男孩，其他为女孩
        boolean isBoy;
        // Only 0 means boy. Any other value, including an unexpected one, picks the girl pronoun
        // and nickname.
        if (gender == 0) {
            isBoy = true;
        } else {
            isBoy = false;
        }

        // 0-365天：日常提示
        if (ageDays < 365) {
            return buildGrowthNote(ageDays, isBoy);
        }

        // 365天以后：使用 createTip 生成后续提示
        return createTip(ageDays, isBoy);
    }
}
