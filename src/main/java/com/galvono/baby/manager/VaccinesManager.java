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
    public static final int ROUTINE_TYPE_MIN = 60;
    public static final int ROUTINE_TYPE_MAX = 71;

    private static volatile Map<Integer, Vaccines> vaccinesByType;
    private static final float THREE_YEAR_MONTHS = 36f;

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
        return (isBoyVaccineType(type) && !isBoy) || (isGirlVaccineType(type) && isBoy);
    }

    /** 获取 vaccinesType -> Vaccines 映射（懒加载，首次调用时初始化） */
    public static Map<Integer, Vaccines> getVaccinesMap() {
        // Double-checked locking on a volatile field. The map is filled locally and published only
        // when complete and read-only, so other threads never see a partial map.
        if (vaccinesByType == null) {
            synchronized (VaccinesManager.class) {
                if (vaccinesByType == null) {
                    Map<Integer, Vaccines> map = new LinkedHashMap<>();
                    // LinkedHashMap keeps the source order. A repeated type overwrites the value
                    // but keeps its first position.
                    for (Vaccines v : getAllVaccines()) {
                        map.put(v.getVaccinesType(), v);
                    }
                    vaccinesByType = Collections.unmodifiableMap(map);
                }
            }
        }
        return vaccinesByType;
    }

    /** 复制疫苗模板的基础信息（不含 vaccinesId/userId/babyId） */
    public static Vaccines copyVaccines(Vaccines src) {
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
        Vaccines v = getVaccineByType(vaccineType);
        if (v == null) {
            return result;
        }
        String name = v.getName();
        for (Vaccines m : getVaccinesMap().values()) {
            if (name.equals(m.getName())) {
                result.add(m.getVaccinesType());
            }
        }
        return result;
    }

    /** 查询某宝宝的疫苗列表（vaccinesType>0） */
    public static List<Vaccines> getVaccinesByBaby(long babyId) {
        // Rows with vaccinesType <= 0 are never returned.
        List<Vaccines> list = LitePal.where("babyId = ? and vaccinesType > 0", babyId + "")
                .find(Vaccines.class);
        return list != null ? list : new ArrayList<>();
    }

    /**
     * The Chinese key names form the stored JSON layout, so renaming them changes what readers of
     * this text find.
     */
    private static String buildVaccineInfoJson(String prevention, String site, String price,
            String[] contraindications, String[] reactions, String[] care, String[] principles,
            List<DoseScheduleItem> schedule) {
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
        if (month == 0.0f) {
            return "出生";
        }
        if (month >= THREE_YEAR_MONTHS) {
            // For example, 40 months gives "3周岁4月龄", 36 gives "3周岁", and 30.5 gives "30.5月龄". Zero
            // is handled first as "出生".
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
        Vaccines template = getVaccinesMap().get(vaccinesType);
        return template;
    }

    /**
     * 判断疫苗列表中是否存在自费且已被标记删除的记录，性别专属类型不计入。
     */
    private static boolean hasDeletedSelfPaid(List<Vaccines> vaccines) {
        for (Vaccines v : vaccines) {
            int t = v.getVaccinesType();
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
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        if (baby == null) {
            return;
        }
        // The read happens once, before the loop, so rows added in this loop do not affect later
        // decisions.
        boolean isBoy = baby.getSex() == 1;
        List<Vaccines> savedVaccines = getVaccinesByBaby(baby.getBabyId());
        for (Vaccines src : getVaccinesMap().values()) {
            int t = src.getVaccinesType();
            // Types that are neither boy nor girl types are never excluded.
            if (isExcludedBySex(t, isBoy)) {
                continue;
            }
            Vaccines v = copyVaccines(src);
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
        if (type == FORCED_DELETE_TYPE) {
            return true;
        }
        if (savedVaccines == null || savedVaccines.isEmpty() || !isRoutineType(type)) {
            return false;
        }
        float babyAgeMonth = getAgeInMonths(birthTime);
        // The first parameter is the template's month (see the callers), so a dose scheduled
        // before the baby's current age is deleted.
        if (birthMonth < babyAgeMonth) {
            return true;
        }
        if (isSeasonalType(type)) {
            // Only the first CHECKUP_TYPE row decides. With no such row, seasonal types are kept.
            for (Vaccines v : savedVaccines) {
                if (v.getVaccinesType() == CHECKUP_TYPE) {
                    return v.isDataDelete();
                }
            }
            return false;
        }
        return hasDeletedSelfPaid(savedVaccines);
    }

    /** 按宝宝创建疫苗记录 */
    public static Vaccines createBabyVaccine(Vaccines template, Baby baby, List<Vaccines> savedVaccines) {
        Vaccines v = copyVaccines(template);
        // The ID is the type's digits followed by the creator user zero-padded to nine digits. For
        // example, type 58 and user 123 give 58000000123. A user wider than nine digits is not
        // padded but appended in full, and Long.parseLong throws if the joined digits exceed the
        // long range.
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
        // Nothing happens until the baby has a synced record and the row exists in the database.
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
            if (!isRoutineType(v.getVaccinesType()) || v.getUpdateTime() > 0) {
                savedVaccines.add(v);
            }
        }
        if (savedVaccines.isEmpty()) {
            return; // 无手动操作记录，不操作
        }
        for (Vaccines v : allVaccines) {
            int t = v.getVaccinesType();
            // Rows that are deleted, edited, completed or exported are never changed here. Only
            // untouched 60-71 rows can be newly marked.
            if (!isRoutineType(t) || v.isDataDelete()
                    || v.getUpdateTime() > 0 || v.getCompleteTime() > 0
                    || v.getExportTime() > 0) {
                continue; // 已删除、已手动操作或已接种，不处理
            }
            if (shouldDeleteVaccine(t, v.getMonth(), dbBaby.getBirthTime(), savedVaccines)) {
                v.setDataDelete(true);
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
        // This is computed before any insert, so the rows added below do not change it. When every
        // counted row is deleted, new rows start deleted too.
        boolean allDeleted = isAllDeleted(savedVaccines);
        // Any sex value other than 1 takes the girl branch.
        int[] shouldExist = isBoy ? new int[]{58, 59} : SEX_SPECIFIC_TYPES;
        int[] shouldDelete = isBoy ? SEX_SPECIFIC_TYPES : new int[]{58, 59};
        for (int type : shouldExist) {
            if (!containsType(savedVaccines, type)) {
                Vaccines template = getVaccineByType(type);
                if (template != null) {
                    Vaccines v = createBabyVaccine(template, baby, savedVaccines);
                    if (allDeleted) {
                        v.setDataDelete(true);
                    }
                    v.save();
                }
            }
        }
        // This loop runs over rows read before the inserts, so rows saved above are not revisited.
        // Each matching row is updated on its own.
        for (int type : shouldDelete) {
            for (Vaccines v : savedVaccines) {
                if (v.getVaccinesType() == type && !v.isDataDelete()) {
                    v.setDataDelete(true);
                    v.update(v.getId());
                }
            }
        }
    }

    /** 接种计划项 */
    public static class DoseScheduleItem {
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
         * Null fields become JSON null under these keys.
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
