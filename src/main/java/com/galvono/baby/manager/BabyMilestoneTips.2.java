package com.galvono.baby.manager;

/**
 * 宝宝里程碑与成长阶段手记文案库（按月龄分批，按序号轮换）。
 */
public class BabyMilestoneTips {

    /** 九到十个月的 30 条文案 */
    private static String pickTipFirstSet(int index, String subject, String babyName) {
        // The array is rebuilt on every call because each entry splices in the current names. A
        // null name or subject is printed as "null" by string concatenation.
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
        // The divisor 30 must equal the array length: fewer entries would throw, extra ones would
        // never be picked. Index 31 wraps to entry 1, but a negative index gives a negative
        // remainder and throws ArrayIndexOutOfBoundsException.
        return arr[index % 30];
    }

    /** 十到十一个月的 30 条文案 */
    private static String pickTipSecondSet(int index, String subject, String babyName) {
        // Same layout as the first set: entries alternate between starting with babyName and with
        // a fixed word, and subject always opens the second sentence.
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
        // Same wrap rule as the first set, so a given index picks the same position in either set.
        return arr[index % 30];
    }

}
