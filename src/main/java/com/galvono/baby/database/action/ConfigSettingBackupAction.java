/*
 * Reads and writes backup settings kept in the first row of the LitePal ConfigSettingBackup table.
 * These cover the local path, the auto-backup file name, the WebDAV address and login, how many
 * WebDAV backups to keep, and which backup kinds and archives are on. All getters and setters
 * share a lazily loaded static copy of that row: it is fetched once by findFirst and then reused,
 * and each setter updates it and saves it at once. initConfigSettingBackup needs to run first so a
 * row exists to load. getWebDAVUrl can write while reading, filling in a default address when the
 * stored one is empty.
 */
package com.galvono.baby.database.action;

import android.text.TextUtils;

import com.galvono.baby.database.entity.ConfigSettingBackup;

import org.litepal.LitePal;

public class ConfigSettingBackupAction {

    /**
     * 缓存的备份配置记录
     */
    private static ConfigSettingBackup cachedBackup;


    /**
     * 初始化备份配置记录（不存在时保存）
     */
    public static void initConfigSettingBackup(ConfigSettingBackup backup) {
        // Only an empty table takes the given object; otherwise the stored row wins and the
        // argument is not saved. The cache is left as it is.
        ConfigSettingBackup music = LitePal.findFirst(ConfigSettingBackup.class);
        if (music == null) {
            backup.save();
        }
    }


    /**
     * 获取自动备份文件名
     */
    public static String getAutoBackUpName() {
        // The first call loads the row into the cache, and every later getter and setter reuses
        // that object.
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.getAutoBackUpName();
    }


    /**
     * 获取备份路径
     */
    public static String getBackupPath() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.getBackupPath();
    }


    /**
     * 获取备份配置记录
     */
    public static ConfigSettingBackup getConfigSettingBackup() {
        // Bypasses the cache. The returned object is separate, so changes to it are not seen by
        // the cached getters.
        return LitePal.findFirst(ConfigSettingBackup.class);
    }


    /**
     * 获取WebDAV密码
     */
    public static String getWebDAVPassword() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.getWebDAVPassword();
    }


    /**
     * 获取WebDAV地址
     */
    public static String getWebDAVUrl() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }

        // Null and empty both count as unset. The built-in default is written into the cached row
        // and saved, so later reads return it without entering this branch.
        if (TextUtils.isEmpty(cachedBackup.getWebDAVUrl())) {
            // 默认坚果云地址
            cachedBackup.setWebDAVUrl("https://dav.jianguoyun.com/dav/");
            cachedBackup.save();
        }

        // Returns the stored address, or the default just saved.
        return cachedBackup.getWebDAVUrl();
    }


    /**
     * 获取WebDAV用户名
     */
    public static String getWebDAVUsername() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.getWebDAVUsername();
    }


    /**
     * 获取WebDAV备份文件数量
     */
    public static int getWebdavBackupNum() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        // The number is returned as stored; no range is applied here.
        return cachedBackup.getWebdavBackupNum();
    }


    /**
     * 是否开启文件上传
     */
    public static boolean isFileUpload() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.isFileUpload();
    }


    /**
     * 是否开启本地备份
     */
    public static boolean isLocalBackup() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.isLocalBackup();
    }


    /**
     * 是否开启图片压缩包
     */
    public static boolean isPhotoZip() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        // The photo and video archive flags are read independently of each other and of the backup
        // kind flags.
        return cachedBackup.isPhotoZip();
    }


    /**
     * 是否开启远程备份
     */
    public static boolean isRemote() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.isRemote();
    }


    /**
     * 是否开启视频压缩包
     */
    public static boolean isVideoZip() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.isVideoZip();
    }


    /**
     * 是否开启WebDav备份
     */
    public static boolean isWebdavBackup() {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        return cachedBackup.isWebdavBackup();
    }


    /**
     * 设置自动备份文件名
     */
    public static void setAutoBackUpName(String autoBackUpName) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setAutoBackUpName(autoBackUpName);
        // The change goes to the cache and the database together.
        cachedBackup.save();
    }


    /**
     * 设置备份路径
     */
    public static void setBackupPath(String backupPath) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setBackupPath(backupPath);
        // The path is stored as given; nothing here checks that it exists.
        cachedBackup.save();
    }


    /**
     * 设置是否开启文件上传
     */
    public static void setFileUpload(boolean fileUpload) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setFileUpload(fileUpload);
        cachedBackup.save();
    }


    /**
     * 设置是否开启本地备份
     */
    public static void setLocalBackup(boolean localBackup) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setLocalBackup(localBackup);
        cachedBackup.save();
    }


    /**
     * 设置是否开启图片压缩包
     */
    public static void setPhotoZip(boolean photoZip) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setPhotoZip(photoZip);
        cachedBackup.save();
    }


    /**
     * 设置是否开启远程备份
     */
    public static void setRemote(boolean remote) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setRemote(remote);
        // The remote flag is kept apart from the WebDAV flag, and each has its own setter.
        cachedBackup.save();
    }


    /**
     * 设置是否开启视频压缩包
     */
    public static void setVideoZip(boolean videoZip) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setVideoZip(videoZip);
        cachedBackup.save();
    }


    /**
     * 设置WebDAV密码
     */
    public static void setWebDAVPassword(String webDAVPassword) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setWebDAVPassword(webDAVPassword);
        // Saved to the same row as the other backup settings.
        cachedBackup.save();
    }


    /**
     * 设置WebDAV地址
     */
    public static void setWebDAVUrl(String webdavUrl) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setWebDAVUrl(webdavUrl);
        // Setting null or empty here lasts only until the next getWebDAVUrl, which puts the
        // default back.
        cachedBackup.save();
    }


    /**
     * 设置WebDAV用户名
     */
    public static void setWebDAVUsername(String webDAVUsername) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setWebDAVUsername(webDAVUsername);
        // The username is stored as given, next to the password and address in the same row.
        cachedBackup.save();
    }


    /**
     * 设置是否开启WebDav备份
     */
    public static void setWebdavBackup(boolean webdavBackup) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setWebdavBackup(webdavBackup);
        // Turning this on or off changes only the flag; the stored address, login and backup count
        // stay as they are.
        cachedBackup.save();
    }


    /**
     * 设置WebDAV备份文件数量
     */
    public static void setWebdavBackupNum(int webdavBackupNum) {
        if (cachedBackup == null) {
            cachedBackup = LitePal.findFirst(ConfigSettingBackup.class);
        }
        cachedBackup.setWebdavBackupNum(webdavBackupNum);
        // Stored without checks, so zero or negative values are saved as given.
        cachedBackup.save();
    }

}
