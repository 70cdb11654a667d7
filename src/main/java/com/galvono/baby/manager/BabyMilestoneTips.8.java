package com.galvono.baby.manager;

public class BabyMilestoneTips {

    /** 按月龄分组返回一条提示标题，variant 选择组内的第几条 */
    private static String getMonthlyTipTitle(int month, int variant) {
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
        // Zero and negative months share group 0, so only a month above 10 reaches the last group.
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
                                    // Start at 8 so months 9 and 10 keep it; months 7-8 and months
                                    // over 10 overwrite it below.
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
        // Variant wraps around the five titles, e.g. variant 7 picks index 2. A negative variant
        // gives a negative remainder and the array access throws.
        return group[variant % group.length];
    }

    /** 生成两岁以后的发展说明，weeks 为周龄 */
    private static String generateDevelopmentDesc(int weeks, String pronoun, String nickname, String name, boolean isBoy) {
        // 104 weeks is two 52-week years. Weeks below 104 make this negative, and the lookups
        // below then throw, so callers must pass at least 104.
        int weeksAfterTwo = weeks - 104;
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
        // The item index is taken from the week itself, not from the position inside the 6-week
        // block. For example, 117 weeks gives 13, so group 2 and item 1. The groups repeat every
        // 48 weeks.
        int itemIdx = weeksAfterTwo % 3;
        return descriptions[groupIdx][itemIdx];
    }

    /** 生成一到两岁之间的技能描述，weeks 为周龄 */
    private static String generateSkillDesc(int weeks, String pronoun, String nickname, String name) {
        // Weeks below 52 make this negative and the lookups below throw, so callers must pass at
        // least 52.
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
        // As above, the item rotates by week. For example, 59 weeks gives 7, so group 2 and item
        // 1. The ten groups repeat every 30 weeks.
        int itemIdx = weeksAfterOne % 3;
        return descriptions[groupIdx][itemIdx];
    }
}
