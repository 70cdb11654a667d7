/*
 * Persisted comment on a diary entry, tied to it by babyLogId and to the baby by babyId, with
 * parentCommentId linking a reply to another comment. Author name and avatar are stored on the
 * comment itself. replyName is marked ignore, so it exists only in memory and must be set after
 * loading.
 */
package com.galvono.baby.database.entity;

import com.galvono.baby.MyApplication;
import com.galvono.baby.utils.UserIdUtils;

import org.litepal.annotation.Column;

public class Comment extends BaseLitePal {

    /**
     * 操作者的ID
     */
    private int userId;


    private long updateTime;
    private long commentId;
    private long babyLogId;
    private long babyId;
    /**
     * Author id, compared with the signed-in user in isSelf.
     */
    private int commentUserId;
    /**
     * Stored as a plain long; nothing in this class checks that the parent exists.
     */
    private long parentCommentId;

    private String content;
    private long time;

    private String avatar;
    private String nickName;

    /**
     * Not stored, so null on every loaded comment until setReplyName is called.
     */
    @Column(ignore = true)
    private String replyName;

    public Comment() {
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBabyId() {
        return babyId;
    }

    public long getBabyLogId() {
        return babyLogId;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getCommentUserId() {
        return commentUserId;
    }

    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickName;
    }

    public long getParentCommentId() {
        return parentCommentId;
    }

    public String getReplyName() {
        return replyName;
    }

    public long getTime() {
        return time;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Returns false when nobody is signed in, checked before getUser() is dereferenced. Otherwise
     * it is true when commentUserId equals the current user id or UserIdUtils.isCurrentUser
     * accepts commentId.
     */
    public boolean isSelf() {
        return MyApplication.getInstance().getUser() != null && (commentUserId == MyApplication.getInstance().getUser().getUserId() || UserIdUtils.isCurrentUser(commentId));
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setBabyLogId(long babyLogId) {
        this.babyLogId = babyLogId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setCommentUserId(int commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "userId=" + userId +
                ", updateTime=" + updateTime +
                ", commentId=" + commentId +
                ", babyLogId=" + babyLogId +
                ", babyId=" + babyId +
                ", commentUserId=" + commentUserId +
                ", parentCommentId=" + parentCommentId +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", replyName='" + replyName + '\'' +
                '}';
    }
}
