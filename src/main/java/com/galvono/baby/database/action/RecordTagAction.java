/*
 * Keeps record tags (tags per baby and menu, with a position) in the local LitePal store and syncs
 * them with the server through HttpManager. Local writes save first and then upload
 * asynchronously. A failed or rejected call leaves a CurdHistory entry of the matching action
 * type, and a successful upload clears the entries for that id. mergeRecordTags applies server
 * data but skips any tag that still has such an entry, so pending local edits and deletes are not
 * overwritten. Ids come either from a time-plus-user scheme or, for default tags, from baby, menu
 * and position.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

public class RecordTagAction {

    public static final String MIGRATION_KEY = "migrate_reupload_record_tag_v59";

    // 记录历史
    private static void recordDeleteHistory(RecordTag rt) {
        // Queued when a remote delete fails or is rejected. mergeRecordTags looks up history by
        // the same type, record tag id and user, so the deleted tag is not re-added from server
        // data while this entry exists.
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_RECORD_TAG);
        history.setTypeId(rt.getRecordTagId());
        history.setBabyId(rt.getBabyId());
        // The history belongs to the logged-in user, which may differ from the baby creator stored
        // on the tag.
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setActionType(CurdHistory.ACTION_TYPE_DELETE);
        CurdHistoryAction.addHistory(history);
    }

    /* 保存全部关联标签 */
    public static void mergeRecordTags(List<RecordTag> recordTags) {
        // Null input is a no-op, and an empty list does nothing either.
        if (recordTags == null) {
            return;
        }
        for (RecordTag rt : recordTags) {
            //验证标签的编辑删除历史，存在则忽略
            CurdHistory history = new CurdHistory(CurdHistory.TYPE_RECORD_TAG, rt.getRecordTagId(), MyApplication.getInstance().getUser().getUserId());
            CurdHistory saveHistory = CurdHistoryAction.findHistory(history);
            if (saveHistory != null) {
                //编辑删除历史存在，忽略远程添加或编辑的标签
                continue;
            }
            //存在则对比修改时间并更新
            RecordTag saveRt = LitePal.where("recordTagId = ? and babyId = ?", rt.getRecordTagId() + "", rt.getBabyId() + "").findFirst(RecordTag.class);
            //新增
            if (saveRt == null) {
                rt.save();
                continue;
            }
            //远程同步更新，修改时间较新
            if (saveRt.getUpdateTime() < rt.getUpdateTime()) {
                // Assigning the stored row's id makes save() update that row instead of inserting
                // a duplicate. When the local updateTime is equal or newer, the server copy is
                // dropped.
                rt.assignBaseObjId(saveRt.getId());
                rt.save();
            }
        }
    }

    //上传服务端
    public static void uploadRecordTag(final RecordTag rt) {
        // The request is asynchronous and the method returns at once, so the history bookkeeping
        // below happens later in the callback.
        HttpManager.getInstance().addOrUpdateRecordTag(rt, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                recordAddHistory(rt);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Code 0 in the body counts as success and removes pending histories for this id.
                // Anything else, including an empty body, queues an add-or-update entry for a
                // later retry.
                if (response.body() != null && response.body().getCode() == 0) {
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_RECORD_TAG, rt.getRecordTagId());
                } else {
                    recordAddHistory(rt);
                }
            }
        });
    }

    // 新建关联标签
    public static void createRecordTag(RecordTag rt) {
        // Owner, babyId and updateTime are always overwritten here. The owner is the current
        // baby's creator, not necessarily the logged-in user.
        rt.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
        rt.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        rt.setUpdateTime(System.currentTimeMillis());
        // A preset id, such as the one built for default tags, is kept; 0 means unset and gets a
        // generated one.
        if (rt.getRecordTagId() == 0) {
            rt.setRecordTagId(generateRecordTagId());
        }
        // Saved locally before the upload, so the tag exists even if the request fails; the
        // failure path only adds history.
        rt.save();
        uploadRecordTag(rt);
    }

    /**
     * Marks the tag as needing upload. The entry also makes mergeRecordTags ignore server copies
     * of this tag until a later successful upload clears it.
     */
    private static void recordAddHistory(RecordTag rt) {
        //记录数据用于离线上传
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_RECORD_TAG);
        history.setTypeId(rt.getRecordTagId());
        history.setBabyId(rt.getBabyId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(history);
    }

    // 直接删除本地关联标签并清除其历史
    public static void deleteRecordTagById(long recordTagId, long babyId) {
        // A babyId of 0 widens the delete to every baby's row with this recordTagId.
        if (babyId != 0) {
            LitePal.deleteAll(RecordTag.class, "recordTagId = ? and babyId = ?", recordTagId + "", babyId + "");
        } else {
            LitePal.deleteAll(RecordTag.class, "recordTagId = ?", recordTagId + "");
        }
        // Pending histories are dropped too, so no retry acts on this tag afterwards.
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_RECORD_TAG, recordTagId);
    }

    // 删除关联标签
    public static void removeRecordTag(final RecordTag rt) {
        // The local row goes first. If the remote call then fails, recordDeleteHistory keeps the
        // delete pending.
        rt.delete();
        deleteRecordTagRemote(rt);
    }

    public static void deleteRecordTagRemote(final RecordTag rt) {
        HttpManager.getInstance().deleteRecordTag(rt, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                recordDeleteHistory(rt);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Unlike uploadRecordTag, success clears no history here; only failure or a
                // non-zero code adds a delete entry.
                if (response.body() == null || response.body().getCode() != 0) {
                    recordDeleteHistory(rt);
                }
            }
        });
    }

    // 新建默认辅食标签
    public static void addDefaultFruitTags(long menuId) {
        if (!MyApplication.getInstance().getCurrentBaby().isSelf()) {
            return;//只创建自己的默认数据
        }
        // Defaults are seeded only into an empty menu for the current baby; even one existing tag
        // skips seeding.
        List<RecordTag> recordTags = listRecordTags(menuId);
        if (!recordTags.isEmpty()) {
            return;
        }
        List<String> fruits = new ArrayList<>();
        fruits.add("米粉");
        fruits.add("南瓜");
        fruits.add("胡萝卜");
        fruits.add("西兰花");
        fruits.add("苹果");
        fruits.add("香蕉");
        fruits.add("梨");
        fruits.add("猪肉");
        fruits.add("鱼肉");
        fruits.add("鸡肉");
        fruits.add("玉米");
        fruits.add("土豆");
        fruits.add("山药");

        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        // Positions run from 1 to 13 in list order and feed the id, so the same baby, menu and
        // position always give the same recordTagId. For example, babyId 7, menuId 3 and the third
        // entry give 70303.
        int position = 1;
        for (String s : fruits) {
            RecordTag rt = new RecordTag();
            rt.setMenuId(menuId);
            rt.setName(s);
            rt.setPosition(position);
            rt.setRecordTagId(buildRecordTagId(babyId, menuId, position));
            // createRecordTag keeps the preset id, then saves and uploads each tag separately.
            createRecordTag(rt);
            position++;
        }
    }

    // 新建默认营养补充标签
    public static void addDefaultSupplementTags(long menuId) {
        if (!MyApplication.getInstance().getCurrentBaby().isSelf()) {
            return;//只创建自己的默认数据
        }
        List<RecordTag> recordTags = listRecordTags(menuId);
        if (!recordTags.isEmpty()) {
            return;
        }
        List<String> fruits = new ArrayList<>();
        fruits.add("维生素D");
        fruits.add("维生素AD");
        fruits.add("铁剂");
        fruits.add("益生菌");
        fruits.add("DHA");
        fruits.add("美林");
        fruits.add("泰诺林");
        fruits.add("奥司他韦");

        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        // Same seeding as the food defaults, with positions 1 to 8.
        int position = 1;
        for (String s : fruits) {
            RecordTag rt = new RecordTag();
            rt.setMenuId(menuId);
            rt.setName(s);
            rt.setPosition(position);
            rt.setRecordTagId(buildRecordTagId(babyId, menuId, position));
            createRecordTag(rt);
            position++;
        }
    }

    /**
     * Builds the id from 11 digits of the millisecond time followed by the user id digits. For
     * example, time 1712345678901 and userId 42 give "12345678901" + "42" = 1234567890142.
     */
    public static long generateRecordTagId() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        long dateLong = System.currentTimeMillis();
        long tagId = Long.parseLong((dateLong + "").substring(2, 13) + userId);
        // If the id collides with an existing record tag, the time is bumped by one millisecond
        // and the id is rebuilt until no local row uses it.
        while (LitePal.isExist(RecordTag.class, "recordTagId = ?", tagId + "")) {
            dateLong += 1;
            tagId = Long.parseLong((dateLong + "").substring(2, 13) + userId);
        }
        return tagId;
    }

    // 默认标签id：babyId 后接 menuId 末两位与排序末两位
    public static long buildRecordTagId(long babyId, long menuId, int position) {
        // Worked example: babyId 7, menuId 103 and position 5 give 70000 + 3*100 + 5 = 70305.
        // Menus or positions that match modulo 100 produce the same id.
        return babyId * 10000 + menuId % 100 * 100 + position % 100;
    }

    //获取最大的排序
    public static double maxRecordTagPosition(long menuId) {
        // Highest position among the current baby's tags in this menu, read as a double.
        return LitePal.where("babyId = ? and menuId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", menuId + "").max(RecordTag.class, "position", double.class);
    }

    public static RecordTag findRecordTag(long recordTagId, long babyId) {
        // A babyId of 0 means any baby. Otherwise the first row matching both ids is returned, or
        // null if there is none.
        if (babyId != 0) {
            return LitePal.where("recordTagId = ? and babyId = ?", recordTagId + "", babyId + "").findFirst(RecordTag.class);
        } else {
            return LitePal.where("recordTagId = ?", recordTagId + "").findFirst(RecordTag.class);
        }
    }

    public static List<RecordTag> listRecordTags(long menuId) {
        // Returns only the current baby's tags for the menu, ordered by position ascending. The
        // default seeders use it to detect an empty menu.
        return LitePal.where("babyId = ? and menuId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", menuId + "").order("position asc").find(RecordTag.class);
    }

    // 多id查询当前宝宝的已有的标签
    public static List<RecordTag> findRecordTagsByIds(List<Long> ids) {
        return findRecordTagsForBaby(ids, MyApplication.getInstance().getCurrentBaby().getBabyId());
    }

    // 查询指定宝宝的已有的标签
    public static List<RecordTag> findRecordTagsForBaby(List<Long> ids, long babyId) {
        List<RecordTag> tags = new ArrayList<>();
        // Null or empty ids give an empty list. Null entries and ids with no stored tag are
        // skipped, results keep the order of ids, and one query runs per id.
        if (ids != null && !ids.isEmpty()) {
            for (Long id : ids) {
                if (id == null) {
                    continue;
                }
                RecordTag tag = findRecordTag(id, babyId);
                if (tag != null) {
                    tags.add(tag);
                }
            }
        }
        return tags;
    }

    public static int updateAllRecordTags() {
        long now = System.currentTimeMillis();
        int updateCount = 0;
        // Preview-only babies are skipped. Every tag of the other babies gets the same timestamp
        // and is saved and re-uploaded. The return value counts tags queued for upload, not
        // successful uploads.
        for (Baby baby : BabyDao.listUserBabies()) {
            if (baby.onlyPreview()) {
                continue;// 跳过仅预览的宝宝
            }
            List<RecordTag> recordTags = LitePal.where("babyId = ?", baby.getBabyId() + "").find(RecordTag.class);
            for (RecordTag rt : recordTags) {
                rt.setUpdateTime(now);
                rt.save();
                uploadRecordTag(rt);
                updateCount++;
            }
        }
        return updateCount;
    }

    public static void renumberPositions(List<RecordTag> rts) {
        // Rewrites positions to 1, 2, 3… in list order, saving and uploading only the tags whose
        // position changes. For example, positions 1, 3, 4 update the second and third tags to 2
        // and 3.
        int position = 1;
        for (RecordTag rt : rts) {
            if (rt.getPosition() != position) {
                rt.setPosition(position);
                saveRecordTagUpdate(rt);
            }
            position++;
        }
    }

    public static void saveRecordTagUpdate(RecordTag rt) {
        // A fresh updateTime makes this copy win against older server data in mergeRecordTags.
        rt.setUpdateTime(System.currentTimeMillis());
        rt.save();
        uploadRecordTag(rt);
    }

    // 迁移数据，将当前用户本地的记录标签上传至线上
    public static int uploadUserRecordTags() {
        // Selects by owner userId across all babies. Tags with updateTime 0 are not uploaded but
        // are still counted in the returned size.
        List<RecordTag> rts = LitePal.where("userId = ?", MyApplication.getInstance().getUser().getUserId() + "").find(RecordTag.class);
        for (RecordTag rt : rts) {
            if (rt.getUpdateTime() > 0) {
                uploadRecordTag(rt);
            }
        }
        return rts.size();
    }
}
