package com.galvono.baby.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells images and videos apart by the file extension of a local path or a URL (a query string
 * or fragment is ignored).
 */
public final class MediaTypeUtils {

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3gpp", "mov", "mkv", "webm", "avi", "m4v", "ts", "flv", "wmv", "mpg", "mpeg"));

    private MediaTypeUtils() {
    }

    public static boolean isImage(String path) {
        return IMAGE_EXTENSIONS.contains(extension(path));
    }

    public static boolean isVideo(String path) {
        return VIDEO_EXTENSIONS.contains(extension(path));
    }

    /** An image or a video. */
    public static boolean isMediaPath(String path) {
        return isImage(path) || isVideo(path);
    }

    /** The lower-case extension of the path's last segment, or "" when it has none. */
    static String extension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = path;
        int cut = p.indexOf('?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        cut = p.indexOf('#');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        int slash = Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\'));
        int dot = p.lastIndexOf('.');
        if (dot <= slash || dot == p.length() - 1) {
            return "";
        }
        return p.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
