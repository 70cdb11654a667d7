/*
 * Keeps BabyFile rows in the local LitePal database in step with the server. Creating or touching
 * a file stamps updateTime, saves it locally and then uploads it asynchronously. A failed upload
 * writes a TYPE_FILE add-or-update CurdHistory entry, and a successful one clears that file's
 * histories. Pulled server files are merged only when no pending history exists for them and the
 * pulled copy is newer. Deleting removes the row, requests server deletion (recording a delete
 * history on failure), and removes OSS objects and local media. uploadPendingFiles retries the
 * current user's files synchronously in batches.
 */
package com.galvono.baby.database.action;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.StorageSpace;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.utils.FileMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.config.AppConstants;

import org.litepal.LitePal;

import retrofit2.Response;

/**
 * 宝宝文件表的CURD
 *
 */

public class BabyFileAction {

    /**
     * Chunk size for uploadPendingFiles; for example, 250 pending files are sent as batches of
     * 100, 100 and 50.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * 保存宝宝文件

     *
     * @param babyFile
     * @return
     */
    public static long createFile(BabyFile babyFile) {
        // updateTime is stamped before saving so mergePulledFiles treats this copy as current, and
        // uploadPendingFiles picks it up, since that method keeps only rows with updateTime > 0.
        babyFile.setUpdateTime(System.currentTimeMillis());
        babyFile.setFileId(generateFileId());
        // The owner stored here is the current baby's creator, and uploadPendingFiles filters on
        // this userId column.
        babyFile.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
        babyFile.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        // The row is saved before uploading so it exists even when the network call fails; the
        // failure path only records a history and never removes the row.
        babyFile.save();
        uploadFile(babyFile);
        return babyFile.getFileId();
    }

    /**
     * A null list is a no-op.
     */
    public static void mergePulledFiles(List<BabyFile> files) {
        if (null == files)
            return;

        for (BabyFile f : files) {
            // A stored history for this file id and the logged-in user means a local change the
            // server has not yet accepted, so the pulled copy is skipped rather than overwriting
            // it.
            if (null != CurdHistoryAction.findHistory(
                    new CurdHistory(CurdHistory.TYPE_FILE, f.getFileId(), MyApplication.getInstance().getUser().getUserId())))
                continue;
            BabyFile oldFile = findFileById(f.getFileId());
            // This runs before the branch, so it is called with null when the file is not stored
            // locally yet.
            f.mergePulledLocalPath(oldFile);
            if (null == oldFile) {
                // Only a strictly newer pulled copy replaces the local row; an equal updateTime
                // keeps the local version.
                f.save();
            } else if (oldFile.getUpdateTime() < f.getUpdateTime()) {
                f.assignBaseObjId(oldFile.getId()); //ID相当于数据库的主键，为了update不需要new出来的对象的id为0，这里必须指定原来的id，否则就是新增而不是修改了
                f.save();
            }
        }
    }


    /**
     * Returns immediately; the callback alone decides whether a retry history is kept.
     */
    public static void uploadFile(BabyFile babyFile) {
        HttpManager.getInstance().addOrUpdateBabyFile(babyFile, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> entity) {
                // A reply with no body or a non-zero code counts as a failure, the same as a
                // network error.
                if (null == entity.body() || entity.body().getCode() != 0) {
                    recordAddHistory(babyFile);
                } else {
                    // Clears this file's TYPE_FILE histories, so later syncs stop retrying it and
                    // mergePulledFiles accepts pulled updates for it again.
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_FILE, babyFile.getFileId());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                recordAddHistory(babyFile);
            }
        });
    }

    /**
     * The history carries the logged-in user's id, which is the key mergePulledFiles looks up; the
     * baby id comes from the file.
     */
    private static void recordAddHistory(BabyFile babyFile) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_FILE);
        history.setTypeId(babyFile.getFileId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setBabyId(babyFile.getBabyId());
        history.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);

        CurdHistoryAction.addHistory(history);
    }


    /**
     * 单纯在Android本地数据库删除记录，云端数据删除不受影响，如果云端数据没有删除再同步会造成误判
     *
     * @param fileId
     */
    public static void deleteFileById(long fileId) {
        // LitePal takes string arguments, so the id is converted by concatenation.
        LitePal.deleteAll(BabyFile.class, " fileId = ?", "" + fileId);
        // Pending histories are dropped too, so nothing retries a row that no longer exists
        // locally.
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_FILE, fileId);
    }

    /**
     * 删除文件及其对应的缩略图，原图，视频，以及服务端的数据和资源，注意文件的删除有很多入口，所以这里只执行删除，不更新相关对应的日志信息
     *
     * @param file
     */
    public static void deleteFile(BabyFile file) {
        LogUtils.d("sssss", "deleteFile:" + file.getLocalPath());
        // The local row goes first; the server request and any delete history use this in-memory
        // object's ids afterwards.
        file.delete();
        deleteRemoteFile(file);
        //删除oss资源
        if (!TextUtils.isEmpty(file.getRemotePath())) {
            // OSS cleanup and the quota reduction only happen for files that have a remote path,
            // that is, files that were uploaded.
            OssTransferManager.getInstance().deleteFile("example-file-bucket", file.getRemotePath());
            // On code 0 the server's updated StorageSpace is saved locally; failures are ignored
            // and write no history.
            HttpManager.getInstance().reduceStorageSpace(MyApplication.getInstance().getUser().getUserId(),
                    FileMediaUtils.bytesToMb(file.getFileSize()), new MyCallback<CommonBaseJson<StorageSpace>>() {
                        @Override
                        public void onResponse(Response<CommonBaseJson<StorageSpace>> entity) {
                            if (entity.body() == null || entity.body().getCode() != 0) {
                                //不做处理
                            } else {
                                //更新空间信息
                                StorageSpaceAction.saveStorageSpace(entity.body().getResult());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            //失败,不处理
                        }
                    });
        }

        //删除文件本地资源
        if (!TextUtils.isEmpty(file.getLocalPath()) && file.getLocalPath().startsWith(AppConstants.uploadDir)) {
            // The original is deleted only when it lies under AppConstants.uploadDir; files
            // elsewhere on the device are left in place.
            FileUtils.delete(file.getLocalPath());
        }
        String thumbLocalPath = file.getThumbLocalPath();
        // The same rule applies to thumbnails, using AppConstants.thumbDir.
        if (!TextUtils.isEmpty(thumbLocalPath) && thumbLocalPath.startsWith(AppConstants.thumbDir)) {
            FileUtils.delete(thumbLocalPath);
        }
        String videoCoverLocalPath = file.getVideoCoverLocalPath();
        if (!TextUtils.isEmpty(videoCoverLocalPath)) {
            // Video covers are deleted whenever a path is set, with no directory check.
            FileUtils.delete(videoCoverLocalPath);
        }
        //删除视频资源
        if (!TextUtils.isEmpty(file.getRemoteVideoPath())) {
            // The remote video object is removed separately from the main remote path.
            OssTransferManager.getInstance().deleteFile("example-file-bucket", file.getRemoteVideoPath());
        }
        if (!TextUtils.isEmpty(file.getLocalVideoPath()) && file.getLocalVideoPath().startsWith(AppConstants.uploadDir)) {
            // The local video, like the original, is deleted only under uploadDir.
            FileUtils.delete(file.getLocalVideoPath());
        }
    }

    /**
     * A null list is a no-op. Ids with no local row are skipped, so no server or storage deletion
     * happens for them.
     */
    public static void deleteFiles(List<Long> fileIds) {
        if (null == fileIds)
            return;

        for (long id : fileIds) {
            BabyFile file = findFileById(id);
            if (null != file)
                deleteFile(file);
        }
    }

    private static void deleteRemoteFile(final BabyFile file) {
        // Only a failure records a delete history for a later retry; a success writes nothing.
        HttpManager.getInstance().deleteBabyFile(file, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> entity) {
                if (null == entity.body() || entity.body().getCode() != 0) {
                    recordDeleteHistory(file);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                recordDeleteHistory(file);
            }
        });
    }

    private static void recordDeleteHistory(BabyFile babyFile) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_FILE);
        history.setTypeId(babyFile.getFileId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setBabyId(babyFile.getBabyId());
        history.setActionType(CurdHistory.ACTION_TYPE_DELETE);

        CurdHistoryAction.addHistory(history);
    }

    /**
     * 生成特定格式的ID值：时间戳第3到13位 + 用户ID，已存在则时间戳加1重试
     *
     * @return
     */
    public static long generateFileId() {

        // Builds the id from digits 3–13 of the current millisecond time plus the user id. For
        // example, with milli 1712345678901 and userId 57, substring(2,13) gives "12345678901",
        // and the id is 1234567890157.
        int userId = MyApplication.getInstance().getUser().getUserId();

        long milli = System.currentTimeMillis();
        long randomNum = Long.parseLong((milli + "").substring(2, 13) + userId);

        String yinum;
        String[] where = new String[]{"fileId = ?", randomNum + ""};
        boolean exsit = LitePal.isExist(BabyFile.class, where);

        // Uniqueness is checked against the local table only. Each clash advances milli by one, so
        // the next candidate is 1234567890257.
        while (exsit) {
            ++milli;
            randomNum = Long.parseLong((milli + "").substring(2, 13) + userId);
            yinum = randomNum + "";
            where = new String[]{"fileId = ?", yinum};
            exsit = LitePal.isExist(BabyFile.class, where);
        }
        return randomNum;
    }

    /**
     * Builds an unsaved BabyFile with no fileId; File.length() gives 0 when the path does not
     * exist.
     */
    public static BabyFile createFileFromPath(String path) {
        File media = new File(path);
        BabyFile file = new BabyFile();
        file.setFileName(media.getName());
        file.setFileSize(media.length());
        file.setLocalPath(path);

        return file;
    }

    public static List<BabyFile> findFilesByBabyId(long babyId) {
        return LitePal.where("babyId = ?", "" + babyId).find(BabyFile.class);
    }

    public static BabyFile findFileById(long fileId) {
        return LitePal.where("fileId = ?", "" + fileId).findFirst(BabyFile.class);
    }


    public static List<BabyFile> findFilesByLocalPath(String path) {
        return LitePal.where("localPath = ?", path).find(BabyFile.class);
    }

    /**
     * This runs the same query as findFileById.
     */
    public static BabyFile findLocalFileById(long fileId) {
        return LitePal.where("fileId = ?", fileId + "").findFirst(BabyFile.class);
    }

    /**
     * A null input returns an empty list. Ids with no local row are dropped, so the result can be
     * shorter; it keeps the input order.
     */
    public static List<BabyFile> findFilesByIds(List<Long> fileIds) {
        if (null == fileIds)
            return new ArrayList<>();

        List<BabyFile> result = new ArrayList<>();

        for (Long id : fileIds) {
            BabyFile file = findLocalFileById(id);
            if (null != file)
                result.add(file);
        }

        return result;
    }

    /**
     * Re-stamping updateTime makes this copy win against older pulled versions before it is
     * uploaded.
     */
    public static void touchAndUploadFile(BabyFile file) {
        file.setUpdateTime(System.currentTimeMillis());
        file.save();
        uploadFile(file);
    }

    /**
     * The in-memory object is updated in every case where both arguments are usable; the database
     * is updated only when the file already has a fileId and a stored row.
     */
    public static void updateLocalPath(BabyFile oldFile, String localPAth) {
        if (null == oldFile || TextUtils.isEmpty(localPAth))
            return;

        oldFile.setLocalPath(localPAth);

        //同步更新数据库中的本地路径
        if (0 == oldFile.getFileId())  //该文件在本地数据库里还没有文件Id，说明还没是用来创建过日志，无需刷新到数据库
            return;

        // The row is reloaded so that save() updates the existing record by its primary key; the
        // passed object may not carry one.
        oldFile = BabyFileAction.findLocalFileById(oldFile.getFileId()); //重新查询一遍，要不然失败走不过来，本地的对象没有ID
        if (null == oldFile)
            return;
        oldFile.setLocalPath(localPAth);
        oldFile.save();

    }

    /**
     * 批量上传待上传的文件
     */
    public static int uploadPendingFiles() {
        // Blocking: each batch waits on a synchronous HTTP call, so this must run off the Android
        // main thread.
        List<BabyFile> allFiles = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(BabyFile.class);
        if (null == allFiles || allFiles.isEmpty()) {
            return 0;
        }
        List<BabyFile> pendingFiles = new ArrayList<>();
        for (BabyFile file : allFiles) {
            // Only rows with a positive updateTime are sent; a zero updateTime excludes a row.
            if (file.getUpdateTime() > 0) {
                pendingFiles.add(file);
            }
        }

        // 分批上传
        for (int i = 0; i < pendingFiles.size(); i += BATCH_SIZE) {
            // Batch ranges for 250 files are [0,100), [100,200) and [200,250).
            List<BabyFile> batchFiles = pendingFiles.subList(i, Math.min(i + BATCH_SIZE, pendingFiles.size()));

            try {
                Response<CommonBaseJson<JsonObject>> response = HttpManager.getInstance().batchAddOrUpdateBabyFileSync(batchFiles);
                // Per-item results are read only when the HTTP status is successful, a body exists
                // and the code is 0; anything else marks the whole batch as failed.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // 解析失败列表
                    Set<Long> failIds = new HashSet<>();
                    JsonObject result = response.body().getResult();
                    if (result != null && result.has("failList")) {
                        JsonArray failListArray = result.getAsJsonArray("failList");
                        if (failListArray != null) {
                            for (JsonElement element : failListArray) {
                                // Each failList element is read as a long and matched against
                                // fileId.
                                failIds.add(element.getAsLong());
                            }
                        }
                    }

                    // 批量处理：失败的添加历史记录
                    for (BabyFile file : batchFiles) {
                        // Files that succeeded have their type-10 histories cleared.
                        if (failIds.contains(file.getFileId())) {
                            recordAddHistory(file);
                        } else {
                            CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_FILE, file.getFileId());
                        }
                    }
                    // The success count is the batch size minus failList entries, so ids outside
                    // this batch would lower it.
                    LogUtils.d("BabyFileAction", "批量上传BabyFile成功: " + (batchFiles.size() - failIds.size()) + "，失败: " + failIds.size());
                } else {
                    // 全部失败，给每条记录写历史
                    for (BabyFile file : batchFiles) {
                        recordAddHistory(file);
                    }
                }
            } catch (Exception e) {
                // An exception from the request or from parsing failList records a retry history
                // for every file in the batch.
                LogUtils.e("BabyFileAction", "批量上传BabyFile失败: " + e.getMessage());
                for (BabyFile file : batchFiles) {
                    recordAddHistory(file);
                }
            }
        }

        // Returns the number of the user's files, not the number sent or accepted.
        return allFiles.size();
    }
}
