package com.galvono.baby.manager;

/**
 * 宝宝成长里程碑提示。
 */
public class BabyMilestoneTips {

    /** 十一个多月到一周岁的提示，按 index 循环取用。 */
    private static String pickFirstSetMessage(int index, String babyName, String prefix) {
        // The array is rebuilt on every call because each entry embeds babyName and prefix. A null
        // name or prefix appears as the text "null". Even positions start with prefix and odd ones
        // with "宝宝". The last seven entries are one-year birthday messages that do not use prefix.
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
        // The index must be zero or positive. Java's % keeps the sign, so -1 % 36 is -1 and throws
        // ArrayIndexOutOfBoundsException. With 36 entries, index 37 wraps to 37 % 36 = 1, the
        // second message. Adding or removing entries changes which message an index picks.
        return messages[index % messages.length];
    }

    /** 一个多月到两个月的提示，按 index 循环取用。 */
    private static String pickSecondSetMessage(int index, String babyName, String prefix) {
        // Like the first set, this is rebuilt per call, and even positions start with prefix.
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
        // With 30 entries, index 30 wraps back to 0, the first message. A negative index throws,
        // just as in the first set.
        return messages[index % messages.length];
    }
}
