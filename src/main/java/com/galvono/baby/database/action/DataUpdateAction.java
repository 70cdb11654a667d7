/*
 * Tracks per-user sync checkpoints, one DataUpdate row per type, each holding a millisecond
 * updateTime. saveDataUpdate creates or updates the logged-in user's row for a type.
 * getLastUpdateTime reads it. saveDeleteCheckpoint raises it to the newest delete time received
 * from the server. Every query is scoped to the user from MyApplication.
 */
package com.galvono.baby.database.action;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.DataUpdate;
import com.galvono.baby.http.entity.DeleteHistory;

import java.util.List;

import org.litepal.LitePal;

/**
 * @ClassName DataUpdateAction
 */
public class DataUpdateAction {

  /**
   * 删除当前用户的所有DataUpdate记录
   */
  public static void deleteAllDataUpdates() {
    LitePal.deleteAll(DataUpdate.class, "userId = ?",
        "" + MyApplication.getInstance().getUser().getUserId());
  }

  /**
   * 查询账本的上次刷新时间
   *
   * @param type
   * @return
   */
  public static long getLastUpdateTime(String type) {
    // This takes the largest updateTime among the user's rows of this type. saveDataUpdate updates
    // an existing row rather than adding one, so there is normally just one.
    return LitePal.where("userId = ? and type = ?", "" + MyApplication.getInstance().getUser().getUserId(), type)
        .max(DataUpdate.class, "updateTime", long.class);
  }

  /**
   * Moves the delete checkpoint of this type to the newest server delete time in the list; a null
   * or empty list keeps it.
   */
  public static void saveDeleteCheckpoint(List<DeleteHistory> deletes, String type) {
    // The scan starts from the stored value, so the checkpoint never moves backwards. For example,
    // stored 1000 with deletes at 900 and 1500 saves 1500, while a list of only 900 saves 1000
    // again.
    long checkpoint = getLastUpdateTime(type);
    if (deletes != null) {
      for (DeleteHistory deleteHistory : deletes) {
        checkpoint = Math.max(checkpoint, deleteHistory.getDeleteTime());
      }
    }
    saveDataUpdate(checkpoint, type);
  }


  /**
   * 根据userId 查询的用户DataUpdate 账本信息
   *
   * @return
   */
  public static DataUpdate findUserDataUpdate() {
    // Without a type condition this returns the first of the user's rows, whatever its type.
    return LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId())
        .findFirst(DataUpdate.class);
  }

  public static DataUpdate findDataUpdateByType(String type) {
    return LitePal.where("userId = ? and type = ?", "" + MyApplication.getInstance().getUser().getUserId(), type)
        .findFirst(DataUpdate.class);
  }

  /**
   * 保存或更新 最后一次请求数据的时间(毫秒数)
   *
   * @param updateTime
   * @param type
   */
  public static void saveDataUpdate(long updateTime, String type) {
    LogUtils.d("updateDataUpdate:  " + type + "   " + TimeUtils.millis2String(updateTime));
    // Looking up by user and type first keeps a single row per pair; a new row is created only
    // when none exists.
    DataUpdate dataUpdate = findDataUpdateByType(type);
    if (dataUpdate != null) {
      dataUpdate.setUpdateTime(updateTime);
    } else {
      dataUpdate = new DataUpdate();
      dataUpdate.setType(type);
      dataUpdate.setUpdateTime(updateTime);
      dataUpdate.setUserId(MyApplication.getInstance().getUser().getUserId());
    }
    dataUpdate.save();
  }

}
