/*
 * Manages tags for the current baby, grouped by group name. It covers local LitePal storage,
 * asynchronous server sync, and two static maps that cache each tag's name and color by tagId.
 * Writes save locally and then upload. Failed or rejected calls leave a CurdHistory entry, and
 * mergeTags skips tags that have one, so pending local changes are not replaced by server data.
 * Create, update and merge refresh the caches, loadTagCache rebuilds them from the current baby's
 * tags, and group lists are ordered by DataPosition entries looked up per group name.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.DataPosition;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.entity.TagGroup;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import retrofit2.Response;

public class TagAction {

    /**
     * Shared cache of tag names by tagId. loadTagCache replaces the map object, so a reference
     * taken earlier from getTagNames does not see later rebuilds.
     */
    public static HashMap<Long, String> tagNames = new HashMap<>();
    /**
     * Color cache kept alongside tagNames and filled at the same points, except getTagName, which
     * fills only names.
     */
    public static HashMap<Long, Integer> tagColors = new HashMap<>();

    // 记录标签历史
    private static void deleteTagHistory(final Tag tag) {
        // Pending delete under the logged-in user. mergeTags finds this entry and keeps the server
        // copy from bringing the tag back.
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_TAG);
        history.setTypeId(tag.getTagId());
        history.setBabyId(tag.getBabyId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setActionType(CurdHistory.ACTION_TYPE_DELETE);
        CurdHistoryAction.addHistory(history);
    }

    //上传服务端
    public static void uploadTag(final Tag tag) {
        HttpManager.getInstance().addOrUpdateTag(tag, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                addTagHistory(tag);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Code 0 clears this tag's pending histories. An empty body or any other code
                // queues an add-or-update entry for retry.
                if (response.body() != null && response.body().getCode() == 0) {
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_TAG, tag.getTagId());
                } else {
                    addTagHistory(tag);
                }
            }
        });
    }

    // 保存全部标签
    public static void mergeTags(List<Tag> tags) {
        // The list must not be null; there is no guard here.
        for (Tag tag : tags) {
            //验证标签的设置删除历史，存在则忽略
            CurdHistory history = new CurdHistory(CurdHistory.TYPE_TAG, tag.getTagId(), MyApplication.getInstance().getUser().getUserId());
            CurdHistory saveHistory = CurdHistoryAction.findHistory(history);
            if (saveHistory != null) {
                //编辑删除历史存在，忽略远程最新的标签
                continue;
            }
            //存在则对比修改时间并更新
            Tag saveTag = findTag(tag.getTagId());
            //新增
            if (saveTag == null) {
                // New tag ids are inserted. For an existing one, matched by tagId across all
                // babies, assigning its row id makes save() update it; an equal or newer local
                // copy is kept.
                tag.save();
            } else if (saveTag.getUpdateTime() < tag.getUpdateTime()) {
                //远程同步更新，修改时间较新
                tag.assignBaseObjId(saveTag.getId());
                tag.save();
            }
            // Runs for every tag that passed the history check, whether it was saved or not.
            tagNames.put(tag.getTagId(), tag.getName());
            tagColors.put(tag.getTagId(), tag.getColor());
        }
    }

    // 新建标签
    public static void createTag(Tag tag) {
        // Owner, babyId and updateTime are overwritten, with the owner taken from the current
        // baby's creator. A preset tagId is kept, and 0 means generate one.
        tag.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
        tag.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        tag.setUpdateTime(System.currentTimeMillis());
        if (tag.getTagId() == 0) {
            tag.setTagId(generateTagId());
        }
        // Saved before the upload, so the tag survives a failed request. The caches are updated
        // right away without waiting for the server.
        tag.save();
        uploadTag(tag);
        tagNames.put(tag.getTagId(), tag.getName());
        tagColors.put(tag.getTagId(), tag.getColor());
    }

    // 修改标签
    public static void updateTag(Tag tag) {
        // A new updateTime lets this copy beat older server versions in mergeTags.
        tag.setUpdateTime(System.currentTimeMillis());
        tag.save();
        uploadTag(tag);
        tagNames.put(tag.getTagId(), tag.getName());
        tagColors.put(tag.getTagId(), tag.getColor());
    }

    /**
     * Queues an add-or-update retry for the tag under the logged-in user.
     */
    private static void addTagHistory(Tag tag) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_TAG);
        history.setTypeId(tag.getTagId());
        history.setBabyId(tag.getBabyId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(history);
    }

    // 通知服务端删除标签
    private static void deleteTagRemote(final Tag tag) {
        HttpManager.getInstance().deleteTag(tag, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                deleteTagHistory(tag);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Only failure adds a delete entry; success leaves existing histories untouched.
                if (response.body() == null || response.body().getCode() != 0) {
                    deleteTagHistory(tag);
                }
            }
        });
    }

    // 直接删除本地标签并清除其历史
    public static void deleteTagsById(long tagId) {
        // Deletes the tag for all babies without contacting the server, and drops pending
        // histories so no retry follows.
        LitePal.deleteAll(Tag.class, " tagId = ?", tagId + "");
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_TAG, tagId);
    }

    // 删除标签，用于逻辑层删除
    public static void removeTag(Tag tag) {
        // The local row goes first; a failed remote delete is kept pending by deleteTagHistory.
        tag.delete();
        deleteTagRemote(tag);
    }

    /**
     * Same scheme as record tag ids: 11 digits of the millisecond time followed by the user id.
     * For example, 1712345678901 and userId 42 give 1234567890142, and the time is bumped by one
     * until no local tag has the id.
     */
    public static long generateTagId() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        long dateLong = System.currentTimeMillis();
        long tagId = Long.parseLong((dateLong + "").substring(2, 13) + userId);
        while (LitePal.isExist(Tag.class, "tagId = ?", tagId + "")) {
            dateLong += 1;
            tagId = Long.parseLong((dateLong + "").substring(2, 13) + userId);
        }
        return tagId;
    }

    //当前宝宝当前用户创建的标签数量
    public static int countBabyTags() {
        // Counts the current baby's tags whose tagId, read as text, contains the user id digits
        // anywhere. Generated ids end with those digits, so userId 42 matches 1234567890142.
        return LitePal.where("babyId = ? and CAST(tagId AS TEXT) LIKE '%" + MyApplication.getInstance().getUser().getUserId() + "%'", MyApplication.getInstance().getCurrentBaby().getBabyId() + "").count(Tag.class);
    }

    //获取最大的排序
    public static double maxTagPosition(String groupName) {
        // Highest position within the group for the current baby, as a double.
        return LitePal.where("babyId = ? and groupName = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", groupName).max(Tag.class, "position", double.class);
    }

    public static Tag findTag(long tagId) {
        // Matches tagId alone, so a tag of any baby can be returned; null when none exists.
        return LitePal.where("tagId = ?", tagId + "").findFirst(Tag.class);
    }

    /**
     * Group order comes from the DataPosition of type 1 for the group name; groups with none
     * sort after those with one.
     */
    private static int compareGroupsByPosition(TagGroup o1, TagGroup o2) {
        DataPosition p1 = DataPositionAction.findPosition(o1.getGroupName(), 1);
        DataPosition p2 = DataPositionAction.findPosition(o2.getGroupName(), 1);
        if (p1 != null && p2 != null) {
            return Double.compare(p1.getPosition(), p2.getPosition());
        }
        return p1 == null ? (p2 == null ? 0 : 1) : -1;
    }

    public static List<TagGroup> listTagGroups() {
        // Tags arrive ordered by position and are appended to their group in that order, so they
        // stay position-sorted inside each group.
        List<Tag> tags = LitePal.where("babyId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "").order("position asc").find(Tag.class);
        HashMap<String, List<Tag>> tagsGroup = new HashMap<>();
        for (Tag tag : tags) {
            if (tagsGroup.containsKey(tag.getGroupName())) {
                tagsGroup.get(tag.getGroupName()).add(tag);
            } else {
                List<Tag> tags1 = new ArrayList<>();
                tags1.add(tag);
                tagsGroup.put(tag.getGroupName(), tags1);
            }
        }
        List<TagGroup> tagGroups = new ArrayList<>();
        for (Map.Entry<String, List<Tag>> entry : tagsGroup.entrySet()) {
            tagGroups.add(new TagGroup(entry.getKey(), entry.getValue()));
        }
        // List.sort is stable, so groups without a DataPosition, or with equal ones, keep the
        // arbitrary HashMap order. Each comparison queries both positions.
        tagGroups.sort((o1, o2) -> compareGroupsByPosition(o1, o2));
        return tagGroups;
    }

    /**
     * Applies the same ordering as compareGroupsByPosition: by the type-1 DataPosition of the
     * group name, with missing positions last.
     */
    private static int compareGroupsForSearch(TagGroup o1, TagGroup o2) {
        DataPosition p1 = DataPositionAction.findPosition(o1.getGroupName(), 1);
        DataPosition p2 = DataPositionAction.findPosition(o2.getGroupName(), 1);
        if (p1 != null && p2 != null) {
            return Double.compare(p1.getPosition(), p2.getPosition());
        }
        return p1 == null ? (p2 == null ? 0 : 1) : -1;
    }

    /*
     * 搜索所有标签
     *
     * */
    public static List<TagGroup> searchTagGroups(String key) {
        // Substring match on tag name or group name within the current baby; % and _ inside key
        // act as LIKE wildcards. Grouping and ordering then follow listTagGroups.
        List<Tag> tags = LitePal.where("babyId = ? and (name like ? or groupName like ?)", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%", "%" + key + "%").order("position asc").find(Tag.class);
        HashMap<String, List<Tag>> tagsGroup = new HashMap<>();
        for (Tag tag : tags) {
            if (tagsGroup.containsKey(tag.getGroupName())) {
                tagsGroup.get(tag.getGroupName()).add(tag);
            } else {
                List<Tag> tags1 = new ArrayList<>();
                tags1.add(tag);
                tagsGroup.put(tag.getGroupName(), tags1);
            }
        }
        List<TagGroup> tagGroups = new ArrayList<>();
        for (Map.Entry<String, List<Tag>> entry : tagsGroup.entrySet()) {
            tagGroups.add(new TagGroup(entry.getKey(), entry.getValue()));
        }
        tagGroups.sort((o1, o2) -> compareGroupsForSearch(o1, o2));
        return tagGroups;
    }

    public static List<String> listGroupNames() {
        // GROUP BY is appended to the where clause, giving one row per group name; the contains
        // check keeps names unique in the result anyway.
        List<Tag> groups = LitePal.where("babyId = ? GROUP BY groupName", MyApplication.getInstance().getCurrentBaby().getBabyId() + "").find(Tag.class);
        List<String> groupNames = new ArrayList<>();
        for (Tag tag : groups) {
            if (!groupNames.contains(tag.getGroupName())) {
                groupNames.add(tag.getGroupName());
            }
        }
        return groupNames;
    }

    // 根据多个id查询已有的标签
    public static List<Tag> findTagsByIds(List<Long> ids) {
        // Null ids give an empty list. Ids with no stored tag are left out, and the rest keep the
        // order of ids.
        if (ids == null) {
            return new ArrayList<>();
        }
        List<Tag> tags = new ArrayList<>();
        for (Long id : ids) {
            Tag tag = findTag(id);
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    // 提取有效的标签id
    public static List<Long> extractTagIds(List<Tag> tags) {
        if (tags == null) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        for (Tag tag : tags) {
            // Ids of 0 or below, as on tags not yet given an id, are left out.
            if (tag.getTagId() > 0) {
                ids.add(tag.getTagId());
            }
        }
        return ids;
    }

    public static List<Tag> listTagSummaries() {
        // Only tagId, name and color are loaded; the other fields of the returned tags keep their
        // default values.
        return LitePal.select("tagId", "name", "color")
                .where("babyId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
                .find(Tag.class);
    }

    //根据tagId获取标签名称
    public static String getTagName(long tagId) {
        // An id of 0 returns null. A cache hit skips the database; otherwise the name is read and
        // cached. An unknown id is not cached, so each call for it queries again.
        if (tagId != 0) {
            if (tagNames.containsKey(tagId)) {
                return tagNames.get(tagId);
            }
            Tag tag = LitePal.select("name").where("tagId = ? ", tagId + "").findFirst(Tag.class);
            if (tag != null) {
                tagNames.put(tagId, tag.getName());
                return tag.getName();
            }
        }
        return null;
    }

    public static HashMap<Long, String> getTagNames() {
        // Lazy load: an empty cache is filled from the current baby's tags before it is returned.
        if (tagNames == null || tagNames.isEmpty()) {
            loadTagCache();
        }
        return tagNames;
    }

    public static void loadTagCache() {
        // Fresh maps replace the old ones, dropping entries for other babies that mergeTags or
        // getTagName had cached.
        tagNames = new HashMap<>();
        tagColors = new HashMap<>();
        List<Tag> tags = listTagSummaries();
        if (tags != null) {
            for (Tag tag : tags) {
                tagNames.put(tag.getTagId(), tag.getName());
                tagColors.put(tag.getTagId(), tag.getColor());
            }
        }
    }

    public static void renumberTags(List<Tag> tags) {
        // Positions become 1, 2, 3 in list order. Only changed tags go through updateTag, which
        // saves, uploads and refreshes the caches.
        int position = 1;
        for (Tag tag : tags) {
            if (tag.getPosition() != position) {
                tag.setPosition(position);
                updateTag(tag);
            }
            position++;
        }
    }

    // 迁移数据，将当前用户本地的标签上传至线上
    public static int uploadUserTags() {
        // Selects by owner userId across all babies. Tags with updateTime 0 are skipped for upload
        // but still counted in the return value.
        List<Tag> tags = LitePal.where("userId = ?", MyApplication.getInstance().getUser().getUserId() + "").find(Tag.class);
        for (Tag tag : tags) {
            if (tag.getUpdateTime() > 0) {
                uploadTag(tag);
            }
        }
        return tags.size();
    }

}
