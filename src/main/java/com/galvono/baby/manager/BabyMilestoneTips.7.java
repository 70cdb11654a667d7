package com.galvono.baby.manager;

public class BabyMilestoneTips {

    private static String pickMilestoneTip(int index, String babyName, String verb) {
        // Thirty entries, and every call rebuilds this array. babyName is joined straight after
        // the first sentence with no separator, so any spacing has to come from the caller.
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
        // index must be non-negative: Java's % keeps the sign, so -1 % 30 is -1 and the lookup
        // throws. Larger values wrap, so index 31 gives 31 % 30 = 1, the second tip.
        return tips[index % tips.length];
    }

    // ===== 每日提示：按月龄区间分桶，索引取模循环 =====

    private static String pickDailyTip(int months, int index) {
        // Row order must follow the bucket numbers assigned below, not the month labels alone.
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
        // Zero and negative months both map to bucket 0. Months 0 through 6 each get their own
        // bucket, 7-8 share bucket 7, 9-10 share bucket 8, and everything from 11 up lands in
        // bucket 9.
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

        // bucket is always 0-9 here, matching the ten rows of allTips; adding or removing a row
        // means changing the chain above too.
        String[] tips = allTips[bucket];
        // Same non-negative rule for index. Bucket 0 holds seven tips and the others six, so one
        // index cycles differently per bucket: index 7 gives 7 % 7 = 0 in bucket 0 and 7 % 6 = 1
        // in bucket 1.
        return tips[index % tips.length];
    }
}
