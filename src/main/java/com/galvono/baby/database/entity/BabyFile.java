/*
 * Persisted record of one media file, with the logic that turns its stored paths into paths usable
 * on this device. Stored localPath and remotePath may come from another device, so paths pass
 * through isForeignLocalPath and, where a file is read, are checked on disk. getDownloadLocalPath
 * picks where the original belongs under AppConstants.uploadDir. getExistingOriginalPath and
 * getListDisplayPath fall back from the original to a thumbnail, and getThumbLocalPath and
 * getVideoCoverLocalPath build names under AppConstants.thumbDir. mergePulledLocalPath folds in a
 * pulled copy without discarding a working local path.
 */
package com.galvono.baby.database.entity;

import android.text.TextUtils;

import com.galvono.baby.utils.UserIdUtils;

import app.config.AppConstants;

import java.io.File;
import java.io.Serializable;

public class BabyFile extends BaseLitePal implements Serializable {

    private static final long serialVersionUID = 1L;

    public BabyFile() {
    }

    /**
     * The int id is widened to the long fileId; the other fields keep their defaults.
     */
    public BabyFile(int fileId) {
        this.fileId = fileId;
    }

    /**
     * 操作者的ID
     */
    private int userId;

    private long fileId;
    private long updateTime;

    /**
     * 文件名
     */
    private String fileName;
    private long fileSize;

    /**
     * 本地文件路径
     */
    private String localPath;

    /**
     * 压缩视频的保存地址
     */
    private String localVideoPath;


    /**
     * 服务器地址
     */
    private String remotePath;

    /**
     * 服务器地址
     */
    private String remoteVideoPath;

    /** usable file path for current platform, never outside {@link AppConstants#uploadDir} */
    private String buildPathFromRemote() {
        // Only the last name segment of remotePath survives File.getName, e.g. a/b/c.jpg becomes
        // uploadDir followed by c.jpg. Callers check that remotePath is non-empty first.
        return AppConstants.uploadDir + new File(remotePath).getName();
    }


    private long babyId;

    public long getBabyId() {
        return babyId;
    }

    /**
     * Picks a target path in this order: derived from remotePath; else localPath when it already
     * starts with uploadDir; else uploadDir plus the local file name when the path is not foreign;
     * else uploadDir plus fileId. E.g. with no remote, localPath /sdcard/x.jpg gives uploadDir +
     * x.jpg, and with both empty and fileId 42 it gives uploadDir + 42. Existence is not checked
     * here.
     */
    public String getDownloadLocalPath() {
        if (!TextUtils.isEmpty(remotePath)) {
            return buildPathFromRemote();
        }
        if (!TextUtils.isEmpty(localPath) && localPath.startsWith(AppConstants.uploadDir)) {
            return localPath;
        }
        if (!TextUtils.isEmpty(localPath) && !isForeignLocalPath(localPath)) {
            return AppConstants.uploadDir + new File(localPath).getName();
        }
        return AppConstants.uploadDir + fileId;
    }

    /** original file path on this device, or null if none exists */
    public String getExistingOriginalPath() {
        // A stored localPath wins only when it is a non-empty regular file here. Otherwise the
        // derived download path is tried, and it must exist with non-zero length.
        if (isUsableOnThisDevice(localPath)) {
            return localPath;
        }
        String targetPath = getDownloadLocalPath();
        if (isFileAvailable(targetPath)) {
            return targetPath;
        }
        return null;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getListDisplayPath() {
        String original = getExistingOriginalPath();
        if (original != null) {
            return original;
        }
        if (isThumbFileAvailable()) {
            return getThumbLocalPath();
        }
        return null;
    }

    public String getLocalPath() {
        // Falls back to the derived path only when a remotePath exists and the stored path is
        // unusable. With no remotePath, the stored value is returned even if it is missing or
        // foreign.
        if (!TextUtils.isEmpty(remotePath) && !isUsableOnThisDevice(localPath)) {
            return buildPathFromRemote();
        }
        return localPath;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getRemoteVideoPath() {
        return remoteVideoPath;
    }

    /**
     * Replacing slashes keeps remote files with the same name apart, e.g. a/b/c.jpg gives key
     * a_b_c.jpg. Without a remote path, the local file name and then fileId are used.
     */
    public String getThumbLocalPath() {
        String key;
        if (!TextUtils.isEmpty(remotePath)) {
            key = remotePath.replace("/", "_");
        } else if (!TextUtils.isEmpty(localPath) && !isForeignLocalPath(localPath)) {
            key = new File(localPath).getName();
        } else {
            key = String.valueOf(fileId);
        }
        return AppConstants.thumbDir + key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getVideoCoverLocalPath() {
        if (TextUtils.isEmpty(remotePath)) {
            return null;
        }
        // Covers exist only for files with a remotePath; a/b/c.mp4 maps to thumbDir plus
        // a_b_c.mp4_vcover.jpg.
        return AppConstants.thumbDir + remotePath.replace("/", "_") + "_vcover.jpg";
    }

    /**
     * 本地是否存在原始文件（当前平台可读）
     */
    public boolean isLocalFileAvailable() {
        return getExistingOriginalPath() != null;
    }

    public boolean isSelf() {
        return UserIdUtils.isCurrentUser(fileId);
    }

    public boolean isThumbFileAvailable() {
        return isFileAvailable(getThumbLocalPath());
    }

    public boolean isVideoCoverAvailable() {
        String coverPath = getVideoCoverLocalPath();
        return coverPath != null && isFileAvailable(coverPath);
    }

    private static boolean isFileAvailable(String path) {
        if (TextUtils.isEmpty(path) || isForeignLocalPath(path)) {
            return false;
        }
        File file = new File(path);
        // Unlike isUsableOnThisDevice this tests exists rather than isFile; zero-length files
        // count as absent.
        return file.exists() && file.length() > 0;
    }

    /** path from another platform that cannot be used on this device */
    private static boolean isForeignLocalPath(String path) {
        // An empty or null path counts as not foreign, so callers test emptiness separately.
        // Whitespace is trimmed before the file: prefix test and the two fragment tests.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String trimmed = path.trim();
        if (trimmed.startsWith("file:")) {
            return true;
        }
        if (trimmed.contains("/data/storage/el2") || trimmed.contains("/haps/")) {
            return true;
        }
        return false;
    }

    private static boolean isUsableOnThisDevice(String path) {
        if (TextUtils.isEmpty(path) || isForeignLocalPath(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /**
     * 远程同步回写：保留本机已存在的 localPath；否则用拉取到的路径补齐。
     */
    public void mergePulledLocalPath(BabyFile remote) {
        // Order matters: a usable own path is kept; failing that, a usable pulled path replaces
        // it; only when both are unusable does an empty own path take the pulled string. E.g. own
        // /old/x.jpg missing and pulled /new/x.jpg missing leaves /old/x.jpg.
        if (remote == null) {
            return;
        }
        if (isUsableOnThisDevice(localPath)) {
            return;
        }
        if (isUsableOnThisDevice(remote.localPath)) {
            this.localPath = remote.localPath;
            return;
        }
        if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(remote.localPath)) {
            this.localPath = remote.localPath;
        }
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setRemoteVideoPath(String remoteVideoPath) {
        this.remoteVideoPath = remoteVideoPath;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "BabyFile{" +
                "userId=" + userId +
                ", fileId=" + fileId +
                ", updateTime=" + updateTime +
                ", localPath='" + localPath + '\'' +
                ", remotePath='" + remotePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }


}
