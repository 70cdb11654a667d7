/*
 * Keeps local vaccine records, stored as LitePal rows, in step with the server. Local changes are
 * saved first and then posted through HttpManager. A failed reply, or one whose code is not 0,
 * writes a CurdHistory entry so it can be retried; a successful upload clears that entry.
 * mergeFromServer brings server rows in, skips any vaccine that still has a pending history entry,
 * and overwrites a local row only when the server's updateTime is newer. Most queries are limited
 * to MyApplication's current baby and ordered by month.
 */
package com.galvono.baby.database.action;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.HttpVaccines;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.VaccinesManager;
import com.galvono.baby.utils.DateUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import com.galvono.baby.event.VaccinesChangedEvent;
import retrofit2.Response;

/**
 * All members are static and the class holds no fields, so shared state lives in the database, the
 * application singleton and the CurdHistory table.
 */
public class VaccineDataAction {

    /**
     * Non-positive days are ignored. Passing a negative count to shiftExportTimes is what turns on
     * the clamp at the baby's birth time.
     */
    public static void shiftEarlier(List<Vaccines> vaccinesList, int days) {
        if (days <= 0) return;
        shiftExportTimes(vaccinesList, -days);
    }

    /**
     * Unlike shiftEarlier, this shift has no upper bound.
     */
    public static void shiftLater(List<Vaccines> vaccinesList, int days) {
        if (days <= 0) return;
        shiftExportTimes(vaccinesList, days);
    }

    /**
     * Integer division truncates, so 36 hours ahead gives 1. A time at or before now gives 0
     * rather than a negative count.
     */
    public static int daysUntil(long now, long futureExportTime) {
        return now >= futureExportTime ? 0 : (int) ((futureExportTime - now) / DateUtils2.MILLIS_PER_DAY);
    }

    /**
     * Mirror of daysUntil: 47 hours in the past gives 1, and a time that is not yet past gives 0.
     */
    public static int daysSince(long now, long pastExportTime) {
        return now <= pastExportTime ? 0 : (int) ((now - pastExportTime) / DateUtils2.MILLIS_PER_DAY);
    }

    /**
     * 整体平移 currentExportTime；提前时最早一条不早于宝宝出生时间，无法提前则不处理。
     */
    private static void shiftExportTimes(List<Vaccines> vaccinesList, int days) {
        if (vaccinesList == null || vaccinesList.isEmpty() || days == 0) return;
        long shiftMs = days * DateUtils2.MILLIS_PER_DAY;
        if (shiftMs < 0) {
            // Earlier shifts are clamped so the earliest record lands no sooner than birth.
            // Example: birth 1000, earliest 1500, shift -800 would give 700, so shiftMs becomes
            // -500. If the earliest record is already at or before birth, shiftMs becomes 0 or
            // positive and nothing is changed.
            long birthTime = MyApplication.getInstance().getCurrentBaby().getBirthTime();
            long minExportTime = Long.MAX_VALUE;
            for (Vaccines vaccines : vaccinesList) {
                minExportTime = Math.min(minExportTime, vaccines.getCurrentExportTime());
            }
            if (minExportTime + shiftMs < birthTime) {
                shiftMs = birthTime - minExportTime;
            }
            if (shiftMs >= 0) {
                return;
            }
        }
        // Every record is stamped, saved and uploaded on its own. A single VaccinesChangedEvent
        // follows the loop.
        for (Vaccines vaccines : vaccinesList) {
            vaccines.setCurrentExportTime(vaccines.getCurrentExportTime() + shiftMs);
            vaccines.setUpdateTime(System.currentTimeMillis());
            vaccines.save();
            uploadVaccines(vaccines);
        }
        EventBus.getDefault().post(new VaccinesChangedEvent());
    }

    /**
     * The local save and the UI event happen before the network call. The upload's outcome only
     * affects the CurdHistory table, never the saved row.
     */
    public static void saveAndUpload(Vaccines vaccines) {
        vaccines.setUpdateTime(System.currentTimeMillis());
        vaccines.save();
        EventBus.getDefault().post(new VaccinesChangedEvent());
        uploadVaccines(vaccines);
    }

    /**
     * currentExportTime and detailInfo are not copied, so callers must supply detailInfo. fileList
     * arrives as a JSON array string; if it fails to parse, the error is logged and fileList stays
     * unset.
     */
    private static Vaccines fromHttpModel(HttpVaccines h) {
        Vaccines v = new Vaccines();
        v.setUserId(h.getUserId());
        v.setUpdateTime(h.getUpdateTime());
        v.setVaccinesId(h.getVaccinesId());
        v.setVaccinesType(h.getVaccinesType());
        v.setBabyId(h.getBabyId());
        v.setName(h.getName());
        v.setCostInfo(h.getCostInfo());
        v.setOrderInfo(h.getOrderInfo());
        v.setRemark(h.getRemark());
        v.setMonth(h.getMonth());
        v.setDescInfo(h.getDescInfo());
        v.setExportTime(h.getExportTime());
        v.setCompleteTime(h.getCompleteTime());
        v.setDataDelete(h.isDataDelete());
        Gson g = new Gson();
        if (!TextUtils.isEmpty(h.getFileList())) {
            try {
                v.setFileList(g.fromJson(h.getFileList(),
                        new TypeToken<java.util.List<Long>>() {}.getType()));
            } catch (Exception e) {
                Log.e("VaccinesConverter", "解析fileList失败", e);
            }
        }
        return v;
    }

    /**
     * Only rows with updateTime above 0 are uploaded. The return value counts every row for the
     * user, including rows that were skipped.
     */
    public static int uploadAllUpdated() {
        List<Vaccines> all = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId())
                .find(Vaccines.class);
        for (Vaccines v : all) {
            if (v.getUpdateTime() > 0) {
                uploadVaccines(v);
            }
        }
        return all.size();
    }

    /**
     * The call is asynchronous. Code 0 clears the histories for this type, vaccinesId and babyId;
     * a null body, another code or a transport failure records an add-or-update history instead.
     */
    public static void uploadVaccines(Vaccines vaccines) {
        HttpManager.getInstance().addOrUpdateVaccines(toHttpModel(vaccines), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    CurdHistoryAction.deleteHistoriesByBabyId(CurdHistory.TYPE_VACCINES, vaccines.getVaccinesId(), vaccines.getBabyId());
                } else recordUpdateHistory(vaccines);
            }
            @Override
            public void onFailure(Throwable t) { recordUpdateHistory(vaccines); }
        });
    }

    /**
     * Reverse of fromHttpModel: fileList is serialized to a JSON string, and a null list leaves
     * the field unset.
     */
    public static HttpVaccines toHttpModel(Vaccines src) {
        HttpVaccines v = new HttpVaccines();
        v.setUserId(src.getUserId());
        v.setUpdateTime(src.getUpdateTime());
        v.setVaccinesId(src.getVaccinesId());
        v.setVaccinesType(src.getVaccinesType());
        v.setBabyId(src.getBabyId());
        v.setName(src.getName());
        v.setCostInfo(src.getCostInfo());
        v.setOrderInfo(src.getOrderInfo());
        v.setRemark(src.getRemark());
        v.setMonth(src.getMonth());
        v.setDescInfo(src.getDescInfo());
        v.setExportTime(src.getExportTime());
        v.setCompleteTime(src.getCompleteTime());
        v.setDataDelete(src.isDataDelete());
        Gson g = new Gson();
        if (src.getFileList() != null) {
            v.setFileList(g.toJson(src.getFileList()));
        }
        return v;
    }

    public static void mergeFromServer(List<HttpVaccines> hites) {
        for (HttpVaccines hite : hites) {
            CurdHistory history = new CurdHistory(CurdHistory.TYPE_VACCINES, hite.getVaccinesId(), MyApplication.getInstance().getUser().getUserId());
            history.setBabyId(hite.getBabyId());
            // A pending local history means an unsynced local change exists, so the server copy is
            // ignored and the local edit wins.
            if (CurdHistoryAction.findHistory(history) != null) continue;

            Vaccines local = LitePal
                    .where("vaccinesId = ? and babyId = ?", "" + hite.getVaccinesId(), "" + hite.getBabyId())
                    .findFirst(Vaccines.class);
            Vaccines newHite = fromHttpModel(hite);
            // New rows borrow detailInfo from another record of the same type. An existing row is
            // replaced only if the server's updateTime is strictly newer.
            if (local == null) {
                if (hite.getVaccinesType() > 0) {
                    String detail = findDetailInfoByType(hite.getVaccinesType());
                    if (detail != null) newHite.setDetailInfo(detail);
                }
                newHite.save();
            } else if (local.getUpdateTime() < hite.getUpdateTime()) {
                // Assigning the local row's id makes save update that row instead of inserting a
                // duplicate. Keeping the local detailInfo preserves text the server does not send.
                newHite.assignBaseObjId(local.getId());
                newHite.setDetailInfo(local.getDetailInfo());
                newHite.save();
            }
        }
    }

    /**
     * The row is deleted locally, its attached files are removed and listeners are notified, all
     * before the server is asked to delete it.
     */
    public static void deleteWithSync(Vaccines vaccines) {
        vaccines.delete();
        BabyFileAction.deleteFiles(vaccines.getFileList());
        EventBus.getDefault().post(new VaccinesChangedEvent());
        deleteRemote(vaccines);
    }

    /**
     * A babyId of 0 or less deletes the vaccinesId for every baby. Histories for that typeId are
     * cleared whatever the baby.
     */
    public static void deleteLocal(long vaccinesId, long babyId) {
        if (babyId > 0L) {
            LitePal.deleteAll(Vaccines.class, "vaccinesId = ? and babyId = ?", "" + vaccinesId, "" + babyId);
        } else {
            LitePal.deleteAll(Vaccines.class, "vaccinesId = ?", "" + vaccinesId);
        }
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_VACCINES, vaccinesId);
    }

    /**
     * Only failures are recorded, as delete histories. A successful reply leaves existing
     * histories untouched.
     */
    public static void deleteRemote(Vaccines vaccines) {
        HttpManager.getInstance().deleteVaccines(vaccines, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() == null || response.body().getCode() != 0) {
                    recordDeleteHistory(vaccines);
                }
            }
            @Override
            public void onFailure(Throwable t) { recordDeleteHistory(vaccines); }
        });
    }

    /**
     * The entry is keyed by type, vaccinesId, babyId and the logged-in user, the same key that
     * mergeFromServer checks and that a successful upload clears.
     */
    private static void recordUpdateHistory(Vaccines vaccines) {
        CurdHistory curdHistory = new CurdHistory();
        curdHistory.setType(CurdHistory.TYPE_VACCINES);
        curdHistory.setTypeId(vaccines.getVaccinesId());
        curdHistory.setBabyId(vaccines.getBabyId());
        curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
        curdHistory.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(curdHistory);
    }

    private static void recordDeleteHistory(Vaccines vaccines) {
        CurdHistory curdHistory = new CurdHistory();
        curdHistory.setType(CurdHistory.TYPE_VACCINES);
        curdHistory.setTypeId(vaccines.getVaccinesId());
        curdHistory.setBabyId(vaccines.getBabyId());
        curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
        curdHistory.setActionType(CurdHistory.ACTION_TYPE_DELETE);
        CurdHistoryAction.addHistory(curdHistory);
    }

    /**
     * An id of 0 marks a new record. Type 0 gets a time-based id; for a typed record, if the
     * current baby already has that type the method returns without saving anything. The upload
     * runs only when updateTime is above 0, so rows with 0 stay local.
     */
    public static void addVaccines(Vaccines vaccines) {
        if (vaccines.getVaccinesId() == 0) {
            if (vaccines.getVaccinesType() == 0) {
                vaccines.setVaccinesId(generateVaccinesId());
            } else {
                // 按类型去重：同类型疫苗只保留一条
                Vaccines existing = findByType(vaccines.getVaccinesType());
                if (existing != null) return;
                vaccines.setVaccinesId(generateIdForType(vaccines.getVaccinesType()));
            }
        }
        vaccines.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
        vaccines.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        vaccines.save();
        if (vaccines.getUpdateTime() > 0) {
            uploadVaccines(vaccines);
        }
    }

    /**
     * The id is digits 2 to 12 of the millisecond time followed by the userId digits. Example:
     * time 1712345678901 and userId 7 give 123456789017. On a clash with any baby's row, time is
     * bumped by 1 ms and the id rebuilt.
     */
    public static long generateVaccinesId() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        long time = System.currentTimeMillis();
        String str = "" + time;
        String id = str.substring(2, 13) + userId;
        long l = Long.parseLong(id);
        for (;;) {
            if (!LitePal.isExist(Vaccines.class, "vaccinesId = ?", "" + l)) {
                return l;
            }
            time++;
            str = "" + time;
            id = str.substring(2, 13) + userId;
            l = Long.parseLong(id);
        }
    }

    /**
     * Example: type 3 with creator 42 gives "3" + "000000042" = 3000000042. Every baby of the same
     * creator gets the same id for that type.
     */
    public static long generateIdForType(long vaccineType) {
        // 类型 + 9 位补零的创建者 id，拼成确定性 ID
        int userId = MyApplication.getInstance().getCurrentBaby().getCreatorUser();
        String id = vaccineType + String.format("%09d", userId);
        return Long.parseLong(id);
    }

    /**
     * Also matches on the current baby, since the same vaccinesId can exist for several babies.
     */
    public static Vaccines findByVaccinesId(long vaccinesId) {
        return LitePal.where("vaccinesId = ? and babyId = ?", "" + vaccinesId, "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .findFirst(Vaccines.class);
    }

    /**
     * Includes rows marked dataDelete.
     */
    public static List<Vaccines> findAllForBaby() {
        return LitePal.where("babyId = ?", "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("month asc").find(Vaccines.class);
    }

    /** 指定宝宝本地是否存在已同步过服务端的疫苗记录 */
    public static boolean hasSyncedRecord(long babyId) {
        // updateTime above 0 is the test for having synced. Non-positive ids return false without
        // a query.
        if (babyId <= 0) return false;
        return LitePal.isExist(Vaccines.class, "babyId = ? and updateTime > 0", "" + babyId);
    }

    /**
     * 从 realAdd 中收集本地尚无已同步疫苗记录的宝宝 id（去重），放入 pending。
     */
    public static void collectMissingBabyIds(List<HttpVaccines> realAdd, Set<Long> pending) {
        // seen stops the same baby being queried twice, and ids already in pending are skipped.
        if (realAdd == null || realAdd.isEmpty() || pending == null) return;
        Set<Long> seen = new HashSet<>();
        for (HttpVaccines v : realAdd) {
            if (v == null) continue;
            long id = v.getBabyId();
            if (id <= 0 || pending.contains(id) || !seen.add(id)) continue;
            if (!hasSyncedRecord(id)) pending.add(id);
        }
    }

    /** 逐个宝宝交给 VaccinesManager 处理，并清空 added */
    public static void reconcileAddedBabies(Set<Long> added) {
        // The set is copied and cleared before the work starts, so it is empty even if some babies
        // fail. A failure is logged and does not stop the loop, and the failed id is not re-added.
        if (added == null || added.isEmpty()) return;
        Set<Long> babyIds = new HashSet<>(added);
        added.clear();
        for (Long babyId : babyIds) {
            if (babyId == null || babyId <= 0) continue;
            try {
                VaccinesManager.removeObsoleteVaccines(babyId);
            } catch (Exception e) {
                LogUtils.e("reconcileAdded2026bAfterFirstSync failed babyId=" + babyId, e);
            }
        }
    }

    /**
     * Removes rows for all users and babies; CurdHistory rows are left as they are.
     */
    public static void deleteAll() {
        LitePal.deleteAll(Vaccines.class);
    }

    public static List<Vaccines> findWithDetailInfo() {
        return LitePal.where("babyId = ? and detailInfo is not null",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("month asc").find(Vaccines.class);
    }

    public static List<Vaccines> findActiveForBaby() {
        return LitePal.where("babyId = ? and dataDelete = 0", "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("month asc").find(Vaccines.class);
    }

    /**
     * "group by name" is appended inside the where clause, so one row per name comes back. Which
     * row of each group is returned is left to the database.
     */
    public static List<Vaccines> findStaleGroupedByName() {
        return LitePal.where("babyId = ? and (dataDelete = 1 or detailInfo is null) group by name",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("month asc").find(Vaccines.class);
    }

    public static List<Vaccines> findDeletedByName(String name) {
        return LitePal.where("babyId = ? and dataDelete = 1 and name = ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(), name)
                .find(Vaccines.class);
    }

    /** 按 vaccinesType 查找当前宝宝的疫苗，返回第一条 */
    public static Vaccines findByType(long vaccinesType) {
        // Deleted rows also match. addVaccines relies on this to refuse a second record of the
        // same type.
        return LitePal.where("babyId = ? and vaccinesType = ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                        "" + vaccinesType)
                .findFirst(Vaccines.class);
    }

    /** 同名或属于同组类型的未删除疫苗，按月份排序 */
    public static List<Vaccines> findRelated(Vaccines current) {
        // Example: group types [2, 5] produce "vaccinesType in (2,5)". Type-0 custom rows match
        // only by name, and an empty group falls back to findByName.
        String babyIdStr = "" + MyApplication.getInstance().getCurrentBaby().getBabyId();
        java.util.List<Integer> sameNameTypes = VaccinesManager.getSameNameTypes(current.getVaccinesType());
        if (sameNameTypes.isEmpty()) {
            return findByName(current.getName());
        }
        StringBuilder idList = new StringBuilder();
        for (int idx : sameNameTypes) {
            if (idList.length() > 0) idList.append(',');
            idList.append(idx);
        }
        return LitePal.where(
                        "babyId = ? and dataDelete = 0 and (name = ? or (vaccinesType > 0 and vaccinesType in ("
                                + idList + ")))",
                        babyIdStr, current.getName())
                .order("month asc").find(Vaccines.class);
    }

    public static List<Vaccines> findByName(String name) {
        return LitePal.where("babyId = ? and dataDelete = 0 and name = ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(), name)
                .find(Vaccines.class);
    }

    public static Vaccines findNextPending() {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        // Looks among active, incomplete rows. First it takes the earliest month, then within that
        // month the smallest currentExportTime, using 0 as the "not yet chosen" mark.
        Vaccines earliest = LitePal.where("babyId = ? and dataDelete = 0 and completeTime = 0", "" + babyId)
                .order("month asc")
                .findFirst(Vaccines.class);
        if (earliest == null) return null;

        // 同月内选最早排程日期
        List<Vaccines> sameMonth = LitePal.where(
                        "babyId = ? and dataDelete = 0 and completeTime = 0 and month = ?",
                        "" + babyId, "" + earliest.getMonth())
                .find(Vaccines.class);
        Vaccines best = null;
        long bestTime = 0;
        for (Vaccines v : sameMonth) {
            long t = v.getCurrentExportTime();
            if (bestTime == 0 || bestTime > t) {
                bestTime = t;
                best = v;
            }
        }
        return best;
    }

    /**
     * 查找指定月之后的待接种疫苗
     * @param month 起始月份（查询比此月大的月份）
     */
    public static List<Vaccines> findPendingAfterMonth(float month) {
        // month is bound as its float string, for example 2.0 gives "2.0". The comparison is
        // strictly greater, so rows in the same month are excluded.
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        return LitePal.where(
                        "babyId = ? and dataDelete = 0 and completeTime = 0 and month > ?",
                        "" + babyId, "" + month)
                .order("month asc")
                .find(Vaccines.class);
    }

    /**
     * 查找指定疫苗所在月之后的待接种疫苗
     * @param after 当前疫苗（查询比此月大的月份）
     */
    public static List<Vaccines> findPendingAfter(Vaccines after) {
        return findPendingAfterMonth(after.getMonth());
    }

    /** 从同类疫苗取 detailInfo */
    private static String findDetailInfoByType(int vaccinesType) {
        // The VaccinesManager cache is checked first. If it has nothing, any stored row of this
        // type is used whatever the baby, and null is returned when none has detailInfo.
        Vaccines inCache = VaccinesManager.getVaccineByType(vaccinesType);
        if (inCache != null && inCache.getDetailInfo() != null) {
            return inCache.getDetailInfo();
        }
        List<Vaccines> existing = LitePal.where("vaccinesType = ? and detailInfo is not null", "" + vaccinesType)
                .find(Vaccines.class);
        if (!existing.isEmpty()) {
            return existing.get(0).getDetailInfo();
        }
        return null;
    }
}
