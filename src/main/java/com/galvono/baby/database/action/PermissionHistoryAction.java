/*
 * Remembers when each permission string was last checked, one PermissionHistory row per
 * permission, shared by all users. recordPermissionCheck updates or creates the row with the
 * current time. getPermissionLastCheckTime returns 0 for a permission never recorded, which reads
 * as earlier than any real check time.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.database.entity.PermissionHistory;

import org.litepal.LitePal;

/**
 * 请求权限历史
 */
public class PermissionHistoryAction {


  /**
   * 全部存储权限的记录键
   */
  public static String allStoragePermission = "all_storage";


  /**
   * 记录权限检查时间
   *
   * @param permission
   */
  public static void recordPermissionCheck(String permission) {
    // Reusing the found row keeps one entry per permission; only a first check creates a new row.
    PermissionHistory permissionHistory =
        LitePal.where("permission = ?", permission).findFirst(PermissionHistory.class);
    if (permissionHistory == null) {
      permissionHistory = new PermissionHistory();
      permissionHistory.setPermission(permission);
    }
    permissionHistory.setLastCheckTime(System.currentTimeMillis());
    permissionHistory.save();
  }


  /**
   * 获取权限上次检查时间
   *
   * @param permission
   * @return
   */
  public static long getPermissionLastCheckTime(String permission) {
    PermissionHistory permissionHistory = LitePal.where("permission = ?", permission).findFirst(PermissionHistory.class);
    if (permissionHistory == null) {
      // 0 means the permission has never been recorded.
      return 0;
    }
    return permissionHistory.getLastCheckTime();
  }


}
