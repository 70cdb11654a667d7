/*
 * Stores WidgetInfo rows keyed by home-screen widget id. saveWidgetInfo reuses the id of a row
 * that already has the same widgetId, so save updates that row instead of adding another. Deleting
 * removes every row with that widgetId.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.database.entity.BaseLitePal;
import com.galvono.baby.database.entity.WidgetInfo;

import org.litepal.LitePal;

/**
 * 桌面小组件数据操作类。
 */
public class WidgetInfoDao {

    public static void saveWidgetInfo(WidgetInfo widgetInfo) {
        BaseLitePal local = findWidgetInfo(widgetInfo.getWidgetId());
        if (local != null) {
            widgetInfo.assignBaseObjId(local.getId());
        }
        widgetInfo.save();
    }

    public static void deleteWidgetInfo(int appWidgetId) {
        String[] where = {"widgetId = ?", appWidgetId + ""};
        LitePal.deleteAll(WidgetInfo.class, where);
    }

    public static WidgetInfo findWidgetInfo(int appWidgetId) {
        return LitePal.where("widgetId = ?", appWidgetId + "").findFirst(WidgetInfo.class);
    }
}
