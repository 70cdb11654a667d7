/*
 * Stores search keys per logged-in user and search type in LitePal without duplicates, and lists
 * or clears them per type.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.SearchHistory;

import java.util.List;

import org.litepal.LitePal;

public class SearchHistoryAction {

    /* 保存搜索记录 */
    public static void saveSearchHistory(SearchHistory record) {
        int userId = MyApplication.getInstance().getUser().getUserId();
        // A key already saved for this user and type is left as is. Repeating a search therefore
        // neither adds a row nor moves it in the id-ordered list, and userId is set only on a new
        // row.
        SearchHistory savedRecord = LitePal
                .where("searchKey = ? and userId = ? and type = ?", record.getSearchKey(), userId + "", record.getType() + "")
                .findFirst(SearchHistory.class);
        if (savedRecord == null) {
            record.setUserId(userId);
            record.save();
        }
    }

    /* 清空搜索历史 */
    public static void deleteSearchHistory(int type) {
        LitePal.deleteAll(SearchHistory.class, "userId = ? and type = ?", MyApplication.getInstance().getUser().getUserId() + "", type + "");
    }

    /* 搜索历史 */
    public static List<SearchHistory> listSearchHistory(int type) {
        // Newest first, by descending row id.
        return LitePal.where("userId = ? and type = ?", MyApplication.getInstance().getUser().getUserId() + "", type + "").order("id desc").find(SearchHistory.class);
    }
}
