/*
 * Backs up and restores the app database file BabyInfo.db, locally through MediaStore in a
 * Documents subfolder and remotely over WebDAV through Sardine. Each backup is a zip made by
 * ZipEncryptUtils with the current user's id as password, and each restore unzips with that same
 * id. WebDAV listing, deleting, uploading and restoring each run on a new thread and post their
 * outcome to the main thread through small notify helpers that skip a null callback. Local export
 * and restoreFromFile run on the caller's thread, while scheduleAutoBackup hands the export to
 * AppExecutors. A per-day counter in SPStaticUtils caps automatic WebDAV uploads.
 */
package com.galvono.baby.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.Sardine;
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.entity.BackupFile;
import app.config.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份工具类：集中处理 本地ZIP导出、WebDAV 备份/恢复、远程备份列表、本地备份列表与自动备份调度。
 * 请在后台线程调用可能耗时的方法；WebDAV 相关结果通过主线程回调。
 */
public class BackupUtils {

    /**
     * Carries one outcome of a delete, upload or restore: onSuccess, or onError with a user-facing
     * text or an exception message, which can be null.
     */
    public interface BackupCallback {
        void onSuccess();
        void onError(String message);
    }

    /**
     * Receives the remote backups found by fetchRemoteBackups; after a failure it receives
     * whatever entries were gathered before the exception, possibly none.
     */
    public interface BackupListCallback {
        void onResult(List<BackupFile> files);
    }

    /**
     * Lists the app folder on the WebDAV server and keeps names ending in .db or .zip. Path and
     * name are both the bare resource name, which deleteRemoteBackups and restoreFromWebdavAsync
     * later append to the same folder URL.
     */
    public static void fetchRemoteBackups(BackupListCallback callback, boolean force) {
        new Thread(() -> {
            List<BackupFile> results = new ArrayList<>();
            Sardine sardine = new OkHttpSardine();
            sardine.setCredentials(
                    ConfigSettingBackupAction.getWebDAVUsername(),
                    ConfigSettingBackupAction.getWebDAVPassword());
            // The folder name is appended with no separator, so the stored URL is expected to end
            // with a slash for the folder path to form correctly.
            String fileUrl = ConfigSettingBackupAction.getWebDAVUrl() + "一木宝宝/";
            try {
                List<DavResource> list = sardine.list(fileUrl);
                for (DavResource res : list) {
                    if (res.getName().endsWith(".db") || res.getName().endsWith(".zip")) {
                        BackupFile file = new BackupFile();
                        file.setPath(res.getName());
                        file.setName(res.getName());
                        file.setSize(res.getContentLength());
                        // When the server gives no modification time, the current time is used for
                        // both the millis value and the formatted label.
                        if (res.getModified() != null) {
                            file.setDate(TimeUtils.date2Millis(res.getModified()));
                            file.setDateStr(DateUtils2.formatSmartDate(TimeUtils.date2Millis(res.getModified())));
                        } else {
                            file.setDate(System.currentTimeMillis());
                            file.setDateStr(DateUtils2.formatSmartDate(System.currentTimeMillis()));
                        }
                        results.add(file);
                    }
                }
                // Results are delivered on the main thread so the callback can update UI directly.
                AppExecutors.postToMainThread(() -> notifyListResult(callback, results));
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                // A failure still ends in onResult, carrying the entries collected before the
                // exception.
                AppExecutors.postToMainThread(() -> notifyListError(callback, results));
            }
        }).start();
    }

    private static void notifyListResult(BackupListCallback callback, List<BackupFile> results) {
        if (callback != null) {
            callback.onResult(results);
        }
    }

    /**
     * Behaves exactly like notifyListResult, so a listing failure reaches the callback as an
     * ordinary result.
     */
    private static void notifyListError(BackupListCallback callback, List<BackupFile> results) {
        if (callback != null) {
            callback.onResult(results);
        }
    }

    /**
     * Deletes each listed file by its bare name under the app folder, on a new thread. The loop
     * stops at the first failing delete; earlier deletions stay done and one error is reported. An
     * empty list reports success without any request.
     */
    public static void deleteRemoteBackups(List<BackupFile> files, BackupCallback callback) {
        new Thread(() -> {
            Sardine sardine = new OkHttpSardine();
            sardine.setCredentials(
                    ConfigSettingBackupAction.getWebDAVUsername(),
                    ConfigSettingBackupAction.getWebDAVPassword());
            try {
                for (BackupFile file : files) {
                    String webDAVPath = ConfigSettingBackupAction.getWebDAVUrl() + "一木宝宝/" + file.getPath();
                    sardine.delete(webDAVPath);
                }
                AppExecutors.postToMainThread(() -> notifySuccess(callback));
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                AppExecutors.postToMainThread(() -> notifyError(callback, e));
            }
        }).start();
    }

    /**
     * These notify helpers are run on the main thread through postToMainThread and do nothing when
     * the callback is null.
     */
    private static void notifySuccess(BackupCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyError(BackupCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Queries MediaStore synchronously and returns every matching file as a BackupFile, in the
     * order the cursor yields them.
     */
    public static List<BackupFile> listLocalBackups() {
        List<BackupFile> backupFiles = new ArrayList<>();
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        Uri collection;
        // From Android Q the primary external volume is queried by name; older releases use the
        // generic external volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }

        String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + " LIKE ?";
        // In LIKE, % matches any run of characters and _ matches exactly one, so this matches any
        // relative path containing the folder name, a slash, 备份 and at least one more character,
        // such as a 备份_1 subfolder.
        String[] selectionArgs = new String[]{"%一木宝宝/备份_%"};

        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };

        try (Cursor cursor = resolver.query(collection, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                // DATA holds the absolute file path, which becomes the BackupFile path that
                // restoreFromFile opens directly.
                int dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int dateIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);

                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    long size = cursor.getLong(sizeIndex);
                    long dateSec = cursor.getLong(dateIndex);
                    // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds, e.g.
                    // 1500 seconds becomes 1500000 ms.
                    long dateLong = dateSec * 1000L;
                    BackupFile file = new BackupFile();
                    file.setName(name);
                    file.setDate(dateLong);
                    file.setSize(size);
                    file.setDateStr(DateUtils2.formatSmartDate(dateLong));
                    file.setPath(cursor.getString(dataIndex));
                    backupFiles.add(file);
                }
            }
        } catch (Exception ignored) { }

        return backupFiles;
    }

    /**
     * Runs on the cached executor and writes an automatic zip to Documents without a toast, but
     * only when the database file exists.
     */
    public static void scheduleAutoBackup() {
        AppExecutors.executeCached(() -> {
            if (MyApplication.getInstance().getDatabasePath("BabyInfo.db").exists()) {
                // An empty suffix gives AppUtils.getAppVersionName() + "_auto.zip", and suffix "x" gives AppUtils.getAppVersionName() +
                // "_auto_x.zip". This must stay in step with the auto name in backupToWebdav.
                String path1 = TextUtils.isEmpty(ConfigSettingBackupAction.getAutoBackUpName())
                        ? com.blankj.utilcode.util.AppUtils.getAppVersionName() + "_auto.zip"
                        : com.blankj.utilcode.util.AppUtils.getAppVersionName() + "_auto_" + ConfigSettingBackupAction.getAutoBackUpName() + ".zip";
                // Because the name depends only on version and suffix, each run replaces the
                // earlier export with the same name through the lookup in exportBackupToDocuments.
                exportBackupToDocuments(path1, false);
            }
        });
    }

    /**
     * 将当前数据库打包为 zip 导出到公共 Documents 目录（对外可见）。
     *
     * @param fileName 生成的备份文件名
     * @param showToast 是否在成功/失败后提示用户
     */
    public static void exportBackupToDocuments(String fileName, boolean showToast) {
        // Everything here runs on the calling thread: the database is zipped into backupDir, then
        // the zip is copied into a new MediaStore entry.
        ContentResolver contentResolver = MyApplication.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "application/octet-stream");
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/一木宝宝/");
        // On Q and later the entry is inserted as pending so other apps do not see a partially
        // written file; the flag is cleared after the copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Files.FileColumns.IS_PENDING, 1);
        }
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }
        File dbFile = MyApplication.getInstance().getDatabasePath("BabyInfo.db");
        // A missing database or a failed zip returns silently, with no toast even when showToast
        // is true.
        if (!dbFile.exists()) {
            return;
        }
        // The intermediate zip stays in backupDir after the copy; a later export with the same
        // name writes to the same path.
        String zipPath = AppConstants.backupDir + fileName;
        // The user id, as a decimal string, is the zip password; both restore paths unzip with the
        // same id.
        if (!ZipEncryptUtils.zip(dbFile.getPath(), zipPath, MyApplication.getInstance().getUser().getUserId() + "")) {
            return;
        }
        Uri insertUri = null;
        try {
            // 删除已存在的同名文件
            Uri existingUri = findExistingBackupUri(contentResolver, fileName);
            if (existingUri != null) {
                int deleted = contentResolver.delete(existingUri, null, null);
                // A delete that removes nothing is only logged, and the insert still goes ahead.
                if (deleted == 0) {
                    Log.e("sssss", "Failed to delete existing file");
                }
            }
            insertUri = contentResolver.insert(collection, values);
            if (insertUri == null) {
                return;
            }
            // Both streams close automatically when the block ends; a null output stream ends the
            // export without a toast.
            try (OutputStream os = contentResolver.openOutputStream(insertUri);
                 FileInputStream fis = new FileInputStream(zipPath)) {
                if (os == null) {
                    return;
                }
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1 KB chunks; read on a FileInputStream with a non-empty buffer returns
                // at least one byte or -1, so the loop ends only at end of file.
                while ((len = fis.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                // Clearing IS_PENDING publishes the finished file to other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear();
                    values.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                    contentResolver.update(insertUri, values, null, null);
                }
                if (showToast) {
                    ToastUtils.showShort("数据备份成功");
                }
            }
        } catch (IOException e) {
            // On an I/O error the partly written entry is deleted so no incomplete backup stays
            // listed.
            if (insertUri != null) {
                contentResolver.delete(insertUri, null, null);
            }
            if (showToast) {
                ToastUtils.showShort("数据备份失败");
            }
        }
    }

    // 查找已存在的备份文件
    private static Uri findExistingBackupUri(ContentResolver resolver, String fileName) {
        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        }

        String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + " = ? AND " +
                MediaStore.Files.FileColumns.DISPLAY_NAME + " = ?";
        String[] selectionArgs = {Environment.DIRECTORY_DOCUMENTS + "/一木宝宝/", fileName};

        try (Cursor cursor = resolver.query(collection,
                new String[]{MediaStore.Files.FileColumns._ID},
                selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is appended to the collection URI to form the item URI, e.g. id 42
                // gives the collection URI followed by /42.
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                return ContentUris.withAppendedId(collection, id);
            }
        } catch (Exception e) {
            Log.e("Backup", "查找已存在文件时出错", e);
        }
        return null;
    }

    /**
     * Zips the database and uploads it to the app folder on WebDAV. When a daily limit is set,
     * automatic runs stop once today's count reaches it, while manual runs ignore the limit but
     * still add to the count.
     */
    public static void backupToWebdav(boolean isAuto, String fileType, BackupCallback callback) {
        int count = ConfigSettingBackupAction.getWebdavBackupNum();
        if (count > 0) {
            // The key is webdav plus today's date as yyyy-MM-dd, so each day starts a new count.
            // With a limit of 3 the counts after uploads become 1, 2 and 3, and the fourth
            // automatic run that day returns here without calling the callback.
            int backupLimit = com.blankj.utilcode.util.SPStaticUtils.getInt("webdav" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd"));
            if (isAuto && backupLimit >= count) {
                return;
            }
        }
        new Thread(() -> {
            LogUtils.d("sssss", "backup webdav auto");
            Sardine sardine = new OkHttpSardine();
            String account = ConfigSettingBackupAction.getWebDAVUsername();
            String password = ConfigSettingBackupAction.getWebDAVPassword();
            LogUtils.d("webdav", account);
            // Missing credentials are reported before any network request is made.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                AppExecutors.postToMainThread(() -> notifyWebdavNotConfigured(callback));
                return;
            }
            sardine.setCredentials(account, password);
            String fileUrl = ConfigSettingBackupAction.getWebDAVUrl() + "一木宝宝/";
            String backupPath;
            // Automatic uploads use the same version-based name as scheduleAutoBackup; manual
            // uploads use fileType plus .zip, e.g. fileType abc gives abc.zip.
            if (isAuto) {
                backupPath = TextUtils.isEmpty(ConfigSettingBackupAction.getAutoBackUpName())
                        ? com.blankj.utilcode.util.AppUtils.getAppVersionName() + "_auto.zip"
                        : com.blankj.utilcode.util.AppUtils.getAppVersionName() + "_auto_" + ConfigSettingBackupAction.getAutoBackUpName() + ".zip";
            } else {
                backupPath = fileType + ".zip";
            }
            try {
                // The folder is created on first use so the upload below has a parent collection.
                if (!sardine.exists(fileUrl)) {
                    sardine.createDirectory(fileUrl);
                }
                File dbFile = MyApplication.getInstance().getDatabasePath("BabyInfo.db");
                if (dbFile.exists()) {
                    // The old temp zip is deleted first so the existence check below reflects only
                    // this run's zip.
                    String tempZipPath = AppConstants.importDir + "webdavTemp.zip";
                    FileUtils.delete(tempZipPath);
                    boolean zipped = ZipEncryptUtils.zip(dbFile.getPath(), tempZipPath, MyApplication.getInstance().getUser().getUserId() + "");
                    File zipFile = new File(tempZipPath);
                    // Uploading needs both a successful zip call and an existing zip file. If the
                    // database is missing or zipping fails, an error is posted.
                    if (!zipped || !zipFile.exists()) {
                        throw new IOException("数据备份失败");
                    }
                    // Only automatic uploads remove an existing remote file first; manual uploads
                    // put straight to the target name.
                    if (isAuto && sardine.exists(fileUrl + backupPath)) {
                        sardine.delete(fileUrl + backupPath);
                    }
                    // The whole zip is read into memory and sent as a single byte array.
                    sardine.put(fileUrl + backupPath, FileIOUtils.readFile2BytesByChannel(zipFile));
                } else {
                    throw new IOException("数据备份失败");
                }
                // count is the limit read when backupToWebdav was called, so the increment
                // decision uses that value rather than the current setting.
                AppExecutors.postToMainThread(() -> onWebdavBackupDone(count, callback));
            } catch (IOException | IllegalArgumentException e) {
                AppExecutors.postToMainThread(() -> notifyWebdavError(callback, e));
                e.printStackTrace();
            }
        }).start();
    }

    private static void notifyWebdavNotConfigured(BackupCallback callback) {
        if (callback != null) {
            callback.onError("WebDAV尚未配置");
        }
    }

    /**
     * After any successful upload with a limit set, today's counter goes up by one; Math.max turns
     * a negative stored value into 0, so a stored -1 becomes 1.
     */
    private static void onWebdavBackupDone(int count, BackupCallback callback) {
        if (count > 0) {
            String key = "webdav" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            int current = com.blankj.utilcode.util.SPStaticUtils.getInt(key);
            com.blankj.utilcode.util.SPStaticUtils.put(key, Math.max(current, 0) + 1);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyWebdavError(BackupCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e.getMessage());
        }
    }

    /**
     * Downloads a .db or .zip backup by bare name on a new thread and puts its database in place
     * of BabyInfo.db. A null stream or a name with any other extension ends without a callback.
     */
    public static void restoreFromWebdavAsync(String remoteFileName, BackupCallback callback) {
        new Thread(() -> {
            Sardine sardine = new OkHttpSardine();
            sardine.setCredentials(
                    ConfigSettingBackupAction.getWebDAVUsername(),
                    ConfigSettingBackupAction.getWebDAVPassword());
            try {
                String fileUrl = ConfigSettingBackupAction.getWebDAVUrl() + "一木宝宝/" + remoteFileName;
                LogUtils.d(fileUrl);
                InputStream is = sardine.get(fileUrl);
                if (is == null) {
                    return;
                }
                File dataBackUpFile = MyApplication.getInstance().getDatabasePath("BabyInfo.db");
                if (remoteFileName.endsWith(".db")) {
                    File tempDbFile = new File(AppConstants.importDir + "tempRestore.db");
                    // The temp file is cleared first so bytes from an earlier restore cannot be
                    // reused.
                    FileUtils.delete(tempDbFile);
                    boolean ok = FileIOUtils.writeFileFromIS(tempDbFile, is);
                    if (ok) {
                        // The rollback journal is removed along with the database so SQLite does
                        // not replay an old journal against the replaced file.
                        FileUtils.delete(MyApplication.getInstance()
                                .getDatabasePath("BabyInfo.db-journal"));
                        FileUtils.delete(dataBackUpFile);
                        ok = FileUtils.copy(tempDbFile, dataBackUpFile);
                    }
                    if (ok) {
                        AppExecutors.postToMainThread(() -> notifyReplaceSuccess(callback));
                    } else {
                        AppExecutors.postToMainThread(() -> notifyReplaceError(callback));
                    }
                } else if (remoteFileName.endsWith(".zip")) {
                    // The download lands in importDir/tempZip.zip and is extracted into
                    // importDir/tempDB, where the archive must hold BabyInfo.db at its top level.
                    String backupPath = AppConstants.importDir + "tempZip.zip";
                    FileUtils.delete(backupPath);
                    FileUtils.createOrExistsFile(backupPath);
                    File dataBackUpFileZip = new File(backupPath);
                    boolean downloaded = FileIOUtils.writeFileFromIS(dataBackUpFileZip, is);
                    String unzipTempPath = AppConstants.importDir + "tempDB";
                    if (downloaded && FileUtils.isFileExists(backupPath)) {
                        boolean unziped = ZipEncryptUtils.unzip(backupPath, unzipTempPath,
                                MyApplication.getInstance().getUser().getUserId() + "");
                        if (unziped) {
                            // When the archive has no top-level BabyInfo.db, nothing is replaced
                            // and no callback runs.
                            File file = new File(unzipTempPath + "/BabyInfo.db");
                            if (file.exists()) {
                                FileUtils.delete(MyApplication.getInstance()
                                        .getDatabasePath("BabyInfo.db-journal"));
                                FileUtils.delete(dataBackUpFile);
                                boolean ok2 = FileUtils.copy(file, dataBackUpFile);
                                if (ok2) {
                                    AppExecutors.postToMainThread(() -> notifyRestoreSuccess(callback));
                                } else {
                                    AppExecutors.postToMainThread(() -> notifyRestoreWriteError(callback));
                                }
                            }
                        } else {
                            // A failed unzip is reported as a likely account mismatch, since the
                            // password is the current user id.
                            AppExecutors.postToMainThread(() -> notifyUnzipError(callback));
                        }
                    } else {
                        AppExecutors.postToMainThread(() -> notifyDownloadError(callback));
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
                AppExecutors.postToMainThread(() -> notifyRestoreError(callback, e));
            }
        }).start();
    }

    private static void notifyRestoreSuccess(BackupCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyRestoreWriteError(BackupCallback callback) {
        if (callback != null) {
            callback.onError("写入文件失败");
        }
    }

    private static void notifyUnzipError(BackupCallback callback) {
        if (callback != null) {
            callback.onError("解压失败，请检查账号是否正确");
        }
    }

    private static void notifyDownloadError(BackupCallback callback) {
        if (callback != null) {
            callback.onError("下载数据文件失败");
        }
    }

    private static void notifyRestoreError(BackupCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e.getMessage());
        }
    }

    private static void notifyReplaceSuccess(BackupCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void notifyReplaceError(BackupCallback callback) {
        if (callback != null) {
            callback.onError("写入文件失败");
        }
    }

    /**
     * Synchronous counterpart of restoreFromWebdavAsync for a local path, such as one from
     * listLocalBackups; the callback runs on the caller's thread and is called without a null
     * check. Any path not ending in .db is treated as a zip.
     */
    public static void restoreFromFile(String backupPath, BackupCallback callback) {
        File dataBackUpFile = MyApplication.getInstance().getDatabasePath("BabyInfo.db");
        if (backupPath.endsWith(".db")) {
            FileUtils.delete(MyApplication.getInstance()
                    .getDatabasePath("BabyInfo.db-journal"));
            FileUtils.delete(dataBackUpFile);
            boolean ok = FileUtils.copy(new File(backupPath), dataBackUpFile);
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onError("数据文件替换失败");
            }
        } else {
            // Extracts into the same importDir/tempDB folder that the WebDAV restore uses.
            String unzipTempPath = AppConstants.importDir + "tempDB";
            boolean unziped = ZipEncryptUtils.unzip(backupPath, unzipTempPath,
                    MyApplication.getInstance().getUser().getUserId() + "");
            if (unziped) {
                File file = new File(unzipTempPath + "/BabyInfo.db");
                // A zip without a top-level BabyInfo.db ends here with no callback.
                if (file.exists()) {
                    FileUtils.delete(MyApplication.getInstance()
                            .getDatabasePath("BabyInfo.db-journal"));
                    FileUtils.delete(dataBackUpFile);
                    boolean ok = FileUtils.copy(file, dataBackUpFile);
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onError("数据文件替换失败");
                    }
                }
            } else {
                callback.onError("解压失败，请检查账号是否正确");
            }
        }
    }
}
