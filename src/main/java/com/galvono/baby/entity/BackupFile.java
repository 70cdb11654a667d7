package com.galvono.baby.entity;

import java.util.Objects;

/**
 * One backup file, local or on WebDAV. Sorts newest first; two entries are the same file when
 * their paths are equal (the selection lists rely on that).
 */
public class BackupFile implements Comparable<BackupFile> {

    private String name;
    private String path;
    private long size;
    /** Modification time in milliseconds. */
    private long date;
    private String dateStr;

    public BackupFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    /** Newest first; equal dates fall back to the name so the order is stable. */
    @Override
    public int compareTo(BackupFile o) {
        int c = Long.compare(o.date, date);
        if (c != 0) {
            return c;
        }
        String a = name == null ? "" : name;
        String b = o.name == null ? "" : o.name;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BackupFile)) {
            return false;
        }
        return Objects.equals(path, ((BackupFile) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
