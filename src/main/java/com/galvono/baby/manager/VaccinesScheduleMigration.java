/*
 * Brings every local baby's stored vaccine rows in line with the built-in table from
 * VaccinesManager.getVaccinesMap, in two stages that runMigrations runs in order. Each stage walks
 * all Baby rows inside one LitePal transaction. It rewrites display fields of existing Vaccines
 * rows in place, adds missing entries allowed for the baby's sex, and flags rows excluded by sex
 * as deleted. Done flags and failure counters live in SPStaticUtils keys, and a stage that keeps
 * failing is marked done after three attempts. After each stage completes, a VaccinesChangedEvent
 * is posted on EventBus.
 */
package com.galvono.baby.manager;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.Vaccines;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import com.galvono.baby.event.VaccinesChangedEvent;

/**
 * 接种时间表更新迁移：已存在宝宝就地更新疫苗项，新增条目按性别补齐。
 * 2026 — 就地更新 + 男宝补齐 58/59
 * 2026b — 更新名称/价格/顺序等显示字段，增补新疫苗（60~71）。
 */
public class VaccinesScheduleMigration {

    // ===== 2026 迁移 =====
    public static final String vaccinesMigratedKey = "vaccines_schedule_2026_migrated";
    /**
     * Counts failed runs of the first stage in a row. It is reset to 0 on success and compared
     * with maxMigrationAttempts.
     */
    private static final String vaccinesFailCountKey = "vaccines_schedule_2026_fail_count";
    /**
     * With 3, the third failure in a row gives up and sets the stage's done flag.
     */
    private static final int maxMigrationAttempts = 3;
    /**
     * When true, the next run repeats the first stage even though its done flag is set.
     * runMigrateTo2026 clears it as soon as it gets past the skip check.
     */
    public static volatile boolean forceMigration = false;

    // ===== 2026b 后续小改 =====
    public static final String vaccinesMigratedKey2026b = "vaccines_schedule_2026b_migrated";
    private static final String vaccinesFailCountKey2026b = "vaccines_schedule_2026b_fail_count";

    /**
     * Compared with a row's name to spot an outdated type-17 entry; used by hasLegacyVaccine and
     * applyTemplate.
     */
    private static final String LEGACY_VACCINE_NAME = "\u810a\u7070\u706d\u6d3b\u75ab\u82d7";
    public static final int SPECIAL_VACCINE_TYPE = 17;

    // ===== 2026b：未接种时按新表更新接种月的疫苗类型 =====
    private static final Set<Integer> MONTH_RESET_TYPES = new HashSet<>(Arrays.asList(4, 9, 15, 53));

    // ===== 就地更新（已存在宝宝）=====

    /** 按新表定义更新单条疫苗的显示字段（不改 vaccinesId / userId / babyId） */
    private static boolean applyTemplate(Vaccines v, Vaccines t) {
        // Copies name, cost, order, description and detail from template t while keeping the row's
        // identity fields, then writes the row back by its id. Returns false when no row was
        // updated.
        int type = v.getVaccinesType();
        // Must be read before setName below, because that call overwrites the name the type-43
        // check depends on.
        boolean wasLegacy = LEGACY_VACCINE_NAME.equals(v.getName());

        v.setName(t.getName());
        v.setCostInfo(t.getCostInfo());
        v.setOrderInfo(t.getOrderInfo());
        v.setDescInfo(t.getDescInfo());
        v.setDetailInfo(t.getDetailInfo());

        // type 43：未接种且（原为旧名称或未设置 exportTime）时，清除 exportTime 并取新表接种月
        if (type == 43 && v.getCompleteTime() == 0 && (wasLegacy || v.getExportTime() == 0)) {
            if (v.getExportTime() != 0) {
                v.setExportTime(0);
            }
            v.setMonth(t.getMonth());
        }

        // LitePal's update returns the number of rows changed. A result of 0 means the id matched
        // nothing, and the caller counts it as an error.
        if (v.update(v.getId()) <= 0) {
            LogUtils.e("applyTemplateFields failed type=" + type + " id=" + v.getId());
            return false;
        }

        return true;
    }

    /**
     * 2026b：仅更新显示字段；type 4/9/15/53 在未接种且未设置 exportTime 时接种月取新表。
     * 不改 vaccinesId / userId / babyId。
     */
    private static boolean applyTemplate2026b(Vaccines v, Vaccines t) {
        // Unlike applyTemplate, detail text is replaced only when the template's is non-empty, so
        // a row keeps its own detail when the table has none.
        int type = v.getVaccinesType();

        v.setName(t.getName());
        v.setCostInfo(t.getCostInfo());
        v.setOrderInfo(t.getOrderInfo());
        v.setDescInfo(t.getDescInfo());
        if (t.getDetailInfo() != null && !t.getDetailInfo().isEmpty()) {
            v.setDetailInfo(t.getDetailInfo());
        }

        // Example: a type-9 row with completeTime 0 and exportTime 0 takes t's month. If either
        // value is non-zero, the row keeps its month.
        if (MONTH_RESET_TYPES.contains(type)
                && v.getCompleteTime() == 0
                && v.getExportTime() == 0) {
            v.setMonth(t.getMonth());
        }

        if (v.update(v.getId()) <= 0) {
            LogUtils.e("applyTemplateFields2026b failed type=" + type + " id=" + v.getId());
            return false;
        }

        return true;
    }

    // ===== 已有任何宝宝数据判定 =====

    private static boolean hasBabies() {
        // Any query error is swallowed and read as no babies. The runners then skip the stage
        // without counting a failure.
        boolean has = false;
        try {
            has = LitePal.count(Baby.class) > 0;
        } catch (Exception ignored) {
        }
        return has;
    }

    /** 由已有疫苗判断新增的疫苗实体是否应标记为已删除 */
    private static boolean hasDeletedVaccines(List<Vaccines> existing) {
        return VaccinesManager.isAllDeleted(existing);
    }

    // ===== 在已有宝宝上增补新疫苗项 =====

    /**
     * 就地更新已存在宝宝的疫苗 + 新增条目。
     *
     * @return 迁移过程中失败的行数，0 表示成功
     */
    private static int migrateBabyVaccines(Baby baby, Map<Integer, Vaccines> templateMap) {
        // Only rows with a positive vaccine type are loaded. A baby with none returns 0 errors,
        // and nothing is added for it.
        List<Vaccines> existing = LitePal.where("babyId = ? and vaccinesType > 0", "" + baby.getBabyId())
                .find(Vaccines.class);
        if (existing == null || existing.isEmpty()) {
            return 0;
        }

        Set<Integer> existingTypes = new HashSet<>();
        int errors = 0;
        // Sex code 1 means boy; every other value, unset included, takes the non-boy branch in
        // step three.
        boolean isBoy = baby.getSex() == 1;
        // When isAllDeleted returns true for the existing rows, the rows added in step two are
        // saved already flagged as deleted.
        boolean markDeleted = hasDeletedVaccines(existing);

        // ① 就地更新已有行的显示字段
        for (Vaccines v : existing) {
            int type = v.getVaccinesType();
            existingTypes.add(type);

            // Types the template map lacks are still recorded in existingTypes but are left
            // unchanged.
            Vaccines t = templateMap.get(type);
            if (t == null) {
                continue;
            }

            if (!applyTemplate(v, t)) {
                errors++;
            }
        }

        // ② 男宝补齐缺失的 58/59
        if (isBoy) {
            // Each of the two types is added only if the baby has no row of it and the template
            // defines it.
            for (int type : new int[]{58, 59}) {
                if (existingTypes.contains(type)) {
                    continue;
                }

                Vaccines t = templateMap.get(type);
                if (t == null) {
                    continue;
                }

                Vaccines v = VaccinesManager.copyVaccines(t);
                // The id is the type followed by the creator user id padded to nine digits.
                // Example: type 58 and creator 123 give 58000000123.
                v.setVaccinesId(Long.parseLong(type + String.format("%09d", baby.getCreatorUser())));
                v.setUserId(baby.getCreatorUser());
                v.setBabyId(baby.getBabyId());
                if (markDeleted) {
                    v.setDataDelete(true);
                }

                // A failed save is counted, not thrown, so the loop goes on with the next type
                // inside the same transaction.
                if (!v.save()) {
                    errors++;
                }
            }
        }

        // ③ 非男宝：将 58/59 标记为已删除
        if (!isBoy) {
            for (int type : new int[]{58, 59}) {
                // Only the first row of each type is looked up and flagged. A row that is already
                // deleted is not written again.
                Vaccines v = LitePal.where("babyId = ? and vaccinesType = ?",
                        "" + baby.getBabyId(), "" + type).findFirst(Vaccines.class);
                if (v != null && !v.isDataDelete()) {
                    v.setDataDelete(true);
                    if (v.update(v.getId()) <= 0) {
                        errors++;
                    }
                }
            }
        }

        // Returns the number of failed row writes for this baby; migrateTo2026 adds these up
        // across babies.
        return errors;
    }

    /** 2026b：更新已有疫苗的显示字段，补齐 60~71 中缺失的新疫苗，
     *  并将按性别排除的已有疫苗标记为已删除。 */
    private static int migrateBabyVaccines2026b(Baby baby, Map<Integer, Vaccines> templateMap) {
        // A baby with no rows gets nothing added, as in the first stage.
        List<Vaccines> existing = VaccinesManager.getVaccinesByBaby(baby.getBabyId());
        if (existing.isEmpty()) {
            return 0;
        }

        boolean isBoy = baby.getSex() == 1;
        Set<Integer> existingTypes = new HashSet<>();
        int errors = 0;

        // ① 就地更新已有行的显示字段
        for (Vaccines v : existing) {
            int type = v.getVaccinesType();
            existingTypes.add(type);
            Vaccines t = templateMap.get(type);
            if (t == null) {
                continue;
            }
            if (!applyTemplate2026b(v, t)) {
                errors++;
            }
        }

        // ② 补齐缺失且不按性别排除的新疫苗
        boolean allDeleted = VaccinesManager.isAllDeleted(existing);
        // Types 60 through 71 inclusive, twelve in all. Each is added only if it is missing,
        // allowed for the baby's sex and defined in the template.
        for (int type = 60; type <= 71; type++) {
            if (existingTypes.contains(type)) {
                continue;
            }
            if (VaccinesManager.isExcludedBySex(type, isBoy)) {
                continue;
            }
            Vaccines t = templateMap.get(type);
            if (t == null) {
                continue;
            }
            // The new row is built by VaccinesManager.createBabyVaccine from the template, the
            // baby and its existing rows.
            Vaccines v = VaccinesManager.createBabyVaccine(t, baby, existing);
            // When isBoyVaccineType(type) and allDeleted both hold, the new row is saved already
            // flagged as deleted.
            if (VaccinesManager.isBoyVaccineType(type) && allDeleted) {
                v.setDataDelete(true);
            }
            if (!v.save()) {
                errors++;
            }
        }

        // ③ 将按性别排除的已有疫苗标记为已删除
        for (Vaccines v : existing) {
            int type = v.getVaccinesType();
            // A row updated in step one can still be flagged here. Only rows not yet deleted are
            // written, so a second run adds no writes.
            if (VaccinesManager.isExcludedBySex(type, isBoy) && !v.isDataDelete()) {
                v.setDataDelete(true);
                if (v.update(v.getId()) <= 0) {
                    errors++;
                }
            }
        }

        return errors;
    }

    // ===== 公开入口 =====

    /** 依次执行 2026 迁移与 2026b 迁移 */
    public static void runMigrations() {
        // The first stage always runs before the second, and each checks its own done flag.
        runMigrateTo2026();
        runMigrateTo2026b();
    }

    private static void runMigrateTo2026() {
        boolean migrated = SPStaticUtils.getBoolean(vaccinesMigratedKey, false);

        // Skips only when not forced, already done and no legacy type-17 row remains. A leftover
        // legacy row makes this stage run again on every call.
        if (!forceMigration && migrated && !hasLegacyVaccine()) {
            return;
        }

        // Cleared before the baby check, so a forced run is used up even when there are no babies.
        forceMigration = false;

        // With no babies, the stage returns without setting done or counting a failure, so it runs
        // again on the next call.
        if (!hasBabies()) {
            return;
        }

        if (migrateTo2026()) {
            SPStaticUtils.put(vaccinesMigratedKey, true);
            SPStaticUtils.put(vaccinesFailCountKey, 0);
        } else {
            // Example: a stored count of 2 plus this failure gives 3, which reaches
            // maxMigrationAttempts. The done flag is then set and the stage stops retrying.
            int failCount = SPStaticUtils.getInt(vaccinesFailCountKey, 0) + 1;
            SPStaticUtils.put(vaccinesFailCountKey, failCount);
            if (failCount >= maxMigrationAttempts) {
                SPStaticUtils.put(vaccinesMigratedKey, true);
                LogUtils.e("VaccinesScheduleMigration give up after " + failCount + " attempts");
            }
        }
    }

    private static void runMigrateTo2026b() {
        // Unlike the first stage, this one has no force or legacy check; nothing in this class
        // clears its flag once it is set.
        if (SPStaticUtils.getBoolean(vaccinesMigratedKey2026b, false)) {
            return;
        }

        if (!hasBabies()) {
            return;
        }

        if (migrateTo2026b()) {
            SPStaticUtils.put(vaccinesMigratedKey2026b, true);
            SPStaticUtils.put(vaccinesFailCountKey2026b, 0);
        } else {
            int failCount = SPStaticUtils.getInt(vaccinesFailCountKey2026b, 0) + 1;
            SPStaticUtils.put(vaccinesFailCountKey2026b, failCount);
            if (failCount >= maxMigrationAttempts) {
                SPStaticUtils.put(vaccinesMigratedKey2026b, true);
                LogUtils.e("VaccinesScheduleMigration 2026b give up after " + failCount + " attempts");
            }
        }
    }

    /** 标记 2026 与 2026b 迁移均已完成 */
    public static void markMigrationsDone() {
        // After this, the first stage still runs again if forceMigration is set or a legacy row
        // exists.
        SPStaticUtils.put(vaccinesMigratedKey, true);
        SPStaticUtils.put(vaccinesMigratedKey2026b, true);
    }

    /** 检查是否存在 type 17 且为旧脊灰灭活疫苗名称的记录 */
    public static boolean hasLegacyVaccine() {
        try {
            // Matches rows of type SPECIAL_VACCINE_TYPE with exactly the legacy name. A database
            // error reads as no legacy row.
            return LitePal.isExist(Vaccines.class, "vaccinesType = ? and name = ?",
                    "" + SPECIAL_VACCINE_TYPE, LEGACY_VACCINE_NAME);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 执行 2026 迁移（就地更新 + 新增条目）。
     *
     * @return true 全部成功，false 发生错误
     */
    public static boolean migrateTo2026() {
        try {
            List<Baby> allBabies = LitePal.findAll(Baby.class);
            // Returns false when there are no babies, which the runner would count as a failure;
            // runMigrateTo2026 checks hasBabies first.
            if (allBabies == null || allBabies.isEmpty()) {
                return false;
            }

            Map<Integer, Vaccines> templateMap = VaccinesManager.getVaccinesMap();
            boolean allSuccess = true;
            int totalErrors = 0;
            int babiesProcessed = 0;
            // Babies are de-duplicated by babyId, and ids of 0 or below are skipped, so each
            // baby's rows are migrated once per run.
            Set<Long> seenBabyIds = new HashSet<>();

            // All babies share one transaction. An exception inside the loop skips
            // setTransactionSuccessful, so endTransaction rolls the whole run back and the outer
            // catch returns false.
            LitePal.beginTransaction();
            try {
                for (Baby baby : allBabies) {
                    if (baby == null || baby.getBabyId() <= 0) {
                        continue;
                    }

                    if (!seenBabyIds.add(baby.getBabyId())) {
                        continue;
                    }

                    int rowErrors = migrateBabyVaccines(baby, templateMap);
                    totalErrors += rowErrors;
                    babiesProcessed++;
                }

                LitePal.setTransactionSuccessful();
                // Row failures are only counted, so the transaction still commits the rows that
                // did save. A non-zero total just makes this return false.
                allSuccess = totalErrors == 0;
            } finally {
                LitePal.endTransaction();
            }

            LogUtils.d("VaccinesScheduleMigration done, babies="
                    + babiesProcessed + ", failedRows=" + totalErrors);

            try {
                // Posted after every run that finishes the loop, even one with failed rows.
                // Posting errors are ignored so they can't turn a finished migration into a
                // failure.
                EventBus.getDefault().post(new VaccinesChangedEvent());
            } catch (Exception ignored) {
            }

            return allSuccess;

        } catch (Exception e) {
            LogUtils.e("VaccinesScheduleMigration migrateTo2026 failed", e);
            return false;
        }
    }

    /**
     * 执行 2026b 迁移（更新 + 新增 + 按性别排除的疫苗标记删除）。
     *
     * @return true 全部成功，false 发生错误
     */
    public static boolean migrateTo2026b() {
        try {
            List<Baby> allBabies = LitePal.findAll(Baby.class);
            if (allBabies == null || allBabies.isEmpty()) {
                return false;
            }

            Map<Integer, Vaccines> templateMap = VaccinesManager.getVaccinesMap();
            boolean allSuccess = true;
            int totalErrors = 0;
            // Also serves as the processed-baby count in the log line below.
            Set<Long> seenBabyIds = new HashSet<>();

            // Same transaction rule as migrateTo2026: an exception rolls back every baby, while
            // counted row failures do not.
            LitePal.beginTransaction();
            try {
                for (Baby baby : allBabies) {
                    if (baby == null || baby.getBabyId() <= 0) {
                        continue;
                    }
                    if (!seenBabyIds.add(baby.getBabyId())) {
                        continue;
                    }
                    totalErrors += migrateBabyVaccines2026b(baby, templateMap);
                }

                LitePal.setTransactionSuccessful();
                allSuccess = totalErrors == 0;
            } finally {
                LitePal.endTransaction();
            }

            LogUtils.d("VaccinesScheduleMigration 2026b done, babies="
                    + seenBabyIds.size() + ", failedRows=" + totalErrors);

            try {
                EventBus.getDefault().post(new VaccinesChangedEvent());
            } catch (Exception ignored) {
            }

            return allSuccess;

        } catch (Exception e) {
            LogUtils.e("VaccinesScheduleMigration migrateTo2026b failed", e);
            return false;
        }
    }
}
