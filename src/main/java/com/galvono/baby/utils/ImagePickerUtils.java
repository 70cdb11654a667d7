/*
 * Builds the system photo-picker intent, pulls the chosen URIs out of its result, and copies each
 * one into a new timestamped folder so later code works with ordinary file paths. Copies go either
 * to an internal upload folder, which stays until clearPreviousPickerDir removes a replaced one,
 * or to an external cache folder that is emptied at the start of every such copy.
 * isInternalPickerPath links the two halves by recognising paths inside the internal folder.
 */
package com.galvono.baby.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import app.config.AppConstants;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtils {

    private static final String internalPickerDir = AppConstants.uploadDir + "picker/";
    private static final String externalPickerDir = AppConstants.photoCacheDir + "picker/";

    private ImagePickerUtils() {
    }

    /**
     * 判断 picker URI 的实际文件名（优先 OpenableColumns.DISPLAY_NAME，失败用时间戳；缺少扩展名时按类型推断）
     */
    private static String resolveFileName(ContentResolver resolver, Uri uri, int index) {
        String name = null;
        try (Cursor c = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (Exception ignored) {
        }
        String mime = resolver.getType(uri);
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (TextUtils.isEmpty(name)) name = System.currentTimeMillis() + "_" + index;
        // lastIndexOf <= 0 also treats a name whose only dot is its first character as lacking an
        // extension. For example, "IMG_1" with type image/jpeg becomes "IMG_1.jpg".
        if (!TextUtils.isEmpty(ext) && name.lastIndexOf('.') <= 0) name = name + "." + ext;
        // Path separators are replaced so a display name cannot place the file outside outDir.
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * 创建选择图片的 Intent
     */
    public static Intent createPickImagesIntent(int maxCount, boolean supportItemDeco) {
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        if (supportItemDeco) intent.setType("image/*");
        // The max-count extra is added only for multi-select on API 33 and up, and it is capped at
        // the picker's own limit.
        if (maxCount > 1 && Build.VERSION.SDK_INT >= 33) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, Math.min(maxCount, MediaStore.getPickImagesMaxLimit()));
        }
        return intent;
    }


    /**
     * 将 picker URI 全部拷贝到新建的独立目录中，返回本地文件路径列表
     */
    public static List<String> copyUrisToFiles(Context context, List<Uri> uris, boolean isSafe) {
        List<String> filePaths = new ArrayList<>();
        // External copies replace the whole previous external batch before the new folder is made.
        if (!isSafe) FileUtils.deleteAllInDir(externalPickerDir);
        // A per-call timestamp folder keeps batches apart. If the folder cannot be created, an
        // empty list is returned.
        String dirPath = (isSafe ? internalPickerDir : externalPickerDir) + System.currentTimeMillis();
        File outDir = new File(dirPath);
        if (!outDir.exists() && !outDir.mkdirs()) return filePaths;
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String fileName = resolveFileName(resolver, uri, i);
            File target = new File(outDir, fileName);
            // A second item with the same display name gets its index as a prefix.
            if (target.exists()) target = new File(outDir, i + "_" + fileName);
            try (InputStream in = resolver.openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(target)) {
                if (in == null) continue;
                byte[] buf = new byte[64 * 1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                filePaths.add(target.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                //noinspection ResultOfMethodCallIgnored
                target.delete();
            }
        }
        return filePaths;
    }

    /**
     * 清理上一次选中的 picker 目录：
     * 仅在切换到新图（oldDir 属于 picker 内部目录、newDir 非空且 newDir != oldDir）时清理。
     * 首次选中、取消选中（newDir 为空）和重复点击不清理。
     */
    public static void clearPreviousPickerDir(String oldDir, String newDir) {
        if (!isInternalPickerPath(oldDir)) return;
        if (!TextUtils.isEmpty(newDir) && !oldDir.equals(newDir)) {
            FileUtils.delete(oldDir);
        }
    }


    /**
     * 从结果 Intent 中提取 URI 列表（支持多选 ClipData / 单选 Data）
     */
    public static List<Uri> extractUris(@Nullable Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                // Items in ClipData without a URI are skipped.
                if (uri != null) uris.add(uri);
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }


    /**
     * 判断路径是否属于 picker 内部目录
     */
    public static boolean isInternalPickerPath(String filePath) {
        // Checks only the string prefix, so the file need not exist.
        return !TextUtils.isEmpty(filePath) && filePath.startsWith(internalPickerDir);
    }

    /**
     * 判断系统版本是否为 Android 16（API 36）及以上
     */
    public static boolean isPickerSupported() {
        return Build.VERSION.SDK_INT >= 36;
    }
}
