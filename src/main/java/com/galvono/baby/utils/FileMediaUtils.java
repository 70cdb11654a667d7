/*
 * Static helpers for writing text and bytes to disk, copying files into the upload directory under
 * a free name, and reading video durations. getVideoDuration reads the duration with
 * MediaMetadataRetriever, formats it with formatDuration and stores it in a shared LRU cache keyed
 * by path. loadDuration answers from that cache directly or starts a thread that calls
 * getVideoDuration and then the DurationCallback. writeAutoLog goes through writeText, and
 * moveToDownloads uses uniqueFilePath when the target name is taken.
 */
package com.galvono.baby.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.LruCache;

import app.config.AppConstants;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Locale;

public class FileMediaUtils {
    /**
     * Holds up to 200 path-to-formatted-duration entries, evicting the least recently used; failed
     * lookups returning "00:00" are never stored, so they are retried on the next call.
     */
    private static final LruCache<String, String> durationCache = new LruCache<>(200);

    // Appends "~1" or increments an existing "~N" suffix until the path is free.
    public static String uniqueFilePath(String name) {
        String str = name.substring(name.lastIndexOf("."));
        name = name.substring(0, name.lastIndexOf("."));
        // Splitting on runs of non-digits leaves the trailing digit group last, e.g. "/dir/a~2"
        // gives ["", "2"]; a name with no digits gives an empty array.
        String[] arr = name.split("[\\D]+");
        if (arr.length == 0) {
            name += "~1";
        } else {
            String numStr = arr[arr.length - 1];
            // Digits elsewhere in the path (such as "/0/photo") do not end with "~N", so those
            // names get "~1" appended.
            if (!name.endsWith("~" + numStr)) {
                name += "~1";
            } else {
                // For "/dir/a~2" the prefix is "/dir/a~" and the name becomes "/dir/a~3"; a digit
                // group too large for an int throws and falls back to appending "~1".
                String prefix = name.substring(0, name.lastIndexOf(numStr));
                try {
                    name = prefix + (Integer.valueOf(numStr) + 1);
                } catch (NumberFormatException e) {
                    name += "~1";
                }
            }
        }
        name += str;
        File file = new File(name);
        // Recurses with the new name, so "a.jpg", "a~1.jpg" and "a~2.jpg" all existing leads to
        // "a~3.jpg".
        if (file.exists()) {
            name = uniqueFilePath(name);
        }
        return name;
    }

    public static void writeAutoLog(String content) {
        // Appends one line to autoLog.txt, prefixed by the current time and a full-width colon.
        writeText(AppConstants.filesDir + "/log/", "autoLog.txt", TimeUtils.millis2String(System.currentTimeMillis()) + "：" + content + "\n", true);
    }

    /**
     * Writes the array to path in 1 KB blocks, replacing any existing file; exceptions are only
     * printed, so callers get no signal of failure.
     */
    public static void saveBytes(byte[] data, String path) {
        InputStream is = new ByteArrayInputStream(data);

        File f = new File(path);
        // The directory is everything before the last '/', and only that one level is created, and
        // only when the target file does not yet exist.
        String dir = path.substring(0, path.lastIndexOf("/"));
        if (!f.exists()) {
            new File(dir).mkdir();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            byte[] b = new byte[1024];
            int j;
            while ((j = is.read(b)) != -1) {
                fos.write(b, 0, j);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static float bytesToMb(long byteCount) {
        // Divides by 1024 × 1024, so 5242880 bytes gives 5.0.
        return byteCount / 1048576f;
    }

    public static String moveToDownloads(String filePath) {
        File file = new File(filePath);
        // Copies when the file exists and is under 10485760 bytes (10 MB), or whenever
        // MediaTypeUtils.isMediaPath accepts the path, regardless of size.
        if ((file.exists() && file.length() < 10485760L) || MediaTypeUtils.isMediaPath(filePath)) {
            // A file already at its uploadDir location is returned unchanged rather than copied
            // onto itself.
            if(!(AppConstants.uploadDir + file.getName()).equals(filePath)) {
                String targetFilePath = AppConstants.uploadDir + file.getName();
                File dir = new File(targetFilePath);
                if (dir.exists()) {
                    targetFilePath = uniqueFilePath(targetFilePath);
                }
                // The returned path changes only when FileUtils.copy returns true.
                if (FileUtils.copy(filePath, targetFilePath)) {
                    filePath = targetFilePath;
                }
            }
        }
        return filePath;
    }

    public static String formatDuration(long durationMs) {
        // Milliseconds are truncated to whole seconds: 3725000 ms gives 01:02:05, while 65000 ms
        // gives 01:05 with no hours field.
        long totalSeconds = durationMs / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    @SuppressLint("Range")
    public static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    public static String getVideoDuration(String videoPath) {
        // A cache hit skips opening the retriever entirely.
        String cached = durationCache.get(videoPath);
        if (cached != null) return cached;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration throws here and ends in the "00:00" fallback, with
            // the retriever still released in finally.
            long durationMs = Long.parseLong(durationStr);
            String result = formatDuration(durationMs);
            durationCache.put(videoPath, result);
            return result;
        } catch (Exception e) {
            return "00:00";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * On a cache hit the callback runs synchronously on the caller's thread; on a miss it runs on
     * a new thread, so any UI work must be posted back by the callback.
     */
    public static void loadDuration(String videoPath, DurationCallback callback) {
        String cached = durationCache.get(videoPath);
        if (cached != null) {
            callback.onDuration(videoPath, cached);
        } else {
            new Thread(() -> loadDurationInBackground(videoPath, callback)).start();
        }
    }

    public static String getCachedDuration(String videoPath) {
        return durationCache.get(videoPath);
    }

    /**
     * Runs on the worker thread; getVideoDuration fills the cache on success, so later
     * loadDuration calls for the same path stay synchronous.
     */
    private static void loadDurationInBackground(String videoPath, DurationCallback callback) {
        String duration = getVideoDuration(videoPath);

        if(callback!=null)
       callback.onDuration(videoPath, duration);
    }

    /**
     * strDir is joined to fileName without a separator, so it must end with one, as writeAutoLog's
     * "/log/" does; isAppend chooses between appending and overwriting, and IO errors are only
     * printed.
     */
    public static void writeText(String strDir, String fileName, String strText, boolean isAppend) {
        Writer filerWriter = null;
        try {
            File dirFile = new File(strDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(strDir + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            filerWriter = new FileWriter(strDir + fileName, isAppend);
            filerWriter.write(strText);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (filerWriter != null) {
                try {
                    filerWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Receives the path along with the duration, so one callback can serve several videos.
     */
    public interface DurationCallback {
        void onDuration(String path, String duration);
    }
}
