/*
 * Holds three float amounts for one userId: free, paid and used space. Nothing here derives one
 * from another or checks them, and no unit is fixed in this class.
 */
package com.galvono.baby.database.entity;

public class StorageSpace extends BaseLitePal {
    private float freeSpace;
    private float paySpace;
    private float usedSpace;
    private int userId;

    public float getFreeSpace() {
        return freeSpace;
    }

    public float getPaySpace() {
        return paySpace;
    }

    public float getUsedSpace() {
        return usedSpace;
    }

    public int getUserId() {
        return userId;
    }

    public void setFreeSpace(float freeSpace) {
        this.freeSpace = freeSpace;
    }

    public void setPaySpace(float paySpace) {
        this.paySpace = paySpace;
    }

    public void setUsedSpace(float usedSpace) {
        this.usedSpace = usedSpace;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
