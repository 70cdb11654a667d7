/*
 * Manages the current baby's record menus as RecordMenu rows, mirrors changes to the server
 * through HttpManager, and queues failed uploads and deletes as CurdHistory entries. A later
 * successful upload clears those entries. Menus are stored under the current baby's creator and
 * babyId, with menu ids generated locally. A static menuCache keyed by menuType belongs to
 * cachedBabyId; getCachedMenu reloads it when the current baby changes, and addMenu and saveMenu
 * update it only once it exists. Most methods need a current baby and user from MyApplication.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Response;

/**
 * 自定义菜单列表
 */
public class RecordMenuAction {

  /**
   * 记录上次查询的当前宝宝
   */
  private static long cachedBabyId = 0;

  /**
   * 按menuType缓存的菜单
   */
  public static HashMap<Long, RecordMenu> menuCache;

  /**
   * @param recordMenu
   * @description 添加自定义菜单
   */
  public static void addMenu(RecordMenu recordMenu) {
    // Added menus get hide = true, so findVisibleMenus (hide = 1) returns them and
    // findDisplayedMenus (hide = 0) does not.
    recordMenu.setHide(true);
    // The owner is the baby's creator, not necessarily the logged-in user.
    recordMenu.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
    recordMenu.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
    // A menuId of 0 marks a new menu. Type 0 gets a timestamp-based id. Any other type gets the
    // fixed id from generateMenuIdForType, and the call returns without saving if the baby already
    // has a menu of that type.
    if (recordMenu.getMenuId() == 0) {
      if (recordMenu.getMenuType() == 0) {
        recordMenu.setMenuId(generateMenuId());
      } else {
        RecordMenu oldRecordMenu = findMenuByType(recordMenu.getMenuType());
        if (oldRecordMenu != null) {
          return;
        }
        recordMenu.setMenuId(generateMenuIdForType(recordMenu.getMenuType()));
      }
    }

    recordMenu.save();

    // Unlike saveMenu, menuType is not copied from menuId here, so a type-0 menu is cached under
    // key 0.
    if (menuCache != null) {
      menuCache.put(recordMenu.getMenuType(), recordMenu);
    }

  }

  /**
   * 保存menu时添加一些判断
   *
   * @param recordMenu
   */
  public static void saveMenu(RecordMenu recordMenu) {
    // The same id rules as addMenu apply, but hide is left as the caller set it.
    recordMenu.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
    recordMenu.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
    if (recordMenu.getMenuId() == 0) {
      if (recordMenu.getMenuType() == 0) {
        recordMenu.setMenuId(generateMenuId());
      } else {
        RecordMenu oldRecordMenu = findMenuByType(recordMenu.getMenuType());
        if (oldRecordMenu != null) {
          return;
        }
        recordMenu.setMenuId(generateMenuIdForType(recordMenu.getMenuType()));
      }
    }
    // A custom menu uses its own menuId as its type, so findMenuByType and the cache can find it.
    if (recordMenu.getMenuType() == 0) {
      recordMenu.setMenuType(recordMenu.getMenuId());
    }

    recordMenu.save();
    // Only menus already stamped by updateMenu are sent; a failed send is queued through
    // queueMenuAddHistory.
    if (recordMenu.getUpdateTime() > 0) { //有更新时间 再次尝试上传
      uploadMenu(recordMenu);
    }

    if (menuCache != null) {
      menuCache.put(recordMenu.getMenuType(), recordMenu);
    }

  }


  /**
   * @param menuList
   * @description 合并自定义菜单
   */
  public static void mergeMenus(List<RecordMenu> menuList) {
    // Server menus are merged one by one; each needs a logged-in user for the CurdHistory key.
    for (RecordMenu recordMenu : menuList) {
      CurdHistory curdHistory = new CurdHistory(CurdHistory.TYPE_RECORD_MENU, recordMenu.getMenuId(), MyApplication.getInstance().getUser().getUserId());
      curdHistory.setBabyId(recordMenu.getBabyId());
      // A server menu is applied only when no matching queued entry exists for it and its baby, so
      // a local change that has not been sent is not overwritten.
      if (CurdHistoryAction.findHistory(curdHistory) == null) {   //本地没有未同步的操作记录
        RecordMenu localMenu =
            LitePal.where("menuId = ? and babyId = ?", "" + recordMenu.getMenuId(), "" + recordMenu.getBabyId()).findFirst(RecordMenu.class);
        if (localMenu == null) {  //本地不存在 直接保存
          recordMenu.save();
        } else {
          // The newer updateTime wins and a tie keeps the local row. For example, local 200
          // against server 150 keeps the local row.
          if (localMenu.getUpdateTime() < recordMenu.getUpdateTime()) {  //以更新时间较新的为准
            // Taking over the local row's id makes save() overwrite that row instead of adding a
            // duplicate.
            recordMenu.assignBaseObjId(localMenu.getId());
            recordMenu.save();
          }
        }
      }
    }
  }

  /**
   * 重新排序菜单position
   *
   * @param menuList
   */
  public static void resetMenuPositions(List<RecordMenu> menuList) {
    // Positions are renumbered 1..n in list order, and only menus whose position changes are saved
    // and uploaded. For example, 3,1,2 becomes 1,2,3 with three writes, and a list already at
    // 1,2,3 causes none.
    int size = 1;
    for (RecordMenu menu : menuList) {
      if (menu.getPosition() != size) {
        menu.setPosition(size); //更新
        updateMenu(menu);   //图方便 直接会保存修改
      }
      size++;
    }

  }

  public static void updateMenu(RecordMenu recordMenu) {
    // The timestamp also decides conflicts in mergeMenus and marks the menu for
    // uploadPendingMenus.
    recordMenu.setUpdateTime(System.currentTimeMillis());
    recordMenu.save();
    uploadMenu(recordMenu);
  }

  /**
   * 上传当前用户下有更新时间的菜单
   *
   * @return 当前用户的菜单数量
   */
  public static int uploadPendingMenus() {
    // Menus are stored under the baby creator's id, so this finds only rows whose creator is the
    // logged-in user.
    List<RecordMenu> menuList = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId())
        .find(RecordMenu.class);
    for (RecordMenu recordMenu : menuList) {
      if (recordMenu.getUpdateTime() > 0) {
        uploadMenu(recordMenu);
      }
    }
    // The count covers all of the user's menus, including those that were not sent.
    return menuList.size();
  }

  /**
   * 上传菜单
   *
   * @param recordMenu
   */
  public static void uploadMenu(RecordMenu recordMenu) {
    // The request runs asynchronously. The local save has already happened, so only the sync
    // bookkeeping depends on the result.
    HttpManager.getInstance().addOrUpdateRecordMenu(recordMenu, new MyCallback<CommonBaseJson<String>>() {
      @Override
      public void onResponse(Response<CommonBaseJson<String>> response) {
        // Success means a body with code 0. It clears every queued entry for this menu and baby.
        // Any other outcome queues an add/update entry.
        if (response.body() != null && response.body().getCode() == 0) {//成功后删除未同步信息
          CurdHistoryAction.deleteHistoriesByBabyId(CurdHistory.TYPE_RECORD_MENU, recordMenu.getMenuId(), recordMenu.getBabyId());
        } else {
          queueMenuAddHistory(recordMenu);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        queueMenuAddHistory(recordMenu);
      }
    });
  }


  /**
   * 菜单上传失败 记录操作
   *
   * @param recordMenu
   */
  private static void queueMenuAddHistory(RecordMenu recordMenu) {
    // addHistory will not store a second identical entry, so repeated failures leave one row.
    CurdHistory curdHistory = new CurdHistory();
    curdHistory.setType(CurdHistory.TYPE_RECORD_MENU);
    curdHistory.setTypeId(recordMenu.getMenuId());
    curdHistory.setBabyId(recordMenu.getBabyId());
    curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
    curdHistory.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
    CurdHistoryAction.addHistory(curdHistory);
  }


  /**
   * 删除所有menu
   */
  public static void deleteAllMenus() {
    // This removes menus of every user and baby. menuCache is left as it is until loadMenuCache
    // runs.
    LitePal.deleteAll(RecordMenu.class);
  }

  /**
   * 根据menuId和宝宝id删除菜单
   *
   * @param menuId
   * @param babyId
   */
  public static void deleteMenus(long menuId, long babyId) {
    // A babyId of 0 or below removes the menuId under every baby.
    if (babyId > 0) {
      LitePal.deleteAll(RecordMenu.class, "menuId = ? and babyId = ?", menuId + "", babyId + "");
    } else {
      LitePal.deleteAll(RecordMenu.class, "menuId = ?", menuId + "");
    }

    // Queued entries for this menuId are cleared under every baby, whatever babyId was given.
    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_RECORD_MENU, menuId); //删除这条menu同步的操作记录
  }

  /**
   * 删除menu
   *
   * @param recordMenu
   */
  public static void removeMenu(RecordMenu recordMenu) {
    // The local row goes first. A failed remote delete is queued, and through addHistory that
    // drops any pending upload of the same menu.
    recordMenu.delete();
    deleteMenuRemotely(recordMenu);
  }

  /**
   * 删除远程menu
   *
   * @param menu
   */
  public static void deleteMenuRemotely(RecordMenu menu) {
    HttpManager.getInstance().deleteRecordMenu(menu, new MyCallback<CommonBaseJson<String>>() {
      @Override
      public void onResponse(Response<CommonBaseJson<String>> response) {
        // Only failures are recorded; a successful delete leaves nothing to clean up.
        if (response.body() == null || response.body().getCode() != 0) { //删除失败 记录到本地数据库 后面删除
          queueMenuDeleteHistory(menu);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        queueMenuDeleteHistory(menu);
      }
    });
  }

  /**
   * 菜单删除失败 记录操作
   *
   * @param recordMenu
   */
  private static void queueMenuDeleteHistory(RecordMenu recordMenu) {
    CurdHistory curdHistory = new CurdHistory();
    curdHistory.setType(CurdHistory.TYPE_RECORD_MENU);
    curdHistory.setTypeId(recordMenu.getMenuId());
    curdHistory.setBabyId(recordMenu.getBabyId());
    curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
    curdHistory.setActionType(CurdHistory.ACTION_TYPE_DELETE);
    CurdHistoryAction.addHistory(curdHistory);
  }


  /**
   * 菜单Id生成 毫秒时间戳(去掉前两位后的11位) + userId
   *
   * @return
   */
  public static long generateMenuId() {
    int userId = MyApplication.getInstance().getUser().getUserId();
    long now = System.currentTimeMillis();
    // The 13-digit millisecond value loses its first two digits, and the user id is appended. For
    // example, 1234567890123 with userId 42 gives 3456789012342. Long.parseLong throws if the
    // joined digits exceed the long range; user ids of up to seven digits always fit.
    long tempId = Long.parseLong(("" + now).substring(2, 13) + userId);
    // The existence check covers every baby and user. On a clash the time is advanced one
    // millisecond at a time until the id is unused.
    while (LitePal.isExist(RecordMenu.class, "menuId = ?", tempId + "")) { //防止id重复
      tempId = Long.parseLong(("" + (now += 1)).substring(2, 13) + userId);
    }
    return tempId;
  }

  /**
   * 特殊类型也的menuId
   * menuType + creatorId(补齐9位)
   *
   * @return
   */
  public static long generateMenuIdForType(long menuType) {
    int creatorId = MyApplication.getInstance().getCurrentBaby().getCreatorUser();
    // The creator id is zero-padded to nine digits after the type. For example, type 3 and creator
    // 42 give 3000000042. The id is the same every time for a given type and creator, which is why
    // addMenu and saveMenu refuse a second menu of that type.
    return Long.parseLong(menuType + String.format("%09d", creatorId));
  }

  /**
   * 根据BabyId查询自定义菜单
   */
  public static List<RecordMenu> findMenusByBaby() {
    return LitePal.where("babyId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
        .find(RecordMenu.class);
  }

  /**
   * 查询自定义菜单名称
   */
  public static List<String> findMenuNames() {
    // Names come from the hide = 0 menus in position order, and only the first menu with a given
    // name is kept.
    List<RecordMenu> menuList = findDisplayedMenus();
    List<String> menuNameList = new ArrayList<>();
    for (RecordMenu recordMenu : menuList) {
      if (!menuNameList.contains(recordMenu.getName())) {
        menuNameList.add(recordMenu.getName());
      }
    }

    return menuNameList;
  }

  public static List<RecordMenu> findVisibleMenus() {
    return LitePal.where("babyId = ? and hide = 1", MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
        .order("position asc").find(RecordMenu.class);
  }

  /**
   * 查询最大的position值
   *
   * @return 返回改用户下宝宝对应的最大值
   */
  public static double getMaxMenuPosition() {
    // The position is read as a double from the current baby's menus.
    return LitePal.where("babyId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
        .max(RecordMenu.class, "position", double.class);
  }

  /**
   * 根据BabyId menuId 查询菜单
   *
   * @param menuId
   * @return
   */
  public static RecordMenu findMenuById(long menuId) {
    return LitePal.where("menuId = ? and babyId = ?", menuId + "", MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
        .findFirst(RecordMenu.class);
  }

  /**
   * 根据BabyId name 查询菜单
   */
  public static RecordMenu findMenuByName(String menuName) {
    return LitePal.where("babyId = ? and name = ?", "" + MyApplication.getInstance().getCurrentBaby().getBabyId(), menuName)
        .findFirst(RecordMenu.class);
  }


  /**
   * 根据BabyId menuType 查询菜单
   *
   * @param menuType
   * @return
   */
  public static RecordMenu findMenuByType(long menuType) {
    return LitePal.where("babyId = ? and menuType = ?", "" + MyApplication.getInstance().getCurrentBaby().getBabyId(), "" + menuType)
        .findFirst(RecordMenu.class);
  }

  /**
   * 从menuCache中获取菜单对象
   *
   * @param menuType
   * @return
   */
  public static RecordMenu getCachedMenu(long menuType) {
    long currentBabyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
    // The cache is rebuilt on first use and whenever the current baby differs from the one it was
    // built for.
    if (menuCache == null || cachedBabyId != currentBabyId) {  //宝宝变了 重新查询一遍
      loadMenuCache();
    }
    // A type with no cached menu yields a fresh RecordMenu instead of null.
    return menuCache.containsKey(menuType) ? menuCache.get(menuType) : new RecordMenu();
  }

  /**
   * 查询menuList
   */
  public static List<RecordMenu> findDisplayedMenus() {
    return LitePal.where("babyId = ? and hide = 0", MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
        .order("position asc").find(RecordMenu.class);

  }

  /**
   * feedSearch界面的筛选条件
   *
   * @return
   */
  public static List<RecordMenu> getMenuFilterList() {
    List<RecordMenu> filterList = new ArrayList<>();
    // Four fixed entries come first, followed by the types FeedRecordAction reports, in the order
    // it returns them.
    filterList.add(new RecordMenu(0L, "全部"));
    filterList.add(new RecordMenu(1L, "喂奶"));
    filterList.add(new RecordMenu(5L, "睡眠"));
    filterList.add(new RecordMenu(4L, "尿布"));

    List<FeedRecord> otherMenuTypeList = FeedRecordAction.findOtherMenuTypesByUsage();
    for (FeedRecord feedRecord : otherMenuTypeList) {
      RecordMenu record = RecordMenuAction.getCachedMenu(feedRecord.getMenuType());
      // A type is added only if its cached menu has a non-empty name.
      if (record != null && record.getName() != null && !record.getName().isEmpty()) { //只添加有名称的菜单
        filterList.add(new RecordMenu(feedRecord.getMenuType(), record.getName()));
      }
    }

    return filterList;
  }

  /**
   * 更新menu缓存
   */
  public static void loadMenuCache() {
    // A new map replaces the old one, and the baby id is recorded before loading. If two menus
    // share a type, the later one wins.
    menuCache = new HashMap<>();
    cachedBabyId = MyApplication.getInstance().getCurrentBaby().getBabyId();

    List<RecordMenu> menuList = findMenusByBaby();
    for (RecordMenu recordMenu : menuList) {
      menuCache.put(recordMenu.getMenuType(), recordMenu);
    }
  }

  /**
   * 把菜单排在已显示菜单之后 更新position
   *
   * @param hiddenTypes
   */
  public static void appendMenuPositions(List<RecordMenu> hiddenTypes) {
    // Appended menus continue after the displayed ones. For example, with three displayed menus
    // the list starts at position 4, and each moved menu is saved and uploaded through updateMenu.
    int menuSize = RecordMenuAction.findDisplayedMenus().size();
    int position = menuSize + 1;
    for (RecordMenu recordMenu : hiddenTypes) {
      if (recordMenu.getPosition() != position) {
        recordMenu.setPosition(position); //更新
        RecordMenuAction.updateMenu(recordMenu);    //图方便 直接会保存修改
      }
      position++;
    }

  }


}
