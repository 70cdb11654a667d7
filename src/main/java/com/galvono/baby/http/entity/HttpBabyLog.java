/*
 * Carries one baby log entry as flat fields: ids for the baby and the log, a time and title, the
 * users who viewed or liked it, a comment, attachments, a location and tags. Several of these,
 * such as likeUser, viewUser, fileList and tagId, are single strings, so whatever list they hold
 * is packed into text elsewhere; this class neither parses nor checks them.
 */
package com.galvono.baby.http.entity;

public class HttpBabyLog {
    /**
     * babyId and logId are long while commentId and the user ids are int, so these ids have
     * different ranges and must not be mixed up when copied between fields.
     */
    private long babyId;
    private long logId;
    private long time;//时间
    private String title;//标题
    private String likeUser;//喜欢的人
    private String viewUser;//浏览的用户
    private int commentId;//评论id
    private int createUserId;//创建人
    private int userId;//评论人
    private String fileList;//附加文件信息
    private String addressInfo;//位置信息
    private String tagId;//标签id
    /**
     * All numeric fields start at 0 and all strings at null until their setters run.
     */
    private long updateTime;//更新时间

    public String getAddressInfo() {
        return addressInfo;
    }

    public long getBabyId() {
        return babyId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getFileList() {
        return fileList;
    }

    public String getLikeUser() {
        return likeUser;
    }

    public long getLogId() {
        return logId;
    }

    public String getTagId() {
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

    public String getViewUser() {
        return viewUser;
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

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public void setLikeUser(String likeUser) {
        this.likeUser = likeUser;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setTagId(String tagId) {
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

    public void setViewUser(String viewUser) {
        this.viewUser = viewUser;
    }
}
