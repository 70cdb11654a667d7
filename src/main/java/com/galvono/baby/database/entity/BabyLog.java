/*
 * Persisted diary entry for a baby, holding its title, time, address and id lists for likes,
 * visibility, tags and files. The list fields are saved by LitePal with the entity, while
 * commentList is marked ignore and exists only in memory, so it must be filled with setCommentList
 * after loading. Each list stays null until set, and the getters hand out the live lists, so
 * changes made through them alter this object.
 */
package com.galvono.baby.database.entity;

import com.galvono.baby.utils.UserIdUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;

public class BabyLog extends BaseLitePal {

    /**
     * 操作者的ID
     */
    private int userId;
    /**
     * 更新时间
     */
    private long updateTime;
    private long logId;
    private long babyId;

    private String title;
    /**
     * 日记发布时间
     */
    private long time;
    /**
     * 日记创建者
     */
    private int createUserId;

    private String addressInfo;

    /**
     * 点赞的用户
     */
    private List<Integer> likeUser;

    private int commentId;

    /**
     * 可以看到的用户
     */
    private List<Integer> viewUser;

    private List<Long> tagId;

    private List<Long> fileList;

    /**
     * Excluded from the table, so a reloaded entry has commentList null.
     */
    @Column(ignore = true)
    private List<Comment> commentList;

    public BabyLog() {
    }

    /**
     * Creates likeUser on first use because it stays null until set. There is no duplicate check,
     * so adding the same id twice stores it twice.
     */
    public void addLikeUser(int id) {
        if (likeUser == null) {
            likeUser = new ArrayList<>();
        }
        likeUser.add(id);
    }


    public String getAddressInfo() {
        return addressInfo;
    }

    public long getBabyId() {
        return babyId;
    }

    public int getCommentId() {
        return commentId;
    }


    /**
     * Null unless setCommentList ran on this instance.
     */
    public List<Comment> getCommentList() {
        return commentList;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public List<Long> getFileList() {
        return fileList;
    }

    /**
     * Returns null until addLikeUser or setLikeUser has been called.
     */
    public List<Integer> getLikeUser() {
        return likeUser;
    }

    public long getLogId() {
        return logId;
    }

    public List<Long> getTagId() {
        return tagId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public List<Integer> getViewUser() {
        return viewUser;
    }

    public boolean isSelf() {
        return UserIdUtils.isCurrentUser(logId);
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setFileList(List<Long> fileList) {
        this.fileList = fileList;
    }

    public void setLikeUser(List<Integer> likeUser) {
        this.likeUser = likeUser;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setTagId(List<Long> tagId) {
        this.tagId = tagId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setViewUser(List<Integer> viewUser) {
        this.viewUser = viewUser;
    }

    /**
     * Prints every field including the full comment list, so the output grows with the number of
     * comments.
     */
    @Override
    public String toString() {
        return "BabyLog{" +
                "userId=" + userId +
                ", updateTime=" + updateTime +
                ", logId=" + logId +
                ", babyId=" + babyId +
                ", title='" + title + '\'' +
                ", time=" + time +
                ", createUserId=" + createUserId +
                ", addressInfo='" + addressInfo + '\'' +
                ", commentId=" + commentId +
                ", viewUser=" + viewUser +
                ", tagId=" + tagId +
                ", fileList=" + fileList +
                ", likeUser=" + likeUser +
                ", commentList=" + commentList +
                '}';
    }
}
