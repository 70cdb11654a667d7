/*
 * Lists the device's image and video folders. scanGalleryFolders queries the media store for jpeg,
 * png, gif and mp4 entries, groups their paths by parent folder name and adds an all-images
 * bucket. buildGalleryList turns that map into Gallery items with a cover and a count, placing the
 * all-images bucket first and four common folders right after it.
 */
package com.galvono.baby.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvono.baby.entity.Gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryManager {
    private static GalleryManager instance;

    public static GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    /**
     * The cover is the first path in each list, which after the scan's reversal is the newest
     * file. An empty list leaves the cover unset and num at 0.
     */
    public List<Gallery> buildGalleryList(Context activity, LinkedHashMap<String, List<String>> contentMap) {
        List<Gallery> list = new ArrayList<>();
        Gallery camera = null;
        Gallery screenshot = null;
        Gallery pictures = null;
        Gallery download = null;
        for (Map.Entry<String, List<String>> entry : contentMap.entrySet()) {
            List<String> values = entry.getValue();
            Gallery gallery = new Gallery();
            if (values.size() > 0) {
                gallery.setCover(values.get(0));
            }
            gallery.setNum(values.size());
            gallery.setName(entry.getKey());
            // The all-images key goes to index 0. The four named folders are held back so they can
            // be placed after it. Every other folder keeps map order.
            if (entry.getKey().equals("所有图片")) {
                list.add(0, gallery);
                continue;
            } else if (entry.getKey().equals("Camera")) {
                camera = gallery;
                continue;
            } else if (entry.getKey().equals("Screenshots")) {
                screenshot = gallery;
                continue;
            } else if (entry.getKey().equals("Pictures")) {
                pictures = gallery;
                continue;
            } else if (entry.getKey().equals("Download")) {
                download = gallery;
                continue;
            }
            list.add(gallery);
        }
        // Each insert goes to index 1 and pushes earlier inserts down, so inserting in reverse
        // yields all-images, Camera, Screenshots, Pictures, Download, then the rest. For example,
        // keys Download, Camera, Foo and all-images give [all, Foo], then [all, Download, Foo],
        // then [all, Camera, Download, Foo]. Index 1 needs the list to hold at least one item,
        // otherwise add throws IndexOutOfBoundsException.
        if (download != null) {
            list.add(1, download);
        }
        if (pictures != null) {
            list.add(1, pictures);
        }
        if (screenshot != null) {
            list.add(1, screenshot);
        }
        if (camera != null) {
            list.add(1, camera);
        }
        return list;
    }

    /**
     * 扫描相册文件夹
     */
    public LinkedHashMap<String, List<String>> scanGalleryFolders(Context activity) {
        LinkedHashMap<String, List<String>> contentMap = new LinkedHashMap();
        Uri mImageUri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?) AND (" + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " + MediaStore.Files.FileColumns.MIME_TYPE + "=? OR " +
                MediaStore.Files.FileColumns.MIME_TYPE + "=?)";
        String[] selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), "image/jpeg", "image/png", "image/gif",
                "video/mp4"};
        String[] columns = new String[]{MediaStore.Files.FileColumns.DATA};
        // No direction is given, so rows come oldest-modified first. The lists are reversed at the
        // end so the newest comes first.
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED;
        // 只查 jpeg、png、gif 图片和 mp4 视频
        Cursor cursor = activity.getContentResolver().query(mImageUri, columns,
                selection,
                selectionArgs,
                order);
        if (cursor == null) {
            return null;  // 查询失败
        }

        int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        List<String> allImages = new ArrayList<>();
        while (cursor.moveToNext()) {
            // 获取图片的路径
            String path = cursor.getString(columnIndex);
            File file = new File(path);
            // Buckets are keyed by the parent's bare name, so two directories with the same name
            // share one bucket. A path without a parent is left out of every list, including all
            // images.
            if (file.getParentFile() != null) {
                String parentName = file.getParentFile().getName();
                allImages.add(path);
                if (!contentMap.containsKey(parentName)) {
                    List<String> list = new ArrayList<>();
                    list.add(path);
                    contentMap.put(parentName, list);
                } else {
                    contentMap.get(parentName).add(path);
                }

            }
        }
        // This is put after the loop, so it is the last key in iteration order and replaces any
        // real folder of that name.
        contentMap.put("所有图片", allImages);
        for (Map.Entry<String, List<String>> entry : contentMap.entrySet()) {
            Collections.reverse(entry.getValue());
        }
        cursor.close();
        return contentMap;
    }
}
