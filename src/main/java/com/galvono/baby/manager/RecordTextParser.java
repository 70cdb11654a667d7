/*
 * Turns a free-text, mostly Chinese sentence about a baby into a ParseResult holding a record type
 * code, an amount, start and end timestamps, per-side feeding minutes, a diaper category and a
 * sleep duration. parse runs four passes in a fixed order over one lowercased, space-stripped copy
 * of the text: resolveType, parseAmount, parseTime and, only for type 5, parseDuration. Type
 * resolution tries left/right minute patterns first, then menu names from RecordMenuAction, then
 * the weighted KEYWORDS table, then unit hints, and finally the caller's default. The passes share
 * only the ParseResult. parseDuration reads the hasTime and time values that parseTime leaves
 * there, so it has to run last. getMenuLabel maps the same type codes back to display labels.
 */
package com.galvono.baby.manager;

import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RecordTextParser — 文字语句 → 记录参数 结构化解析器
 * <p>
 * 从文本中识别记录类型、数值、发生时间、结束时间以及睡眠时长。
 */
public class RecordTextParser {

    /**
     * Maps numeral characters to values for chineseToInt, with 两 as a second spelling of 2. The
     * multi-character keys 十一 and 十二 are reached only by its whole-string lookup. 十, 百, 千 and 万
     * are told apart from plain digits by their values 10, 100, 1000 and 10000.
     */
    private static final Map<String, Integer> NUMERALS = new HashMap<>();
    static {
        NUMERALS.put("零", 0);
        NUMERALS.put("一", 1);
        NUMERALS.put("二", 2);
        NUMERALS.put("两", 2);
        NUMERALS.put("三", 3);
        NUMERALS.put("四", 4);
        NUMERALS.put("五", 5);
        NUMERALS.put("六", 6);
        NUMERALS.put("七", 7);
        NUMERALS.put("八", 8);
        NUMERALS.put("九", 9);
        NUMERALS.put("十", 10);
        NUMERALS.put("十一", 11);
        NUMERALS.put("十二", 12);
        NUMERALS.put("百", 100);
        NUMERALS.put("千", 1000);
        NUMERALS.put("万", 10000);
    }

    // ==================== 关键词映射（长度 × 权重 最高者优先）====================

    private static final List<Keyword> KEYWORDS = new ArrayList<>();

    static {
        // type=1 母乳亲喂
        KEYWORDS.add(new Keyword("母乳亲喂", 1, 100));
        KEYWORDS.add(new Keyword("亲喂母乳", 1, 100));
        KEYWORDS.add(new Keyword("亲喂", 1, 90));

        // type=2 母乳瓶喂
        KEYWORDS.add(new Keyword("母乳瓶喂", 2, 100));
        KEYWORDS.add(new Keyword("瓶喂母乳", 2, 100));
        KEYWORDS.add(new Keyword("瓶喂", 2, 90));
        // 母乳 alone scores 2 × 70 = 140. In 母乳亲喂 the entry 母乳亲喂 scores 400 and wins, so the type is
        // 1 rather than 2.
        KEYWORDS.add(new Keyword("母乳", 2, 70));

        // type=3 配方奶粉
        KEYWORDS.add(new Keyword("配方奶粉", 3, 100));
        // Scores 3 × 100 = 300. In 配方奶粉 the four-character entry above wins with 400; both give
        // type 3.
        KEYWORDS.add(new Keyword("配方奶", 3, 100));
        KEYWORDS.add(new Keyword("奶粉", 3, 90));
        KEYWORDS.add(new Keyword("配方", 3, 80));
        KEYWORDS.add(new Keyword("冲奶", 3, 85));
        KEYWORDS.add(new Keyword("泡奶", 3, 85));
        // The generic feeding words 喂奶, 吃奶, 喝奶, 喂了 and 喝了 are listed in isFormulaName. When one of
        // them wins, resolveType replaces type 3 with the type of the last bottle record.
        KEYWORDS.add(new Keyword("喂奶", 3, 75));
        KEYWORDS.add(new Keyword("吃奶", 3, 75));
        KEYWORDS.add(new Keyword("喝奶", 3, 75));
        KEYWORDS.add(new Keyword("喂了", 3, 60));
        // Scores only 2 × 50 = 100, so any other matching two-character entry with a higher weight
        // outranks it, for example 喝水 at 170.
        KEYWORDS.add(new Keyword("喝了", 3, 50));

        // type=4 换尿布
        KEYWORDS.add(new Keyword("换尿不湿", 4, 100));
        KEYWORDS.add(new Keyword("换尿布", 4, 100));
        KEYWORDS.add(new Keyword("换尿片", 4, 100));
        KEYWORDS.add(new Keyword("尿不湿", 4, 90));
        KEYWORDS.add(new Keyword("纸尿裤", 4, 90));
        KEYWORDS.add(new Keyword("尿布", 4, 90));
        KEYWORDS.add(new Keyword("尿片", 4, 90));
        KEYWORDS.add(new Keyword("嘘嘘", 4, 80));
        KEYWORDS.add(new Keyword("小便", 4, 80));
        KEYWORDS.add(new Keyword("撒尿", 4, 80));
        KEYWORDS.add(new Keyword("尿尿", 4, 80));
        KEYWORDS.add(new Keyword("尿了", 4, 80));
        // Ties are common; every two-character entry of weight 80 scores 160. resolveType keeps
        // the first entry that reached the top score, so list order settles ties.
        KEYWORDS.add(new Keyword("便便", 4, 80));
        KEYWORDS.add(new Keyword("大便", 4, 80));
        KEYWORDS.add(new Keyword("拉屎", 4, 80));
        KEYWORDS.add(new Keyword("拉了", 4, 70));
        KEYWORDS.add(new Keyword("屎屎", 4, 80));
        KEYWORDS.add(new Keyword("拉臭臭", 4, 85));
        KEYWORDS.add(new Keyword("臭臭", 4, 75));

        // type=5 睡觉
        KEYWORDS.add(new Keyword("睡觉了", 5, 95));
        KEYWORDS.add(new Keyword("睡着了", 5, 95));
        KEYWORDS.add(new Keyword("睡觉", 5, 90));
        KEYWORDS.add(new Keyword("睡了", 5, 85));
        KEYWORDS.add(new Keyword("入睡", 5, 90));
        KEYWORDS.add(new Keyword("睡着", 5, 85));
        KEYWORDS.add(new Keyword("哄睡", 5, 85));
        KEYWORDS.add(new Keyword("午睡", 5, 90));
        KEYWORDS.add(new Keyword("小睡", 5, 85));
        KEYWORDS.add(new Keyword("晚安", 5, 80));

        // type=6 起床
        KEYWORDS.add(new Keyword("睡醒了", 6, 95));
        KEYWORDS.add(new Keyword("起床了", 6, 95));
        KEYWORDS.add(new Keyword("醒来了", 6, 95));
        KEYWORDS.add(new Keyword("起床", 6, 90));
        KEYWORDS.add(new Keyword("醒了", 6, 85));
        KEYWORDS.add(new Keyword("起来", 6, 70));
        KEYWORDS.add(new Keyword("睡醒", 6, 85));
        KEYWORDS.add(new Keyword("醒来", 6, 85));

        // type=7 体温
        KEYWORDS.add(new Keyword("量体温", 7, 100));
        KEYWORDS.add(new Keyword("测体温", 7, 100));
        KEYWORDS.add(new Keyword("体温", 7, 90));
        KEYWORDS.add(new Keyword("温度", 7, 80));
        KEYWORDS.add(new Keyword("发烧", 7, 85));
        KEYWORDS.add(new Keyword("发热", 7, 85));
        KEYWORDS.add(new Keyword("低烧", 7, 80));
        KEYWORDS.add(new Keyword("高烧", 7, 80));

        // type=8 身高
        KEYWORDS.add(new Keyword("量身高", 8, 100));
        KEYWORDS.add(new Keyword("测身高", 8, 100));
        KEYWORDS.add(new Keyword("身高", 8, 90));
        KEYWORDS.add(new Keyword("身长", 8, 85));
        // Listed after 身长, but it scores 300 against 170, so order only matters when the scores
        // are equal.
        KEYWORDS.add(new Keyword("量身长", 8, 100));

        // type=9 体重
        KEYWORDS.add(new Keyword("称体重", 9, 100));
        KEYWORDS.add(new Keyword("量体重", 9, 100));
        KEYWORDS.add(new Keyword("测体重", 9, 100));
        KEYWORDS.add(new Keyword("体重", 9, 90));
        KEYWORDS.add(new Keyword("称重", 9, 85));

        // type=10 洗澡
        KEYWORDS.add(new Keyword("洗澡了", 10, 95));
        KEYWORDS.add(new Keyword("洗澡", 10, 90));
        KEYWORDS.add(new Keyword("洗浴", 10, 85));
        KEYWORDS.add(new Keyword("泡澡", 10, 85));
        KEYWORDS.add(new Keyword("冲凉", 10, 85));

        // type=11 游泳
        KEYWORDS.add(new Keyword("游泳了", 11, 95));
        KEYWORDS.add(new Keyword("游泳", 11, 90));
        KEYWORDS.add(new Keyword("戏水", 11, 80));
        KEYWORDS.add(new Keyword("玩水", 11, 80));

        // type=12 玩耍
        KEYWORDS.add(new Keyword("玩耍", 12, 90));
        KEYWORDS.add(new Keyword("玩了", 12, 75));
        KEYWORDS.add(new Keyword("玩玩", 12, 80));
        KEYWORDS.add(new Keyword("做游戏", 12, 85));
        KEYWORDS.add(new Keyword("户外活动", 12, 85));
        KEYWORDS.add(new Keyword("亲子游戏", 12, 85));

        // type=13 辅食
        KEYWORDS.add(new Keyword("吃辅食", 13, 100));
        KEYWORDS.add(new Keyword("喂辅食", 13, 100));
        KEYWORDS.add(new Keyword("辅食", 13, 90));
        KEYWORDS.add(new Keyword("米粉", 13, 85));
        KEYWORDS.add(new Keyword("米糊", 13, 85));
        KEYWORDS.add(new Keyword("蛋黄", 13, 80));
        KEYWORDS.add(new Keyword("果泥", 13, 85));
        KEYWORDS.add(new Keyword("菜泥", 13, 85));
        KEYWORDS.add(new Keyword("肉泥", 13, 85));

        // type=14 其他
        KEYWORDS.add(new Keyword("其他", 14, 50));

        // type=15 头围
        KEYWORDS.add(new Keyword("量头围", 15, 100));
        KEYWORDS.add(new Keyword("测头围", 15, 100));
        KEYWORDS.add(new Keyword("头围", 15, 90));

        // type=16 胸围
        KEYWORDS.add(new Keyword("量胸围", 16, 100));
        KEYWORDS.add(new Keyword("测胸围", 16, 100));
        KEYWORDS.add(new Keyword("胸围", 16, 90));

        // type=17 点心
        KEYWORDS.add(new Keyword("吃点心", 17, 100));
        KEYWORDS.add(new Keyword("点心", 17, 90));
        KEYWORDS.add(new Keyword("小饼干", 17, 85));
        KEYWORDS.add(new Keyword("磨牙棒", 17, 85));
        KEYWORDS.add(new Keyword("溶豆", 17, 80));

        // type=18 正餐
        KEYWORDS.add(new Keyword("吃正餐", 18, 100));
        KEYWORDS.add(new Keyword("正餐", 18, 90));
        KEYWORDS.add(new Keyword("午餐", 18, 85));
        KEYWORDS.add(new Keyword("晚餐", 18, 85));
        KEYWORDS.add(new Keyword("早餐", 18, 85));
        KEYWORDS.add(new Keyword("吃饭", 18, 80));
        KEYWORDS.add(new Keyword("吃面", 18, 75));
        KEYWORDS.add(new Keyword("吃粥", 18, 75));
        // Scores 3 × 80 = 240 and so beats 吃面 (150) when both appear.
        KEYWORDS.add(new Keyword("吃面条", 18, 80));

        // type=19 饮料
        KEYWORDS.add(new Keyword("喝饮料", 19, 100));
        KEYWORDS.add(new Keyword("饮料", 19, 90));
        KEYWORDS.add(new Keyword("喝水", 19, 85));
        KEYWORDS.add(new Keyword("喝果汁", 19, 90));
        KEYWORDS.add(new Keyword("果汁", 19, 80));
        KEYWORDS.add(new Keyword("喝汤", 19, 80));

        // type=20 咳嗽
        KEYWORDS.add(new Keyword("咳嗽了", 20, 95));
        KEYWORDS.add(new Keyword("咳嗽", 20, 90));
        KEYWORDS.add(new Keyword("咳了", 20, 80));

        // type=21 呕吐
        KEYWORDS.add(new Keyword("呕吐了", 21, 95));
        KEYWORDS.add(new Keyword("呕吐", 21, 90));
        KEYWORDS.add(new Keyword("吐奶了", 21, 95));
        KEYWORDS.add(new Keyword("吐奶", 21, 90));
        KEYWORDS.add(new Keyword("吐了", 21, 80));

        // type=22 皮疹
        KEYWORDS.add(new Keyword("出皮疹", 22, 95));
        KEYWORDS.add(new Keyword("皮疹", 22, 90));
        KEYWORDS.add(new Keyword("红疹", 22, 85));
        KEYWORDS.add(new Keyword("起疹子", 22, 85));
        KEYWORDS.add(new Keyword("疹子", 22, 80));

        // type=23 湿疹
        KEYWORDS.add(new Keyword("长湿疹", 23, 95));
        KEYWORDS.add(new Keyword("湿疹", 23, 90));
        KEYWORDS.add(new Keyword("奶癣", 23, 85));

        // type=24 药物
        KEYWORDS.add(new Keyword("吃药了", 24, 95));
        KEYWORDS.add(new Keyword("吃药", 24, 90));
        KEYWORDS.add(new Keyword("喂药", 24, 90));
        KEYWORDS.add(new Keyword("药物", 24, 90));
        KEYWORDS.add(new Keyword("用药", 24, 85));
        KEYWORDS.add(new Keyword("服药", 24, 85));

        // type=25 医院
        KEYWORDS.add(new Keyword("去医院", 25, 100));
        KEYWORDS.add(new Keyword("看医生", 25, 95));
        KEYWORDS.add(new Keyword("医院", 25, 90));
        KEYWORDS.add(new Keyword("看病", 25, 85));
        KEYWORDS.add(new Keyword("就诊", 25, 85));
        KEYWORDS.add(new Keyword("儿保", 25, 85));
        KEYWORDS.add(new Keyword("体检", 25, 80));

        // type=26 疫苗
        KEYWORDS.add(new Keyword("打疫苗", 26, 100));
        KEYWORDS.add(new Keyword("接种疫苗", 26, 100));
        KEYWORDS.add(new Keyword("疫苗", 26, 90));
        KEYWORDS.add(new Keyword("打针", 26, 80));
        KEYWORDS.add(new Keyword("接种", 26, 85));
        KEYWORDS.add(new Keyword("预防针", 26, 90));

        // type=27 散步
        KEYWORDS.add(new Keyword("散步了", 27, 95));
        KEYWORDS.add(new Keyword("散步", 27, 90));
        KEYWORDS.add(new Keyword("遛弯", 27, 85));
        KEYWORDS.add(new Keyword("出门", 27, 70));
        KEYWORDS.add(new Keyword("外出", 27, 70));
        KEYWORDS.add(new Keyword("溜达", 27, 80));

        // type=28 挤奶
        KEYWORDS.add(new Keyword("挤奶了", 28, 95));
        KEYWORDS.add(new Keyword("挤奶", 28, 90));
        KEYWORDS.add(new Keyword("吸奶", 28, 90));
        KEYWORDS.add(new Keyword("泵奶", 28, 85));
        KEYWORDS.add(new Keyword("吸奶器", 28, 85));

        // type=29 里程碑
        KEYWORDS.add(new Keyword("成就", 29, 90));
        KEYWORDS.add(new Keyword("里程碑", 29, 90));
        // Scores 3 × 70 = 210, enough to outrank a two-character entry of another type in the same
        // sentence, such as 洗澡 at 180.
        KEYWORDS.add(new Keyword("第一次", 29, 70));

        // type=30 便签
        KEYWORDS.add(new Keyword("便签", 30, 90));
        KEYWORDS.add(new Keyword("备忘录", 30, 85));
        KEYWORDS.add(new Keyword("笔记", 30, 80));
        KEYWORDS.add(new Keyword("记事", 30, 75));

        // type=31 零食
        KEYWORDS.add(new Keyword("吃零食", 31, 100));
        KEYWORDS.add(new Keyword("零食", 31, 90));
        KEYWORDS.add(new Keyword("小零嘴", 31, 85));

        // type=32 早教
        KEYWORDS.add(new Keyword("上早教", 32, 100));
        KEYWORDS.add(new Keyword("早教课", 32, 100));
        KEYWORDS.add(new Keyword("早教", 32, 90));
        KEYWORDS.add(new Keyword("早教班", 32, 95));
        KEYWORDS.add(new Keyword("亲子课", 32, 85));
    }

    // ==================== 公共 API ====================

    public static class ParseResult {
        /**
         * Starts as the construction moment; parse overwrites it right away with baseTime or the
         * current time.
         */
        public long time = System.currentTimeMillis();
        public long endTime = 0;           // 周期型记录的结束时间 (0=未设置)
        public double amount = 0;
        /**
         * -1 means no type yet. parse replaces it with a match or with defaultType, whatever value
         * that has.
         */
        public long type = -1;
        public boolean hasTime = false;
        public boolean hasAmount = false;
        /**
         * True only when the type came from the text (side minutes, a menu, a keyword or a unit),
         * never when defaultType was used.
         */
        public boolean matched = false;
        /**
         * Holds the winning keyword or menu name, or 母乳亲喂 for side minutes. Stays null when the
         * type comes from a unit or from the default.
         */
        public String name;
        public int breastSide = 0;         // 尿布类别: 0=未识别, 1=小便, 2=大便, 3=大小便都有
        /**
         * Filled only by parseBreastSide; a side that is not mentioned stays 0.
         */
        public int leftMinutes = 0;        // 左侧分钟
        public int rightMinutes = 0;       // 右侧分钟
        /** 时长（分钟），0=无时长。由"睡了1小时"等自动计算 */
        public int durationMinutes = 0;
    }

    /**
     * 解析文本，生成记录参数
     *
     * @param text          用户输入文本
     * @param defaultType   默认类型（文本无法识别时使用）
     * @param baseTime      基准时间戳（如编辑页选中的日期），0 则使用系统时间
     */
    public static ParseResult parse(String text, long defaultType, long baseTime) {
        // Seeding the time here gives every return path a timestamp, including the empty-text
        // path.
        ParseResult r = new ParseResult();
        r.time = baseTime > 0 ? baseTime : System.currentTimeMillis();

        // Null or empty input skips all parsing: only type and time are set, and matched stays
        // false.
        if (text == null || text.isEmpty()) {
            r.type = defaultType;
            return r;
        }

        // All later patterns see this lowercased form, so ML or KG still hit the lowercase unit
        // patterns. Only the ASCII space is removed; other whitespace stays.
        text = text.toLowerCase().replace(" ", "");

        // 1. 识别类型
        resolveType(text, r, defaultType);

        // 2. 提取数值
        parseAmount(text, r);

        // 3. 解析时间
        parseTime(text, r, baseTime);

        // 4. 睡觉类: 解析睡眠时长
        if (r.type == 5) {
            // Runs after parseTime because it reads hasTime and time. A duration in a sentence
            // whose type is not 5 is ignored.
            parseDuration(text, r);
        }

        return r;
    }

    // ==================== 左右分钟解析 ====================

    /**
     * 解析左右侧哺乳时长
     * 支持：左边15分钟、左15、右边10分钟、右10、左边五分钟 等
     */
    private static boolean parseBreastSide(String text, ParseResult r) {
        boolean hasLeft = false;
        boolean hasRight = false;

        // 左边xx分钟
        Pattern leftPat = Pattern.compile("(左边|左乳|左)\\s*([\\d零一二两三四五六七八九十]+)\\s*分?钟?");
        // Because of 分?钟? the unit is optional, so 左15 counts. 十五 works through chineseToInt. Any
        // 左 or 右 followed directly by a numeral makes resolveType choose type 1.
        Matcher matLeft = leftPat.matcher(text);
        if (matLeft.find()) {
            int min = parseIntOrChinese(matLeft.group(2));
            if (min > 0) { r.leftMinutes = min; hasLeft = true; }
        }

        // 右边xx分钟
        Pattern rightPat = Pattern.compile("(右边|右乳|右)\\s*([\\d零一二两三四五六七八九十]+)\\s*分?钟?");
        Matcher matRight = rightPat.matcher(text);
        if (matRight.find()) {
            int min = parseIntOrChinese(matRight.group(2));
            if (min > 0) { r.rightMinutes = min; hasRight = true; }
        }

        // One side is enough for resolveType to classify the text as breastfeeding.
        return hasLeft || hasRight;
    }

    // ==================== 类型识别 ====================

    private static void resolveType(String text, ParseResult r, long defaultType) {
        // 优先检测左右侧哺乳模式（如"左边15分钟右边10分钟"）
        if (parseBreastSide(text, r)) {
            // Side minutes outrank every other signal, menu names and keywords included.
            r.type = 1;
            r.name = "母乳亲喂";
            r.matched = true;
            return;
        }

        // 尝试匹配菜单文字
        RecordMenu menu = matchMenu(text);
        // A displayed menu whose name occurs in the text beats the keyword table. Only type 4 also
        // gets the diaper category.
        if (menu != null) {
            r.type = menu.getMenuType();
            r.name = menu.getName();
            r.matched = true;
            if (r.type == 4) resolveBreastSide(text, r);
            return;
        }

        // 关键词匹配（长度 × 权重 最高者优先）
        long bestType = -1;
        // Score is keyword length × weight, and the strict > keeps the earlier entry on a tie.
        // Example: 换尿布嘘嘘 matches 换尿布 (300), 尿布 (180) and 嘘嘘 (160), giving type 4 with name 换尿布.
        int bestWeight = 0;
        String bestName = null;

        for (Keyword kw : KEYWORDS) {
            if (text.contains(kw.text)) {
                int weight = kw.text.length() * kw.weight;
                if (weight > bestWeight) {
                    bestType = kw.type;
                    bestWeight = weight;
                    bestName = kw.text;
                    r.name = kw.text;
                }
            }
        }

        // Every keyword type is positive, so bestType > 0 means at least one keyword was found.
        if (bestType > 0) {
            r.type = bestType;
            r.matched = true;
            if (r.type == 4) resolveBreastSide(text, r);
            // 泛指喂奶的词，沿用上一条记录的类型
            if (r.type == 3 && bestName != null && isFormulaName(bestName)) {
                // Example: 喂奶 alone first gives type 3. The last bottle record's menu type then
                // replaces it, or 3 again when there is none; r.name stays 喂奶.
                r.type = lastMenuType();
            }
            return;
        }

        // 推断单位类型
        long guessed = guessUnitType(text);
        // Reached only when no menu or keyword matched. The unit decides the type, and millilitres
        // defer to the last bottle record as generic feeding words do.
        if (guessed > 0) {
            r.type = guessed;
            r.matched = true;
            if (guessed == 3) {
                r.type = lastMenuType();
            }
            return;
        }

        // 兜底: 使用默认类型
        r.type = defaultType;
        // The default type still gets a diaper category when it is 4, while matched stays false.
        if (defaultType == 4) resolveBreastSide(text, r);
    }

    /** 识别尿布记录的类别：小便、大便或两者 */
    private static void resolveBreastSide(String text, ParseResult r) {
        // Writes the diaper category into breastSide: 1 for urine words only, 2 for feces words
        // only, 3 for both, 0 for neither. Example: 尿了还拉了 contains 尿了 and 拉了, so it gives 3.
        boolean hasUrine = text.contains("嘘嘘") || text.contains("小便") || text.contains("撒尿")
                || text.contains("尿尿") || text.contains("尿了");
        boolean hasFeces = text.contains("便便") || text.contains("大便") || text.contains("拉屎")
                || text.contains("拉了") || text.contains("屎屎") || text.contains("臭臭")
                || text.contains("拉臭臭");

        if (hasUrine && hasFeces) r.breastSide = 3;
        else if (hasFeces) r.breastSide = 2;
        else if (hasUrine) r.breastSide = 1;
        else r.breastSide = 0;
    }

    /** 从文本中尝试匹配已存在的菜单名 */
    private static RecordMenu matchMenu(String text) {
        try {
            // Any exception from the lookup is swallowed and treated as no match, so parsing
            // continues with keywords. The first menu in list order whose non-empty name occurs in
            // the text is returned, so a short name early in the list beats a longer one later.
            List<RecordMenu> menus = RecordMenuAction.findDisplayedMenus();
            if (menus == null || menus.isEmpty()) return null;
            for (RecordMenu menu : menus) {
                String name = menu.getName();
                if (name != null && !name.isEmpty() && text.contains(name)) {
                    return menu;
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** 判断是否是"喂奶/吃奶"等泛指奶粉的动词 */
    private static boolean isFormulaName(String name) {
        // Compares the winning keyword by exact text, so a string here has an effect only if it
        // equals a KEYWORDS entry.
        return "喂奶".equals(name) || "吃奶".equals(name) || "喝奶".equals(name)
                || "喂了".equals(name) || "喝了".equals(name);
    }

    /** 获取上一条喂养记录的菜单类型，查询失败或无记录时返回 3 */
    private static long lastMenuType() {
        try {
            // Returns the stored menu type of the last bottle record as it is, so a generic
            // feeding word can resolve to any stored type, not just 3.
            FeedRecord last = FeedRecordAction.findLastBottleRecord();
            if (last != null) return last.getMenuType();
        } catch (Exception ignored) {}
        return 3;
    }

    // ==================== 单位推断 ====================

    /**
     * 单位类型推断
     * 根据文本中的单位，推断出记录类型
     */
    private static long guessUnitType(String text) {
        // ml/毫升 → 配方奶
        if (text.contains("毫升") || text.contains("ml")) return 3;
        // ℃/度 → 体温
        if (text.contains("℃") || text.matches(".*\\d+(\\.\\d+)?度.*")) return 7;
        // 公斤/kg → 体重
        if (text.contains("公斤") || text.contains("kg")) return 9;
        // 厘米/cm → 身高
        if (text.contains("厘米") || text.contains("cm")) return 8;
        // 克 → 辅食
        if (text.contains("克") && !text.contains("公斤")) return 13;
        // Checks run in order, so 100ml38度 gives 3. The 度 test needs Arabic digits right before
        // it, so 三十八度 gives -1 unless another unit is present. -1 tells resolveType to use the
        // default.
        return -1;
    }

    // ==================== 数值提取 ====================

    private static void parseAmount(String text, ParseResult r) {
        // 优先匹配带单位的数值
        Pattern unitPat = Pattern.compile(
                "(\\d+(?:\\.\\d+)?)\\s*(?:ml|毫升|克|g|cm|厘米|kg|公斤|度|℃)");
        // Runs on the uncleaned text and takes the first number directly followed by a unit.
        // Example: 8点喂了120ml gives 120, not 8, because 8 is followed by 点.
        Matcher mat = unitPat.matcher(text);
        if (mat.find()) {
            try {
                r.amount = Double.parseDouble(mat.group(1));
                r.hasAmount = true;
                return;
            } catch (NumberFormatException ignored) {}
        }

        // 纯中文带单位：十五毫升
        Pattern cnUnitPat = Pattern.compile(
                "([零一二两三四五六七八九十百千]+)\\s*(?:毫升|ml|克|cm|厘米|公斤|kg|度|℃)");
        Matcher cnMat = cnUnitPat.matcher(text);
        // Handles Chinese numerals before a unit, for example 一百二十毫升 → 120. A result of 0 falls
        // through to the bare-number steps.
        if (cnMat.find()) {
            int val = chineseToInt(cnMat.group(1));
            if (val > 0) {
                r.amount = val;
                r.hasAmount = true;
                return;
            }
        }

        // 去除时间词中的数字干扰，再提取数量
        // 干扰词：刚才/刚刚/上午/下午/早上/晚上/凌晨/傍晚/半个小时前/X小时前/X分钟前/X点X分
        String cleaned = text
                .replaceAll("刚才|刚刚", "")
                .replaceAll("上午|下午|早上|晚上|凌晨|傍晚", "")
                .replaceAll("[\\d零一二两三四五六七八九十]+\\s*个?半小时前", "")
                .replaceAll("半个小时前", "")
                .replaceAll("半小时前", "")
                .replaceAll("[\\d零一二两三四五六七八九十]+\\s*个?\\s*小时前", "")
                .replaceAll("[\\d零一二两三四五六七八九十]+\\s*分钟前", "")
                .replaceAll("[\\d零一二两三四五六七八九十]+\\s*点半", "")
                .replaceAll("[\\d零一二两三四五六七八九十]+\\s*点\\s*[\\d零一二三四五六七八九十]*\\s*分?", "")
                .replaceAll("\\d{1,2}[:：]\\d{2}", "");

        // 裸数字
        Pattern numPat = Pattern.compile("(\\d+(?:\\.\\d+)?)");
        // Time words are stripped first. Example: 下午3点半喂了90 loses 下午, then 3点半, leaving 喂了90, so
        // the amount is 90 rather than 3.
        Matcher numMat = numPat.matcher(cleaned);
        // Only the first bare number is tried. A 0 drops to the Chinese search without trying
        // later digits.
        if (numMat.find()) {
            try {
                double val = Double.parseDouble(numMat.group(1));
                if (val > 0) {
                    r.amount = val;
                    r.hasAmount = true;
                    return;
                }
            } catch (NumberFormatException ignored) {}
        }

        // 纯中文裸数字（如"一百二十"）
        String digits = findChineseNumber(cleaned);
        if (digits != null) {
            int val = chineseToInt(digits);
            if (val > 0) {
                r.amount = val;
                r.hasAmount = true;
            }
        }
    }

    /**
     * Tries Arabic digits first, then Chinese numerals. Null or empty gives 0, which callers treat
     * as no value.
     */
    private static int parseIntOrChinese(String s) {
        if (s == null || s.isEmpty()) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return chineseToInt(s);
        }
    }

    // ==================== 睡觉时长解析 ====================

    /** 解析睡眠时长（睡了1小时/半小时/30分钟/1个半小时等） */
    private static void parseDuration(String text, ParseResult r) {
        int totalMinutes = 0;

        // "睡了xx个半小时" / "睡了xx小时"
        Pattern hourPat = Pattern.compile("睡了?\\s*([\\d零一二两三四五六七八九十]+)\\s*个?\\s*(半)?\\s*小时");
        // Example: 睡了1个半小时 gives h = 1 and group 2 = 半, so 90 minutes. 睡了半小时 has no numeral and
        // does not match this pattern.
        Matcher hourMat = hourPat.matcher(text);
        if (hourMat.find()) {
            String hourStr = hourMat.group(1);
            String halfHour = hourMat.group(2); // 可能匹配到"半"
            int h = parseIntOrChinese(hourStr);
            totalMinutes = h * 60;
            if ("半".equals(halfHour)) {
                totalMinutes += 30;
            }
        }

        // 单独的分钟（如"睡了30分钟"）
        // 注意: "30分钟前" 不是睡眠时长，而是记录发生时间，应排除
        Pattern minPat = Pattern.compile("([\\d零一二两三四五六七八九十]+)\\s*分钟(?!前)");
        Matcher minMat = minPat.matcher(text);
        if (minMat.find()) {
            // The minute search covers the whole text, not just the part after 睡.
            int startPos = minMat.start();
            // 排除 "点30分钟" 中的分钟（时间表达，不是时长）
            boolean isTimeComponent = startPos > 0 && text.charAt(startPos - 1) == '点';
            if (!isTimeComponent) {
                // Example: 睡了1小时20分钟 gives 60 + 20 = 80. 睡了2小时90分钟 keeps 120, because 90 is not
                // below 60. With no hours, any count is taken, so 睡了90分钟 gives 90.
                int m = parseIntOrChinese(minMat.group(1));
                // 无小时数，或分钟数小于 60 时累加
                if (totalMinutes == 0 || m < 60) totalMinutes += m;
            }
        }

        // 单独的"半小时"
        if (totalMinutes == 0 && text.contains("半小时") && !text.contains("半小时前")
                && !text.contains("半个小时前")) {
            // Used only when nothing numeric was found, so 睡了半小时 becomes 30.
            totalMinutes = 30;
        }

        if (totalMinutes > 0) {
            r.durationMinutes = totalMinutes;
            // 未解析出时间时，结束时间 = 现在；
            // 已解析出时间时，将其视为结束时间，开始时间 = 该时间 - 时长
            if (!r.hasTime) {
                r.endTime = System.currentTimeMillis();
                r.time = r.endTime - (long) totalMinutes * 60 * 1000;
            } else {
                r.endTime = r.time;
                // Example: 9点睡了1小时 has time 9:00, so it ends at 9:00 and starts at 8:00. This
                // replaces any endTime that parseEndTime set earlier.
                r.time = r.time - (long) totalMinutes * 60 * 1000;
            }
            // Set even when no time words were present, because the start is now derived from the
            // duration.
            r.hasTime = true;
        }
    }

    /** 从文本中找出第一段中文数字 */
    private static String findChineseNumber(String text) {
        // Returns only the first maximal run, which may include 百, 千 and 万.
        Pattern p = Pattern.compile("[零一二两三四五六七八九十百千万]+");
        Matcher m = p.matcher(text);
        if (m.find()) return m.group();
        return null;
    }

    private static int chineseToInt(String s) {
        if (s == null || s.isEmpty()) return 0;
        // A whole-string hit such as 十二 returns at once, without the digit-by-unit walk.
        if (NUMERALS.containsKey(s)) return NUMERALS.get(s);

        // Builds the value left to right: a digit waits in tmp until a unit multiplies it into
        // result, and a unit with no digit before it counts as 1. Example 一百二十: tmp 1, 百 adds 100,
        // tmp 2, 十 adds 20, final tmp 0, result 120.
        int result = 0;
        int tmp = 0;
        for (int i = 0; i < s.length(); i++) {
            String ch = String.valueOf(s.charAt(i));
            Integer val = NUMERALS.get(ch);
            // Characters outside the table, such as Arabic digits, are skipped.
            if (val == null) continue;
            if (val == 10) {
                if (tmp == 0) tmp = 1;
                result += tmp * 10;
                tmp = 0;
            } else if (val == 100) {
                if (tmp == 0) tmp = 1;
                result += tmp * 100;
                tmp = 0;
            } else if (val == 1000) {
                if (tmp == 0) tmp = 1;
                result += tmp * 1000;
                tmp = 0;
            } else if (val == 10000) {
                // 万 scales everything read so far, so 三万 gives (0 + 3) × 10000 = 30000.
                result = (result + tmp) * 10000;
                tmp = 0;
            } else {
                tmp = val;
            }
        }
        // A trailing digit with no unit after it is added as it is; this gives the 5 in 十五 = 10 +
        // 5.
        result += tmp;
        return result;
    }

    // ==================== 时间解析 ====================

    /**
     * 解析开始时间后，尝试解析结束时间
     * 支持: "7点到9点"、"7:00至9:00"
     * 结束时间仅当晚于开始时间时生效
     */
    private static void parseEndTime(String text, ParseResult r, Calendar cal) {
        // 到 is preferred over 至. Only the first separator counts, and everything after it is
        // searched for the end time.
        int idx = text.indexOf("到");
        if (idx < 0) idx = text.indexOf("至");
        if (idx <= 0) return; // 无分隔词或分隔词位于开头时不解析
        String endPart = text.substring(idx + 1);

        // 中文: 9点、9点半、9点30分、十点 等
        Pattern p = Pattern.compile("([零一二两三四五六七八九十]+|\\d+)点(([零一二三四五六七八九十]+|\\d+)分?|半)?");
        Matcher m = p.matcher(endPart);
        // The start hour comes from cal, which in parseTime's relative-time branches still holds
        // the base time rather than r.time. Example: 10点到2点 with start hour 10 sees 2 as earlier
        // and ≤ 12, so the end becomes 14:00.
        if (m.find()) {
            String hourStr = m.group(1);
            String minStr = m.group(2);
            int hour = parseHourNumber(hourStr);
            // 半 gives 30. Otherwise any 分 is stripped before parsing the minutes, and no minute
            // part gives 0.
            int minute = "半".equals(minStr) ? 30 : (minStr != null && !minStr.isEmpty() ? parseMinuteNumber(minStr.replace("分", "")) : 0);
            if (hour >= 0) {
                Calendar endCal = (Calendar) cal.clone();
                // 小时 <= 12 且早于开始时间小时 → 推算为下午/晚上
                if (hour < cal.get(Calendar.HOUR_OF_DAY) && hour <= 12) {
                    hour += 12;
                }
                endCal.set(Calendar.HOUR_OF_DAY, hour);
                endCal.set(Calendar.MINUTE, minute);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                // 必须晚于开始时间才设置结束时间
                if (endCal.getTimeInMillis() > r.time) {
                    r.endTime = endCal.getTimeInMillis();
                }
            }
        }

        // 数字冒号: 9:00、10:30
        // 只在前面没有解析到结束时间时才使用冒号格式，避免覆盖已解析的正确结果
        Pattern p2 = Pattern.compile("(\\d{1,2})[:：](\\d{2})");
        Matcher m2 = p2.matcher(endPart);
        if (r.endTime == 0 && m2.find()) {
            // Colon times keep the hour literally, with no afternoon shift, and the same
            // later-than-start rule applies.
            int hour = Integer.parseInt(m2.group(1));
            int minute = Integer.parseInt(m2.group(2));
            if (hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                Calendar endCal = (Calendar) cal.clone();
                endCal.set(Calendar.HOUR_OF_DAY, hour);
                endCal.set(Calendar.MINUTE, minute);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 0);
                if (endCal.getTimeInMillis() > r.time) {
                    r.endTime = endCal.getTimeInMillis();
                }
            }
        }
    }

    private static int parseHourNumber(String s) {
        // -1 marks a missing hour, while 0 remains a valid hour.
        if (s == null || s.isEmpty()) return -1;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return chineseToInt(s);
        }
    }

    private static int parseMinuteNumber(String s) {
        // Unlike parseHourNumber, missing input means minute 0 rather than a failure.
        if (s == null || s.isEmpty()) return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return chineseToInt(s);
        }
    }

    private static void parseTime(String text, ParseResult r, long baseTime) {
        // cal carries the base day and is shared: the clock-time branch sets its fields, and
        // parseEndTime clones it to build the end time.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseTime > 0 ? baseTime : System.currentTimeMillis());
        long now = System.currentTimeMillis();
        // The morning/evening guess below uses the real current hour, even when baseTime points at
        // another day.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // "x分钟前"
        Pattern minAgoPat = Pattern.compile("([\\d零一二两三四五六七八九十]+)\\s*分钟前");
        Matcher minAgoMat = minAgoPat.matcher(text);
        // Relative forms are tried first and each returns at once, so 30分钟前 wins over a clock time
        // elsewhere in the text. A count of 0 falls through to the next form.
        if (minAgoMat.find()) {
            int min = parseIntOrChinese(minAgoMat.group(1));
            if (min > 0) {
                // Relative times count back from the real current time, not from baseTime.
                r.time = now - min * 60 * 1000L;
                r.hasTime = true;
                parseEndTime(text, r, cal);
                return;
            }
        }

        // "x个半小时前"
        Pattern halfHrAgoPat = Pattern.compile("([\\d零一二两三四五六七八九十]+)\\s*个?\\s*半\\s*小时前");
        Matcher halfHrAgoMat = halfHrAgoPat.matcher(text);
        if (halfHrAgoMat.find()) {
            int h = parseIntOrChinese(halfHrAgoMat.group(1));
            // Example: 1个半小时前 gives (1 × 60 + 30) = 90 minutes before now. Here h may be 0, which
            // still leaves 30 minutes.
            r.time = now - (h * 60 + 30) * 60 * 1000L;
            r.hasTime = true;
            parseEndTime(text, r, cal);
            return;
        }

        // "半小时前"
        if (text.contains("半小时前") || text.contains("半个小时前")) {
            // Checked after the numbered half-hour form, so 半小时前 with no count means now minus 30
            // minutes.
            r.time = now - 30 * 60 * 1000;
            r.hasTime = true;
            parseEndTime(text, r, cal);
            return;
        }

        // "x小时前"
        Pattern hrAgoPat = Pattern.compile("([\\d零一二两三四五六七八九十]+)\\s*个?\\s*小时前");
        Matcher hrAgoMat = hrAgoPat.matcher(text);
        if (hrAgoMat.find()) {
            int h = parseIntOrChinese(hrAgoMat.group(1));
            if (h > 0) {
                r.time = now - h * 60 * 60 * 1000L;
                r.hasTime = true;
                parseEndTime(text, r, cal);
                return;
            }
        }

        // "刚才/刚刚" → 5分钟前
        if (text.contains("刚才") || text.contains("刚刚")) {
            r.time = now - 5 * 60 * 1000;
            r.hasTime = true;
            parseEndTime(text, r, cal);
            return;
        }

        // "x点" / "x点半" / "x点x分"
        Pattern hourPat = Pattern.compile("([零一二两三四五六七八九十]+|\\d+)点(([零一二三四五六七八九十]+|\\d+)分?|半)?");
        Matcher hourMat = hourPat.matcher(text);
        // Example: 下午3点半 gives hour 3 and minute 30, then +12, so 15:30 on the base day. 9点 with
        // no marker said after noon becomes 21:00.
        if (hourMat.find()) {
            String hourStr = hourMat.group(1);
            String minStr = hourMat.group(2);
            int hour = parseHourNumber(hourStr);

            int minute = 0;
            if ("半".equals(minStr)) {
                minute = 30;
            } else if (minStr != null && !minStr.isEmpty()) {
                minute = parseMinuteNumber(minStr.replace("分", ""));
            }

            if (hour >= 0) {
                // 无上下文标记时，当前 12 点前说"9点"= 上午，当前 12 点后说"9点"= 晚上
                boolean hasAfternoon = text.contains("下午") || text.contains("晚上") || text.contains("傍晚");
                boolean hasMorning = text.contains("上午") || text.contains("早上") || text.contains("凌晨");
                if (!hasAfternoon && !hasMorning && hour <= 12 && currentHour >= 12) {
                    hasAfternoon = true;
                }

                if (hasAfternoon && hour < 12) {
                    hour += 12;
                } else if (hasMorning && hour == 12) {
                    hour = 0;
                }

                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                // Unlike the relative branches, this one does not return. The colon check below is
                // skipped through hasTime, and parseEndTime still runs.
                r.time = cal.getTimeInMillis();
                r.hasTime = true;
            }
        }

        // 冒号格式时间 (如 "9:00"、"10:30")
        if (!r.hasTime) {
            // Example: 14:30喂奶 has no 点, so it reaches here and is set to 14:30 on the base day
            // with no afternoon shift. Out-of-range values such as 25:00 are ignored.
            Pattern colonPat = Pattern.compile("(\\d{1,2})[:：](\\d{2})");
            Matcher colonMat = colonPat.matcher(text);
            if (colonMat.find()) {
                int hour = Integer.parseInt(colonMat.group(1));
                int minute = Integer.parseInt(colonMat.group(2));
                if (hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    r.time = cal.getTimeInMillis();
                    r.hasTime = true;
                }
            }
        }

        // 检测是否有结束时间（如"7点到9点"、"7:00至9:00"）
        parseEndTime(text, r, cal);
    }

    // ==================== 辅助结构 ====================

    private static class Keyword {
        /**
         * Matched as a plain substring of the lowercased text and ranked in resolveType by text
         * length × weight.
         */
        String text;
        long type;
        int weight;

        Keyword(String text, long type, int weight) {
            this.text = text;
            this.type = type;
            this.weight = weight;
        }
    }

    /**
     * 根据记录类型获取显示名称
     */
    public static String getMenuLabel(long type) {
        // Casts the long to int first; codes outside 1 to 32 fall to 未知.
        switch ((int) type) {
            case 1: return "母乳亲喂";
            case 2: return "母乳瓶喂";
            case 3: return "配方奶";
            case 4: return "尿布";
            case 5: return "睡觉";
            case 6: return "起床";
            case 7: return "体温";
            case 8: return "身高";
            case 9: return "体重";
            case 10: return "洗澡";
            case 11: return "游泳";
            case 12: return "玩耍";
            case 13: return "辅食";
            case 14: return "其他";
            case 15: return "头围";
            case 16: return "胸围";
            case 17: return "点心";
            case 18: return "正餐";
            case 19: return "饮料";
            case 20: return "咳嗽";
            case 21: return "呕吐";
            case 22: return "皮疹";
            case 23: return "湿疹";
            case 24: return "药物";
            case 25: return "医院";
            case 26: return "疫苗";
            case 27: return "散步";
            case 28: return "挤奶";
            case 29: return "成就";
            case 30: return "便签";
            case 31: return "零食";
            case 32: return "早教";
            default: return "未知";
        }
    }
}
