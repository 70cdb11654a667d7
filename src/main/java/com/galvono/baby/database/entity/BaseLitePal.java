/*
 * Common base for the app's LitePal entities: a soft-delete flag with its timestamp, and getId
 * exposing LitePal's base object id.
 */
package com.galvono.baby.database.entity;

import org.litepal.crud.LitePalSupport;

public class BaseLitePal extends LitePalSupport {
    public boolean dataDelete;
    public long deleteTime;

    public long getDeleteTime() {
        return deleteTime;
    }

    public long getId() {
        return getBaseObjId();
    }

    public boolean isDataDelete() {
        return dataDelete;
    }

    public void setDataDelete(boolean dataDelete) {
        // Only true stamps deleteTime, in epoch milliseconds; clearing the flag keeps the previous
        // time.
        if (dataDelete) {
            this.deleteTime = System.currentTimeMillis();
        }
        this.dataDelete = dataDelete;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }
}
