/*
 * Keeps a local queue of pending operations as CurdHistory rows through LitePal, one per user,
 * data type, item id, optional baby id and action type. addHistory fills in the current user's id
 * when it is unset. When the entry is a delete, addHistory first drops that item's other pending
 * entries, then saves the entry unless findHistory finds an identical one. The other methods
 * delete or list rows scoped to the user from MyApplication, so a logged-in user must exist before
 * any call.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.CurdHistory;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import com.king.zxing.util.LogUtils;

/**
 * @ClassName CurdHistoryAction
 * @Description 增删改历史数据库操作
 */
public class CurdHistoryAction {

  /**
   * 创建一条库记录
   *
   * @param curdHistory
   */
  public static void addHistory(CurdHistory curdHistory) {
    LogUtils.d("addHistory:  " + curdHistory.toString());
    int userId = MyApplication.getInstance().getUser().getUserId();
    // A userId of 0 counts as unset and is replaced with the logged-in user's id. The cleanup
    // below always uses the logged-in user's id, even if the entry arrived with another one.
    if (curdHistory.getUserId() == 0) {
      curdHistory.setUserId(userId);
    }
    if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) { //actionType为0时 删除该条记录其他操作类型的信息
      // A positive babyId limits the cleanup to that baby. A babyId of 0 or below matches the item
      // under every baby.
      if (curdHistory.getBabyId() > 0) {
        // The filter keeps rows whose actionType is "0", the value the existing comment ties to
        // delete. A queued add or update is therefore replaced by the delete instead of being sent
        // first.
        LitePal.deleteAll(CurdHistory.class, "userId = ? and type = ? and typeId = ? and babyId = ? and actionType != ?",
            "" + userId, "" + curdHistory.getType(), "" + curdHistory.getTypeId(), "" + curdHistory.getBabyId(), "0");
      } else {
        LitePal.deleteAll(CurdHistory.class, "userId = ? and type = ? and typeId = ? and actionType != ?",
            "" + userId, "" + curdHistory.getType(), "" + curdHistory.getTypeId(), "0");
      }
    }
    // findHistory compares all five key fields, so a repeated entry is not stored twice. For
    // example, two failed uploads of the same menu leave a single row.
    if (findHistory(curdHistory) == null) {
      curdHistory.save();
    }
  }


  /**
   * 删除当前用户的所有记录
   */
  public static void deleteAllHistories() {
    LitePal.deleteAll(CurdHistory.class, "userId = ?", "" +
        MyApplication.getInstance().getUser().getUserId());
  }


  /**
   * 通过操作类型删除记录
   *
   * @param type       数据类型
   * @param actionType 操作类型
   * @param typeId     数据id
   */
  public static void deleteHistoriesByActionType(int type, int actionType, int typeId) {
    // Unlike deleteHistoriesByTypeId, this removes only one kind of pending action for the item
    // and leaves the others queued.
    LitePal.deleteAll(CurdHistory.class,
        "userId = ? and type = ? and typeId = ? and actionType = ?",
        "" + MyApplication.getInstance().getUser().getUserId(), "" + type, "" + typeId, actionType + "");
  }

  /**
   * 通过数据id删除记录
   *
   * @param type   数据类型
   * @param typeId 数据id
   */
  public static void deleteHistoriesByTypeId(int type, long typeId) {
    // No babyId condition is used, so the item's entries under every baby are removed.
    LitePal.deleteAll(CurdHistory.class,
        "userId = ? and type = ? and typeId = ?",
        "" + MyApplication.getInstance().getUser().getUserId(), "" + type, "" + typeId);
  }

  /**
   * 通过数据id和宝宝id删除记录
   *
   * @param type   数据类型
   * @param typeId 数据id
   */
  public static void deleteHistoriesByBabyId(int type, long typeId, long babyId) {
    // Called after a successful upload, so it clears both pending add/update and delete entries
    // for that item and baby.
    LitePal.deleteAll(CurdHistory.class,
        "userId = ? and type = ? and typeId = ? and babyId = ?",
        "" + MyApplication.getInstance().getUser().getUserId(), "" + type, "" + typeId, "" + babyId);
  }

  /**
   * 删除一条记录
   *
   * @param curdHistory 已拼装好的对象
   */
  public static void deleteHistory(CurdHistory curdHistory) {
    LogUtils.d("deleteHistory:  " + curdHistory);
    curdHistory.delete();
  }

  /**
   * 查询本地是否已存在相同记录
   *
   * @param curdHistory 已拼装好的对象
   * @return
   */
  public static CurdHistory findHistory(CurdHistory curdHistory) {
    // This matches on the entry's own userId, not the logged-in user's. With babyId 0, entries for
    // every baby of the item can match.
    if (curdHistory.getBabyId() > 0) {
      return LitePal.where("userId = ? and type = ? and typeId = ? and babyId = ? and actionType = ?",
          "" + curdHistory.getUserId(), "" + curdHistory.getType(),
          "" + curdHistory.getTypeId(), "" + curdHistory.getBabyId(),
          "" + curdHistory.getActionType()).findFirst(CurdHistory.class);
    }
    return LitePal.where("userId = ? and type = ? and typeId = ? and actionType = ?",
        "" + curdHistory.getUserId(), "" + curdHistory.getType(),
        "" + curdHistory.getTypeId(), "" + curdHistory.getActionType()).findFirst(CurdHistory.class);
  }


  /**
   * 查询用户内的增删改记录
   *
   * @return
   */
  public static List<CurdHistory> findUserHistories() {
    return LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId())
        .find(CurdHistory.class);
  }


  /**
   * 根据数据类型查询用户的增删改信息
   *
   * @param type 数据类型
   * @return
   */
  public static List<CurdHistory> findHistoriesByType(int type) {
    return LitePal.where("userId = ? and type = ?",
        "" + MyApplication.getInstance().getUser().getUserId(), "" + type)
        .find(CurdHistory.class);
  }

  /**
   * 根据数据类型与信息操作类型 查询用户的增删改信息
   *
   * @param type       数据类型
   * @param actionType 信息操作类型
   * @return
   */
  public static List<CurdHistory> findHistoriesByTypeAndActionType(int type, int actionType) {
    List<CurdHistory> curdHistoryList =
        LitePal.where("userId = ? and type = ? and actionType = ?",
            "" + MyApplication.getInstance().getUser().getUserId(), "" + type, "" + actionType)
            .find(CurdHistory.class);

    // The null check means callers always get a list they can iterate, possibly empty.
    return curdHistoryList == null ? new ArrayList<>() : curdHistoryList;
  }

  /**
   * 根据bbayId查询用户的增删改信息
   *
   * @param babyId
   * @return
   */
  public static List<CurdHistory> findHistoriesByBabyId(long babyId) {
    return LitePal.where("userId = ? and babyId = ?",
        "" + MyApplication.getInstance().getUser().getUserId(), "" + babyId).find(CurdHistory.class);
  }

}
