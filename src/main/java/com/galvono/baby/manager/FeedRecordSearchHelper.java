/*
 * Searches the current baby's feed records by keyword over four fields: menu name or title,
 * remark, tag name and formatted start date, with each result list ordered newest startTime first.
 * collectMatchTypes probes each field with a findFirst query and returns the type codes that hit.
 * buildSearchActions turns those codes into SearchAction entries after a fixed "all" entry of type
 * 1. searchRecords later sends an action's type to the matching single-field query, and any other
 * type, including 1, goes to searchByAllFields, which ORs together the clauses of every type
 * collectMatchTypes found. Every query reads the current baby from MyApplication at call time.
 */
package com.galvono.baby.manager;

import android.content.Context;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.entity.SearchAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 喂养记录搜索助手
 * <p>
 * 负责喂养记录的搜索功能：
 * <ul>
 *   <li>收集各类型搜索的匹配结果</li>
 *   <li>构建 {@link SearchAction} 候选列表</li>
 *   <li>根据 SearchAction 查询对应记录列表</li>
 *   <li>日期补零等格式化处理</li>
 * </ul>
 *
 * @see FeedRecord
 * @see SearchAction
 */
public class FeedRecordSearchHelper {

    // ---- SQL 片段 ----
    private static final String TAG_MATCH_WHERE =
            "id in (select feedrecord_id from feedrecord_taglist where taglist in "
                    + "(select recordTagId from recordtag where babyId = ? and name like ?))";

    // ======================================================================
    //  单项查询
    // ======================================================================

    private List<FeedRecord> findAllOfBaby() {
        // Unfiltered list of the current baby's records, newest first; searchRecords uses it when
        // the action is null.
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        return LitePal.where("babyId = ?", babyId + "")
                .order("startTime desc")
                .find(FeedRecord.class);
    }

    /**
     * Matches records whose menuType belongs to any of this baby's menus whose name contains key,
     * or whose title contains key. With menus of types 3 and 7 the clause becomes babyId = N and
     * (menuType = 3 or menuType = 7 or title like '%key%'); the parentheses keep the babyId test
     * applied to every alternative, since AND binds tighter than OR.
     */
    private List<FeedRecord> findByMenuOrTitle(String key) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        StringBuilder where = new StringBuilder();
        where.append("babyId = ");
        where.append(MyApplication.getInstance().getCurrentBaby().getBabyId());
        List<RecordMenu> menus = LitePal.select("menuType")
                .where("babyId = ? and name like ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%")
                .find(RecordMenu.class);
        if (menus != null && !menus.isEmpty()) {
            where.append(" and (");
            for (int i = 0; i < menus.size(); i++) {
                RecordMenu menu = menus.get(i);
                where.append("menuType = ");
                where.append(menu.getMenuType());
                // The last menu closes the group with the title test; the key is written into the
                // SQL text itself, so each single quote is doubled to keep the literal well
                // formed.
                if (i < menus.size() - 1) {
                    where.append(" or ");
                } else {
                    where.append(" or title like ");
                    where.append("'%");
                    where.append(key.replace("'", "''"));
                    where.append("%'");
                    where.append(")");
                }
            }
            return LitePal.where(where.toString()).order("startTime desc").find(FeedRecord.class);
        }
        // When no menu name matches, the search falls back to the title alone, with bound
        // parameters.
        return LitePal.where("babyId = ? and title like ?", babyId + "", "%" + key + "%")
                .order("startTime desc")
                .find(FeedRecord.class);
    }

    private List<FeedRecord> findByRemark(String key) {
        return LitePal.where("babyId = ? and remark like ?",
                        MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%")
                .order("startTime desc")
                .find(FeedRecord.class);
    }

    private List<FeedRecord> findByTag(String key) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        // TAG_MATCH_WHERE carries its own two placeholders, so the arguments are the record
        // babyId, the tag babyId again, then the like pattern; a record matches when any tag
        // linked to it in feedrecord_taglist has a name containing key.
        return LitePal.where("babyId = ? and " + TAG_MATCH_WHERE, babyId + "", babyId + "", "%" + key + "%")
                .order("startTime desc")
                .find(FeedRecord.class);
    }

    private List<FeedRecord> findByDate(String key) {
        String babyWhere = "babyId = " + MyApplication.getInstance().getCurrentBaby().getBabyId();
        StringBuilder dateKey = new StringBuilder(key);
        // indexOf finds the first 年 and 月; a difference of 2 means exactly one character sits
        // between them, so a 0 is inserted after 年 to let a one-digit month match strftime's
        // two-digit %m.
        if (key.contains("年") && key.contains("月") && dateKey.indexOf("月") - dateKey.indexOf("年") == 2) {
            dateKey = dateKey.insert(dateKey.indexOf("年") + 1, "0");
        }
        // The same padding is applied to the day using the already padded dateKey, which works
        // because the earlier insert lands before 月 and leaves the distance between 月 and 日
        // unchanged.
        if (key.contains("月") && key.contains("日") && dateKey.indexOf("日") - dateKey.indexOf("月") == 2) {
            dateKey = dateKey.insert(dateKey.indexOf("月") + 1, "0");
        }
        // The first ten characters of starttime are read as Unix seconds and formatted in local
        // time as year年month月day日, so a 13-digit millisecond value is cut to its seconds; the
        // padded key is then matched as a substring of that text.
        return LitePal.where(babyWhere + " and strftime('%Y年%m月%d日', datetime(substr(starttime, 1, 10), 'unixepoch', 'localtime')) like ?",
                        "%" + dateKey + "%")
                .order("startTime desc")
                .find(FeedRecord.class);
    }

    // ======================================================================
    //  通用搜索（所有匹配类型）
    // ======================================================================

    private List<FeedRecord> searchByAllFields(String key) {
        List<FeedRecord> dataList = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        HashMap<Integer, Boolean> typeValue = collectMatchTypes(key);
        // When no field matched, no query runs and an empty list is returned.
        if (typeValue.isEmpty()) {
            return dataList;
        }
        // Same zero padding as findByDate, done once before the loop for use in the type 6 clause.
        StringBuilder keyDate = new StringBuilder(key);
        if (key.contains("年") && key.contains("月")) {
            if (keyDate.indexOf("月") - keyDate.indexOf("年") == 2) {
                keyDate = keyDate.insert(keyDate.indexOf("年") + 1, "0");
            }
        }
        if (key.contains("月") && key.contains("日")) {
            if (keyDate.indexOf("日") - keyDate.indexOf("月") == 2) {
                keyDate = keyDate.insert(keyDate.indexOf("月") + 1, "0");
            }
        }
        where.append("(");
        int index = 0;
        // Each type found by collectMatchTypes adds one clause built from inline literals with
        // quotes doubled; HashMap iteration order is not fixed, but the order of OR alternatives
        // does not change the result.
        for (Map.Entry<Integer, Boolean> entry : typeValue.entrySet()) {
            int type = entry.getKey();
            // Type 2 repeats the menu lookup from findByMenuOrTitle; with no matching menus it
            // uses the title test alone.
            if (type == 2) {
                List<RecordMenu> menus = LitePal.select("menuType")
                        .where("babyId = ? and name like ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%")
                        .find(RecordMenu.class);
                if (menus != null && !menus.isEmpty()) {
                    where.append(" (");
                    for (int i = 0; i < menus.size(); i++) {
                        RecordMenu menu = menus.get(i);
                        where.append("menuType = ");
                        where.append(menu.getMenuType());
                        if (i < menus.size() - 1) {
                            where.append(" or ");
                        } else {
                            where.append(" or title like ");
                            where.append("'%");
                            where.append(key.replace("'", "''"));
                            where.append("%'");
                            where.append(")");
                        }
                    }
                } else {
                    where.append("title like ");
                    where.append("'%");
                    where.append(key.replace("'", "''"));
                    where.append("%'");
                }
            } else if (type == 3) {
                where.append("remark like ");
                where.append("'%");
                where.append(key.replace("'", "''"));
                where.append("%'");
            } else if (type == 4) {
                where.append("id in (select feedrecord_id from feedrecord_taglist where taglist in ");
                where.append("(select recordTagId from recordtag where babyId = ");
                where.append(MyApplication.getInstance().getCurrentBaby().getBabyId());
                where.append(" and name like ");
                where.append("'%");
                where.append(key.replace("'", "''"));
                where.append("%'");
                where.append("))");
            } else if (type == 6) {
                where.append("strftime('%Y年%m月%d日', datetime(substr(starttime, 1, 10), 'unixepoch', 'localtime')) like ");
                where.append("'%");
                where.append(keyDate.toString().replace("'", "''"));
                where.append("%'");
            }
            // index decides the joiner: " or " goes between clauses and ") " follows the last one,
            // closing the parenthesis opened before the loop. With types 3 and 6 the result is
            // (remark like ... or strftime(...) like ...).
            if (index < typeValue.size() - 1) {
                where.append(" or ");
            } else {
                where.append(") ");
            }
            index++;
        }
        // Only babyId is bound here; the parenthesised group keeps all the OR alternatives inside
        // the babyId filter.
        dataList.addAll(LitePal.where("babyId = ? and " + where.toString(), MyApplication.getInstance().getCurrentBaby().getBabyId() + "")
                .order("startTime desc")
                .find(FeedRecord.class));
        return dataList;
    }

    // ======================================================================
    //  搜索候选构建
    // ======================================================================

    /**
     * 收集各类型搜索的匹配结果
     * <p>
     * 返回 Map 中 key 为匹配字段类型，value 固定为 true（仅用于类型收集）
     */
    public static HashMap<Integer, Boolean> collectMatchTypes(String key) {
        // Each of the four probes below runs findFirst selecting only feedRecordId, so it just
        // checks that at least one record matches. The type code becomes the map key: 2 for menu
        // or title, 3 for remark, 4 for tag, 6 for date.
        HashMap<Integer, Boolean> typeValue = new HashMap<>();
        StringBuilder where = new StringBuilder();
        where.append("babyId = ");
        where.append(MyApplication.getInstance().getCurrentBaby().getBabyId());
        List<RecordMenu> menus = LitePal.select("menuType")
                .where("babyId = ? and name like ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%")
                .find(RecordMenu.class);
        if (menus != null && !menus.isEmpty()) {
            where.append(" and (");
            for (int i = 0; i < menus.size(); i++) {
                RecordMenu menu = menus.get(i);
                where.append("menuType = ");
                where.append(menu.getMenuType());
                if (i < menus.size() - 1) {
                    where.append(" or ");
                } else {
                    where.append(" or title like ");
                    where.append("'%");
                    where.append(key.replace("'", "''"));
                    where.append("%'");
                    where.append(")");
                }
            }
            // where already holds the babyId test and the menu-or-title group, so no parameters
            // are bound.
            FeedRecord record = LitePal.select("feedRecordId")
                    .where(where.toString()).findFirst(FeedRecord.class);
            if (record != null) {
                typeValue.put(2, true);
            }
        } else {
            // Without menu matches, the StringBuilder is concatenated as text and only the title
            // pattern is bound.
            FeedRecord record = LitePal.select("feedRecordId")
                    .where(where + " and title like ?", "%" + key + "%")
                    .findFirst(FeedRecord.class);
            if (record != null) {
                typeValue.put(2, true);
            }
        }
        FeedRecord remarkMatch = LitePal.select("feedRecordId")
                .where("babyId = ? and remark like ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%")
                .findFirst(FeedRecord.class);
        if (remarkMatch != null) {
            typeValue.put(3, true);
        }
        // Three arguments as in findByTag: babyId for the record, babyId for the tag, then the
        // pattern.
        FeedRecord tagMatch = LitePal.select("feedRecordId")
                .where("babyId = ? and " + TAG_MATCH_WHERE,
                        MyApplication.getInstance().getCurrentBaby().getBabyId() + "",
                        MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + key + "%")
                .findFirst(FeedRecord.class);
        if (tagMatch != null) {
            typeValue.put(4, true);
        }
        // Padded as in findByDate so this probe agrees with the later type 6 search.
        StringBuilder keyDate = new StringBuilder(key);
        if (key.contains("年") && key.contains("月")) {
            if (keyDate.indexOf("月") - keyDate.indexOf("年") == 2) {
                keyDate = keyDate.insert(keyDate.indexOf("年") + 1, "0");
            }
        }
        if (key.contains("月") && key.contains("日")) {
            if (keyDate.indexOf("日") - keyDate.indexOf("月") == 2) {
                keyDate = keyDate.insert(keyDate.indexOf("月") + 1, "0");
            }
        }
        FeedRecord dateMatch = LitePal.select("feedRecordId")
                .where("babyId = ? and strftime('%Y年%m月%d日', datetime(substr(starttime, 1, 10), 'unixepoch', 'localtime')) like ?",
                        MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "%" + keyDate + "%")
                .findFirst(FeedRecord.class);
        if (dateMatch != null) {
            typeValue.put(6, true);
        }
        return typeValue;
    }

    /**
     * 构建搜索候选列表（供UI展示）
     * <p>
     * 根据 {@link #collectMatchTypes(String)} 的结果，为每个有匹配的字段类型生成一个 {@link SearchAction}
     *
     * @param context 上下文（用于字符串格式化）
     * @param key     搜索关键词
     * @return 搜索候选列表
     */
    public List<SearchAction> buildSearchActions(Context context, String key) {
        List<SearchAction> actions = new ArrayList<>();
        // The "all" entry uses type 1 and always comes first, even when no field matches;
        // searchRecords sends type 1 to searchByAllFields.
        SearchAction all = new SearchAction(context.getString(R.string.search_action_all, key), 1);
        all.setKey(key);
        actions.add(all);

        // collectMatchTypes runs a menu lookup and four probe queries; searchByAllFields runs the
        // same probes again when the "all" entry is chosen.
        HashMap<Integer, Boolean> typeValue = collectMatchTypes(key);

        // Entries are added in a fixed order: name, remark, tag, time.
        if (typeValue.containsKey(2)) {
            SearchAction action1 = new SearchAction(context.getString(R.string.search_action_name, key), 2);
            action1.setKey(key);
            actions.add(action1);
        }
        if (typeValue.containsKey(3)) {
            SearchAction action1 = new SearchAction(context.getString(R.string.search_action_remark, key), 3);
            action1.setKey(key);
            actions.add(action1);
        }
        if (typeValue.containsKey(4)) {
            SearchAction action1 = new SearchAction(context.getString(R.string.search_action_tag, key), 4);
            action1.setKey(key);
            actions.add(action1);
        }
        if (typeValue.containsKey(6)) {
            SearchAction action1 = new SearchAction(context.getString(R.string.search_action_time, key), 6);
            action1.setKey(key);
            actions.add(action1);
        }
        return actions;
    }

    /**
     * 根据 SearchAction 查询记录列表
     *
     * @param action 搜索候选动作（actionType 决定查询维度）
     * @return 匹配的记录列表
     */
    public List<FeedRecord> searchRecords(SearchAction action) {
        // A null action lists all of the current baby's records instead of searching.
        if (action == null) {
            return findAllOfBaby();
        }
        String key;
        switch (action.getActionType()) {
            case 2:
                key = action.getKey();
                return findByMenuOrTitle(key);
            case 3:
                key = action.getKey();
                return findByRemark(key);
            case 4:
                key = action.getKey();
                return findByTag(key);
            case 6:
                key = action.getKey();
                return findByDate(key);
            // Type 1 and any type not listed above search every field at once.
            default:
                key = action.getKey();
                return searchByAllFields(key);
        }
    }
}
