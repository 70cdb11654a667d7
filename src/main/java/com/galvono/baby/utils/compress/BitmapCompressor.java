/*
 * Compresses one image file into a new file and returns a CompressResult instead of throwing.
 * compressFile reads the raw bounds and EXIF rotation, computes a target size in display
 * orientation, and decodes with a power-of-two sample size. It then rotates the image upright,
 * scales it exactly and optionally quantizes PNG colours. It picks PNG, WEBP or JPEG from the MIME
 * type and path, and writes with a quality searched against a share of the source size. When
 * nothing was resized and the output is not smaller, a byte copy of the source becomes the output.
 * Each intermediate Bitmap is recycled as soon as the next replaces it.
 */
package com.galvono.baby.utils.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 图片压缩器
 *
 * - 最大短边限制 maxSize（默认 1440），或按 maxWidth 限制宽度
 * - 二次采样（inSampleSize）解码，再按 EXIF 旋正并精确缩放
 * - 按档位二分搜索压缩质量，逼近原文件大小的一定比例
 * - 不缩放且压缩后没有变小时，复制原文件作为输出
 * - JPEG 输出时从原文件复制 EXIF
 * - catch(Throwable) 捕获 OutOfMemoryError，失败时在结果中返回错误信息
 *   （Error 不是 Exception 子类，朴素 catch(Exception) 会漏掉 OOM）
 */
public class BitmapCompressor {

    // ==================== 预设档位 ====================

    /** 高画质 — 起始质量 90，目标体积为原文件 55% */
    public static final int modeHighQuality = 0;

    /** 平衡 — 起始质量 65，最低 50，目标体积为原文件 40% */
    public static final int modeBalanced = 1;

    /** 极致压缩 — 起始质量 50，最低 35，目标体积为原文件 30% */
    public static final int modeSmallest = 2;

    // ==================== 默认参数 ====================

    public static final int defaultMaxSize = 1440;

    // ==================== 配置 ====================

    private int maxSize = defaultMaxSize;
    /**
     * When above zero, computeTargetSize ignores maxSize and limits only the width; zero or
     * negative selects the short-edge mode.
     */
    private int maxWidth = 0;  // >0 时：宽度不超过 maxWidth，高度按宽高比计算
    private String outputDir;
    /**
     * Holds one of the mode constants; searchJpegQuality treats any other value like modeBalanced,
     * and quantizeColors uses it to pick the colour step.
     */
    private int quality = modeHighQuality;
    private boolean keepExif = true;
    /**
     * Takes effect only when the source is detected as PNG by isPng.
     */
    private boolean quantizePng = false;

    /**
     * Appended to every generated file name so two outputs created in the same nanosecond still
     * get different names; atomic so concurrent calls on different threads each get a distinct
     * number.
     */
    private static final AtomicLong fileCounter = new AtomicLong();

    /**
     * Filled step by step by compressFile; on failure success is false and errorMessage holds the
     * reason, which is null when the caught Throwable carried no message.
     */
    public static class CompressResult {
        public boolean success;
        public String outputPath;
        public String sourcePath;
        public long sourceSize;
        public long outputSize;
        public int sourceWidth;
        public int sourceHeight;
        public int outputWidth;
        public int outputHeight;
        public String errorMessage;

        /**
         * Example: sourceSize 2,000,000 and outputSize 500,000 give 75; an output larger than the
         * source gives a negative value, and a zero source size returns 0 instead of dividing by
         * zero.
         */
        public float getReductionPercent() {
            if (sourceSize == 0) return 0;
            return (1f - (float) outputSize / sourceSize) * 100;
        }
    }

    // ==================== Builder ====================

    public static class CompressorBuilder {
        /**
         * Every setter writes straight into this one instance and build returns that same
         * instance, so setters called after build still change the built compressor.
         */
        private final BitmapCompressor c = new BitmapCompressor();
        public CompressorBuilder setMaxSize(int v) { c.maxSize = v; return this; }
        public CompressorBuilder setOutputDir(String v) { c.outputDir = v; return this; }
        public CompressorBuilder setKeepExif(boolean v) { c.keepExif = v; return this; }
        public CompressorBuilder setQuality(int v) { c.quality = v; return this; }
        public CompressorBuilder setQuantizePng(boolean v) { c.quantizePng = v; return this; }
        public CompressorBuilder setMaxWidth(int v) { c.maxWidth = v; return this; }
        public BitmapCompressor build() { return c; }
    }

    // ==================== 尺寸计算 ====================

    /**
     * 计算 inSampleSize（2 的幂）
     * 采样后的尺寸不小于请求尺寸
     */
    private int calculateSampleSize(BitmapFactory.Options opts, int reqW, int reqH) {
        int rawH = opts.outHeight;
        int rawW = opts.outWidth;
        int inSampleSize = 1;
        // An image already within the request in both dimensions is decoded at full size.
        if (rawH > reqH || rawW > reqW) {
            int halfH = rawH / 2;
            int halfW = rawW / 2;
            // Doubles the sample size while both halved dimensions divided by it stay at or above
            // the request, so the decode is never smaller than requested. Example: raw 4000x3000
            // with request 1920x1440 gives halves 2000x1500; at 1 both pass and it becomes 2, at 2
            // the height 750 is below 1440, so 2 is returned and decoding yields 2000x1500.
            while (halfH / inSampleSize >= reqH && halfW / inSampleSize >= reqW) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // ==================== 质量搜索 ====================

    /**
     * 选择压缩质量：PNG 固定 100，其余格式按 quality 档位搜索。
     */
    private int getQuality(Bitmap bitmap, long originSize, Bitmap.CompressFormat format) {
        // PNG is lossless and ignores the quality argument, so no search is run for it.
        if (format == Bitmap.CompressFormat.PNG) {
            return 100;
        }

        return searchJpegQuality(bitmap, originSize, format);
    }

    // ==================== 目标尺寸 ====================

    /**
     * 目标尺寸计算（maxWidth 限宽 + maxSize 限短边 两种模式）
     *
     * - maxWidth > 0：宽度限制为 maxWidth，高度按宽高比计算。
     *   原图宽度 < maxWidth 则不放大。
     *
     * - maxWidth <= 0（默认）：短边超过 maxSize 时，按比例缩放到短边等于 maxSize。
     */
    private int[] computeTargetSize(int rawW, int rawH) {
        // Non-positive bounds are clamped to 1 and returned without scaling, so callers always get
        // a positive pair.
        if (rawW <= 0 || rawH <= 0) {
            return new int[]{Math.max(rawW, 1), Math.max(rawH, 1)};
        }
        if (maxWidth > 0) {
            // 限宽模式：宽度 ≤ maxWidth 则不放大，宽度 > maxWidth 则缩小到 maxWidth
            int targetW = Math.min(rawW, maxWidth);
            // Example: 3000x2000 with maxWidth 1080 gives ratio 1.5 and target 1080x720; an
            // 800-wide image keeps its own width and height.
            float ratio = (float) rawW / rawH;
            int targetH = (int) (targetW / ratio);
            if (targetH <= 0) {
                // 极端宽图，算出的高度为 0 时保留原尺寸
                targetH = rawH;
                targetW = rawW;
            }
            return new int[]{targetW, targetH};
        }
        // 短边匹配 maxSize 模式
        int minEdge = Math.min(rawW, rawH);
        // Example with the default 1440: a 1200x1600 image has short edge 1200 and is kept
        // unchanged.
        if (minEdge <= maxSize) {
            return new int[]{rawW, rawH};
        }
        // Example: 4000x3000 has short edge 3000, scale 0.48 and target 1920x1440; rounding each
        // edge separately can put the long edge one pixel off the exact ratio.
        float scale = (float) maxSize / minEdge;
        return new int[]{
                Math.max(1, Math.round(rawW * scale)),
                Math.max(1, Math.round(rawH * scale))
        };
    }

    // ==================== 核心压缩 ====================

    private CompressResult compressFile(String sourcePath) {
        // Each early return leaves outputPath null and success false; success becomes true only
        // after the written file has been checked.
        CompressResult result = new CompressResult();
        result.sourcePath = sourcePath;

        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists()) {
            result.success = false;
            result.errorMessage = "文件不存在";
            return result;
        }

        result.sourceSize = sourceFile.length();
        Bitmap bitmap = null;
        try {
            // Step 1: 读取原始尺寸 + MIME（inJustDecodeBounds）
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth, outHeight and outMimeType are filled and no
            // pixels are allocated; the same Options object is reused for the real decode in step
            // 4.
            BitmapFactory.decodeFile(sourcePath, bounds);
            result.sourceWidth = bounds.outWidth;
            result.sourceHeight = bounds.outHeight;
            String mime = bounds.outMimeType;

            // Step 2: 读 EXIF 旋转
            int rotationDegrees = readExifRotation(sourcePath);

            // Step 3: 计算压缩后尺寸（按旋转后的有效宽高计算）
            int boundsW = result.sourceWidth;
            int boundsH = result.sourceHeight;
            // Width and height swap for quarter turns so the target is computed in display
            // orientation; 180 degrees keeps them.
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                boundsW = result.sourceHeight;
                boundsH = result.sourceWidth;
            }
            int[] targetSize = computeTargetSize(boundsW, boundsH);
            // True only when the target is smaller on some side; step 9 uses it to decide whether
            // a larger output may be replaced by a copy of the source.
            boolean needResize = targetSize[0] < boundsW || targetSize[1] < boundsH;

            // Step 4: 计算 inSampleSize + 解码
            // 采样按原始方向的目标尺寸计算（BitmapFactory 按原始方向解码），
            // 后续由 rotateBitmap 旋正，scaleBitmap 缩放到 targetSize。
            int sampleW;
            int sampleH;
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                sampleW = targetSize[1];
                sampleH = targetSize[0];
            } else {
                sampleW = targetSize[0];
                sampleH = targetSize[1];
            }
            // Example: a 4000x3000 file with rotation 90 has display size 3000x4000 and target
            // 1440x1920; the request swaps back to 1920x1440, so inSampleSize is 2 and the decode
            // is 2000x1500.
            int inSampleSize = calculateSampleSize(bounds, sampleW, sampleH);
            bounds.inSampleSize = inSampleSize;
            bounds.inJustDecodeBounds = false;
            // ARGB_8888 keeps the alpha channel that PNG output needs and gives quantizeColors
            // four 8-bit channels.
            bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(sourcePath, bounds);

            // Step 5: 旋转 + 缩放
            if (bitmap == null) {
                result.success = false;
                result.errorMessage = "无法解码图片";
                return result;

            }

            // 旋转（解码后方向是原始方向，需旋正到显示方向）
            if (rotationDegrees != 0) {
                // rotateBitmap recycles the decoded bitmap when it creates a new one, so only the
                // returned reference may be used afterwards.
                bitmap = rotateBitmap(bitmap, rotationDegrees);
            }
            // Needed even without rotation because inSampleSize only reaches powers of two;
            // scaleBitmap returns the same bitmap when the size already matches.
            bitmap = scaleBitmap(bitmap, targetSize[0], targetSize[1]);

            // Step 6: 量化 PNG（可选）
            bitmap = maybeQuantize(bitmap, sourcePath, mime);
            // Read after quantizing and scaling so the result reports the pixels actually written.
            result.outputWidth = bitmap.getWidth();
            result.outputHeight = bitmap.getHeight();

            // Step 7: 选格式
            Bitmap.CompressFormat format = chooseFormat(sourcePath, mime);

            // Step 8: 保存
            String outputPath = buildOutputPath(sourcePath, format);
            // The search compresses the bitmap into memory several times; the chosen quality is
            // then used once more to write the file.
            int finalQuality = getQuality(bitmap, result.sourceSize, format);
            File outFile = new File(outputPath);
            File parentDir = outFile.getParentFile();
            // If the directory still cannot be created, opening the stream below throws and the
            // outer catch reports it as a failed result.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            boolean saved;
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                saved = bitmap.compress(format, finalQuality, fos);
                fos.flush();
            }
            // A zero-length file also counts as failure and is deleted so no empty output is left
            // behind.
            if (!saved || outFile.length() == 0) {
                result.success = false;
                result.errorMessage = "写入压缩文件失败";
                outFile.delete();
                return result;
            }

            // Set before any later step so the catch block can delete this file if something
            // afterwards throws.
            result.outputPath = outputPath;
            result.outputSize = outFile.length();
            result.success = true;

            // Step 9: 同分辨率情况下对比大小，输出更小的那个
            if (!needResize && result.outputSize >= result.sourceSize) {
                // 压缩后反而变大（或相等）：复制原文件作为输出
                File restored = new File(buildOriginalBackupPath(sourcePath));
                // The copy gets its own unique name in the output location, so the caller receives
                // a file separate from the source.
                copyFile(sourceFile, restored);
                if (restored.length() == 0) {
                    // 恢复失败——直接当压缩失败处理
                    restored.delete();
                    result.success = false;
                    result.errorMessage = "回退原文件失败";
                    return result;
                }
                outFile.delete();
                result.outputPath = restored.getAbsolutePath();
                result.outputSize = restored.length();
                // These are the undecoded bounds from step 1, so with a 90 or 270 rotation they
                // are in stored rather than display orientation.
                result.outputWidth = result.sourceWidth;
                result.outputHeight = result.sourceHeight;
                return result;
            }

            // Step 10: 复制 EXIF
            if (keepExif && format == Bitmap.CompressFormat.JPEG) {
                // outputSize is read again because saveAttributes rewrites the file with the new
                // tags.
                copyExifTags(sourcePath, outputPath, result.outputWidth, result.outputHeight);
                result.outputSize = outFile.length();
            }

            return result;

        } catch (Throwable t) {
            // Catching Throwable also catches OutOfMemoryError from decoding or scaling; a file
            // already recorded in outputPath is removed and the path cleared.
            result.success = false;
            result.errorMessage = t.getMessage();
            if (result.outputPath != null) {
                new File(result.outputPath).delete();
                result.outputPath = null;
            }
            return result;
        } finally {
            // Recycles whichever bitmap is current on both normal and failing paths; earlier ones
            // were already recycled by the rotate, scale and quantize helpers.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            // Copies until read returns 0 or -1; the target is created or truncated by the output
            // stream.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /** 需要复制的 EXIF 属性名 */
    private static final String[] exifTags = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
    };

    /**
     * 从原文件复制 EXIF 关键标签到压缩后文件，并重置 Orientation 为 NORMAL
     */
    private void copyExifTags(String srcPath, String dstPath, int dstW, int dstH) {
        try {
            // Opening both files inside the try means an unreadable source or unwritable
            // destination just skips the copy.
            ExifInterface src = new ExifInterface(srcPath);
            ExifInterface dst = new ExifInterface(dstPath);
            for (String tag : exifTags) {
                String val = src.getAttribute(tag);
                if (val != null) {
                    dst.setAttribute(tag, val);
                }
            }
            // Orientation is reset because the pixels are already upright; keeping the source
            // value would make viewers rotate the image again. Width and length are updated to the
            // scaled size.
            dst.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            dst.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(dstW));
            dst.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(dstH));
            dst.saveAttributes();
        } catch (Throwable ignore) {
            // EXIF 复制失败不影响主流程
        }
    }

    private Bitmap.CompressFormat chooseFormat(String sourcePath, String mime) {
        // The PNG check runs first, so a file with a png MIME type but a .webp name is still
        // written as PNG.
        if (isPng(sourcePath, mime)) {
            return Bitmap.CompressFormat.PNG;
        }
        String safeMime = mime == null ? "" : mime.toLowerCase(Locale.ROOT);
        String lowerPath = sourcePath == null ? "" : sourcePath.toLowerCase(Locale.ROOT);
        // Any source that is neither PNG nor WEBP by these checks is written as JPEG.
        if (safeMime.contains("webp") || lowerPath.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    // ==================== 质量搜索 ====================

    /**
     * 二分查找压缩质量 — 目标体积为 targetSize × compressRatio
     *
     * 按 quality 档位分三档：
     * - modeHighQuality (0): 起始 90, 目标 0.55, 最低 90
     * - modeBalanced   (1): 起始 65, 目标 0.40, 最低 50（未知档位同此档）
     * - modeSmallest   (2): 起始 50, 目标 0.30, 最低 35
     *
     * 算法：
     * 1. 先用 startQuality 压缩
     * 2. 如果结果 ≤ 目标体积 → 直接返回，省掉二分
     * 3. 否则二分查找 [minQuality, startQuality] 区间内满足 ≤ 目标体积 且质量最高的值
     * 4. 如果二分结束仍不达标，从当前最优质量往下逐个尝试到 minQuality，
     *    取第一个达标的质量，否则取体积最小的质量
     */
    private int searchJpegQuality(Bitmap bitmap, long targetSize, Bitmap.CompressFormat format) {
        float compressRatio;
        int startQuality;
        int minQuality;
        switch (quality) {
            case modeSmallest:
                compressRatio = 0.3f;
                startQuality = 50;
                minQuality = 35;
                break;
            case modeBalanced:
            default:
                compressRatio = 0.4f;
                startQuality = 65;
                minQuality = 50;
                break;
            case modeHighQuality:
                compressRatio = 0.55f;
                startQuality = 90;
                minQuality = 90;
                break;
        }

        // Receives the source file size from getQuality. Example for modeBalanced: a
        // 1,000,000-byte source gives a threshold of 400,000 bytes.
        long upperThreshold = (long) (targetSize * compressRatio);
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // 首轮：在 startQuality 质量下尝试
        bitmap.compress(format, startQuality, os);
        long firstSize = os.size();
        if (firstSize <= upperThreshold) {
            return startQuality; // 首轮即达标，免去二分
        }

        // 二分查找：在 [minQuality, startQuality] 内找达标的最高质量
        int lo = minQuality;
        int hi = startQuality;
        long bestSize = firstSize;
        int bestQuality = startQuality;
        // Binary search that assumes size grows with quality: a passing mid is recorded and the
        // search moves up, a failing one moves down. Example for modeBalanced: range 50..65, mid
        // 57; if 57 passes, lo becomes 58 and 61 is tried next.
        while (lo <= hi) {
            int mid = (lo + hi) / 2;
            os.reset();
            bitmap.compress(format, mid, os);
            long size = os.size();
            if (size <= upperThreshold) {
                bestSize = size;
                bestQuality = mid;
                lo = mid + 1; // 体积已达标，继续向更高质量靠拢
            } else {
                hi = mid - 1; // 体积超标，往更低质量走
            }
        }

        // 兜底：仍未达标时往下逐个尝试，达标即用，否则取体积最小的质量
        if (bestSize > upperThreshold && bestQuality > minQuality) {
            for (int q = bestQuality - 1; q >= minQuality; q--) {
                os.reset();
                bitmap.compress(format, q, os);
                long size = os.size();
                if (size <= upperThreshold) {
                    bestSize = size;
                    bestQuality = q;
                    break;
                }
                // Tracks the smallest output seen, so when nothing meets the threshold the quality
                // giving the smallest size is returned.
                if (size < bestSize) {
                    bestSize = size;
                    bestQuality = q;
                }
            }
        }
        return bestQuality;
    }

    // ==================== 工具方法 ====================

    public static String formatSize(long bytes) {
        // Example: 1536 bytes gives 1.5 KB and 3,145,728 bytes gives 3.00 MB.
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format("%.1f KB", bytes / 1024.0);
        return String.format("%.2f MB", bytes / (1024.0 * 1024));
    }

    /**
     * 压缩回退时复制原文件的输出路径（保留原扩展名）
     */
    private String buildOriginalBackupPath(String sourcePath) {
        File f = new File(sourcePath);
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 so a name starting with a dot, such as .hidden, is treated as having no
        // extension.
        String ext = dot > 0 ? name.substring(dot) : "";
        return buildUniquePath(sourcePath, ext);
    }

    private String buildOutputPath(String sourcePath, Bitmap.CompressFormat format) {
        String ext;
        switch (format) {
            case PNG: ext = ".png"; break;
            case WEBP: ext = ".webp"; break;
            default: ext = ".jpg"; break;
        }
        return buildUniquePath(sourcePath, ext);
    }

    private String buildUniquePath(String sourcePath, String ext) {
        File srcFile = new File(sourcePath);
        String name = srcFile.getName();
        int dot = name.lastIndexOf('.');
        String nameWithoutExt = dot > 0 ? name.substring(0, dot) : name;
        // Example: IMG_1.jpg becomes IMG_1_, then System.nanoTime, an underscore, the counter
        // value and .jpg; the counter separates names made in the same nanosecond.
        String outputName = nameWithoutExt + "_" + System.nanoTime() + "_" + fileCounter.incrementAndGet() + ext;
        if (outputDir != null && !outputDir.isEmpty()) {
            return new File(outputDir, outputName).getAbsolutePath();
        }
        // Without an output directory the file goes beside the source; for a bare file name
        // getParent is null and File resolves the name on its own.
        return new File(srcFile.getParent(), outputName).getAbsolutePath();
    }

    private int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag reads as ORIENTATION_NORMAL.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                // Mirrored and transposed orientations also map to 0, so such images are neither
                // rotated nor flipped.
                default: return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves the image unrotated rather than failing the whole
            // compression.
            return 0;
        }
    }

    private static boolean isPng(String sourcePath, String mime) {
        if (mime != null && mime.toLowerCase(Locale.ROOT).contains("png")) {
            return true;
        }
        return sourcePath != null && sourcePath.toLowerCase(Locale.ROOT).endsWith(".png");
    }

    /**
     * PNG 颜色量化（可选）：按档位降低每个通道的色阶，保留透明度
     */
    private Bitmap maybeQuantize(Bitmap bitmap, String sourcePath, String mime) {
        if (!quantizePng || !isPng(sourcePath, mime)) {
            return bitmap;
        }
        return quantizeColors(bitmap);
    }

    private Bitmap quantizeColors(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 计算量化步长：档位越偏向小体积 → step 越大
        int step = (int) Math.pow(2, quality == modeSmallest ? 5 : (quality == modeHighQuality ? 3 : 4));

        // For these powers of two 256 / (256 / step) equals step, so each channel is rounded down
        // to a multiple of step. Example with step 16: red 200 becomes 12 * 16 = 192; alpha is
        // copied unchanged.
        int scale = 256 / (256 / step);
        // All pixels are copied into one int array; at 1920x1440 that is 2,764,800 ints, about 11
        // MB, on top of both bitmaps.
        int pixelCount = w * h;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int p = 0; p < pixelCount; p++) {
            int alpha = Color.alpha(pixels[p]);
            int red = Color.red(pixels[p]) / step * scale;
            int green = Color.green(pixels[p]) / step * scale;
            int blue = Color.blue(pixels[p]) / step * scale;
            pixels[p] = Color.argb(alpha, red, green, blue);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        // The new bitmap is a separate object, so the input is recycled and only out remains
        // valid.
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    // ==================== 旋转/缩放 ====================

    /**
     * 按角度旋转图片，生成新 Bitmap 时回收原图。
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels; createBitmap can return the input itself, hence
        // the identity check before recycling.
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * 等比缩放图片到目标尺寸内。如果 bitmap 已是目标尺寸则原样返回，不做任何分配。
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int targetW, int targetH) {
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        if (srcW == targetW && srcH == targetH) {
            return bitmap;
        }

        // Taking the smaller factor keeps the aspect ratio so the result fits inside the target.
        // Example: 2000x1500 to 1920x1440 gives 0.96 both ways and 1920x1440; the int cast can
        // still leave an edge one pixel short.
        float scaleX = (float) targetW / srcW;
        float scaleY = (float) targetH / srcH;

        Bitmap out = Bitmap.createScaledBitmap(
                bitmap,
                Math.max(1, (int) (srcW * Math.min(scaleX, scaleY))),
                Math.max(1, (int) (srcH * Math.min(scaleX, scaleY))),
                true);
        if (out != bitmap) {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Public entry point; every outcome, including errors, is returned in the result object.
     */
    public CompressResult compress(String sourcePath) {
        return compressFile(sourcePath);
    }

}
