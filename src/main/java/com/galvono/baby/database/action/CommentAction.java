/*
 * Creates, stores, syncs and deletes comments on baby log entries. The local LitePal Comment table
 * is the working copy and the server is the shared one. Local writes happen first and an
 * asynchronous HttpManager call follows. When that call fails or returns a non-zero code, a
 * CurdHistory entry (add-or-update or delete) is left keyed by commentId, and a successful upload
 * clears those entries. saveComments merges server data but skips any comment that still has a
 * pending history for the current user, so unsent local changes are not overwritten.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

import retrofit2.Response;

public class CommentAction {
    public static HashMap<Integer, String> nameCache = new HashMap<>();

    /**
     * 添加评论
     */
    public static void addComment(long logId, long parentCommentId, String content) {
        //生成评论对象
        Comment comment = new Comment();
        // userId is set to the current baby's creator, while commentUserId is the logged-in
        // author, so MyApplication must have both a current baby and a user.
        comment.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
        comment.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        comment.setAvatar(MyApplication.getInstance().getUser().getAvatar());
        comment.setNickName(MyApplication.getInstance().getUser().getNickName());
        comment.setCommentUserId(MyApplication.getInstance().getUser().getUserId());
        comment.setTime(System.currentTimeMillis());
        comment.setBabyLogId(logId);
        comment.setContent(content);
        comment.setParentCommentId(parentCommentId);
        comment.setUpdateTime(System.currentTimeMillis());
        // The ID is made unique against the local table before saving, because it is the key used
        // for syncing and history.
        comment.setCommentId(generateCommentId());
        comment.save();
        // 同步到云端
        uploadComment(comment);
    }


    /**
     * 保存云端评论（本地无待同步记录时，新增或用更新的数据覆盖）
     */
    public static void saveComments(List<Comment> comments) {
        for (Comment comment : comments) {
            // A pending history for this comment and the current user means a local change has not
            // reached the server yet, so the server copy is skipped.
            if (CurdHistoryAction.findHistory(new CurdHistory(CurdHistory.TYPE_COMMENT, comment.getCommentId(), MyApplication.getInstance().getUser().getUserId())) == null) {
                Comment existingComment = LitePal.where("commentId = ?", "" + comment.getCommentId()).findFirst(Comment.class);
                if (existingComment == null) {
                    comment.save();
                    continue;
                }
                // Only a strictly newer updateTime overwrites, and equal or older server data is
                // ignored. Reusing the stored row's ID makes save update that row.
                if (existingComment.getUpdateTime() < comment.getUpdateTime()) {
                    comment.assignBaseObjId(existingComment.getId());
                    comment.save();
                }
            }
        }
    }


    /**
     * 生成评论ID
     */
    public static long generateCommentId() {
        // 当前用户id
        int userId = MyApplication.getInstance().getUser().getUserId();
        // 当前时间
        long nowTime = System.currentTimeMillis();

        long i = nowTime;

        // Drops the first two of the 13 millisecond digits, keeps the next 11, then appends the
        // user ID: for time 1234567890123 and user 42 this gives 3456789012342.
        long newId = Long.parseLong(("" + i).substring(2, 13) + userId);
        // While a comment with that ID exists locally, the time is stepped by 1 ms and the ID is
        // rebuilt, so uniqueness holds only within the local table.
        while (LitePal.isExist(Comment.class, "commentId = ?", "" + newId)) {
            // 有重复时时间加1毫秒后重新生成
            i++;
            newId = Long.parseLong(("" + i).substring(2, 13) + userId);
        }

        return newId;
    }


    /**
     * 评论增改接口
     */
    public static void uploadComment(Comment comment) {
        HttpManager.getInstance().addOrUpdateComment(comment, new MyCallback<CommonBaseJson<String>>() {

            @Override
            public void onFailure(Throwable throwable) {
                // A transport failure records an add-or-update history so the comment can be sent
                // again.
                uploadCommentHistory(comment);
            }


            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // 成功，删除记录
                if (response.body() != null && response.body().getCode() == 0) {
                    // Success needs a body with code 0, and it clears this comment's histories by
                    // type and commentId.
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_COMMENT, comment.getCommentId());
                } else {
                    // 失败，记录操作
                    uploadCommentHistory(comment);
                }
            }
        });
    }


    /**
     * Records that this comment still needs an add-or-update upload, keyed by commentId and its
     * baby.
     */
    private static void uploadCommentHistory(Comment comment) {
        //添加历史
        CurdHistory curdHistory = new CurdHistory();
        curdHistory.setType(CurdHistory.TYPE_COMMENT);
        curdHistory.setTypeId(comment.getCommentId());
        curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
        curdHistory.setBabyId(comment.getBabyId());
        curdHistory.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(curdHistory);
    }

    /**
     * 本地删除评论
     */
    public static void deleteCommentById(long commentId) {
        //删除本地
        LitePal.deleteAll(Comment.class, " commentId = ?", "" + commentId);
        // 删除相关删改记录
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_COMMENT, commentId);
    }


    /**
     * 本地删除评论，且删除所有子节点
     */
    public static void deleteCommentTree(Comment comment) {
        // 本地删除
        comment.delete();
        // Each node is deleted locally first and then gets its own remote delete request.
        deleteCommentRemote(comment);
        // 删除所有子节点
        List<Comment> comments = LitePal.where("parentCommentId = ?", "" + comment.getCommentId()).find(Comment.class);
        for (Comment comment2 : comments) {
            // Children are found by parentCommentId after the parent row is gone, using the ID
            // still held by the object, and the recursion reaches any depth.
            deleteCommentTree(comment2);
        }
    }

    /**
     * 同步删除评论到远程
     */
    public static void deleteCommentRemote(Comment comment) {
        HttpManager.getInstance().deleteComment(comment, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable throwable) {
                deleteCommentHistory(comment);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Success clears nothing from history here, unlike uploadComment; only a failure
                // adds a delete entry.
                if (response.body() == null || response.body().getCode() != 0) {
                    deleteCommentHistory(comment);
                }
            }
        });
    }
    
    /**
     * Same key as uploadCommentHistory but with ACTION_TYPE_DELETE, so the delete can be sent
     * again later.
     */
    private static void deleteCommentHistory(Comment comment) {
        CurdHistory curdHistory = new CurdHistory();
        curdHistory.setType(CurdHistory.TYPE_COMMENT);
        curdHistory.setTypeId(comment.getCommentId());
        curdHistory.setBabyId(comment.getBabyId());
        curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
        curdHistory.setActionType(CurdHistory.ACTION_TYPE_DELETE);
        CurdHistoryAction.addHistory(curdHistory);
    }


    /**
     * 获取指定日志的所有评论(按时间排序)，并指出对方为谁
     */
    public static List<Comment> getBabyLogComments(long logId) {
        // Sorted oldest first, so a parent posted before its reply is already in the map when the
        // reply is reached.
        List<Comment> comments = LitePal.where("babyLogId = ?", "" + logId).order("time asc").find(Comment.class);
        //保存commentId和nickName的缓存
        Map<Long, String> allNickNames = new HashMap<>();
        for (Comment comment : comments) {
            //添加评论id和昵称
            allNickNames.put(comment.getCommentId(), comment.getNickName());
            //添加评论指向的对方的昵称信息
            if (comment.getParentCommentId() != 0 && allNickNames.containsKey(comment.getParentCommentId())) {
                // A reply whose parent ID is 0, or whose parent does not come earlier in this
                // list, gets no replyName.
                comment.setReplyName(allNickNames.get(comment.getParentCommentId()));
            }

        }
        return comments;
    }

    /**
     * 通过评论id获取评论
     */
    public static Comment getCommentById(long commentId) {
        return LitePal.where("commentId = ?", "" + commentId).findFirst(Comment.class);
    }

    /**
     * 重新上传当前用户的评论，返回评论数量
     */
    public static int uploadPendingComments() {
        // Selects by the userId column, which addComment fills with the baby creator's ID, and
        // compares it with the logged-in user's ID.
        List<Comment> comments = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(Comment.class);
        for (Comment comment : comments) {
            boolean needSubmit = false;
            // Only comments with a positive updateTime are sent again.
            if (comment.getUpdateTime() > 0) {
                //更新时间有效时需要上传
                needSubmit = true;
            }

            if (needSubmit) {
                //同步评论
                uploadComment(comment);
            }
        }
        // Returns how many comments were found, not how many were uploaded.
        return comments.size();
    }
}
