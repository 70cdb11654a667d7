/*
 * Supplies the rows of a collection widget that lists the displayed record menus. The factory
 * loads RecordMenuAction.findDisplayedMenus() on creation and on each data-set change, and falls
 * back to an empty list on null or failure. Each row shows the menu icon and carries a fill-in
 * intent with the menu type and the widget id, which is merged into the widget's click template.
 */
package com.galvono.baby.widget;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.R;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单小部件服务
 */

public class MenuWidgetService extends RemoteViewsService {

    private static final String logTag = "MenuWidgetService";

    /**
     * A new factory is built for each request, using the application context and the intent that
     * carries the widget id.
     */
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MenuViewsFactory(this.getApplicationContext(), intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * 菜单视图工厂
     */
    private static class MenuViewsFactory implements RemoteViewsFactory {

        private final Context context;
        /**
         * Read once from the request intent; it is 0 when the extra is absent, and it is copied
         * into every row's fill-in intent.
         */
        private int appWidgetId;

        /**
         * loadMenus replaces the list as a whole instead of editing it; only onDestroy clears it
         * in place.
         */
        private List<RecordMenu> menus = new ArrayList<>();

        MenuViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.appWidgetId = intent.getIntExtra(WidgetConstants.EXTRA_APPWIDGET_ID, 0);
        }

        @Override
        public void onCreate() {
            loadMenus();
        }

        /**
         * The host calls this after the widget data is reported as changed, so reloading here is
         * what brings menu edits into the list.
         */
        @Override
        public void onDataSetChanged() {
            loadMenus();
        }

        @Override
        public void onDestroy() {
            if (menus != null) {
                menus.clear();
            }
        }

        /**
         * 加载小部件菜单数据
         */
        private void loadMenus() {
            try {
                List<RecordMenu> list = RecordMenuAction.findDisplayedMenus();
                if (list != null) {
                    menus = list;
                } else {
                    menus = new ArrayList<>();
                }
            } catch (Exception e) {
                LogUtils.e(logTag, "加载菜单数据失败: " + e.getMessage());
                menus = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return (menus != null) ? menus.size() : 0;
        }

        /**
         * The menu type serves as the id, and with hasStableIds returning true the host can match
         * rows across reloads. A null menu or an out-of-range position falls back to the position.
         */
        @Override
        public long getItemId(int position) {
            if (menus != null && position >= 0 && position < menus.size()) {
                RecordMenu menu = menus.get(position);
                return (menu != null) ? menu.getMenuType() : position;
            }
            return position;
        }

        /**
         * Returns the unfilled row layout, which is also the placeholder for null or failed rows.
         * Returning null lets the host use its default loading view.
         */
        @Override
        public RemoteViews getLoadingView() {
            try {
                return new RemoteViews(context.getPackageName(), R.layout.item_widget_menu);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public RemoteViews getViewAt(int position) {
            if (menus != null && position >= 0 && position < menus.size()) {
                try {
                    RecordMenu menu = menus.get(position);
                    if (menu == null) {
                        return getLoadingView();
                    }

                    // 构造远端视图列表项布局
                    RemoteViews rv = new RemoteViews(context.getPackageName(),
                            R.layout.item_widget_menu);

                    // 设置菜单图标
                    BitmapUtils.setWidgetIcon(rv, R.id.menu_icon, menu.getIcon());

                    // 创建填充意图并设置到布局
                    Intent fillInIntent = new Intent();
                    // On click these extras are merged into the widget's pending-intent template;
                    // the clickable area is info_layout.
                    fillInIntent.putExtra(WidgetConstants.KEY_MENU_TYPE, menu.getMenuType());
                    fillInIntent.putExtra(WidgetConstants.EXTRA_APPWIDGET_ID, appWidgetId);

                    // 设置点击事件（作用于整个项目）
                    rv.setOnClickFillInIntent(R.id.info_layout, fillInIntent);

                    return rv;
                } catch (Exception e) {
                    LogUtils.e(logTag, "获取菜单项视图失败: " + e.getMessage());
                    return getLoadingView();
                }
            }
            return getLoadingView();
        }

        /**
         * Every row, including the placeholder, uses item_widget_menu, so one view type is enough.
         */
        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

}
