/*
 * Searches the current baby's logs that the current user may see, and builds the search
 * suggestions offered for a keyword. Both public methods start from Scope.current(); Scope.where()
 * puts the baby id, the visibility condition and its user-id arguments in front of any Clause, and
 * find() or exists() run that condition through LitePal. queryLogs turns the chosen SearchAction
 * into one Clause and then loads each found log's comments, while queryLogsByKeyword only probes
 * each dimension for at least one match.
 */
package com.galvono.baby.manager;

import android.content.Context;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.CommentAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.entity.SearchAction;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 日志搜索（与 {@link FeedRecordSearchHelper} 对记录的搜索相同）
 * <p>
 * 只搜索当前宝宝、当前用户可见的日志（{@link BabyLogAction#VISIBLE_CONDITION}），按时间倒序。
 * 搜索维度：1 全部、2 内容、4 标签、5 地点、6 日期（如「2024年3月5日」「3月」）。
 * 两个查询方法都会访问数据库，须在后台线程调用。
 */
public class BabyLogSearchManager {

    /**
     * Two placeholders, in this order: the baby id that limits tags to this baby, then the like
     * pattern for the tag name; a log matches when any of its tags matches.
     */
    private static final String TAG_MATCH_WHERE =
            "id in (select babylog_id from babylog_tagid where tagid in "
                    + "(select tagId from tag where babyId = ? and name like ?))";
    /**
     * Renders time as a local date such as 2024年03月05日 for the date search; only the first ten
     * characters of time are read as Unix seconds, so a 13-digit millisecond value such as
     * 1709600000000 is read as 1709600000.
     */
    private static final String TIME_TEXT =
            "strftime('%Y年%m月%d日', datetime(substr(time, 1, 10), 'unixepoch', 'localtime'))";

    public BabyLogSearchManager() {
    }

    /**
     * 根据 SearchAction 查询日志；action 为 null 时返回全部可见日志。从不返回 null。
     */
    public List<BabyLog> queryLogs(SearchAction action) {
        // No current baby means nothing to search, so the result is an empty list rather than
        // null.
        Scope scope = Scope.current();
        if (scope == null) {
            return new ArrayList<>();
        }
        List<BabyLog> result;
        if (action == null) {
            result = scope.find(null);
        } else {
            // A null key is searched as empty, and the resulting %% pattern matches every non-null
            // value in the column.
            String key = action.getKey() == null ? "" : action.getKey();
            switch (action.getActionType()) {
                // Content search matches the title column.
                case SearchAction.ACTION_TYPE_NAME:
                    result = scope.find(new Clause("title like ?", like(key)));
                    break;
                case SearchAction.ACTION_TYPE_TAG:
                    result = scope.find(new Clause(TAG_MATCH_WHERE, scope.babyId, like(key)));
                    break;
                case SearchAction.ACTION_TYPE_LOCATION:
                    result = scope.find(new Clause("addressInfo like ?", like(key)));
                    break;
                case SearchAction.ACTION_TYPE_TIME:
                    result = scope.find(new Clause(TIME_TEXT + " like ?", like(padDate(key))));
                    break;
                // ACTION_TYPE_ALL and any unknown type end up here and match on any dimension.
                default:
                    result = scope.find(allFields(scope, key));
                    break;
            }
        }
        // Comments are loaded with one call per found log, so a long result costs as many extra
        // queries.
        for (BabyLog log : result) {
            log.setCommentList(CommentAction.getBabyLogComments(log.getLogId()));
        }
        return result;
    }

    /**
     * 构建搜索候选：第一项总是「搜索全部」，其后每个有匹配的维度一项。
     */
    public List<SearchAction> queryLogsByKeyword(Context context, String key) {
        List<SearchAction> actions = new ArrayList<>();
        String k = key == null ? "" : key;
        // The all entry comes first and is returned even for an empty key or no current baby; each
        // probe below adds an entry only when at least one visible log matches.
        actions.add(action(context.getString(R.string.search_action_all, k), SearchAction.ACTION_TYPE_ALL, k));
        Scope scope = Scope.current();
        if (scope == null || k.isEmpty()) {
            return actions;
        }
        if (scope.exists(new Clause("title like ?", like(k)))) {
            actions.add(action(context.getString(R.string.search_action_name, k), SearchAction.ACTION_TYPE_NAME, k));
        }
        if (scope.exists(new Clause(TAG_MATCH_WHERE, scope.babyId, like(k)))) {
            actions.add(action(context.getString(R.string.search_action_tag, k), SearchAction.ACTION_TYPE_TAG, k));
        }
        if (scope.exists(new Clause("addressInfo like ?", like(k)))) {
            // Only the location label is a fixed text rather than a string resource.
            actions.add(action("搜索地点：" + k, SearchAction.ACTION_TYPE_LOCATION, k));
        }
        // The date probe pads the key first, so 2024年3月 is checked as 2024年03月.
        if (scope.exists(new Clause(TIME_TEXT + " like ?", like(padDate(k))))) {
            actions.add(action(context.getString(R.string.search_action_time, k), SearchAction.ACTION_TYPE_TIME, k));
        }
        return actions;
    }

    // ---- helpers ----

    private static SearchAction action(String text, int type, String key) {
        SearchAction action = new SearchAction(text, type);
        action.setKey(key);
        return action;
    }

    /** 全部维度：内容、标签、地点、日期任一匹配。 */
    private static Clause allFields(Scope scope, String key) {
        // The tag clause needs the baby id between two patterns, so the arguments run title
        // pattern, baby id, tag pattern, address pattern, then the padded pattern for the date.
        String l = like(key);
        return new Clause("(title like ? or " + TAG_MATCH_WHERE + " or addressInfo like ? or " + TIME_TEXT + " like ?)",
                l, scope.babyId, l, l, like(padDate(key)));
    }

    /**
     * The key goes in as typed, so a % or _ in it acts as a LIKE wildcard.
     */
    private static String like(String key) {
        return "%" + key + "%";
    }

    /**
     * 日期补零，使「2024年3月5日」匹配 strftime 的「2024年03月05日」（与记录搜索相同）。
     */
    static String padDate(String key) {
        // Each step inserts a 0 only when exactly one character sits between the two markers:
        // 2024年3月5日 has 年 at 4 and 月 at 6 and becomes 2024年03月5日, then 月 at 7 and 日 at 9 give
        // 2024年03月05日; 12月5日 becomes 12月05日, while 2024年12月 stays as it is.
        StringBuilder dateKey = new StringBuilder(key);
        if (key.contains("年") && key.contains("月") && dateKey.indexOf("月") - dateKey.indexOf("年") == 2) {
            dateKey.insert(dateKey.indexOf("年") + 1, "0");
        }
        if (key.contains("月") && key.contains("日") && dateKey.indexOf("日") - dateKey.indexOf("月") == 2) {
            dateKey.insert(dateKey.indexOf("月") + 1, "0");
        }
        return dateKey.toString();
    }

    /** A where fragment with its arguments. */
    private static final class Clause {
        /**
         * args fill the placeholders of sql in order and are appended after the scope's own
         * arguments.
         */
        final String sql;
        final String[] args;

        Clause(String sql, String... args) {
            this.sql = sql;
            this.args = args;
        }
    }

    /** The current baby and user: every query is limited to the logs this user may see. */
    private static final class Scope {
        final String babyId;
        final String userId;

        private Scope(String babyId, String userId) {
            this.babyId = babyId;
            this.userId = userId;
        }

        static Scope current() {
            MyApplication app = MyApplication.getInstance();
            Baby baby = app == null ? null : app.getCurrentBaby();
            User user = app == null ? null : app.getUser();
            if (baby == null) {
                return null;
            }
            // A missing user is searched as user id "0"; a missing baby returns null, which both
            // public methods treat as no results.
            return new Scope(String.valueOf(baby.getBabyId()), user == null ? "0" : String.valueOf(user.getUserId()));
        }

        private String[] where(Clause clause) {
            List<String> parts = new ArrayList<>();
            // The SQL string is built first and inserted at index 0 at the end, because
            // LitePal.where takes the condition followed by its arguments in one array.
            StringBuilder sql = new StringBuilder("babyId = ? and ").append(BabyLogAction.VISIBLE_CONDITION);
            parts.add(babyId);
            // userId is supplied three times right after babyId, so the arguments line up only
            // while VISIBLE_CONDITION holds exactly three placeholders.
            parts.add(userId);
            parts.add(userId);
            parts.add(userId);
            if (clause != null) {
                sql.append(" and ").append(clause.sql);
                for (String a : clause.args) {
                    parts.add(a);
                }
            }
            parts.add(0, sql.toString());
            return parts.toArray(new String[0]);
        }

        List<BabyLog> find(Clause clause) {
            // Newest first; a null from LitePal becomes an empty list, so callers never get null.
            List<BabyLog> list = LitePal.where(where(clause)).order("time desc").find(BabyLog.class);
            return list == null ? new ArrayList<>() : list;
        }

        boolean exists(Clause clause) {
            // Selects only logId and stops at the first row, which is enough to know whether any
            // match exists.
            return LitePal.select("logId").where(where(clause)).findFirst(BabyLog.class) != null;
        }
    }
}
