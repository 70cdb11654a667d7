/*
 * Stores, for one permission string, a lastCheckTime as a long; neither setter checks its input,
 * and the fields start as 0 and null.
 */
package com.galvono.baby.database.entity;

public class PermissionHistory extends BaseLitePal {
    private long lastCheckTime;
    private String permission;

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public String getPermission() {
        return permission;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
