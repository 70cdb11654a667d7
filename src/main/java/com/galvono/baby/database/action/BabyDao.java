/*
 * Keeps Baby rows in LitePal in step with a server through HttpManager. Writes save locally first
 * and then upload. An upload that returns code 0 clears the baby's CurdHistory rows. A failed
 * upload adds an add-or-update history row, and a failed remote delete adds a delete row.
 * reconcileBabies checks those history rows to decide whether a server copy may overwrite local
 * data. Most methods dereference MyApplication's current user with no null check; findLastBaby is
 * the only one that returns null when no user is logged in.
 */
package com.galvono.baby.database.action;

import com.blankj.utilcode.util.SPStaticUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.BaseLitePal;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.List;

import org.litepal.LitePal;

import com.galvono.baby.event.BabyChangedEvent;
import retrofit2.Response;

/**
 * 宝宝数据操作类。
 */
public class BabyDao {

    /**
     * 保存宝宝并上传。新宝宝自动生成 ID 和归属关系。
     */
    public static long saveBaby(Baby baby) {
        // A logged-in user is required, since getUser() is dereferenced without a check.
        int userId = MyApplication.getInstance().getUser().getUserId();
        baby.setUpdateTime(System.currentTimeMillis());
        // A babyId of 0 marks a new baby: it gets a generated id, and both userId and creatorUser
        // are set to the current user. Existing babies keep their owner fields.
        if (baby.getBabyId() == 0) {
            baby.setBabyId(generateBabyId());
            baby.setUserId(userId);
            baby.setCreatorUser(userId);
        }
        // The local save comes before the async upload, so the row exists even if the upload
        // fails, and that failure is recorded as history.
        baby.save();
        uploadBaby(baby);
        return baby.getBabyId();
    }

    private static void recordDeleteHistory(Baby baby) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_BABY);
        history.setTypeId(baby.getBabyId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setBabyId(baby.getBabyId());
        history.setActionType(CurdHistory.ACTION_TYPE_DELETE);
        CurdHistoryAction.addHistory(history);
    }

    /**
     * 对比本地与远程最近添加/更新的宝宝信息并合并。
     */
    public static void reconcileBabies(List<Baby> remoteBabies) {
        for (Baby remoteBaby : remoteBabies) {
            // The lookup uses the server's userId, so it has to happen before the next line
            // overwrites that field with the current user's id.
            CurdHistory matcher = new CurdHistory(CurdHistory.TYPE_BABY, remoteBaby.getBabyId(), remoteBaby.getUserId());
            CurdHistory localHistory = CurdHistoryAction.findHistory(matcher);
            remoteBaby.setUserId(MyApplication.getInstance().getUser().getUserId());
            // Babies with a pending local history row are skipped, so unsynced local edits are not
            // overwritten by the server copy.
            if (localHistory == null) {
                // 本地无变更记录 → 以远程为准直接保存
                BaseLitePal bbl = findBabyById(remoteBaby.getBabyId());
                if (bbl == null) {
                    remoteBaby.save();
                } else {
                    // Assigning the existing row's id makes save update that row instead of
                    // inserting a second one with the same babyId.
                    remoteBaby.assignBaseObjId(bbl.getId());
                    remoteBaby.save();
                }
            }
        }
    }

    /**
     * 上传宝宝信息到后台。成功则清除历史，失败则记录更新历史。
     */
    public static void uploadBaby(final Baby baby) {
        HttpManager.getInstance().addOrUpdateBaby(baby, new MyCallback<CommonBaseJson<String>>() {

            @Override
            public void onFailure(Throwable t) {
                // 上传失败，记录更新状态
                recordUpdateHistory(baby);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Only a non-null body with code 0 counts as success. A null body or any other
                // code is recorded as a failed update.
                if (response.body() != null && response.body().getCode() == 0) {
                    //上传成功，移除之前的更新状态
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_BABY, baby.getBabyId());
                } else {
                    // 记录更新状态
                    recordUpdateHistory(baby);
                }
            }
        });
    }

    /**
     * 记录宝宝信息更新状态。
     */
    private static void recordUpdateHistory(Baby baby) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_BABY);
        history.setTypeId(baby.getBabyId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setBabyId(baby.getBabyId());
        history.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(history);
    }

    /**
     * This removes local rows and all their baby history entries, with no server call and no
     * event.
     */
    public static void deleteBabyById(long babyId) {
        String[] where = {" babyId = ?", babyId + ""};
        LitePal.deleteAll(Baby.class, where);
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_BABY, babyId);
    }

    /**
     * 删除宝宝（本地 + 远程）。
     */
    public static void removeBaby(long babyId, boolean sendEvent) {
        // If several rows share the babyId, only the first is deleted. The server delete is sent
        // only when the current user created the baby, so a shared baby is removed locally only.
        Baby baby = LitePal.where("babyId = ?", babyId + "").findFirst(Baby.class);
        if (baby != null) {
            baby.delete();
            if (baby.getCreatorUser() == MyApplication.getInstance().getUser().getUserId()) {
                deleteBabyRemote(baby);
            }
        }
        if (sendEvent) {
            // The event is posted whenever sendEvent is true, even if no baby was found.
            org.greenrobot.eventbus.EventBus.getDefault().post(new BabyChangedEvent());
        }
    }

    public static void deleteBabyRemote(Baby baby) {
        HttpManager.getInstance().deleteBaby(baby, new MyCallback<CommonBaseJson<String>>() {

            @Override
            public void onFailure(Throwable t) {
                // 删除失败，记录历史
                recordDeleteHistory(baby);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // A successful delete leaves no trace. Any missing body or non-zero code adds a
                // delete history row.
                if (response.body() == null || response.body().getCode() != 0) {
                    // 删除失败，记录历史
                    recordDeleteHistory(baby);
                }
            }
        });
    }

    public static long generateBabyId() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        long currentTime = System.currentTimeMillis();
        String timeText = currentTime + "";
        // The id joins 11 digits of the millisecond time (characters 2 to 12) with the user id's
        // digits. For example, time 1234567890123 and user 42 give 3456789012342. The combined
        // digits must fit in a long, or parseLong throws NumberFormatException.
        String timeDigits = timeText.substring(2, 13);
        long babyId = Long.parseLong(timeDigits + userId);
        String[] where = {"babyId = ?", babyId + ""};
        // On a clash, the time moves forward 1 ms and the id is rebuilt until no Baby row has it.
        // where[1] is updated in place for the next check.
        while (LitePal.isExist(Baby.class, where)) {
            currentTime++;
            timeText = currentTime + "";
            timeDigits = timeText.substring(2, 13);
            babyId = Long.parseLong(timeDigits + userId);
            where[1] = babyId + "";
        }
        return babyId;
    }

    /**
     * 根据 ID 查找宝宝。
     */
    public static Baby findBabyById(long babyId) {
        return LitePal.where("babyId = ?", babyId + "").findFirst(Baby.class);
    }

    /**
     * 查找用户最近打开的宝宝：优先使用持久化 ID，若失效则取该用户的第一个宝宝，
     * 再回退到 BabyUser 表，并在检索到结果时更新持久化 ID。未登录时（首次启动）没有宝宝，返回 null。
     */
    public static Baby findLastBaby() {
        if (MyApplication.getInstance().getUser() == null) {
            return null;
        }
        int userId = MyApplication.getInstance().getUser().getUserId();
        // With no stored id, the default 0 is looked up like any other id.
        long savedId = SPStaticUtils.getLong("lastBabyId", 0L);
        Baby baby = findBabyById(savedId);
        // Fallback babies are not checked with isUseful. The first userId match is tried before
        // the BabyUser relation table.
        if (baby == null || !baby.isUseful()) {
            SPStaticUtils.remove("lastBabyId");
            // 获取本地数据库中的第一个宝宝
            baby = LitePal.where("userId = ?", userId + "").findFirst(Baby.class);
            if (baby == null) {
                BabyUser relation = LitePal.where("userId = ?", userId + "").findFirst(BabyUser.class);
                if (relation != null) {
                    baby = findBabyById(relation.getBabyId());
                }
            }
            if (baby != null) {
                // The found id is stored so the next call finds the baby straight away.
                SPStaticUtils.put("lastBabyId", baby.getBabyId());
            }
        }
        return baby;
    }

    /**
     * 列出用户的所有宝宝（自己 + 分享的）。
     */
    public static List<Baby> listUserBabies() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        // GROUP BY is placed inside the where text, which collapses rows sharing a babyId into one
        // result.
        String[] where = {"userId = ? or creatorUser = ? GROUP BY babyId", userId + "", userId + ""};
        return LitePal.where(where).order("position asc").find(Baby.class);
    }

    /**
     * 统计用户创建的宝宝数量。
     */
    public static int countCreatedBabies() {
        return LitePal.where("creatorUser = ?", MyApplication.getInstance().getUser().getUserId() + "").count(Baby.class);
    }

    /**
     * 列出分享给当前用户的宝宝。
     */
    public static List<Baby> listSharedBabies() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        // Shared means the row is linked to this user through userId but was created by someone
        // else.
        String[] where = {"userId = ? and creatorUser != ?", userId + "", userId + ""};
        return LitePal.where(where).order("position asc").find(Baby.class);
    }

    /**
     * Unlike saveBaby, this never assigns an id or owner fields, so it expects a baby that already
     * has them.
     */
    public static void saveAndUpload(Baby baby) {
        baby.setUpdateTime(System.currentTimeMillis());
        baby.save();
        uploadBaby(baby);
    }

    /**
     * 按位置重新排序宝宝列表并上传变更。
     */
    public static void reorderBabies(List<Baby> babies) {
        // Positions are renumbered 1..n in list order, and only changed babies are saved and
        // uploaded. For example, positions [1,3,2] update only the second and third babies.
        int pos = 1;
        for (Baby baby : babies) {
            if (baby.getPosition() != pos) {
                baby.setPosition(pos);
                saveAndUpload(baby);
            }
            pos++;
        }
    }

    /**
     * 重新上传当前用户所有 updateTime 大于 0 的宝宝，返回宝宝数量。
     */
    public static int refreshBabies() {
        // The returned count covers every baby of the user, including those with updateTime 0 that
        // are not uploaded. The uploads finish later and do not affect the count.
        List<Baby> all = LitePal.where("userId = ?", MyApplication.getInstance().getUser().getUserId() + "").find(Baby.class);
        for (Baby baby : all) {
            if (baby.getUpdateTime() > 0) {
                uploadBaby(baby);
            }
        }
        return all.size();
    }
}
