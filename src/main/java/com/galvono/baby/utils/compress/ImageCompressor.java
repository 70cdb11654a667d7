/*
 * Compresses an image on one background thread with BitmapCompressor's high-quality preset, the
 * default 1440 short edge and EXIF kept. compressAsync queues runCompress, which calls
 * compressSync and posts deliverResult or deliverError to the main thread. compressSync never
 * throws: it returns null only for an empty path or missing file, and falls back to the source
 * file whenever compression is skipped or fails.
 */
package com.galvono.baby.utils.compress;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.ImagePickerUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片压缩器 — 在子线程执行压缩，回调到主线程
 *
 * - 使用单线程串行压缩
 * - 回调在主线程（AppExecutors.postToMainThread）
 */
public final class ImageCompressor {

    /**
     * One thread runs compressions one after another in submission order, so only one job's
     * bitmaps are in memory at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final String logTag = "ImageCompress";

    private ImageCompressor() {
    }

    // ==================== 异步压缩 API ====================

    public interface CompressCallback {
        void onSuccess(File compressedFile);

        void onError(Throwable error);
    }

    /**
     * 异步压缩图片（回调在主线程）
     *
     * @param sourcePath    源图片路径
     * @param outputDir     输出目录
     * @param callback      压缩回调
     */
    public static void compressAsync(
            final String sourcePath,
            final String outputDir,
            final CompressCallback callback
    ) {
        executor.execute(() -> runCompress(sourcePath, outputDir, callback));
    }

    private static void runCompress(
            final String sourcePath,
            final String outputDir,
            final CompressCallback callback
    ) {
        try {
            File compressed = compressSync(sourcePath, outputDir);
            // A result here can still be the unchanged source file, since compressSync falls back
            // to it.
            AppExecutors.postToMainThread(() -> deliverResult(compressed, sourcePath, callback));
        } catch (Throwable t) {
            AppExecutors.postToMainThread(() -> deliverError(callback, t));
        }
    }

    private static void deliverResult(File compressed, String sourcePath, CompressCallback callback) {
        // A null file, as returned for a missing source, or an empty file is reported through
        // onError as an IllegalStateException.
        if (compressed != null && compressed.exists() && compressed.length() > 0) {
            ImagePickerUtils.clearPreviousPickerDir(sourcePath, compressed.getAbsolutePath());
            callback.onSuccess(compressed);
        } else {
            callback.onError(new IllegalStateException("压缩图片失败"));
        }
    }

    private static void deliverError(CompressCallback callback, Throwable t) {
        callback.onError(t);
    }

    // ==================== 同步压缩 API（子线程） ====================

    /**
     * 同步压缩图片 — 仅在子线程调用
     *
     * @param sourcePath 源路径
     * @param outputDir  输出目录
     * @return 压缩后的文件；失败或异常时返回原文件；路径为空或文件不存在时返回 null
     */
    @Nullable
    public static File compressSync(String sourcePath, String outputDir) {
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }

        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists() || sourceFile.length() == 0) {
            // An existing empty file is returned as is; a missing one gives null, which
            // deliverResult turns into an error.
            return sourceFile.exists() ? sourceFile : null;
        }

        if (isGif(sourcePath)) {
            return sourceFile;
        }

        // When the FileUtils.createOrExistsDir check on outputDir fails, the source is returned uncompressed.
        if (!FileUtils.createOrExistsDir(outputDir)) {
            return sourceFile;
        }

        try {
            BitmapCompressor.CompressResult result = new BitmapCompressor.CompressorBuilder()
                    .setQuality(BitmapCompressor.modeHighQuality)
                    .setMaxSize(BitmapCompressor.defaultMaxSize)
                    .setOutputDir(outputDir)
                    .setKeepExif(true)
                    .build()
                    .compress(sourcePath);

            // Any failure reported in the result is logged and the source file returned in place
            // of a compressed copy.
            if (result == null || !result.success || TextUtils.isEmpty(result.outputPath)) {
                String reason = result != null ? result.errorMessage : "null result";
                LogUtils.e(logTag, "compress failed: " + reason);
                return sourceFile;
            }

            File compressed = new File(result.outputPath);
            if (!compressed.exists() || compressed.length() == 0) {
                return sourceFile;
            }

            // Example: a 4,194,304-byte 4000x3000 image written as 819,200 bytes at 1920x1440 logs
            // 4.00 MB -> 800.0 KB (-80%).
            LogUtils.d(logTag, "image "
                    + BitmapCompressor.formatSize(result.sourceSize)
                    + " -> " + BitmapCompressor.formatSize(result.outputSize)
                    + " (-" + (int) result.getReductionPercent() + "%)"
                    + ", "
                    + result.sourceWidth + "x" + result.sourceHeight
                    + " -> " + result.outputWidth + "x" + result.outputHeight);
            // This can be the byte copy BitmapCompressor makes when an unresized image did not get
            // smaller.
            return compressed;

        } catch (Throwable t) {
            // 任何 OOM / IOException / 其他异常都回退到原图，不向上抛出
            LogUtils.e(logTag, "compress error: " + t.getMessage());
            return sourceFile;
        }
    }

    // ==================== 工具方法 ====================

    public static boolean isGif(String path) {
        // Checks only the file extension, ignoring case.
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
