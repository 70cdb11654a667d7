/*
 * Finds the video embedded at the end of a motion or live photo, copies it out as an MP4 file, and
 * reports whether an image carries one. Detection and extraction try the same strategies in the
 * same order. On Xiaomi devices the vendor decoder goes first. Then come XMP metadata offsets, the
 * Samsung MotionPhoto_Data marker, and a raw scan for an MP4 ftyp box. Each generic finder yields
 * a VideoOffsetInfo, and extractVideoByOffset turns any of them into an output file after snapping
 * the start to a nearby ftyp box.
 */
package com.galvono.baby.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.AppConstants;

import livephoto.LivePhotoDecoder;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePhotoUtils {
    private static final String TAG = "LivePhotoUtils";

    /**
     * Sixteen-byte marker searched in the file tail; the video bytes are taken to begin right
     * after its last byte.
     */
    private static final byte[] MOTION_PHOTO_DATA_MARKER =
            "MotionPhoto_Data".getBytes(StandardCharsets.UTF_8);

    private static final byte[] FTYP_MARKER = new byte[]{'f', 't', 'y', 'p'};

    /**
     * Every pattern captures only quoted decimal digits, so group(1) is non-empty on any match,
     * and Long.parseLong can fail only on values beyond the long range, which callers' catch
     * blocks turn into null.
     */
    private static final Pattern MICRO_VIDEO_PATTERN =
            Pattern.compile("GCamera:MicroVideo\\s*=\\s*\"(\\d+)\"");
    private static final Pattern MICRO_VIDEO_OFFSET_PATTERN =
            Pattern.compile("GCamera:MicroVideoOffset\\s*=\\s*\"(\\d+)\"");
    /**
     * The name must be followed directly by '=' (whitespace aside), so attributes such as
     * MotionPhotoVersion or MotionPhotoOffset do not match here.
     */
    private static final Pattern MOTION_PHOTO_PATTERN =
            Pattern.compile("MotionPhoto\\s*=\\s*\"(\\d+)\"");
    /**
     * Accepts both MotionPhotoOffset and MotionPhotoVideoOffset.
     */
    private static final Pattern MOTION_PHOTO_OFFSET_PATTERN =
            Pattern.compile("MotionPhoto(?:Video)?Offset\\s*=\\s*\"(\\d+)\"");
    private static final Pattern CONTAINER_LENGTH_PATTERN =
            Pattern.compile("(?:Container:Length|Item:Length)\\s*=\\s*\"(\\d+)\"");

    /**
     * Returns null when no packet start lies in the first 64 KiB of the file or when reading
     * fails.
     */
    @Nullable
    public static String readXmp(String imagePath) {
        return readXmpFromImage(imagePath);
    }

    // ==================== Debug Interfaces ====================

    /**
     * Debug method to log detailed offset information for a live photo.
     *
     * @param imagePath Path to the live photo
     */
    public static void logDebugVideoOffsets(String imagePath) {
        Log.d(TAG, "=== Debug Video Offset for: " + imagePath + " ===");

        // XMP parsing
        String xmp = readXmpFromImage(imagePath);
        if (xmp != null) {
            Log.d(TAG, "XMP content length: " + xmp.length());

            if (xmp.contains("MicroVideo")) {
                int idx = xmp.indexOf("MicroVideo");
                // Takes up to 20 characters before and 100 after the first occurrence, clamped to
                // the string; for example, idx 5 in a 500-character packet gives substring(0,
                // 105).
                String snippet = xmp.substring(
                        Math.max(0, idx - 20),
                        Math.min(xmp.length(), idx + 100)
                );
                Log.d(TAG, "XMP MicroVideo section: " + snippet);
            }
            if (xmp.contains("MotionPhoto")) {
                int idx = xmp.indexOf("MotionPhoto");
                String snippet = xmp.substring(
                        Math.max(0, idx - 20),
                        Math.min(xmp.length(), idx + 100)
                );
                Log.d(TAG, "XMP MotionPhoto section: " + snippet);
            }
        } else {
            Log.d(TAG, "No XMP found");
        }

        // Video offset info
        VideoOffsetInfo xmpInfo = findXmpOffsetInfo(imagePath);
        Log.d(TAG, "XMP offset: " + xmpInfo);

        VideoOffsetInfo samsungInfo = findSamsungMarkerInfo(imagePath);
        Log.d(TAG, "Samsung offset: " + samsungInfo);

        VideoOffsetInfo mp4Info = findMp4MarkerInfo(imagePath);
        Log.d(TAG, "MP4 marker offset: " + mp4Info);

        Log.d(TAG, "=== End Debug ===");
    }

    // ==================== Extract Interfaces ====================

    @Nullable
    private static String extractVideoByMp4Marker(String imagePath, String outputPath) {
        VideoOffsetInfo mp4Info = findMp4MarkerInfo(imagePath);
        if (mp4Info != null) {
            Log.d(TAG, "MP4 marker offset info: " + mp4Info);
            return extractVideoByOffset(imagePath, outputPath, mp4Info.offset, mp4Info.length);
        }
        return null;
    }

    @Nullable
    private static String extractVideoByOffset(String imagePath, String outputPath,
                                               long videoOffset, long videoLength) {
        // Opening the FileOutputStream creates or truncates outputPath before any check runs,
        // which is why the failure paths below delete it.
        try (RandomAccessFile raf = new RandomAccessFile(imagePath, "r");
             FileOutputStream fos = new FileOutputStream(outputPath)) {

            long fileSize = raf.length();

            // The offset must lie inside the file; videoLength is only checked for being positive
            // and does not bound the copy.
            if (videoOffset < 0 || videoOffset >= fileSize || videoLength <= 0) {
                Log.e(TAG, "Invalid offset or length: offset=" + videoOffset
                        + ", length=" + videoLength + ", fileLength=" + fileSize);
                FileUtils.delete(outputPath);
                return null;
            }

            // Find actual MP4 start
            long actualStart = findFtypOffset(raf, videoOffset, fileSize);
            if (actualStart < 0) {
                Log.e(TAG, "Could not find valid MP4 start near offset " + videoOffset);
                return null;
            }

            if (actualStart != videoOffset) {
                Log.d(TAG, "Adjusted offset from " + videoOffset + " to " + actualStart);
            }

            // The copy always runs from the adjusted start to the end of the file, so any bytes
            // after the video are included.
            long actualLength = fileSize - actualStart;

            raf.seek(actualStart);
            byte[] buffer = new byte[8192];
            long remaining = actualLength;

            while (remaining > 0) {
                int toRead = (int) Math.min(buffer.length, remaining);
                int read = raf.read(buffer, 0, toRead);
                // A zero or end-of-file read ends the loop early, leaving the output shorter than
                // planned.
                if (read <= 0) break;
                fos.write(buffer, 0, read);
                remaining -= read;
            }

            fos.flush();

            File outputFile = new File(outputPath);
            // Output of 1000 bytes or less counts as failure and is removed; the SDK path and
            // hasValidMp4Marker use the same threshold.
            if (outputFile.exists() && outputFile.length() > 1000) {
                Log.d(TAG, "Video extracted successfully: " + outputPath
                        + ", size=" + outputFile.length());
                return outputPath;
            } else {
                Log.e(TAG, "Extracted file too small or not exists");
                FileUtils.delete(outputPath);
            }

        } catch (Exception e) {
            Log.e(TAG, "Failed to extract video by offset", e);
            FileUtils.delete(outputPath);
        }
        return null;
    }

    @Nullable
    private static String extractVideoBySamsungMarker(String imagePath, String outputPath) {
        VideoOffsetInfo samsungInfo = findSamsungMarkerInfo(imagePath);
        if (samsungInfo != null) {
            Log.d(TAG, "Samsung marker offset info: " + samsungInfo);
            return extractVideoByOffset(imagePath, outputPath,
                    samsungInfo.offset, samsungInfo.length);
        }
        return null;
    }

    @Nullable
    private static String extractVideoByXiaomiSdk(String imagePath, String outputPath) {
        try {
            // The decoder writes outputPath itself; a null return means failure, and a non-null
            // one is still checked by file size below.
            if (LivePhotoDecoder.decodeLivePhoto(imagePath, null, outputPath) == null) {
                Log.d(TAG, "Xiaomi SDK: decodeLivephoto returned null");
                return null;
            }

            File outputFile = new File(outputPath);
            if (outputFile.exists() && outputFile.length() > 1000) {
                Log.d(TAG, "Xiaomi SDK: Video extracted successfully: " + outputPath
                        + ", size=" + outputFile.length());
                return outputPath;
            } else {
                Log.e(TAG, "Xiaomi SDK: Extracted file too small or not exists");
                FileUtils.delete(outputPath);
            }
        } catch (Exception e) {
            Log.e(TAG, "Xiaomi SDK extraction failed", e);
            FileUtils.delete(outputPath);
        }
        return null;
    }

    @Nullable
    private static String extractVideoByXmp(String imagePath, String outputPath) {
        VideoOffsetInfo xmpInfo = findXmpOffsetInfo(imagePath);
        if (xmpInfo != null) {
            Log.d(TAG, "XMP offset info: " + xmpInfo);
            return extractVideoByOffset(imagePath, outputPath,
                    xmpInfo.offset, xmpInfo.length);
        }
        return null;
    }

    @Nullable
    public static String extractLivePhotoVideo(Context context, @NonNull String imagePath,
                                               @NonNull String outputDir) {
        // A missing or empty path fails before any directory is created.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Log.e(TAG, "Image file does not exist: " + imagePath);
            return null;
        }

        File outputDirectory = new File(outputDir);
        if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
            Log.e(TAG, "Failed to create output directory: " + outputDir);
            return null;
        }

        // All strategies write to this one path, so each attempt overwrites what an earlier one
        // left; /sdcard/IMG_01.jpg becomes IMG_01_video.mp4 inside outputDir.
        String outputPath = new File(outputDir, buildOutputFileName(imagePath)).getAbsolutePath();

        // Xiaomi devices: try Xiaomi SDK first
        if (isXiaomiDevice()) {
            String xiaomiResult = extractVideoByXiaomiSdk(imagePath, outputPath);
            if (xiaomiResult != null) {
                return xiaomiResult;
            }
            Log.w(TAG, "Xiaomi SDK extraction failed, fallback to generic method");
        }

        // Generic extraction chain:
        // 1. XMP metadata
        String xmpResult = extractVideoByXmp(imagePath, outputPath);
        if (xmpResult != null) {
            return xmpResult;
        }

        // 2. Samsung MotionPhoto_Data marker
        String samsungResult = extractVideoBySamsungMarker(imagePath, outputPath);
        if (samsungResult != null) {
            return samsungResult;
        }

        // 3. MP4 ftyp box fallback
        return extractVideoByMp4Marker(imagePath, outputPath);
    }

    @Nullable
    public static String extractLivePhotoVideoToDefaultDir(Context context,
                                                           @NonNull String imagePath) {
        // The folder name is appended with no separator, so uploadDir must end with one for
        // live_photo_videos to become a subfolder.
        return extractLivePhotoVideo(context, imagePath, AppConstants.uploadDir + "live_photo_videos");
    }

    // ==================== XMP Parsing ====================

    @Nullable
    private static String readXmpFromImage(String imagePath) {
        try (FileInputStream fis = new FileInputStream(imagePath)) {
            // A single read may return fewer than 64 KiB, and only what it returns is searched.
            byte[] buffer = new byte[65536];
            int len = fis.read(buffer);
            if (len <= 0) return null;

            // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte
            // positions and binary image data decodes without error.
            String header = new String(buffer, 0, len, StandardCharsets.ISO_8859_1);

            int xmpStart = header.indexOf("<x:xmpmeta");
            if (xmpStart < 0) {
                xmpStart = header.indexOf("<?xpacket begin");
            }
            if (xmpStart < 0) return null;

            int xmpEnd = header.indexOf("</x:xmpmeta>", xmpStart);
            if (xmpEnd < 0) {
                xmpEnd = header.indexOf("<?xpacket end", xmpStart);
            }
            // A start was found but no end inside this buffer, so the search is repeated over a
            // 256 KiB read.
            if (xmpEnd < 0) {
                return readExtendedXmp(imagePath);
            }

            // With a closing xmpmeta tag the result runs through that tag. Otherwise it runs
            // through the '?>' after the xpacket end text, or just past that text when no '?>'
            // follows.
            int end;
            if (header.indexOf("</x:xmpmeta>", xmpStart) > 0) {
                end = header.indexOf("</x:xmpmeta>", xmpStart) + "</x:xmpmeta>".length();
            } else {
                end = header.indexOf("?>", xmpEnd);
                if (end > 0) end += 2;
                else end = xmpEnd + "<?xpacket end".length();
            }

            return header.substring(xmpStart, end);

        } catch (Exception e) {
            Log.w(TAG, "Failed to extract XMP from image", e);
            return null;
        }
    }

    @Nullable
    private static String readExtendedXmp(String imagePath) {
        try (FileInputStream fis = new FileInputStream(imagePath)) {
            // Four times the first buffer, for packets whose end lies beyond 64 KiB.
            byte[] buffer = new byte[262144];
            int len = fis.read(buffer);
            if (len <= 0) return null;

            String header = new String(buffer, 0, len, StandardCharsets.ISO_8859_1);

            int xmpStart = header.indexOf("<x:xmpmeta");
            if (xmpStart < 0) xmpStart = header.indexOf("<?xpacket begin");
            if (xmpStart < 0) return null;

            int xmpEnd = header.indexOf("</x:xmpmeta>", xmpStart);
            if (xmpEnd > 0) return header.substring(xmpStart, xmpEnd + "</x:xmpmeta>".length());

            xmpEnd = header.indexOf("<?xpacket end", xmpStart);
            if (xmpEnd > 0) {
                int end = header.indexOf("?>", xmpEnd);
                // Without a closing '?>', the packet is cut 20 characters past the start of the
                // xpacket end text.
                if (end > 0) end += 2; else end = xmpEnd + 20;
                return header.substring(xmpStart, end);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to extract extended XMP from image", e);
        }
        return null;
    }

    // ==================== Core Helpers ====================

    private static long findFtypOffset(RandomAccessFile raf, long expectedOffset, long fileSize)
            throws Exception {
        long searchRange = 2048;
        // The window is centered on the expected offset and clipped to the file; expected 5000 in
        // a 10000-byte file scans bytes 2952 to 7048.
        long startSearch = Math.max(0, expectedOffset - searchRange);
        long endSearch = Math.min(fileSize, expectedOffset + searchRange);

        int searchLen = (int) (endSearch - startSearch);
        byte[] searchBuf = new byte[searchLen];
        raf.seek(startSearch);
        raf.readFully(searchBuf);

        // Stopping 8 bytes before the end keeps i + 7 inside the buffer.
        for (int i = 0; i < searchLen - 8; i++) {
            if (searchBuf[i + 4] == 'f' && searchBuf[i + 5] == 't'
                    && searchBuf[i + 6] == 'y' && searchBuf[i + 7] == 'p') {

                // Reads the big-endian 32-bit box size stored before 'ftyp'; only 12 to 100 is
                // accepted, so bytes 00 00 00 18 give 24 and pass.
                int boxSize = ((searchBuf[i] & 0xFF) << 24)
                        | ((searchBuf[i + 1] & 0xFF) << 16)
                        | ((searchBuf[i + 2] & 0xFF) << 8)
                        | (searchBuf[i + 3] & 0xFF);

                if (boxSize >= 12 && boxSize <= 100) {
                    // The size field's position, not the letters, is returned as the box start.
                    long realOffset = startSearch + i;
                    Log.d(TAG, "Found ftyp at offset " + realOffset + ", box size: " + boxSize);
                    return realOffset;
                }
            }
        }

        Log.w(TAG, "No ftyp found near offset " + expectedOffset + ", using original offset");
        return expectedOffset;
    }

    /**
     * Names the file after the image's base name; an empty base name is replaced by a timestamped
     * one.
     */
    private static String buildOutputFileName(String imagePath) {
        String baseName = FileUtils.getFileNameNoExtension(imagePath);
        if (TextUtils.isEmpty(baseName)) {
            baseName = "live_photo_" + System.currentTimeMillis();
        }
        return baseName + "_video.mp4";
    }

    // ==================== Video Offset Info ====================

    public static class VideoOffsetInfo {
        /**
         * Absolute byte position of the video start; every finder in this class sets offset +
         * length equal to the file length.
         */
        public final long offset;
        /**
         * Byte count from offset to the end of the file.
         */
        public final long length;

        public VideoOffsetInfo(long offset, long length) {
            this.offset = offset;
            this.length = length;
        }

        @Override
        public String toString() {
            return "VideoOffsetInfo{offset=" + offset + ", length=" + length + '}';
        }
    }

    // ==================== Video Offset Finders ====================

    @Nullable
    private static VideoOffsetInfo findMp4MarkerInfo(String imagePath) {
        try (RandomAccessFile raf = new RandomAccessFile(imagePath, "r")) {
            long fileLength = raf.length();
            // Skips the image's head; a 2,000,000-byte file starts at min(102400, 500000) =
            // 102400, while a 200,000-byte one starts at 50000.
            long searchStart = Math.min(100 * 1024, fileLength / 4);
            long searchEnd = fileLength;

            // At most 4 MiB past searchStart is read, so an ftyp lying further in is not found.
            int bufferSize = (int) Math.min(searchEnd - searchStart, 4 * 1024 * 1024);
            byte[] buffer = new byte[bufferSize];
            raf.seek(searchStart);
            raf.readFully(buffer);

            for (int i = 0; i < buffer.length - 8; i++) {
                // Moves i to the next ftyp occurrence at or after i; after a rejected hit, the
                // loop's i++ resumes the search one byte further on.
                i = indexOfBytesFrom(buffer, FTYP_MARKER, i);
                // A hit in the first four bytes has no room for a size field before it and ends
                // the scan.
                if (i < 0 || i < 4) break;
                int boxSize = ((buffer[i - 4] & 0xFF) << 24)
                        | ((buffer[i - 3] & 0xFF) << 16)
                        | ((buffer[i - 2] & 0xFF) << 8)
                        | (buffer[i - 1] & 0xFF);

                Log.d(TAG, "Found ftyp at buffer index " + i + ", box size: " + boxSize);

                if (boxSize >= 12 && boxSize <= 100) {
                    // Subtracting 4 points at the box's size field, the real start of the MP4
                    // data.
                    long realPos = searchStart + i - 4;
                    long videoLength = fileLength - realPos;

                    if (i + 4 < buffer.length) {
                        String brand = new String(buffer, i + 4, 4, StandardCharsets.US_ASCII);
                        Log.d(TAG, "ftyp brand: " + brand);
                        // The brand is the four bytes after 'ftyp'; only ASCII letters and digits
                        // pass, and any other hit falls through to the next occurrence.
                        if (brand.matches("[a-zA-Z0-9]{4}")) {
                            Log.d(TAG, "Valid MP4 found at offset: " + realPos);
                            return new VideoOffsetInfo(realPos, videoLength);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to get video offset from MP4 marker", e);
        }
        return null;
    }

    @Nullable
    private static VideoOffsetInfo findSamsungMarkerInfo(String imagePath) {
        try (RandomAccessFile raf = new RandomAccessFile(imagePath, "r")) {
            long length = raf.length();
            // Scans at most the last 1 MiB; for a 3,000,000-byte file the tail starts at
            // 1,951,424.
            int tailSize = (int) Math.min(length, 1024 * 1024);
            byte[] tailBuf = new byte[tailSize];
            long startPos = length - tailSize;
            raf.seek(startPos);
            raf.readFully(tailBuf);

            // Uses the first marker in the tail; with idx 100 in that example, the video starts at
            // 1,951,424 + 100 + 16 = 1,951,540.
            int idx = indexOfBytes(tailBuf, MOTION_PHOTO_DATA_MARKER);
            if (idx >= 0) {
                long videoOffs = startPos + idx + MOTION_PHOTO_DATA_MARKER.length;
                long videoLen = length - videoOffs;
                return new VideoOffsetInfo(videoOffs, videoLen);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to get video offset from Samsung marker", e);
        }
        return null;
    }

    @Nullable
    private static VideoOffsetInfo findXmpOffsetInfo(String imagePath) {
        try {
            String xmp = readXmpFromImage(imagePath);
            if (TextUtils.isEmpty(xmp)) return null;
            long fileLength = new File(imagePath).length();

            Matcher microVideoOffsetMatcher = MICRO_VIDEO_OFFSET_PATTERN.matcher(xmp);
            if (microVideoOffsetMatcher.find()) {
                String offStr = microVideoOffsetMatcher.group(1);
                if (!TextUtils.isEmpty(offStr)) {
                    // MicroVideoOffset counts bytes from the end: a value of 1,200,000 in a
                    // 3,000,000-byte file yields offset 1,800,000 and length 1,200,000.
                    long offset = Long.parseLong(offStr);
                    return new VideoOffsetInfo(fileLength - offset, offset);
                }
            }

            Matcher motionMatcher = MOTION_PHOTO_OFFSET_PATTERN.matcher(xmp);
            if (motionMatcher.find()) {
                String offStr = motionMatcher.group(1);
                if (!TextUtils.isEmpty(offStr)) {
                    long offset = Long.parseLong(offStr);
                    // Values below half the file are read as a distance from the end, others as an
                    // absolute start. In a 4,000,000-byte file, 1,500,000 gives start 2,500,000,
                    // while 3,000,000 gives start 3,000,000 with length 1,000,000.
                    if (offset < fileLength / 2) {
                        return new VideoOffsetInfo(fileLength - offset, offset);
                    } else {
                        return new VideoOffsetInfo(offset, fileLength - offset);
                    }
                }
            }

            // Reached only when neither offset attribute matched.
            VideoOffsetInfo containerInfo = findContainerDirectoryInfo(xmp, fileLength);
            if (containerInfo != null) return containerInfo;

        } catch (Exception e) {
            Log.w(TAG, "Failed to get video offset from XMP", e);
        }
        return null;
    }

    /**
     * Uses the generic extraction order without the Xiaomi decoder, and returns the raw offset
     * without ftyp adjustment.
     */
    @Nullable
    public static VideoOffsetInfo getVideoOffsetInfo(String imagePath) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return null;
        }

        VideoOffsetInfo xmpInfo = findXmpOffsetInfo(imagePath);
        if (xmpInfo != null) return xmpInfo;

        VideoOffsetInfo samsungInfo = findSamsungMarkerInfo(imagePath);
        if (samsungInfo != null) return samsungInfo;

        return findMp4MarkerInfo(imagePath);
    }

    // ==================== Live Photo Detection ====================

    private static boolean hasValidMp4Marker(String imagePath) {
        VideoOffsetInfo mp4Info = findMp4MarkerInfo(imagePath);
        // Requires more than 1000 bytes from the ftyp box to the end of the file.
        return mp4Info != null && mp4Info.length > 1000;
    }

    /**
     * Performs the same 1 MiB tail scan as findSamsungMarkerInfo but reports only whether the
     * marker is present.
     */
    private static boolean isSamsungMotionPhoto(String imagePath) {
        try (RandomAccessFile raf = new RandomAccessFile(imagePath, "r")) {
            long length = raf.length();
            int tailSize = (int) Math.min(length, 1024 * 1024);
            byte[] tailBuf = new byte[tailSize];
            raf.seek(length - tailSize);
            raf.readFully(tailBuf);
            return indexOfBytes(tailBuf, MOTION_PHOTO_DATA_MARKER) >= 0;
        } catch (Exception e) {
            Log.w(TAG, "Failed to check Samsung motion photo marker", e);
        }
        return false;
    }

    /**
     * Returns the first index where target matches in full, or -1 when target is longer or either
     * array is null; the scan compares byte by byte at every position.
     */
    private static int indexOfBytes(byte[] source, byte[] target) {
        if (source == null || target == null || source.length < target.length) return -1;
        outer:
        for (int i = 0; i <= source.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (source[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * Like indexOfBytes but begins at startOffset, with negative values treated as 0; a start past
     * the last possible match gives -1.
     */
    private static int indexOfBytesFrom(byte[] source, byte[] target, int startOffset) {
        if (source == null || target == null || source.length < target.length) return -1;
        int start = Math.max(0, startOffset);
        outer:
        for (int i = start; i <= source.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (source[i + j] != target[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * Reports support unconditionally, with no device or version check.
     */
    public static boolean isLivePhotoSupported() {
        return true;
    }

    public static boolean isLivePhoto(Context context, String imagePath) {
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            return false;
        }

        // An exception from the vendor decoder is logged and treated as a negative answer, so the
        // generic checks still run.
        if (isXiaomiDevice()) {
            try {
                if (LivePhotoDecoder.isLivePhoto(imagePath)) {
                    Log.d(TAG, "Xiaomi SDK detected live photo: " + imagePath);
                    return true;
                }
            } catch (Exception e) {
                Log.w(TAG, "Xiaomi SDK detection failed, fallback to generic method", e);
            }
        }

        // Short-circuits in extraction order, so the later file scans run only when earlier checks
        // are negative.
        return isXmpLivePhoto(imagePath)
                || isSamsungMotionPhoto(imagePath)
                || hasValidMp4Marker(imagePath);
    }

    private static boolean isXmpLivePhoto(String imagePath) {
        try {
            String xmp = readXmpFromImage(imagePath);
            if (TextUtils.isEmpty(xmp)) return false;

            // Only a captured value of exactly "1" counts; "0" falls through to the next check.
            Matcher microVideoMatcher = MICRO_VIDEO_PATTERN.matcher(xmp);
            if (microVideoMatcher.find()) {
                String filterValue = microVideoMatcher.group(1);
                if ("1".equals(filterValue)) return true;
            }

            Matcher motionPhotoMatcher = MOTION_PHOTO_PATTERN.matcher(xmp);
            if (motionPhotoMatcher.find()) {
                String filterValue = motionPhotoMatcher.group(1);
                if ("1".equals(filterValue)) return true;
            }

            // A video MIME string anywhere in the packet is enough, even without an offset.
            return xmp.contains("video/mp4")
                    || xmp.contains("video/quicktime");

        } catch (Exception e) {
            Log.w(TAG, "Failed to parse XMP for live photo detection", e);
        }
        return false;
    }

    /**
     * Matches any manufacturer string containing "xiaomi", case-insensitively.
     */
    private static boolean isXiaomiDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.toLowerCase().contains("xiaomi");
    }

    @Nullable
    private static VideoOffsetInfo findContainerDirectoryInfo(String xmp, long fileLength) {
        try {
            // A video MIME string must appear in the XMP. The Container:Length or Item:Length
            // inside the item carrying that MIME string is then taken as the size of a video that
            // ends the file.
            if (!xmp.contains("video/mp4") && !xmp.contains("video/quicktime")) return null;
            // When both MIME strings appear, video/mp4 takes precedence.
            int mimeIdx = xmp.indexOf("video/mp4");
            if (mimeIdx < 0) mimeIdx = xmp.indexOf("video/quicktime");
            // The region runs from the last Container:Item before the MIME string (or 0) to the
            // next one after it (or the end); items at 100 and 400 with the MIME at 250 give
            // region 100 to 400.
            int itemStart = Math.max(0, xmp.lastIndexOf("Container:Item", mimeIdx));
            int itemEnd = xmp.indexOf("Container:Item", mimeIdx);
            if (itemEnd < 0) itemEnd = xmp.length();
            Matcher lengthMatcher = CONTAINER_LENGTH_PATTERN.matcher(xmp);
            lengthMatcher.region(itemStart, itemEnd);
            if (lengthMatcher.find()) {
                String lengthStr = lengthMatcher.group(1);
                if (!TextUtils.isEmpty(lengthStr)) {
                    long videoLength = Long.parseLong(lengthStr);
                    // The length is measured back from the end: 900,000 in a 3,000,000-byte file
                    // gives offset 2,100,000.
                    return new VideoOffsetInfo(fileLength - videoLength, videoLength);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to parse Container:Directory", e);
        }
        return null;
    }
}
