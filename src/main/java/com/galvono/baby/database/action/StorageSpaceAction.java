/*
 * Keeps one StorageSpace row per user in LitePal, upserting by the given object's userId and
 * reading the logged-in user's row.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.StorageSpace;

import org.litepal.LitePal;

public class StorageSpaceAction {

    /* 本地更新数据使用，不提交远程 */
    public static void saveStorageSpace(StorageSpace sp) {
        StorageSpace spsaved = LitePal.where("userId = ?", sp.getUserId() + "").findFirst(StorageSpace.class);
        if (spsaved == null) {
            sp.save();
        } else {
            // Reusing the stored id makes save() overwrite that user's row rather than add a
            // second one.
            sp.assignBaseObjId(spsaved.getId());
            sp.save();
        }
    }

    public static StorageSpace findStorageSpace() {
        return LitePal.where("userId = ?", MyApplication.getInstance().getUser().getUserId() + "").findFirst(StorageSpace.class);
    }
}
