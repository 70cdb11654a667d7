/*
 * Copies attachment files that BabyFile rows point to outside the app's files directory into a
 * migrated folder, then repoints the rows at the copies. startIfNeeded gates the work and hands it
 * to a background executor. runMigration wraps migrateRecords, which checks each path with
 * needsMigration and copies it with copyToMigratedDir. A static flag blocks a second run while one
 * is going, and a stored preference marks completion so later starts return early.
 */
package com.galvono.baby.manager;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.utils.AppExecutors;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConstants;

import org.litepal.LitePal;

/**
 * 存储空间与媒体库迁移：Android 16 (API 36) 起，
 * 将不在应用内部存储目录下的附件复制到 migrated/ 目录，并更新数据库中的路径字段。
 */
public final class LegacyMediaMigrator {
    private static final String TAG = "LegacyMediaMigrator";
    private static final String FLAG_MIGRATED = "legacy_media_migrated_v1";
    private static final String MIGRATED_DIR = AppConstants.uploadDir + "migrated/";
    /**
     * This is set before the task is queued and cleared in runMigration's finally block, so a
     * second startIfNeeded during a run returns early.
     */
    private static volatile boolean migrating = false;

    private LegacyMediaMigrator() {
    }

    /**
     * 只在 Android 16 起、尚未迁移完成、当前未在迁移且具备媒体权限时触发
     */
    public static void startIfNeeded(Context context) {
        if (Build.VERSION.SDK_INT < 36
                || migrating
                || SPUtils.getInstance().getBoolean(FLAG_MIGRATED, false)) {
            return;
        }
        // The application context is passed on so the background task does not hold the caller's
        // context.
        Context appContext = context.getApplicationContext();
        if (!hasMediaPermission(appContext)) {
            return;
        }
        migrating = true;
        AppExecutors.executeCached(() -> runMigration(appContext));
    }

    private static boolean hasMediaPermission(Context context) {
        // Either image or video read permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void runMigration(Context context) {
        try {
            boolean allMigrated = migrateRecords(context);
            // The completion flag is stored only when every copy succeeded, so a failed copy makes
            // the next start try again. A thrown error also leaves the flag unset.
            if (allMigrated) {
                SPUtils.getInstance().put(FLAG_MIGRATED, true);
            }
        } catch (Throwable throwable) {
            LogUtils.eTag(TAG, "migrate error", throwable);
        } finally {
            migrating = false;
        }
    }

    /**
     * 直接更新 BabyFile 的路径字段，返回是否全部迁移成功。
     */
    private static boolean migrateRecords(Context context) {
        String internalDir = context.getFilesDir().getAbsolutePath();
        List<BabyFile> files = LitePal.where("localPath is not null or localVideoPath is not null").find(BabyFile.class);
        // 同一文件可能同时被多条记录引用，确保每个源文件只复制一次
        Map<String, String> copiedMap = new HashMap<>();
        boolean allMigrated = true;
        int migratedRecords = 0;
        // Each path field is updated only when its own copy succeeded. A row can therefore end up
        // with one field moved and the other still pointing to the old location.
        for (BabyFile file : files) {
            ContentValues values = new ContentValues();
            String localPath = file.getLocalPath();
            if (needsMigration(localPath, internalDir)) {
                String copied = copyToMigratedDir(localPath, copiedMap);
                if (copied != null) {
                    values.put("localPath", copied);
                } else {
                    allMigrated = false;
                }
            }
            String localVideoPath = file.getLocalVideoPath();
            if (needsMigration(localVideoPath, internalDir)) {
                String copied = copyToMigratedDir(localVideoPath, copiedMap);
                if (copied != null) {
                    values.put("localVideoPath", copied);
                } else {
                    allMigrated = false;
                }
            }
            // Rows with nothing copied are not written, and migratedRecords counts rows, not
            // files.
            if (values.size() > 0) {
                LitePal.update(BabyFile.class, values, file.getId());
                migratedRecords++;
            }
        }
        LogUtils.iTag(TAG, "migrated records: " + migratedRecords + ", copied files: " + copiedMap.size()
                + ", allOk: " + allMigrated);
        return allMigrated;
    }

    private static boolean needsMigration(String path, String internalDir) {
        // Empty, already-internal, missing, non-regular and zero-length paths are skipped without
        // counting as failures, so a vanished source does not block completion.
        return !TextUtils.isEmpty(path)
                && !path.startsWith(internalDir)
                && new File(path).isFile()
                && new File(path).length() > 0;
    }

    private static String copyToMigratedDir(String sourcePath, Map<String, String> copiedMap) {
        String copied = copiedMap.get(sourcePath);
        if (copied != null) {
            return copied;
        }
        File source = new File(sourcePath);
        // A subfolder named from the source path's hash keeps same-named files apart. For example,
        // two IMG_1.jpg files from different directories land in separate subfolders.
        File targetDir = new File(MIGRATED_DIR + Math.abs(sourcePath.hashCode()));
        if (!FileUtils.createOrExistsDir(targetDir)) {
            return null;
        }
        File target = new File(targetDir, source.getName());
        // && binds tighter than ||, so an existing target of matching length is reused without
        // copying, which lets an interrupted run pick up where it stopped. Otherwise the file is
        // copied.
        if (target.exists() && target.length() == source.length() || FileUtils.copy(source, target)) {
            copiedMap.put(sourcePath, target.getAbsolutePath());
            return target.getAbsolutePath();
        }
        LogUtils.eTag(TAG, "copy failed: " + sourcePath);
        return null;
    }
}
