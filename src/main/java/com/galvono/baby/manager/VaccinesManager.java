/*
 * Builds a fixed catalogue of vaccine templates from TEMPLATE_ROWS and VACCINE_INFO, caches it as
 * a map keyed by type, and copies it into per-baby Vaccines rows stored through LitePal.
 * getAllVaccines assembles each template, sets its cost class from getVaccinePrice and attaches a
 * JSON detail built by buildDetailInfo; getVaccinesMap caches that result once.
 * generateForCurrentBaby, createBabyVaccine and syncVaccinesForBaby copy templates into rows,
 * while removeObsoleteVaccines and syncVaccinesForBaby flag existing rows as deleted. Every
 * automatic deletion decision goes through shouldDeleteVaccine, which compares the baby's age,
 * derived from its birth time, with the dose month and reads flags on the baby's already stored
 * rows.
 */
package com.galvono.baby.manager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 疫苗数据管理器。
 * 用于：生成当前宝宝疫苗列表、默认创建疫苗列表、按宝宝同步疫苗等。
 */
public class VaccinesManager {

    /** 仅男宝宝接种的类型 */
    public static final int BOY_SPECIFIC_FIRST_TYPE = 58;
    public static final int BOY_SPECIFIC_SECOND_TYPE = 59;
    public static final int EXTRA_VACCINES_TYPE = 43;
    /** 始终被判定为删除的类型 */
    public static final int FORCED_DELETE_TYPE = 64;
    /** 仅女宝宝接种的类型 */
    public static final int GIRL_SPECIFIC_FIRST_TYPE = 69;
    public static final int GIRL_SPECIFIC_SECOND_TYPE = 70;
    public static final int GIRL_SPECIFIC_THIRD_TYPE = 71;
    /** 类型 65-67 的删除状态跟随此类型 */
    public static final int CHECKUP_TYPE = 29;
    public static final int SEASONAL_TYPE_MIN = 65;
    public static final int SEASONAL_TYPE_MAX = 67;
    /**
     * Inclusive bounds for isRoutineType; of the template types only 62 to 71 fall inside, since
     * 60 and 61 have no row in TEMPLATE_ROWS.
     */
    public static final int ROUTINE_TYPE_MIN = 60;
    public static final int ROUTINE_TYPE_MAX = 71;

    /**
     * Assigned once, inside the lock in getVaccinesMap; volatile so a thread that reads it as
     * non-null also sees the finished map.
     */
    private static volatile Map<Integer, Vaccines> vaccinesByType;
    /**
     * From this many months upward, formatAgeLabel shows whole years plus any leftover months
     * instead of a plain month count.
     */
    private static final float THREE_YEAR_MONTHS = 36f;

    /**
     * Same three types that isGirlVaccineType accepts; syncVaccinesForBaby adds these when sex is
     * not 1 and flags them deleted when sex is 1.
     */
    public static final int[] SEX_SPECIFIC_TYPES = new int[]{69, 70, 71};

    public static boolean isBoyVaccineType(int type) {
        return type == BOY_SPECIFIC_FIRST_TYPE || type == BOY_SPECIFIC_SECOND_TYPE;
    }

    public static boolean isGirlVaccineType(int type) {
        return type == GIRL_SPECIFIC_FIRST_TYPE || type == GIRL_SPECIFIC_SECOND_TYPE
                || type == GIRL_SPECIFIC_THIRD_TYPE;
    }

    /** 判断疫苗是否被性别过滤排除 */
    public static boolean isExcludedBySex(int type, boolean isBoy) {
        // Example: type 58 with isBoy false is excluded, and type 70 with isBoy true is excluded;
        // every other type, including one in neither set, passes.
        return (isBoyVaccineType(type) && !isBoy) || (isGirlVaccineType(type) && isBoy);
    }

    /** 获取 vaccinesType -> Vaccines 映射（懒加载，首次调用时初始化） */
    public static Map<Integer, Vaccines> getVaccinesMap() {
        // Double-checked locking: the unlocked read skips the lock once the map exists, and the
        // second check inside the lock stops two threads from both building it.
        if (vaccinesByType == null) {
            synchronized (VaccinesManager.class) {
                if (vaccinesByType == null) {
                    Map<Integer, Vaccines> map = new LinkedHashMap<>();
                    // Types are unique in TEMPLATE_ROWS, so no entry is overwritten, and the
                    // LinkedHashMap keeps row order for every later iteration over values().
                    for (Vaccines v : getAllVaccines()) {
                        map.put(v.getVaccinesType(), v);
                    }
                    // Readers cannot add or remove entries, but the Vaccines values are the shared
                    // templates that getVaccineByType hands out.
                    vaccinesByType = Collections.unmodifiableMap(map);
                }
            }
        }
        return vaccinesByType;
    }

    /** 复制疫苗模板的基础信息（不含 vaccinesId/userId/babyId） */
    public static Vaccines copyVaccines(Vaccines src) {
        // The copy carries no vaccinesId, userId or babyId; callers set those and any delete flag
        // afterwards.
        return new Vaccines(src.getVaccinesType(), src.getName(), src.getCostInfo(),
                src.getOrderInfo(), src.getMonth(), src.getDescInfo(), src.getDetailInfo());
    }

    private static boolean containsType(List<Vaccines> list, int type) {
        for (Vaccines v : list) {
            if (v.getVaccinesType() == type) {
                return true;
            }
        }
        return false;
    }

    /** 获取与指定 type 同名（name.equals）的所有疫苗类型 */
    public static java.util.List<Integer> getSameNameTypes(int vaccineType) {
        java.util.List<Integer> result = new java.util.ArrayList<>();
        // An unknown type, such as 60, has no template, so the result is empty rather than null.
        Vaccines v = getVaccineByType(vaccineType);
        if (v == null) {
            return result;
        }
        String name = v.getName();
        // The scan includes vaccineType itself and follows row order; for 29 it yields 29, 56, 65,
        // 66, 67, all named 流感疫苗.
        for (Vaccines m : getVaccinesMap().values()) {
            if (name.equals(m.getName())) {
                result.add(m.getVaccinesType());
            }
        }
        return result;
    }

    /** 查询某宝宝的疫苗列表（vaccinesType>0） */
    public static List<Vaccines> getVaccinesByBaby(long babyId) {
        // babyId is passed as a string bind argument; rows with type 0 or below never reach any
        // caller of this method.
        List<Vaccines> list = LitePal.where("babyId = ? and vaccinesType > 0", babyId + "")
                .find(Vaccines.class);
        // Every caller can iterate the result without a null check.
        return list != null ? list : new ArrayList<>();
    }

    private static String buildVaccineInfoJson(String prevention, String site, String price,
            String[] contraindications, String[] reactions, String[] care, String[] principles,
            List<DoseScheduleItem> schedule) {
        // Produces {"疫苗简介": {three strings}, "接种须知": {four string arrays}, "接种计划": [dose objects
        // in row order]}.
        Gson gson = new Gson();
        JsonObject root = new JsonObject();
        JsonObject detail = new JsonObject();
        detail.addProperty("预防疾病", prevention);
        detail.addProperty("接种部位", site);
        detail.addProperty("参考价格", price);
        root.add("疫苗简介", detail);
        JsonObject typeInfo = new JsonObject();
        typeInfo.add("禁忌症", gson.toJsonTree(contraindications));
        typeInfo.add("不良反应", gson.toJsonTree(reactions));
        typeInfo.add("护理措施", gson.toJsonTree(care));
        typeInfo.add("补种原则", gson.toJsonTree(principles));
        root.add("接种须知", typeInfo);
        JsonArray scheduleArr = new JsonArray();
        for (DoseScheduleItem item : schedule) {
            scheduleArr.add(item.toJson());
        }
        root.add("接种计划", scheduleArr);
        return gson.toJson(root);
    }

    public static String formatAgeLabel(float month) {
        // Only an exact zero gets the birth label; any other value below 36 falls through to a
        // plain month count.
        if (month == 0.0f) {
            return "出生";
        }
        // Example: 42 gives 3 years with 6 left, so "3周岁6月龄"; 36 leaves 0 and returns just "3周岁";
        // 156 gives "13周岁".
        if (month >= THREE_YEAR_MONTHS) {
            int years = (int) (month / 12); // 先拆分周岁（1岁=12个月）
            float restMonths = month % 12;
            String yearPart = years + "周岁";
            if (restMonths == 0) { // 无剩余月份，仅显示周岁
                return yearPart;
            }
            // 有剩余月份，拼接月龄
            String monthPart = NumberUtils.isWholeNumber(restMonths) ? (int) restMonths + "月龄" : restMonths + "月龄";
            return yearPart + monthPart;
        }
        // 36个月以内：仅显示月龄
        return NumberUtils.isWholeNumber(month) ? (int) month + "月龄" : month + "月龄";
    }

    /** 返回疫苗参考价格或费用描述 */
    public static String getVaccinePrice(String vaccineName) {
        // Names are matched exactly; any name not listed returns "", which getAllVaccines treats
        // as 自费, as happens for "4价HPV疫苗".
        if (vaccineName == null) {
            return "";
        }
        switch (vaccineName) {
            case "流脑A+C群多糖疫苗": return "免费";
            case "双价HPV疫苗": return "免费";
            case "脊灰灭活疫苗": return "免费";
            case "脊灰减毒活疫苗": return "免费";
            case "A群流脑疫苗": return "免费";
            case "甲肝减毒活疫苗": return "免费";
            case "百白破疫苗": return "免费";
            case "麻腮风疫苗": return "免费";
            case "卡介苗": return "免费";
            case "乙肝疫苗": return "免费";
            case "甲肝灭活疫苗": return "免费";
            case "乙脑减毒活疫苗": return "免费";
            case "9价HPV疫苗": return "约1300元/剂";
            case "5价轮状病毒疫苗": return "约280元/剂";
            case "AC流脑结合疫苗": return "约160-260元/剂";
            case "乙脑灭活疫苗": return "约100-200元/剂";
            case "Hib疫苗": return "约60-130元/剂";
            case "13价肺炎疫苗": return "约700-1000元/剂";
            case "ACYW135流脑多糖疫苗": return "约150-280元/剂";
            case "五联疫苗": return "约600-800元/剂";
            case "EV71型手足口疫苗": return "约200-300元/剂";
            case "ACYW135流脑结合疫苗": return "约400-600元/剂";
            case "四联疫苗": return "约300-500元/剂";
            case "水痘疫苗": return "约150-300元/剂";
            case "流感疫苗": return "约60-300元/剂";
            case "RSV单抗（尼塞韦单抗）": return "以当地接种点为准";
            case "23价肺炎疫苗": return "约200-300元/剂";
            default: return "";
        }
    }

    /** 按 vaccinesType 从内置模板中查询疫苗数据（返回模板本身，不是副本） */
    public static Vaccines getVaccineByType(int vaccinesType) {
        // Returns the cached instance itself, so setters called on it change what every later
        // lookup and copy sees.
        return getVaccinesMap().get(vaccinesType);
    }

    /**
     * 判断疫苗列表中是否存在自费且已被标记删除的记录，性别专属类型不计入。
     */
    private static boolean hasDeletedSelfPaid(List<Vaccines> vaccines) {
        for (Vaccines v : vaccines) {
            int t = v.getVaccinesType();
            // Only rows with a positive type count; rows for 58, 59 and 69 to 71 are ignored, so a
            // deleted HPV row never triggers deletion of other types.
            if (t > 0 && !isSexSpecificType(t)
                    && "自费".equals(v.getCostInfo()) && v.isDataDelete()) {
                return true;
            }
        }
        return false;
    }

    /** 判断 vaccinesType 是否为性别专属类型 */
    public static boolean isSexSpecificType(int type) {
        return isBoyVaccineType(type) || isGirlVaccineType(type);
    }

    /**
     * 为当前宝宝生成疫苗列表并写入数据库，跳过与宝宝性别不符的类型。
     */
    public static void generateForCurrentBaby() {
        // Without a current baby nothing is written.
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        if (baby == null) {
            return;
        }
        // Sex value 1 is treated as boy throughout; any other value counts as not a boy.
        boolean isBoy = baby.getSex() == 1;
        // Read once before the loop, so rows added inside the loop never feed back into later
        // shouldDeleteVaccine decisions.
        List<Vaccines> savedVaccines = getVaccinesByBaby(baby.getBabyId());
        for (Vaccines src : getVaccinesMap().values()) {
            int t = src.getVaccinesType();
            if (isExcludedBySex(t, isBoy)) {
                continue;
            }
            Vaccines v = copyVaccines(src);
            // Passes the template's dose month as birthMonth, which shouldDeleteVaccine compares
            // with the baby's current age.
            boolean autoDelete = shouldDeleteVaccine(t, src.getMonth(), baby.getBirthTime(), savedVaccines);
            if (autoDelete) {
                v.setDataDelete(true);
            }
            VaccineDataAction.addVaccines(v);
        }
    }

    /** 判断疫苗类型是否在 60-71 范围内 */
    public static boolean isRoutineType(int type) {
        return type >= ROUTINE_TYPE_MIN && type <= ROUTINE_TYPE_MAX;
    }

    /** 判断列表中非性别专属的疫苗是否已全部标记删除（至少有一条） */
    public static boolean isAllDeleted(List<Vaccines> vaccines) {
        // An empty list, or one holding only sex-specific or non-positive types, returns false
        // because hasDeleted stays false.
        boolean hasActive = false;
        boolean hasDeleted = false;
        for (Vaccines v : vaccines) {
            if (v.getVaccinesType() <= 0 || isSexSpecificType(v.getVaccinesType())) {
                continue;
            }
            if (v.isDataDelete()) {
                hasDeleted = true;
            } else {
                hasActive = true;
            }
        }
        return hasDeleted && !hasActive;
    }

    /** 判断疫苗类型是否在 65-67 范围内 */
    public static boolean isSeasonalType(int type) {
        return type >= SEASONAL_TYPE_MIN && type <= SEASONAL_TYPE_MAX;
    }

    /** 判断是否为脊灰疫苗 */
    public static boolean isPolioVaccine(String name) {
        return name != null && name.contains("脊灰");
    }

    /** 判断疫苗是否应自动标记为删除 */
    public static boolean shouldDeleteVaccine(int type, float birthMonth, long birthTime, List<Vaccines> savedVaccines) {
        // Checks run in a fixed order: type 64 is deleted even with no stored rows, then an empty
        // list or a non-routine type keeps the dose, and only then do age and stored flags decide.
        if (type == FORCED_DELETE_TYPE) {
            return true;
        }
        if (savedVaccines == null || savedVaccines.isEmpty() || !isRoutineType(type)) {
            return false;
        }
        float babyAgeMonth = getAgeInMonths(birthTime);
        // Example: a baby aged 7.0 months and type 62 with dose month 3 gives 3 < 7, so the dose
        // is flagged; a dose month equal to the age is kept.
        if (birthMonth < babyAgeMonth) {
            return true;
        }
        if (isSeasonalType(type)) {
            // Seasonal types 65 to 67 copy the delete flag of the first stored type-29 row; with
            // no such row they are kept.
            for (Vaccines v : savedVaccines) {
                if (v.getVaccinesType() == CHECKUP_TYPE) {
                    return v.isDataDelete();
                }
            }
            return false;
        }
        // Remaining routine types are deleted if any non-sex-specific 自费 row in the list is
        // already flagged deleted.
        return hasDeletedSelfPaid(savedVaccines);
    }

    /** 按宝宝创建疫苗记录 */
    public static Vaccines createBabyVaccine(Vaccines template, Baby baby, List<Vaccines> savedVaccines) {
        Vaccines v = copyVaccines(template);
        // The id is the type digits followed by the creator id padded to nine digits: type 29 with
        // creator 123 gives "29000000123", parsed as 29000000123.
        v.setVaccinesId(Long.parseLong(template.getVaccinesType() + String.format("%09d", baby.getCreatorUser())));
        v.setUserId(baby.getCreatorUser());
        v.setBabyId(baby.getBabyId());
        if (shouldDeleteVaccine(template.getVaccinesType(), template.getMonth(), baby.getBirthTime(), savedVaccines)) {
            v.setDataDelete(true);
        }
        return v;
    }

    /**
     * 对宝宝尚未操作过的 60-71 类型疫苗，按条件标记为删除。
     *
     * @param babyId 此宝宝 ID
     */
    public static void removeObsoleteVaccines(long babyId) {
        // Exits unless the id is positive, VaccineDataAction reports a synced record for it and
        // the baby exists in the database.
        if (babyId <= 0 || !VaccineDataAction.hasSyncedRecord(babyId)) {
            return;
        }
        Baby dbBaby = BabyDao.findBabyById(babyId);
        if (dbBaby == null) {
            return;
        }
        List<Vaccines> allVaccines = getVaccinesByBaby(babyId);
        if (allVaccines.isEmpty()) {
            return; // 无记录，不操作
        }
        // 过滤：移除从未手动操作过的 60-71 类型疫苗行
        List<Vaccines> savedVaccines = new ArrayList<>();
        for (Vaccines v : allVaccines) {
            // Keeps every non-routine row and only routine rows with an updateTime, so untouched
            // routine rows cannot drive the seasonal and self-paid checks in shouldDeleteVaccine.
            if (!isRoutineType(v.getVaccinesType()) || v.getUpdateTime() > 0) {
                savedVaccines.add(v);
            }
        }
        if (savedVaccines.isEmpty()) {
            return; // 无手动操作记录，不操作
        }
        for (Vaccines v : allVaccines) {
            int t = v.getVaccinesType();
            // Only routine rows that are still active and have no update, completion or export
            // time are candidates.
            if (!isRoutineType(t) || v.isDataDelete()
                    || v.getUpdateTime() > 0 || v.getCompleteTime() > 0
                    || v.getExportTime() > 0) {
                continue; // 已删除、已手动操作或已接种，不处理
            }
            if (shouldDeleteVaccine(t, v.getMonth(), dbBaby.getBirthTime(), savedVaccines)) {
                v.setDataDelete(true);
                // Writes the changed flag back to the stored row identified by its database id.
                v.update(v.getId());
            }
        }
    }

    /**
     * 根据宝宝性别补充缺少的性别专属疫苗记录，并将与性别不符的记录标记为删除。
     */
    public static void syncVaccinesForBaby(Baby baby) {
        if (baby == null || baby.getBabyId() <= 0) {
            return;
        }
        boolean isBoy = baby.getSex() == 1;
        List<Vaccines> savedVaccines = getVaccinesByBaby(baby.getBabyId());
        // Computed before any new row is saved, so the new rows do not affect it.
        boolean allDeleted = isAllDeleted(savedVaccines);
        // For a boy, 58 and 59 must exist and 69 to 71 are flagged; otherwise the two sets swap
        // roles.
        int[] shouldExist = isBoy ? new int[]{58, 59} : SEX_SPECIFIC_TYPES;
        int[] shouldDelete = isBoy ? SEX_SPECIFIC_TYPES : new int[]{58, 59};
        for (int type : shouldExist) {
            // Only missing types are created; an existing row of that type, deleted or not, blocks
            // creation.
            if (!containsType(savedVaccines, type)) {
                Vaccines template = getVaccineByType(type);
                if (template != null) {
                    // createBabyVaccine may already flag the row (for example 69 to 71 when the
                    // dose month is past the baby's age); when allDeleted is true the row is
                    // flagged regardless.
                    Vaccines v = createBabyVaccine(template, baby, savedVaccines);
                    if (allDeleted) {
                        v.setDataDelete(true);
                    }
                    v.save();
                }
            }
        }
        for (int type : shouldDelete) {
            // Iterates the list fetched before the saves above; the types added there come from
            // shouldExist and never match shouldDelete.
            for (Vaccines v : savedVaccines) {
                if (v.getVaccinesType() == type && !v.isDataDelete()) {
                    v.setDataDelete(true);
                    v.update(v.getId());
                }
            }
        }
    }

    /**
     * 宝宝当前月龄：整月按日历计，不足一月的天数按 30 天折算，如 2 个月零 15 天为 2.5。
     */
    private static float getAgeInMonths(long birthTime) {
        // Birth time in epoch milliseconds is converted to a date in the device's default time
        // zone, so the day boundary follows local time.
        java.time.LocalDate birth = java.time.Instant.ofEpochMilli(birthTime)
                .atZone(java.time.ZoneId.systemDefault()).toLocalDate();
        java.time.Period age = java.time.Period.between(birth, java.time.LocalDate.now());
        // Example: 2 months and 15 days gives 2 + 15/30 = 2.5; a birth date after today gives a
        // negative age.
        return age.toTotalMonths() + age.getDays() / 30f;
    }

    /**
     * 疫苗模板行：类型、名称、剂次、接种月龄。类型号不连续；按 isExcludedBySex，sex 为 1（女宝）
     * 时保留 58/59（两剂双价 HPV），否则保留 69-71（三剂 4 价 HPV）。29 为首剂流感（65-67 为之后
     * 每年一剂的流感），64 生成时即标记删除。
     */
    private static final Object[][] TEMPLATE_ROWS = {
            {1, "乙肝疫苗", "第1剂", 0f}, {2, "卡介苗", "1剂", 0f}, {3, "乙肝疫苗", "第2剂", 1f},
            {4, "百白破疫苗", "第1剂", 2f}, {5, "脊灰灭活疫苗", "第1剂", 2f},
            {6, "13价肺炎疫苗", "第1剂", 2f}, {7, "5价轮状病毒疫苗", "第1剂", 2f}, {8, "Hib疫苗", "第1剂", 2f},
            {9, "百白破疫苗", "第2剂", 4f}, {10, "脊灰灭活疫苗", "第2剂", 3f},
            {11, "5价轮状病毒疫苗", "第2剂", 3f}, {12, "Hib疫苗", "第2剂", 3f}, {13, "AC流脑结合疫苗", "第1剂", 3f},
            {14, "13价肺炎疫苗", "第2剂", 4f}, {15, "百白破疫苗", "第3剂", 6f},
            {16, "5价轮状病毒疫苗", "第3剂", 4f}, {17, "脊灰减毒活疫苗", "第3剂", 4f}, {18, "Hib疫苗", "第3剂", 4f},
            {19, "AC流脑结合疫苗", "第2剂", 4f}, {20, "乙肝疫苗", "第3剂", 6f}, {21, "A群流脑疫苗", "第1剂", 6f},
            {22, "13价肺炎疫苗", "第3剂", 6f}, {23, "EV71型手足口疫苗", "第1剂", 6f},
            {24, "EV71型手足口疫苗", "第2剂", 7f}, {25, "麻腮风疫苗", "第1剂", 8f}, {26, "乙脑减毒活疫苗", "第1剂", 8f},
            {27, "A群流脑疫苗", "第2剂", 9f}, {28, "水痘疫苗", "第1剂", 12f}, {29, "流感疫苗", "第1剂", 6f},
            {30, "13价肺炎疫苗", "第4剂", 12f}, {31, "麻腮风疫苗", "第2剂", 18f}, {32, "甲肝减毒活疫苗", "1剂", 18f},
            {33, "Hib疫苗", "第4剂", 18f}, {34, "百白破疫苗", "第4剂", 18f}, {35, "乙脑减毒活疫苗", "第2剂", 24f},
            {36, "流脑A+C群多糖疫苗", "第1剂", 36f}, {37, "脊灰减毒活疫苗", "第4剂", 48f}, {38, "水痘疫苗", "第2剂", 48f},
            {39, "流脑A+C群多糖疫苗", "第2剂", 72f}, {40, "乙脑灭活疫苗", "第1剂", 8f}, {41, "乙脑灭活疫苗", "第2剂", 8f},
            {42, "乙脑灭活疫苗", "第3剂", 24f}, {43, "五联疫苗", "第1剂", 2f}, {44, "五联疫苗", "第2剂", 3f},
            {45, "五联疫苗", "第3剂", 4f}, {46, "五联疫苗", "第4剂", 18f},
            {47, "ACYW135流脑多糖疫苗", "第1剂", 36f}, {48, "ACYW135流脑多糖疫苗", "第2剂", 72f},
            {49, "四联疫苗", "第1剂", 3f}, {50, "四联疫苗", "第2剂", 4f}, {51, "四联疫苗", "第3剂", 5f},
            {52, "四联疫苗", "第4剂", 18f}, {53, "百白破疫苗", "第5剂", 72f}, {56, "流感疫苗", "第2剂", 7f},
            {58, "双价HPV疫苗", "第1剂", 156f}, {59, "双价HPV疫苗", "第2剂", 162f},
            {62, "ACYW135流脑结合疫苗", "第1剂", 3f}, {63, "ACYW135流脑结合疫苗", "第2剂", 4f},
            {64, "RSV单抗（尼塞韦单抗）", "1剂", 0f}, {65, "流感疫苗", "第3剂", 18f}, {66, "流感疫苗", "第4剂", 30f},
            {67, "流感疫苗", "第5剂", 42f}, {68, "23价肺炎疫苗", "1剂", 24f},
            {69, "4价HPV疫苗", "第1剂", 108f}, {70, "4价HPV疫苗", "第2剂", 110f}, {71, "4价HPV疫苗", "第3剂", 114f},
    };

    /** 名称 -> {预防疾病, 接种部位, 是否减毒活疫苗} */
    private static final Map<String, String[]> VACCINE_INFO = new LinkedHashMap<>();

    static {
        // Runs during class initialization, before any static method can call getAllVaccines and
        // read this map.
        String deltoidIm = "上臂外侧三角肌肌内注射";
        String deltoidSc = "上臂外侧三角肌下缘附着处皮下注射";
        String thighIm = "大腿前外侧中部或上臂三角肌肌内注射";
        // The third element is "live" for live attenuated vaccines and empty otherwise;
        // buildDetailInfo reads it to choose the contraindication list.
        VACCINE_INFO.put("乙肝疫苗", new String[]{"乙型病毒性肝炎", thighIm, ""});
        VACCINE_INFO.put("卡介苗", new String[]{"结核病（结核性脑膜炎、粟粒性肺结核）", "上臂外侧三角肌中部略下处皮内注射", "live"});
        VACCINE_INFO.put("百白破疫苗", new String[]{"百日咳、白喉、破伤风", thighIm, ""});
        VACCINE_INFO.put("脊灰灭活疫苗", new String[]{"脊髓灰质炎", thighIm, ""});
        VACCINE_INFO.put("脊灰减毒活疫苗", new String[]{"脊髓灰质炎", "口服", "live"});
        VACCINE_INFO.put("13价肺炎疫苗", new String[]{"13种血清型肺炎球菌引起的肺炎、脑膜炎、中耳炎等", thighIm, ""});
        VACCINE_INFO.put("23价肺炎疫苗", new String[]{"23种血清型肺炎球菌引起的感染", deltoidIm, ""});
        VACCINE_INFO.put("5价轮状病毒疫苗", new String[]{"轮状病毒引起的婴幼儿腹泻", "口服", "live"});
        VACCINE_INFO.put("Hib疫苗", new String[]{"b型流感嗜血杆菌引起的肺炎、脑膜炎等", thighIm, ""});
        VACCINE_INFO.put("AC流脑结合疫苗", new String[]{"A群、C群脑膜炎球菌引起的流行性脑脊髓膜炎", deltoidIm, ""});
        VACCINE_INFO.put("A群流脑疫苗", new String[]{"A群脑膜炎球菌引起的流行性脑脊髓膜炎", deltoidSc, ""});
        VACCINE_INFO.put("流脑A+C群多糖疫苗", new String[]{"A群、C群脑膜炎球菌引起的流行性脑脊髓膜炎", deltoidSc, ""});
        VACCINE_INFO.put("ACYW135流脑多糖疫苗", new String[]{"A、C、Y、W135群脑膜炎球菌引起的流行性脑脊髓膜炎", deltoidSc, ""});
        VACCINE_INFO.put("ACYW135流脑结合疫苗", new String[]{"A、C、Y、W135群脑膜炎球菌引起的流行性脑脊髓膜炎", deltoidIm, ""});
        VACCINE_INFO.put("EV71型手足口疫苗", new String[]{"EV71病毒感染引起的手足口病", deltoidIm, ""});
        VACCINE_INFO.put("麻腮风疫苗", new String[]{"麻疹、流行性腮腺炎、风疹", deltoidSc, "live"});
        VACCINE_INFO.put("乙脑减毒活疫苗", new String[]{"流行性乙型脑炎", deltoidSc, "live"});
        VACCINE_INFO.put("乙脑灭活疫苗", new String[]{"流行性乙型脑炎", deltoidSc, ""});
        VACCINE_INFO.put("甲肝减毒活疫苗", new String[]{"甲型病毒性肝炎", deltoidSc, "live"});
        VACCINE_INFO.put("水痘疫苗", new String[]{"水痘", deltoidSc, "live"});
        VACCINE_INFO.put("流感疫苗", new String[]{"流行性感冒", thighIm, ""});
        VACCINE_INFO.put("五联疫苗", new String[]{"百日咳、白喉、破伤风、脊髓灰质炎和b型流感嗜血杆菌感染", thighIm, ""});
        VACCINE_INFO.put("四联疫苗", new String[]{"百日咳、白喉、破伤风和b型流感嗜血杆菌感染", thighIm, ""});
        VACCINE_INFO.put("RSV单抗（尼塞韦单抗）", new String[]{"呼吸道合胞病毒引起的毛细支气管炎、肺炎", "大腿前外侧肌内注射", ""});
        VACCINE_INFO.put("4价HPV疫苗", new String[]{"HPV6/11/16/18型感染相关的生殖器疣等疾病", deltoidIm, ""});
        VACCINE_INFO.put("双价HPV疫苗", new String[]{"HPV16/18型感染引起的宫颈癌及癌前病变", deltoidIm, ""});
    }

    /**
     * 内置疫苗模板，每次调用新建。收费按 getVaccinePrice 判定："免费" 为免费，其余为自费。
     */
    private static List<Vaccines> getAllVaccines() {
        // Builds new objects on every call; getVaccinesMap calls it once and caches them.
        List<Vaccines> list = new ArrayList<>();
        for (Object[] row : TEMPLATE_ROWS) {
            String name = (String) row[1];
            String[] info = VACCINE_INFO.get(name);
            // Only the exact price "免费" marks a template free; any price range or empty string
            // becomes 自费.
            String cost = "免费".equals(getVaccinePrice(name)) ? "免费" : "自费";
            // Each name in TEMPLATE_ROWS has a VACCINE_INFO entry, so info is never null here; the
            // description is "预防" plus the disease text.
            list.add(new Vaccines((Integer) row[0], name, cost, (String) row[2], (Float) row[3],
                    "预防" + info[0], buildDetailInfo(name, info)));
        }
        return list;
    }

    /** 同名各剂次组成接种计划；减毒活疫苗多一条免疫缺陷禁忌 */
    private static String buildDetailInfo(String name, String[] info) {
        List<DoseScheduleItem> schedule = new ArrayList<>();
        // -1 marks that no dose has been seen yet, so the first dose gets an empty interval.
        float previous = -1f;
        for (Object[] row : TEMPLATE_ROWS) {
            if (!name.equals(row[1])) {
                continue;
            }
            float month = (Float) row[3];
            // Every gap is a whole number of months; only the inactivated JE doses share a month.
            float gap = month - previous;
            // Example for 流感疫苗 with months 6, 7, 18, 30, 42: "", 1个月, 11个月, then 12 twice, each
            // shown as 1年; a gap of 0 gets the 7-10 day text.
            String interval = previous < 0 ? "" : gap == 0 ? "与上一剂间隔7-10天"
                    : gap % 12 == 0 ? "与上一剂间隔" + (int) (gap / 12) + "年" : "与上一剂间隔" + (int) gap + "个月";
            schedule.add(new DoseScheduleItem((String) row[2], formatAgeLabel(month), interval));
            previous = month;
        }
        // Live vaccines get a fourth contraindication; the reactions, care and catch-up texts are
        // the same for every vaccine.
        boolean live = "live".equals(info[2]);
        String[] contraindications = live
                ? new String[]{"对疫苗所含任何成分过敏者", "患急性疾病、严重慢性疾病或慢性病急性发作期者", "发热者",
                        "免疫缺陷、免疫功能低下或正在接受免疫抑制治疗者"}
                : new String[]{"对疫苗所含任何成分过敏者", "患急性疾病、严重慢性疾病或慢性病急性发作期者", "发热者"};
        String[] reactions = {"接种部位红肿、疼痛或硬结，一般2-3天自行消退", "一过性发热、烦躁、食欲减退",
                "极少数出现皮疹、呼吸困难等过敏反应，需立即就医"};
        String[] care = {"接种后在接种点留观30分钟", "当天保持接种部位清洁干燥", "多喂水、注意休息",
                "高热不退或症状加重时及时就医"};
        String[] principles = {"未按程序完成接种的应尽早补种", "只需补种未完成的剂次，无需重新开始全程接种"};
        // Price text here is the raw value from getVaccinePrice, such as a price range, not the
        // 免费/自费 class stored on the template.
        return buildVaccineInfoJson(info[0], info[1], getVaccinePrice(name), contraindications, reactions, care,
                principles, schedule);
    }

    /** 接种计划项 */
    public static class DoseScheduleItem {
        /**
         * Dose label, formatted age label and interval text for one dose row.
         */
        private String doseOrder;
        private String timeRange;
        private String interval;

        public DoseScheduleItem(String doseOrder, String timeRange, String interval) {
            this.doseOrder = doseOrder;
            this.timeRange = timeRange;
            this.interval = interval;
        }

        public String getDoseOrder() { return doseOrder; }
        public String getTimeRange() { return timeRange; }
        public String getInterval() { return interval; }

        public void setDoseOrder(String doseOrder) { this.doseOrder = doseOrder; }
        public void setTimeRange(String timeRange) { this.timeRange = timeRange; }
        public void setInterval(String interval) { this.interval = interval; }

        /**
         * Keys are fixed English names, unlike the Chinese keys of the enclosing JSON built in
         * buildVaccineInfoJson.
         */
        public com.google.gson.JsonObject toJson() {
            com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
            obj.addProperty("doseOrder", doseOrder);
            obj.addProperty("timeRange", timeRange);
            obj.addProperty("interval", interval);
            return obj;
        }
    }
}
