/*
 * Groups a list of BabyFile objects under a long time value; the setter stores the given list by
 * reference and the getter returns it unchanged.
 */
package com.galvono.baby.entity;

import com.galvono.baby.database.entity.BabyFile;

import java.util.List;

public class FileGallery {

    private long time;

    private List<BabyFile> fileList;

    public List<BabyFile> getFileList() {
        return fileList;
    }

    public long getTime() {
        return time;
    }

    public void setFileList(List<BabyFile> fileList) {
        this.fileList = fileList;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
