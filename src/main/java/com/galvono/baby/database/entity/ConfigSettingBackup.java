/*
 * Persisted backup settings. It holds a local backup path and auto-backup name, switches for
 * local, WebDAV and file-upload backup, photo and video compression flags, the WebDAV URL, user
 * name and password, and how many WebDAV backups to keep. Like ConfigSetting it extends
 * LitePalSupport directly, so it carries no soft-delete fields. Every setter stores its value as
 * given.
 */
package com.galvono.baby.database.entity;

import org.litepal.crud.LitePalSupport;

public class ConfigSettingBackup extends LitePalSupport {

    /**
     * Path string only; nothing here checks that it exists.
     */
    private String backupPath;

    private String autoBackUpName;


    /**
     * Plain flag with no link to the other switches in this class.
     */
    private boolean remote;


    /**
     * 是否启用本地备份
     */
    private boolean localBackup;

    /**
     * 是否启用WebDAV备份
     */
    private boolean webdavBackup;


    /**
     * 保持备份数
     */
    private int webdavBackupNum;

    /**
     * 是否启用文件上传备份
     */
    private boolean fileUpload;


    /**
     * 照片压缩、短视频压缩选项
     */
    private boolean photoZip;
    /**
     * Shares the compression comment above with photoZip; the two flags are independent.
     */
    private boolean videoZip;


    /**
     * webDAV 上传地址
     */
    private String webDAVUrl;

    /**
     * webDAV 用户名
     */
    private String webDAVUsername;

    /**
     * webDAV 密码
     */
    private String webDAVPassword;


    public String getAutoBackUpName() {
        return autoBackUpName;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public String getWebDAVPassword() {
        return webDAVPassword;
    }

    public String getWebDAVUrl() {
        return webDAVUrl;
    }

    public String getWebDAVUsername() {
        return webDAVUsername;
    }

    /**
     * Returned as stored; a zero or negative count is not rejected here.
     */
    public int getWebdavBackupNum() {
        return webdavBackupNum;
    }

    public boolean isFileUpload() {
        return fileUpload;
    }

    public boolean isLocalBackup() {
        return localBackup;
    }

    public boolean isPhotoZip() {
        return photoZip;
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isVideoZip() {
        return videoZip;
    }

    public boolean isWebdavBackup() {
        return webdavBackup;
    }

    public void setAutoBackUpName(String autoBackUpName) {
        this.autoBackUpName = autoBackUpName;
    }

    public void setBackupPath(String backupPath) {
        this.backupPath = backupPath;
    }

    public void setFileUpload(boolean fileUpload) {
        this.fileUpload = fileUpload;
    }

    public void setLocalBackup(boolean localBackup) {
        this.localBackup = localBackup;
    }

    public void setPhotoZip(boolean photoZip) {
        this.photoZip = photoZip;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setVideoZip(boolean videoZip) {
        this.videoZip = videoZip;
    }

    public void setWebDAVPassword(String webDAVPassword) {
        this.webDAVPassword = webDAVPassword;
    }

    public void setWebDAVUrl(String webDAVUrl) {
        this.webDAVUrl = webDAVUrl;
    }

    public void setWebDAVUsername(String webDAVUsername) {
        this.webDAVUsername = webDAVUsername;
    }

    public void setWebdavBackup(boolean webdavBackup) {
        this.webdavBackup = webdavBackup;
    }

    public void setWebdavBackupNum(int webdavBackupNum) {
        this.webdavBackupNum = webdavBackupNum;
    }
}
