/*
 * Keeps the local LitePal rows that link a baby to a user (nickname, remark, avatar, VIP info) in
 * step with the server, and answers lookups on them. Most writes first look for an existing row by
 * babyId and userId and reuse its ID, so a save updates that row instead of adding a second one.
 * Uploads go through HttpManager asynchronously. A failed call or a non-zero reply code leaves an
 * add-or-update CurdHistory entry keyed by babyId, and a successful upload clears those entries.
 * The name helpers prefer the remark over the nickname, and they can map a record ID back to its
 * author by the user ID digits at its end.
 */
package com.galvono.baby.database.action;

import android.text.TextUtils;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.BaseLitePal;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import com.galvono.baby.event.BabyUserChangedEvent;
import retrofit2.Response;

public class BabyUserAction {

    /**
     * 截取记录ID后缀时的起始位置
     */
    private static final int ID_SUFFIX_OFFSET = 11;


    /**
     * 保存宝宝用户数据（新增或更新）
     *
     * @param user   宝宝用户数据对象
     * @param submit 是否同步到云端
     */
    public static void saveBabyUser(BabyUser user, boolean submit) {
        // 查找已存数据
        BaseLitePal existingBabyUser = findBabyUserByIds(user.getBabyId(), user.getUserId());

        // 数据已存则以已存数据的ID更新
        if (existingBabyUser != null) {
            // Taking the stored row's ID makes the save below overwrite that row; without it
            // LitePal would insert another row for the same baby and user.
            user.assignBaseObjId(existingBabyUser.getId());
        }

        // 保存数据
        user.save();

        // 同步云端
        if (submit) {
            // The upload is asynchronous, so the local save above stands whatever the server later
            // replies.
            uploadBabyUser(user);
        }
    }


    /**
     * 批量保存宝宝用户数据（新增或更新）
     *
     * @param users 宝宝用户数据列表
     */
    public static void saveBabyUsers(List<BabyUser> users) {
        // 验证参数
        if (users == null) {
            // A null list is ignored, and an empty list saves nothing.
            return;
        }

        // Uses the same lookup-and-reuse-ID rule as saveBabyUser, but nothing is uploaded.
        for (BabyUser user : users) {
            // 查找已存数据
            BaseLitePal existingBabyUser = findBabyUserByIds(user.getBabyId(), user.getUserId());

            // 数据不存在时新增数据
            if (existingBabyUser == null) {
                user.save();
            } else {
                // 数据已存时以已存数据的ID更新
                user.assignBaseObjId(existingBabyUser.getId());
                user.save();
            }
        }
    }


    /**
     * 同步宝宝用户数据到云端
     *
     * @param user 宝宝用户数据对象
     */
    public static void uploadBabyUser(BabyUser user) {
        // The callback runs later. Each path either writes a pending history or clears the
        // histories for this baby, so a failed upload can be retried from CurdHistory.
        HttpManager.getInstance().addBabyUser(user, new MyCallback<CommonBaseJson<String>>() {
            // 同步失败则记录更新历史
            @Override
            public void onFailure(Throwable throwable) {
                // A transport error keeps a pending add-or-update entry.
                recordBabyUserHistory(user);
            }


            // On success, baby-user histories are cleared by type and babyId alone, the same key
            // recordBabyUserHistory writes as typeId.
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // 处理请求失败
                if (response.body() == null || response.body().getCode() != 0) {
                    // A missing body or any code other than 0 counts as failure.
                    recordBabyUserHistory(user);
                } else {
                    // 同步成功则删除历史记录
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_BABY_USER, user.getBabyId());
                }
            }
        });
    }


    /**
     * 记录宝宝用户数据的更新历史
     */
    private static void recordBabyUserHistory(BabyUser user) {
        // typeId holds the babyId and dataUserId holds the row's user, while userId is the
        // logged-in user making the change, so MyApplication must have a user loaded.
        CurdHistory curdHistory = new CurdHistory();
        curdHistory.setType(CurdHistory.TYPE_BABY_USER);
        curdHistory.setTypeId(user.getBabyId());
        curdHistory.setDataUserId(user.getUserId());
        curdHistory.setBabyId(user.getBabyId());
        curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
        curdHistory.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(curdHistory);
    }


    /**
     * 根据用户ID与宝宝ID删除本地宝宝用户数据
     */
    public static void deleteBabyUserByIds(int userId, long babyId) {
        // 查找宝宝用户数据
        BabyUser sUser = findBabyUserByIds(babyId, userId);

        // 找到则删除
        if (sUser != null) {
            // Only the local row is removed: no request is sent and no history is written. The
            // arguments are (userId, babyId) here but (babyId, userId) in findBabyUserByIds.
            deleteBabyUser(sUser);
        }
    }


    /**
     * 删除本地宝宝用户数据
     *
     * @param user 宝宝用户数据对象
     */
    public static void deleteBabyUser(BabyUser user) {
        // 删除本地数据
        user.delete();
    }


    /**
     * 昵称缩略，超长截取展示
     */
    public static String abbreviateName(String name) {
        // Null and empty both give an empty string.
        if (TextUtils.isEmpty(name)) {
            return "";
        } else if (name.length() > 5) {
            // Length counts UTF-16 chars: "Abcdefg" (7) becomes "Abcde" plus an ellipsis, while a
            // name of 5 chars or fewer is returned unchanged.
            return name.substring(0, 5) + "\u2026";
        } else {
            return name;
        }
    }


    /**
     * 根据宝宝ID查找宝宝用户数据列表
     */
    public static List<BabyUser> findBabyUsersByBabyId(long babyId) {
        // IDs are turned into strings because LitePal where arguments are strings.
        return LitePal.where("babyId = ?", "" + babyId).find(BabyUser.class);
    }


    /**
     * 根据宝宝ID与用户ID查找宝宝用户数据
     */
    public static BabyUser findBabyUserByIds(long babyId, int userId) {
        return LitePal.where("userId = ? and babyId = ?", "" + userId, "" + babyId).findFirst(BabyUser.class);
    }


    /**
     * 根据用户ID查找宝宝用户数据列表
     */
    public static List<BabyUser> findBabyUsersByUserId(int userId) {
        return LitePal.where("userId = ?", "" + userId).find(BabyUser.class);
    }


    /**
     * 根据宝宝ID查找宝宝用户数据列表，限定查询数量上限
     */
    public static List<BabyUser> findBabyUsersLimited(long babyId) {
        // Returns at most 10 rows, in whatever order the query yields.
        return LitePal.where("babyId = ?", "" + babyId).limit(10).find(BabyUser.class);
    }


    /**
     * 查找宝宝不属于当前用户的宝宝用户数据列表
     */
    public static List<BabyUser> findOtherBabyUsers(long babyId) {
        // Leaves out the logged-in user's own row for this baby.
        return LitePal.where("babyId = ? and userId != ?", "" + babyId, "" + MyApplication.getInstance().getUser().getUserId()).find(BabyUser.class);
    }


    /**
     * 根据用户列表匹配记录ID所属用户的昵称（优先别名）
     */
    public static String matchBabyUserName(long id, List<BabyUser> babyUsers) {

        // 记录ID为0或用户列表为空时返回空昵称
        if (id == 0 || babyUsers == null || babyUsers.isEmpty()) {
            // An ID of 0 or no candidate users means no author can be found.
            return "";
        }

        // generateCommentId builds IDs as 11 time digits followed by the user ID, and this method
        // reads IDs with that layout, so the digits after the first ID_SUFFIX_OFFSET are taken as
        // the user ID.
        String feedRecordIdStr = String.valueOf(id);
        String suffix = null;
        // 长度超过偏移量时才取后缀
        if (feedRecordIdStr.length() > ID_SUFFIX_OFFSET) {
            // For example, 1234567890142 has 13 digits, so the suffix is "42" and only a user
            // whose ID is exactly 42 can match.
            suffix = feedRecordIdStr.substring(ID_SUFFIX_OFFSET);
        }


        // 匹配到的用户
        BabyUser matchedUser = null;
        // Length of the longest user ID matched so far when there is no suffix.
        int maxMatchLen = 0;

        // 遍历用户列表进行匹配
        for (BabyUser _user : babyUsers) {
            // 用户空值检查
            if (_user == null || _user.getUserId() == 0) {
                // Null entries and user ID 0 are skipped.
                continue;
            }

            // 有后缀时只认可与后缀完全相同的用户ID
            String curId = String.valueOf(_user.getUserId());
            // With a suffix, the first exact match wins and ends the loop. With no suffix this
            // compares against null and never matches.
            if (curId.equals(suffix)) {
                matchedUser = _user;
                break;
            }

            // 无后缀时按ID结尾模糊匹配用户ID
            if (suffix == null && feedRecordIdStr.endsWith(curId)) {
                // 匹配更长的用户ID优先
                if (curId.length() > maxMatchLen) {
                    // Short IDs fall back to ends-with matching, and the longest ID wins: for
                    // 987654312 with users 12 and 312, both match and 312 is kept.
                    matchedUser = _user;
                    maxMatchLen = curId.length();
                }
            }
        }

        // 未匹配到用户返回空昵称
        if (matchedUser == null && suffix == null) {
            // Reached when there was no suffix and no user ID was a trailing part of the ID.
            return "";
        }

        // 返回昵称
        if (matchedUser != null) {
            // The remark is used when it is non-empty, and a null nickname becomes an empty
            // string, so this method never returns null.
            String nickName;

            // 优先返回别名
            if (TextUtils.isEmpty(matchedUser.getRemark())) {
                nickName = matchedUser.getNickName();
            } else {
                nickName = matchedUser.getRemark();
            }

            // 昵称为空时返回空字符串
            return nickName == null ? "" : nickName;
        } else {
            // Reached when a suffix existed but no user ID equalled it.
            return "";
        }

    }


    /**
     * 获取指定喂养记录所属用户昵称
     */
    public static String getFeedRecordUserName(FeedRecord record) {
        if (record == null) {
            return "";
        } else {
            // The candidates are all users of the record's own baby, not of the current baby.
            return matchBabyUserName(record.getFeedRecordId(), findBabyUsersByBabyId(record.getBabyId()));
        }
    }


    /**
     * 获取指定用户在当前宝宝下的显示名称（优先别名）
     */
    public static String getUserDisplayName(int userId) {
        // 获取当前宝宝下该用户的数据
        BabyUser curUser = LitePal.where("userId = ? and babyId = ?", "" + userId, "" + MyApplication.getInstance().getCurrentBaby().getBabyId()).findFirst(BabyUser.class);
        // Unlike matchBabyUserName, this returns null when the remark is empty and the nickname is
        // null. A missing row gives an empty string. A current baby must be set in MyApplication.
        return curUser != null ? TextUtils.isEmpty(curUser.getRemark()) ? curUser.getNickName() : curUser.getRemark() : "";
    }


    /**
     * 获取用户与宝宝关系的别名
     */
    public static String getBabyUserRemark(long babyId, int userId) {
        BabyUser curUser = LitePal.where("userId = ? and babyId = ?", "" + userId, "" + babyId).findFirst(BabyUser.class);
        // Returns the stored remark as it is, which may be null or empty; only a missing row gives
        // an empty string.
        return curUser != null ?  curUser.getRemark() : "";
    }


    /**
     * 判断当前用户是否关联指定宝宝
     */
    public static boolean hasBabyUser(long babyId) {
        // Counts the logged-in user's rows for this baby; any count above zero means linked.
        int count = LitePal.where("userId = ? and babyId = ?", "" + MyApplication.getInstance().getUser().getUserId(), "" + babyId).limit(1).count(BabyUser.class);
        return count > 0;
    }


    /**
     * 判断指定宝宝是否被共享
     */
    public static boolean isBabyShared(long babyId) {
        int count = LitePal.where("babyId = ?", "" + babyId).limit(2).count(BabyUser.class);
        // True when more than one row links users to this baby, so at least one other user shares
        // it.
        return count > 1;
    }


    /**
     * 更新当前用户所有关联宝宝的头像，并同步到云端。
     *
     * @param url 用户新头像地址。
     */
    public static void updateAvatar(String url) {
        // 查询本地所有该用户关联的 BabyUser 记录。
        List<BabyUser> list = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(BabyUser.class);

        // Each row is saved and uploaded on its own, giving one request per linked baby, and
        // failures are recorded per baby.
        for (BabyUser babyUser : list) {
            babyUser.setAvatar(url);

            // 保存到本地。
            babyUser.save();

            // 同步修改到云端。
            uploadBabyUser(babyUser);
        }
    }

    // 替换指定宝宝的全部宝宝用户数据
    public static void replaceBabyUsers(long babyId, List<BabyUser> babyUsers) {
        // 删除原有宝宝用户数据
        LitePal.deleteAll(BabyUser.class, "babyId = ?", "" + babyId);


        // 保存新数据
        for (BabyUser babyUser : babyUsers) {
            // The new rows are saved as given after the bulk delete, with no lookup and no upload.
            // Listeners hear of the change only after every save has finished.
            babyUser.save();
        }

        // 通知数据变化
        EventBus.getDefault().post(new BabyUserChangedEvent());
    }


    /**
     * 保存并同步到云端
     */
    public static void saveAndUploadBabyUser(BabyUser babyUser) {
        // Unlike saveBabyUser there is no lookup by babyId and userId first, so whether this
        // inserts or updates depends only on the object's own saved state.
        babyUser.save();
        uploadBabyUser(babyUser);
    }

    /**
     * 更新当前用户所有关联宝宝的昵称，并同步到云端。
     */
    public static void updateNickName(String nickName) {
        // 查询本地所有该用户关联的 BabyUser 记录。
        List<BabyUser> list = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(BabyUser.class);

        for (BabyUser babyUser : list) {
            // Same per-row save and upload as updateAvatar, with one request per linked baby.
            babyUser.setNickName(nickName);

            // 保存到本地。
            babyUser.save();

            // 同步修改到云端。
            uploadBabyUser(babyUser);
        }
    }

    /**
     * 更新当前用户所有关联宝宝的vip信息，并同步到云端。
     */
    public static void updateVipInfo() {
        // 查询本地所有该用户关联的 BabyUser 记录。
        List<BabyUser> list = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(BabyUser.class);

        for (BabyUser babyUser : list) {
            // The VIP info is read again from the logged-in user on each pass and copied into
            // every row of that user.
            babyUser.setVipInfo(MyApplication.getInstance().getUser().getVipInfo());

            // 保存到本地。
            babyUser.save();

            // 同步修改到云端。
            uploadBabyUser(babyUser);
        }
    }

}
