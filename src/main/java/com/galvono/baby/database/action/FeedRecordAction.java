/*
 * Reads, summarizes, stores and syncs a baby's timeline records (FeedRecord rows in LitePal),
 * mostly scoped to the baby returned by MyApplication's getCurrentBaby. Query helpers build day
 * windows with DateUtils2 and feed two view builders: buildRecordDrawInfos turns a day's records
 * into colored, iconed spans on a day-position scale whose ends are 0f and 1f, and getDayInfoItems
 * and buildTodaySummary total records per menu type, where sleep is clipped to the day and
 * overlapping intervals are merged. Writes go to the local database first and then to the server
 * through HttpManager, and a failed upload or delete is queued as a CurdHistory row.
 * saveServerRecords skips ids that still have queued history, and the static lastFeedRecordId
 * cache is cleared when a save or delete touches a feed-type record (menu types 1 to 3).
 */
package com.galvono.baby.database.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.entity.DayInfoItem;
import com.galvono.baby.entity.RecordDrawInfo;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.HttpFeedRecord;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.MediaUtils;

import com.galvono.baby.event.GrowthRecordChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import retrofit2.Response;

/**
 * Stateless apart from the two static cache fields, so every method is static and reads the
 * current baby from MyApplication at call time; callers must have a current baby set before
 * calling most queries, or getBabyId is called on a null value.
 */
public class FeedRecordAction {

    /**
     * Cached feedRecordId of the newest feed record (menu type 1, 2 or 3) of cachedBabyId; 0 means
     * "not loaded", so writers reset it to 0 to force getLastFeedRecordId to query again.
     */
    public static long lastFeedRecordId = 0;
    /**
     * Baby the cached lastFeedRecordId belongs to; a different current baby makes
     * getLastFeedRecordId reload even when the cache is non-zero.
     */
    private static long cachedBabyId = 0;
    /**
     * Number of records sent per request by uploadUnsyncedRecords.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Same as queryByTimeRangeAndMenuTypes with no menu filter, so all menu types in the range are
     * returned.
     */
    public static List<FeedRecord> queryByTimeRange(long startTime, long endTime) {
        return queryByTimeRangeAndMenuTypes(startTime, endTime, null);
    }

    /**
     * The window is open at the start and closed at the end: a record at exactly startTime is
     * excluded and one at exactly endTime is included.
     */
    public static List<FeedRecord> queryByTimeRangeAndMenuTypes(long startTime, long endTime,
            List<Long> menuTypes) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();

        // The clause is built as a StringBuilder because appendMenuTypeFilter may add an "in
        // (...)" part with one placeholder per menu type.
        StringBuilder where = new StringBuilder("babyId = ? and startTime > ? and startTime <= ?");
        List<String> args = new ArrayList<>();
        args.add("" + babyId);
        args.add("" + startTime);
        args.add("" + endTime);
        // A null or empty menuTypes list leaves both the clause and the arguments unchanged.
        appendMenuTypeFilter(where, args, menuTypes);
        // LitePal.where takes the clause as its first string followed by the bind values, so the
        // finished clause is inserted at index 0 only after all values have been added.
        args.add(0, where.toString());

        // Newest first; for example menuTypes [2, 3] gives the clause with " and menuType in
        // (?,?)" and arguments babyId, startTime, endTime, "2", "3".
        return LitePal.where(args.toArray(new String[0])).order("startTime desc").find(FeedRecord.class);
    }

    /**
     * Looks up by the app-level feedRecordId, not LitePal's row id, and across all babies; returns
     * null when no row matches.
     */
    public static FeedRecord findByFeedRecordId(long id) {
        return LitePal.where("feedRecordId = ?", "" + id).findFirst(FeedRecord.class);
    }

    /**
     * Every record of one menu type for the current baby, in no explicit order.
     */
    public static List<FeedRecord> findByMenuType(long menuType) {
        return LitePal.where("menuType = ? and babyId = ?", "" + menuType,
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .find(FeedRecord.class);
    }

    /**
     * Whole-day query bounded by DateUtils2.startOfDay and endOfDay of the given timestamp, newest
     * first; findAllDayRecords runs the same filter in ascending order.
     */
    public static List<FeedRecord> findDayRecords(long startTime) {
        return LitePal.where("babyId = ? and startTime >= ? and startTime <= ?",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)))
                .order("startTime desc")
                .find(FeedRecord.class);
    }

    /**
     * Diaper records are menu type 4; ascending order so the day's list reads in time order.
     */
    public static List<FeedRecord> findDiaperRecords(long startTime) {
        return LitePal.where("babyId = ? and menuType = 4 and startTime >= ? and startTime <= ?",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)))
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    public static List<FeedRecord> findFeedRecords(long startTime) {
        //只找 menuType 为 1、2、3 的喂奶记录
        return LitePal.where("babyId = ? and (menuType = 1 or menuType = 2 or menuType = 3) and startTime >= ? and startTime <= ?",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)))
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * A record is included when either its start or its end lies inside the day, so a sleep that
     * began the previous evening and ended this morning is returned too; records with endTime 0
     * match only by start.
     */
    public static List<FeedRecord> findSleepRecords(long startTime) {
        //睡眠和醒来记录，包括开始时间在当天或结束时间在当天的记录
        return LitePal.where("babyId = ? and (menuType = 5 or menuType = 6) and ((startTime >= ? and startTime <= ? ) or (endTime >= ? and endTime <= ?))",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime))
                )
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * 按指定宝宝ID查找睡眠记录
     */
    public static List<FeedRecord> findSleepRecordsOfBaby(long startTime, long babyId) {
        // Same filter as findSleepRecords but for an explicit baby, used by buildTodaySummary so a
        // summary can be built for a baby other than the current one.
        return LitePal.where("babyId = ? and (menuType = 5 or menuType = 6) and ((startTime >= ? and startTime <= ? ) or (endTime >= ? and endTime <= ?))",
                "" + babyId,
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime))
                )
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * 查找指定日期、指定菜单类型的记录
     */
    public static List<FeedRecord> findRecordsByMenuTypeOfDay(long startTime, long menuType) {
        // Single menu type, whole day, ascending; the day is taken from startTime through
        // DateUtils2.
        return LitePal.where("babyId = ? and menuType = ? and startTime >= ? and startTime <= ?",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + menuType,
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)))
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * 按指定宝宝ID查找指定日期和菜单类型的记录
     */
    public static List<FeedRecord> findRecordsByMenuTypeOfBaby(long startTime, long menuType, long babyId) {
        // Same as findRecordsByMenuTypeOfDay with an explicit babyId instead of the current baby.
        return LitePal.where("babyId = ? and menuType = ? and startTime >= ? and startTime <= ?",
                "" + babyId,
                "" + menuType,
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)))
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * Height records are menu type 8; the lower bound is on startTime but the upper bound is on
     * endTime and is exclusive.
     */
    public static List<FeedRecord> findHeightRecords(long startTime, long endTime) {
        return LitePal.where("menuType = 8 and babyId = ? and startTime >= ? and endTime < ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                        "" + startTime,
                        "" + endTime
                        )
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * Returns up to limit distinct non-empty remarks of one menu type, newest first, optionally
     * filtered by a case-insensitive substring.
     */
    public static List<String> findRecentRemarks(long menuType, int limit, String filter) {
        List<String> remarks = new ArrayList<>();
        // The SQL already drops empty and null remarks; the TextUtils check below repeats this on
        // the Java side.
        List<FeedRecord> records = LitePal.where("menuType = ? and babyId = ? and remark != '' and remark is not null",
                        "" + menuType,
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId()
                        )
                .order("startTime desc")
                .find(FeedRecord.class);

        for (FeedRecord record : records) {
            String remark = record.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                // An empty or null filter disables filtering; for example filter "milk" keeps
                // "Warm Milk" because both sides are lowercased.
                if (!TextUtils.isEmpty(filter) && !remark.toLowerCase().contains(filter.toLowerCase())) {
                    continue;
                }
                // The contains check keeps only the first (newest) occurrence of each remark text;
                // duplicates do not count toward the limit.
                if (!remarks.contains(remark)) {
                    remarks.add(remark);
                    // With limit 0 or less the first accepted remark is still added before this
                    // check, so at least one remark is returned when any match.
                    if (remarks.size() >= limit) {
                        break;
                    }
                }
            }
        }
        return remarks;
    }

    /**
     * Copies a local record into the server transfer object field by field; list fields are sent
     * as JSON strings.
     */
    public static HttpFeedRecord toHttpRecord(FeedRecord record) {
        HttpFeedRecord httpRecord = new HttpFeedRecord();
        httpRecord.setUserId(record.getUserId());
        httpRecord.setUpdateTime(record.getUpdateTime());
        httpRecord.setFeedRecordId(record.getFeedRecordId());
        httpRecord.setBabyId(record.getBabyId());
        httpRecord.setMenuType(record.getMenuType());
        httpRecord.setStartTime(record.getStartTime());
        httpRecord.setEndTime(record.getEndTime());
        httpRecord.setTitle(record.getTitle());
        httpRecord.setRemark(record.getRemark());
        httpRecord.setNumber(record.getNumber());
        httpRecord.setDiaperType(record.getDiaperType());
        httpRecord.setLeftMinute(record.getLeftMinute());
        httpRecord.setRightMinute(record.getRightMinute());

        // fileList is serialized only when present, so a null list leaves the HTTP field unset,
        // while tagList below is always sent, as "[]" when null.
        Gson gson = new Gson();
        if (record.getFileList() != null) {
            httpRecord.setFileList(gson.toJson(record.getFileList()));
        }
        //判断tagList不为空
        List<Long> tagList = record.getTagList();
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        httpRecord.setTagList(gson.toJson(tagList));

        httpRecord.setLastPosition(record.getLastPosition());

        return httpRecord;
    }

    /**
     * Newest bottle record (menu type 2 or 3) of the current baby, or null when there is none.
     */
    public static FeedRecord findLastBottleRecord() {
        return LitePal.where("babyId = ? and (menuType = 2 or menuType = 3)", "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("startTime desc")
                .findFirst(FeedRecord.class);
    }

    /**
     * Returns the cached newest feed-record id, reloading it when the cache is 0 or belongs to
     * another baby; returns 0 with no current baby or no feed record.
     */
    public static long getLastFeedRecordId() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        if (baby == null) return 0;
        long babyId = baby.getBabyId();
        // Because 0 doubles as "not loaded", a baby with no feed records queries the database
        // again on each call.
        if (lastFeedRecordId == 0 || cachedBabyId != babyId) {
            cachedBabyId = babyId;
            lastFeedRecordId = 0;
            // Only feedRecordId is selected since nothing else of the row is needed; newest by
            // startTime, not by id.
            FeedRecord fr = LitePal.select("feedRecordId")
                    .where("babyId = ? and (menuType = 1 or menuType = 2 or menuType = 3)", "" + babyId)
                    .order("startTime desc").findFirst(FeedRecord.class);
            if (fr != null) {
                lastFeedRecordId = fr.getFeedRecordId();
            } else {
                lastFeedRecordId = 0;
            }
        }
        return lastFeedRecordId;
    }

    /**
     * Last recorded breast side from the newest breast-feed record (menu type 1) that has one;
     * null when no such record exists.
     */
    public static String getLastBreastPosition() {
        FeedRecord record = LitePal.select("lastPosition")
                .where("babyId = ? and menuType = 1 and lastPosition is not null",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("startTime desc")
                .findFirst(FeedRecord.class);
        if (record != null) {
            return record.getLastPosition();
        }
        return null;
    }

    /**
     * The startTime upper bound of now excludes records dated in the future, so the result is the
     * latest one that has already begun.
     */
    public static FeedRecord findLatestRecordOfMenu(long menuType, long babyId) {
        //找出当前menuType最新的一条记录
        return LitePal.where("babyId = ? and menuType = ? and startTime <= ?",
                        "" + babyId,
                        "" + menuType, "" + System.currentTimeMillis())
                .order("startTime desc")
                .findFirst(FeedRecord.class);
    }

    /**
     * Newest height value (menu type 8) of the given baby, or 0 when there is no record, so
     * callers cannot tell "no data" from a stored 0.
     */
    public static double getLatestHeight(long babyId) {
        FeedRecord record = LitePal.where("babyId = ? and menuType = 8", "" + babyId)
                .order("startTime desc")
                .findFirst(FeedRecord.class);

        if (record != null) {
            return record.getNumber();
        }
        return 0;
    }

    /**
     * Newest weight value (menu type 9), with the same 0 default as getLatestHeight.
     */
    public static double getLatestWeight(long babyId) {
        FeedRecord record = LitePal.where("babyId = ? and menuType = 9", "" + babyId)
                .order("startTime desc")
                .findFirst(FeedRecord.class);

        if (record != null) {
            return record.getNumber();
        }
        return 0;
    }

    /**
     * 根据给定日期，查找这个日期及之前的最新一条数据的startTime
     */
    public static long getLatestStartTime(long date) {
        // Passing null menu types means all menus are considered.
        return getLatestStartTimeByMenus(date, null);
    }

    /**
     * Largest startTime at or before date for the current baby, optionally limited to the given
     * menu types; the clause is assembled exactly as in queryByTimeRangeAndMenuTypes.
     */
    public static long getLatestStartTimeByMenus(long date, List<Long> menuTypes) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();

        StringBuilder where = new StringBuilder("babyId = ? and startTime <= ?");
        List<String> args = new ArrayList<>();
        args.add("" + babyId);
        args.add("" + date);
        appendMenuTypeFilter(where, args, menuTypes);
        args.add(0, where.toString());

        // LitePal's max runs a SQL MAX on startTime over the filtered rows and returns it as a
        // Long, which is unboxed to the long result.
        return LitePal.where(args.toArray(new String[0])).max(FeedRecord.class, "startTime", Long.class);
    }

    /**
     * Earliest startTime of the current baby, ignoring rows stored with startTime 0.
     */
    public static long getMinStartTime() {
        return LitePal.where("babyId = ? and startTime != ?", "" + MyApplication.getInstance().getCurrentBaby().getBabyId(), "0")
                .min(FeedRecord.class, "startTime", Long.class);
    }

    /**
     * Distinct menu types other than 1 to 6, most used first: the GROUP BY is written inside the
     * where text so that the order by COUNT(*) counts rows per type; only menuType is filled in
     * each returned record.
     */
    public static List<FeedRecord> findOtherMenuTypesByUsage() {
        return LitePal.select("menuType")
                .where("babyId = ? and menuType != 1 and menuType != 2 and menuType != 3 and menuType != 4 and menuType != 5 and menuType != 6 GROUP BY menuType",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("COUNT(*) desc")
                .find(FeedRecord.class);
    }

    /**
     * Maps each "yyyy-MM-dd" day with at least one record to true, for the range from startTime to
     * the end of endTime's day; days without records are absent rather than false.
     */
    public static HashMap<String, Boolean> getRecordedDateSet(long startTime, long endTime) {
        HashMap<String, Boolean> dateSet = new HashMap<>();
        List<FeedRecord> records = LitePal.select("startTime")
                .where("babyId = ? and startTime >= ? and startTime <= ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                        "" + startTime,
                        "" + DateUtils2.endOfDay(endTime))
                .find(FeedRecord.class);

        for (FeedRecord record : records) {
            // Several records on one day write the same key, so each day appears once.
            dateSet.put(TimeUtils.millis2String(record.getStartTime(), "yyyy-MM-dd"), true);
        }

        return dateSet;
    }

    /**
     * Builds the spans drawn for one day; menuType selects which records are drawn, and iconSizeDp
     * is converted to pixels for both icon width and height.
     */
    public static List<RecordDrawInfo> buildRecordDrawInfos(long date, int iconSizeDp, long menuType) {
        List<FeedRecord> records;
        // Menu type 1 stands for the whole feed group (1, 2, 3), 5 for sleep together with wake
        // records, 4 for diapers and 0 for every record of the day; any other value draws only
        // that type.
        if (menuType == 1) {
            records = findFeedRecords(date);
        } else if (menuType == 5) {
            records = findSleepRecords(date);
        } else if (menuType == 4) {
            records = findDiaperRecords(date);
        } else if (menuType == 0) {
            records = findDayRecords(date);
        } else {
            records = findRecordsByMenuTypeOfDay(date, menuType);
        }

        List<RecordDrawInfo> drawInfos = new ArrayList<>();

        for (FeedRecord record : records) {
            // Records that started before this day are drawn by addOngoingDrawInfos.
            if (record.getStartTime() < DateUtils2.startOfDay(date)) continue;
            // Records whose menu is not in RecordMenuAction's cache are skipped entirely, without
            // a span.
            RecordMenu menu = RecordMenuAction.getCachedMenu(record.getMenuType());
            if (menu == null) continue;

            RecordDrawInfo drawInfo = new RecordDrawInfo();
            drawInfo.setColor(menu.getColor());

            Bitmap iconBitmap = null;
            String icon = menu.getIcon();
            // Icons with a "colorIcon/" prefix or a "/icon/" segment are file paths loaded through
            // BitmapUtils; other icon values are treated as mipmap resource names.
            if (icon != null && (icon.startsWith("colorIcon/") || icon.contains("/icon/"))) {
                iconBitmap = BitmapUtils.loadLocalBitmap(icon);
            } else if (record.getMenuType() == 4) {
                if (record.getDiaperType() == 1) {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_urinate"));
                } else if (record.getDiaperType() == 2) {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_stool"));
                } else if (record.getDiaperType() == 3) {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_mix"));
                } else {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_none"));
                }
            } else if (icon != null) {
                iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                        MediaUtils.getMipmapId(MyApplication.getInstance(), icon));
            }
            // A record whose icon could not be resolved still gets a span, just without an icon.
            if (iconBitmap != null) {
                Bitmap scaledBitmap = BitmapUtils.scaleToFit(iconBitmap,
                        ConvertUtils.dp2px(iconSizeDp),
                        ConvertUtils.dp2px(iconSizeDp));
                drawInfo.setIcon(scaledBitmap);
            }

            // The start is always inside this day because earlier records were skipped above.
            drawInfo.setStartPosition(DateUtils2.getDayProgress(record.getStartTime()));

            // Records with a real end are clipped at the day's end: an end after endOfDay of the
            // start day is drawn to 1f.
            if (record.getEndTime() > record.getStartTime()) {
                long dayEnd = DateUtils2.endOfDay(record.getStartTime());
                if (record.getEndTime() > dayEnd) {
                    drawInfo.setEndPosition(1f);
                } else {
                    drawInfo.setEndPosition(DateUtils2.getDayProgress(record.getEndTime()));
                }
            } else if (record.getMenuType() == 5) {
                // An open sleep record (endTime not after startTime) gets its end from
                // getDurationWithin, which looks for the next wake or later record; records of
                // other types with no end get no end position.
                long durationOfThisDay = getDurationWithin(record, date);

                if (durationOfThisDay > 0) {
                    long endTimeStamp = record.getStartTime() + durationOfThisDay;
                    // The computed end is clamped to the start day's endOfDay, so the span never
                    // runs past the right edge.
                    if (endTimeStamp > DateUtils2.endOfDay(record.getStartTime())) {
                        endTimeStamp = DateUtils2.endOfDay(record.getStartTime());
                    }
                    drawInfo.setEndPosition(DateUtils2.getDayProgress(endTimeStamp));
                }
            }

            drawInfos.add(drawInfo);
        }

        // Records that began on the previous day and end inside this one are added at the front of
        // the list.
        addOngoingDrawInfos(date, iconSizeDp, menuType, drawInfos);

        return drawInfos;
    }

    /**
     * Distinct menu types the current baby has any record of, using the same GROUP BY-inside-where
     * technique as findOtherMenuTypesByUsage, in no explicit order.
     */
    public static List<Long> getRecordedMenuTypes() {
        List<FeedRecord> records = LitePal.select("menuType")
                .where("babyId = ? GROUP BY menuType",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .find(FeedRecord.class);

        List<Long> menuTypes = new ArrayList<>();
        for (FeedRecord record : records) {
            menuTypes.add(record.getMenuType());
        }

        return menuTypes;
    }

    /**
     * Builds a short "今日…" text for today's records of one menu type for the given baby, or null
     * for menu types 7, 8, 9, 15 and 16, which get no daily total.
     */
    public static String buildTodaySummary(long menuType, long babyId) {
        if (menuType == 7 || menuType == 8 || menuType == 15 || menuType == 16 || menuType == 9) {
            return null;
        }

        List<FeedRecord> records;
        // Sleep and wake (5 and 6) are queried together so both map to one sleep summary.
        if (menuType == 5 || menuType == 6) {
            records = findSleepRecordsOfBaby(System.currentTimeMillis(), babyId);
        } else {
            records = findRecordsByMenuTypeOfBaby(System.currentTimeMillis(), menuType, babyId);
        }

        // 睡眠按合并后的区间计算当天总时长
        if (menuType == 5 || menuType == 6) {
            // Sleep returns here with the merged interval total from getSleepTotalForDay, so the
            // per-record loop below only runs for other menu types.
            return "今日" + DateUtils2.formatDurationShort(getSleepTotalForDay(System.currentTimeMillis(), babyId));
        }

        // unit stays empty when the day has no records, giving for example "今日0".
        double sum = 0;
        String unit = "";
        // Breast feeding (1) sums left and right minutes, bottles and type 28 sum their amounts in
        // ml, and any unlisted type counts records; for example two bottle records of 120 and 90
        // give "今日210ml".
        for (FeedRecord record : records) {
            if (record.getMenuType() == 1) {
                sum += record.getLeftMinute();
                sum += record.getRightMinute();
                unit = "m";
            } else if (record.getMenuType() == 2 || record.getMenuType() == 3 || record.getMenuType() == 28) {
                sum += record.getNumber();
                unit = "ml";
            } else if (record.getMenuType() == 13) {
                sum = record.getNumber();
                unit = "g";
            } else if (record.getMenuType() == 5) {
                sum += getDurationWithin(record, System.currentTimeMillis());
                unit = "m";
            } else if (record.getMenuType() == 6) {
                unit = "m";
            } else {
                sum += 1;
                unit = "次";
            }
        }

        if (unit.equals("m") && (menuType == 5 || menuType == 6)) {
            return "今日" + DateUtils2.formatDurationShort((long) sum);
        }
        // The int cast truncates, so 12.7 ml is shown as 12.
        return "今日" + (int) sum + unit;
    }

    /**
     * Weight records are menu type 9, with the same startTime-inclusive and endTime-exclusive
     * bounds as findHeightRecords.
     */
    public static List<FeedRecord> findWeightRecords(long startTime, long endTime) {
        return LitePal.where("menuType = 9 and babyId = ? and startTime >= ? and endTime < ?",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + startTime,
                "" + endTime
                )
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * Appends " and menuType in (?,?,...)" with one placeholder per type and adds each type as a
     * string argument, keeping placeholders and arguments in the same order.
     */
    private static void appendMenuTypeFilter(StringBuilder where, List<String> args, List<Long> menuTypes) {
        if (menuTypes != null && !menuTypes.isEmpty()) {
            where.append(" and menuType in (");
            for (int i = 0; i < menuTypes.size(); i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add("" + menuTypes.get(i));
            }
            where.append(")");
        }
    }

    /**
     * Feed types are 1, 2 and 3; these are the types whose change invalidates lastFeedRecordId.
     */
    private static boolean isFeedMenu(long menuType) {
        return menuType == 1 || menuType == 2 || menuType == 3;
    }

    private static long getSleepDurationOfDay(long date) {
        return computeSleepDuration(date, true);
    }

    /**
     * End time used for a sleep record. If endTime is after startTime it is used as is. Otherwise
     * the next wake or later record is used, and failing that, now when TimeUtils.isToday holds for the
     * start, or the end of the start day plus 1 ms.
     */
    private static long getEffectiveEndTime(FeedRecord s, long babyId) {
        // Resolves an end for a sleep record that may still be open: a stored end later than the
        // start is used as is.
        long startTime = s.getStartTime();
        long endTime = s.getEndTime();
        if (endTime > startTime) {
            return endTime;
        }
        // findNextEventStart returns 0 when nothing follows, which fails the check below and falls
        // through to the default.
        long eventEnd = findNextEventStart(s, babyId);
        if (eventEnd > startTime) {
            return eventEnd;
        }
        // For example an open sleep started yesterday with no later record ends at endOfDay(start)
        // + 1, the first millisecond of the next day, while one started today runs until now.
        return TimeUtils.isToday(startTime)
                ? System.currentTimeMillis() : DateUtils2.endOfDay(startTime) + 1;
    }

    /**
     * Computes sleep time inside the day of date in milliseconds from sleeps that began on the
     * previous calendar day; sleeps that begin on this day are not counted here.
     */
    private static long computeSleepDuration(long date, boolean includeOverlap) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        long todayStart = DateUtils2.startOfDay(date);
        long dayEnd = DateUtils2.endOfDay(date);
        // The previous day is found as 24 hours before todayStart, not through DateUtils2.
        long yesterdayStart = todayStart - 24 * 60 * 60 * 1000;

        long total = 0;

        // With includeOverlap, finished sleeps that began yesterday and ended after midnight count
        // from midnight to their end, capped at one past dayEnd; for example a sleep from 22:00 to
        // 06:00 adds 6 hours.
        if (includeOverlap) {
            List<FeedRecord> overlapRecords = LitePal.where(
                    "babyId = ? and menuType = 5 and startTime < ? and startTime >= ? and endTime > ?",
                    "" + babyId,
                    "" + todayStart,
                    "" + yesterdayStart,
                    "" + todayStart
                    ).find(FeedRecord.class);
            for (FeedRecord record : overlapRecords) {
                // The cap keeps a sleep lasting beyond this day from adding more than one full
                // day.
                long end = Math.min(record.getEndTime(), dayEnd + 1);
                long dur = Math.max(end - todayStart, 0);
                total += dur;
            }
        }

        // Only the newest still-open sleep (endTime 0 or null) of the previous day is counted;
        // older open ones are ignored.
        FeedRecord willWakeRecord = LitePal.where(
                "babyId = ? and menuType = 5 and startTime < ? and startTime >= ? and (endTime = 0 or endTime is null)",
                "" + babyId,
                "" + todayStart,
                "" + yesterdayStart
                )
                .order("startTime desc")
                .findFirst(FeedRecord.class);

        if (willWakeRecord != null) {
            // Any menu type counts as the first record of the day, on the assumption that the baby
            // was awake by then.
            FeedRecord firstToday = LitePal.where(
                    "babyId = ? and startTime >= ? and startTime <= ?",
                    "" + babyId,
                    "" + todayStart,
                    "" + dayEnd
                    )
                    .order("startTime asc")
                    .findFirst(FeedRecord.class);

            long wakeTime;
            // The unfinished sleep ends at the first record of the day. With no record, it ends
            // now when TimeUtils.isToday holds for the date, otherwise at the day's exclusive end.
            if (firstToday != null) {
                wakeTime = firstToday.getStartTime();
            } else if (TimeUtils.isToday(date)) {
                wakeTime = System.currentTimeMillis();
            } else {
                wakeTime = dayEnd + 1;
            }
            // The result is measured from midnight, so only the part inside this day is added; a
            // wake time before midnight contributes 0.
            long willWakeDur = Math.max(wakeTime - todayStart, 0);
            total += willWakeDur;
        }

        return total;
    }

    /**
     * Total sleep within one day in milliseconds, built from sleeps starting from the previous day
     * through the end of this one, each clipped to the day and then merged so overlaps count once.
     */
    private static long getSleepTotalForDay(long date, long babyId) {
        long dayStart = DateUtils2.startOfDay(date);
        // dayEnd here is one past endOfDay, an exclusive end, so a sleep reaching the next day
        // contributes up to the full day length.
        long dayEnd = DateUtils2.endOfDay(date) + 1;
        long prevStart = dayStart - 24 * 60 * 60 * 1000;

        List<FeedRecord> records = LitePal.where(
                        "babyId = ? and menuType = 5 and startTime >= ? and startTime <= ?",
                        "" + babyId,
                        "" + prevStart,
                        "" + DateUtils2.endOfDay(date))
                .order("startTime asc")
                .find(FeedRecord.class);

        List<long[]> intervals = new ArrayList<>();
        for (FeedRecord record : records) {
            long start = record.getStartTime();
            // Open sleeps are closed through getEffectiveEndTime, so a record without an end still
            // adds time.
            long end = getEffectiveEndTime(record, babyId);

            // Records whose resolved end is not after their start are ignored rather than counted
            // as negative time.
            if (end <= start) continue;

            // For example a sleep from 21:00 yesterday to 07:00 today becomes [midnight, 07:00]
            // and adds 7 hours.
            long clippedStart = Math.max(start, dayStart);
            long clippedEnd = Math.min(end, dayEnd);
            if (clippedEnd > clippedStart) {
                intervals.add(new long[]{clippedStart, clippedEnd});
            }
        }

        return totalIntervalLength(intervals);
    }

    /**
     * Returns the total length covered by the intervals, counting overlapping parts once; the list
     * is sorted in place by start.
     */
    private static long totalIntervalLength(List<long[]> intervals) {
        if (intervals.isEmpty()) return 0;

        intervals.sort((a, b) -> compareFirst(a, b));

        long mergedStart = intervals.get(0)[0];
        long mergedEnd = intervals.get(0)[1];
        long total = 0;

        // Intervals touching or overlapping the current run extend it; a gap closes the run. For
        // example [1,5], [3,8], [10,12] merge to [1,8] and [10,12], giving 7 + 2 = 9.
        for (int i = 1; i < intervals.size(); i++) {
            long start = intervals.get(i)[0];
            long end = intervals.get(i)[1];

            if (start <= mergedEnd) {
                mergedEnd = Math.max(mergedEnd, end);
            } else {
                total += mergedEnd - mergedStart;
                mergedStart = start;
                mergedEnd = end;
            }
        }
        // The last open run is only added after the loop, so it is never lost.
        total += mergedEnd - mergedStart;

        return total;
    }

    /**
     * Milliseconds of a sleep record that fall on the day of dayTime, handling sleeps that cross
     * midnight and open sleeps.
     */
    private static long getDurationWithin(FeedRecord sleepRecord, long dayTime) {
        long startTime = sleepRecord.getStartTime();
        long endTime = sleepRecord.getEndTime();
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();

        // 如果 endTime 在 startTime 之后，直接使用 endTime
        if (endTime > startTime) {
            // A finished sleep on one calendar day counts in full; one crossing midnight counts
            // from start to the end of the start day when dayTime is that day, or from midnight to
            // the end when dayTime is the end day, and 0 on any other day.
            if (DateUtils2.isSameDay(endTime, startTime)) {
                return endTime - startTime;
            } else if (DateUtils2.isSameDay(dayTime, startTime)) {
                // For example a sleep from 23:00 to 02:00 gives 1 hour for the start day and 2
                // hours for the end day.
                return (DateUtils2.endOfDay(startTime) + 1) - startTime;
            } else if (DateUtils2.isSameDay(dayTime, endTime)) {
                return endTime - DateUtils2.startOfDay(endTime);
            }
            return 0;
        }

        // Open sleeps use the same split, with the end resolved by getEffectiveEndTime; the
        // Math.max calls keep results from going negative.
        long effectiveEnd = getEffectiveEndTime(sleepRecord, babyId);

        if (DateUtils2.isSameDay(startTime, effectiveEnd)) {
            return Math.max(effectiveEnd - startTime, 0);
        } else if (DateUtils2.isSameDay(dayTime, startTime)) {
            return Math.max((DateUtils2.endOfDay(startTime) + 1) - startTime, 0);
        } else if (DateUtils2.isSameDay(dayTime, effectiveEnd)) {
            return Math.max(effectiveEnd - DateUtils2.startOfDay(effectiveEnd), 0);
        }
        return 0;
    }

    /**
     * Adds spans for records that began on the previous day and end after midnight of this day;
     * each span starts at 0f.
     */
    private static void addOngoingDrawInfos(long dayTime, int iconSizeDp, long menuType, List<RecordDrawInfo> drawInfos) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        long dayStart = DateUtils2.startOfDay(dayTime);
        long prevDayEnd = dayStart - 1;
        long prevDayStart = DateUtils2.startOfDay(prevDayEnd);

        StringBuilder where = new StringBuilder(
                "babyId = ? and startTime >= ? and startTime <= ? and endTime > ?");
        // The menu filter mirrors buildRecordDrawInfos except that menu type 5 matches only sleep
        // records, not wake records, and 0 adds no filter.
        if (menuType == 1) {
            where.append(" and (menuType = 1 or menuType = 2 or menuType = 3)");
        } else if (menuType != 0) {
            where.append(" and menuType = ").append(menuType);
        }

        // Only records with a stored end after midnight match, so open sleeps of the previous day
        // are not drawn here.
        List<FeedRecord> ongoingRecords = LitePal.where(where.toString(),
                "" + babyId, "" + prevDayStart, "" + prevDayEnd, "" + dayStart)
                .find(FeedRecord.class);

        for (FeedRecord record : ongoingRecords) {
            RecordMenu menu = RecordMenuAction.getCachedMenu(record.getMenuType());
            if (menu == null) continue;

            RecordDrawInfo drawInfo = new RecordDrawInfo();
            drawInfo.setColor(menu.getColor());
            drawInfo.setStartPosition(0f);

            long dayEnd = DateUtils2.endOfDay(dayTime);
            // An end after this day's endOfDay is drawn to 1f, the full width.
            if (record.getEndTime() > dayEnd) {
                drawInfo.setEndPosition(1f);
            } else {
                drawInfo.setEndPosition(DateUtils2.getDayProgress(record.getEndTime()));
            }

            Bitmap iconBitmap = null;
            String icon = menu.getIcon();
            // Icon selection follows the same rules as in buildRecordDrawInfos, including the
            // diaperType images for menu type 4.
            if (icon != null && (icon.startsWith("colorIcon/") || icon.contains("/icon/"))) {
                iconBitmap = BitmapUtils.loadLocalBitmap(icon);
            } else if (record.getMenuType() == 4) {
                if (record.getDiaperType() == 1) {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_urinate"));
                } else if (record.getDiaperType() == 2) {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_stool"));
                } else if (record.getDiaperType() == 3) {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_mix"));
                } else {
                    iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                            MediaUtils.getMipmapId(MyApplication.getInstance(), "ic_nbs_none"));
                }
            } else if (icon != null) {
                iconBitmap = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),
                        MediaUtils.getMipmapId(MyApplication.getInstance(), menu.getIcon()));
            }
            if (iconBitmap != null) {
                Bitmap scaledBitmap = BitmapUtils.scaleToFit(iconBitmap,
                        ConvertUtils.dp2px(iconSizeDp),
                        ConvertUtils.dp2px(iconSizeDp));
                drawInfo.setIcon(scaledBitmap);
            }
            // Inserting at index 0 puts these spans before the day's own spans and reverses their
            // order relative to the query result.
            drawInfos.add(0, drawInfo);
        }
    }

    /**
     * Queues a delete for a record whose server delete did not succeed, tagged with the record's
     * baby and the logged-in user.
     */
    private static void addDeleteHistory(FeedRecord feedRecord) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_FEED_RECORD);
        history.setTypeId(feedRecord.getFeedRecordId());
        history.setBabyId(feedRecord.getBabyId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setActionType(CurdHistory.ACTION_TYPE_DELETE);
        CurdHistoryAction.addHistory(history);
    }

    /**
     * Orders day items by their menu position, ascending.
     */
    private static int comparePosition(DayInfoItem a, DayInfoItem b) {
        return Double.compare(a.getPosition(), b.getPosition());
    }

    /**
     * Orders intervals by start time, which totalIntervalLength needs before merging.
     */
    private static int compareFirst(long[] a, long[] b) {
        return Long.compare(a[0], b[0]);
    }

    /**
     * Converts a server record into a new, unsaved local FeedRecord; the JSON string fields become
     * lists of ids.
     */
    private static FeedRecord toFeedRecord(HttpFeedRecord record) {
        FeedRecord feedRecord = new FeedRecord();
        feedRecord.setUserId(record.getUserId());
        feedRecord.setUpdateTime(record.getUpdateTime());
        feedRecord.setFeedRecordId(record.getFeedRecordId());
        feedRecord.setBabyId(record.getBabyId());
        feedRecord.setMenuType(record.getMenuType());
        feedRecord.setStartTime(record.getStartTime());
        feedRecord.setEndTime(record.getEndTime());

        feedRecord.setTitle(record.getTitle());
        feedRecord.setRemark(record.getRemark());
        feedRecord.setNumber(record.getNumber());
        feedRecord.setDiaperType(record.getDiaperType());
        feedRecord.setLeftMinute(record.getLeftMinute());
        feedRecord.setRightMinute(record.getRightMinute());
        feedRecord.setLastPosition(record.getLastPosition());

        Gson gson = new Gson();
        // An empty or missing fileList string leaves the list unset, and a parse failure is logged
        // and also leaves it unset.
        if (!TextUtils.isEmpty(record.getFileList())) {
            try {
                List<Long> fileList = gson.fromJson(record.getFileList(), new TypeToken<List<Long>>() {
                }.getType());
                feedRecord.setFileList(fileList);
            } catch (Exception e) {
                Log.e("FeedRecordConverter", "解析fileList失败", e);
            }
        }

        // tagList defaults to an empty list; null entries in the parsed list are dropped, so
        // "[1,null,2]" becomes [1, 2].
        List<Long> finalTagList = new ArrayList<>();
        if (!TextUtils.isEmpty(record.getTagList())) {
            try {
                List<Long> tagList = gson.fromJson(record.getTagList(), new TypeToken<List<Long>>() {
                }.getType());
                if (tagList != null) {
                    for (Long tag : tagList) {
                        if (tag != null) finalTagList.add(tag);
                    }
                }
            } catch (Exception e) {
                Log.e("FeedRecordConverter", "解析tagList失败", e);
                // A malformed tagList gives null rather than the empty default, unlike a missing
                // one.
                finalTagList = null;
            }
        }
        feedRecord.setTagList(finalTagList);

        return feedRecord;
    }

    /**
     * Saves a record locally, stamps updateTime with now, then uploads it asynchronously.
     */
    public static void saveRecord(FeedRecord record) {
        record.setUpdateTime(System.currentTimeMillis());
        // A feedRecordId of 0 marks a new record: it gets the current baby's creator as userId,
        // the current baby's id and a fresh generated id before the first save.
        if (record.getFeedRecordId() == 0) {
            record.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
            record.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
            long recordId = generateFeedRecordId();
            record.setFeedRecordId(recordId);
        }

        // The local save happens before the upload, so the record exists locally even when the
        // upload fails; uploadRecord then queues it in CurdHistory.
        record.save();
        invalidateLastFeedCache(record);
        uploadRecord(record);

        //单独处理身长体重
        if (record.getMenuType() == 8 || record.getMenuType() == 9) {
            EventBus.getDefault().post(new GrowthRecordChangedEvent());
        }
    }

    /**
     * Merges records fetched from the server into the local database; a null or empty list does
     * nothing.
     */
    public static void saveServerRecords(List<HttpFeedRecord> httpRecordList) {
        if (httpRecordList == null || httpRecordList.isEmpty()) {
            return;
        }

        boolean hasFeedUpdate = false;

        for (HttpFeedRecord httpFeedRecord : httpRecordList) {
            // A record that still has queued local history is skipped, so pending local changes
            // are not overwritten by server data.
            CurdHistory curdHistory = new CurdHistory(CurdHistory.TYPE_FEED_RECORD, httpFeedRecord.getFeedRecordId(), MyApplication.getInstance().getUser().getUserId());
            if (CurdHistoryAction.findHistory(curdHistory) == null) {
                FeedRecord newFeedRecord = toFeedRecord(httpFeedRecord);

                FeedRecord existingRecord = LitePal.where("feedRecordId = ?", "" + httpFeedRecord.getFeedRecordId()).findFirst(FeedRecord.class);

                // Matching is by feedRecordId; an unknown id is inserted as a new row.
                if (existingRecord == null) {
                    newFeedRecord.save();
                } else {
                    // The server copy wins only when its updateTime is strictly newer; equal or
                    // older copies are skipped and do not mark a feed update.
                    if (existingRecord.getUpdateTime() < httpFeedRecord.getUpdateTime()) {
                        // assignBaseObjId gives the new object the existing row id, so save
                        // updates that row instead of inserting a duplicate.
                        newFeedRecord.assignBaseObjId(existingRecord.getId());
                        newFeedRecord.save();
                    } else {
                        continue;
                    }
                }

                if (isFeedMenu(httpFeedRecord.getMenuType())) {
                    hasFeedUpdate = true;
                }
            }
        }

        // The cache is cleared once after the loop, only when a saved record had a feed type.
        if (hasFeedUpdate) {
            lastFeedRecordId = 0;
        }
    }

    /**
     * Sends one record through HttpManager's callback API; the outcome only updates CurdHistory,
     * not the local record.
     */
    public static void uploadRecord(FeedRecord record) {
        HttpFeedRecord httpFeedRecord = toHttpRecord(record);
        HttpManager.getInstance().addOrUpdateFeedRecord(httpFeedRecord, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                // Network failure queues an add-or-update history row so the record can be sent
                // again later.
                addUpdateHistory(record);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // A response body with code 0 counts as success and clears all queued history rows
                // for this record id; a missing body or any other code is treated as failure.
                if (response.body() != null && response.body().getCode() == 0) {
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_FEED_RECORD, record.getFeedRecordId());
                } else {
                    addUpdateHistory(record);
                }
            }
        });
    }

    /**
     * Like saveRecord but without assigning owner, baby or id, so the record must already have its
     * feedRecordId; it posts no growth event.
     */
    public static void saveLocalAndUpload(FeedRecord record) {
        record.setUpdateTime(System.currentTimeMillis());
        record.save();
        invalidateLastFeedCache(record);
        uploadRecord(record);
    }

    /**
     * Queues an add-or-update for a record whose upload did not succeed.
     */
    private static void addUpdateHistory(FeedRecord record) {
        CurdHistory curdHistory = new CurdHistory();
        curdHistory.setType(CurdHistory.TYPE_FEED_RECORD);
        curdHistory.setTypeId(record.getFeedRecordId());
        curdHistory.setBabyId(record.getBabyId());
        curdHistory.setUserId(MyApplication.getInstance().getUser().getUserId());
        curdHistory.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        CurdHistoryAction.addHistory(curdHistory);
    }

    /**
     * Sends the logged-in user's records to the server synchronously in batches of BATCH_SIZE,
     * updating CurdHistory per record; call it off the main thread because the request blocks.
     */
    public static int uploadUnsyncedRecords() {
        List<FeedRecord> records = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(FeedRecord.class);
        if (records == null || records.isEmpty()) {
            return 0;
        }

        // Records with updateTime 0 are left out of the upload.
        List<FeedRecord> filteredRecords = new ArrayList<>();
        for (FeedRecord r : records) {
            if (r.getUpdateTime() > 0) {
                filteredRecords.add(r);
            }
        }

        // For example 250 records are sent as batches of 100, 100 and 50; subList views the
        // filtered list, so that list must not change during the loop.
        for (int i = 0; i < filteredRecords.size(); i += BATCH_SIZE) {
            int endIndex = Math.min(i + BATCH_SIZE, filteredRecords.size());
            List<FeedRecord> batch = filteredRecords.subList(i, endIndex);

            List<HttpFeedRecord> httpBatch = new ArrayList<>();
            for (FeedRecord r : batch) {
                httpBatch.add(toHttpRecord(r));
            }

            try {
                // A failed request for one batch does not stop the following batches.
                Response<CommonBaseJson<JsonObject>> response = HttpManager.getInstance().batchAddOrUpdateFeedRecordSync(httpBatch);
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    Set<Long> failIds = new HashSet<>();
                    JsonObject result = response.body().getResult();
                    // The server may list rejected ids in result.failList; those records are
                    // queued for retry and every other record in the batch has its history
                    // cleared.
                    if (result != null && result.has("failList")) {
                        JsonArray failList = result.getAsJsonArray("failList");
                        if (failList != null) {
                            for (JsonElement element : failList) {
                                failIds.add(element.getAsLong());
                            }
                        }
                    }
                    for (FeedRecord r : batch) {
                        if (failIds.contains(r.getFeedRecordId())) {
                            addUpdateHistory(r);
                        } else {
                            CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_FEED_RECORD, r.getFeedRecordId());
                        }
                    }
                    LogUtils.d("FeedRecordAction",
                            "批量上传FeedRecord成功: " + (batch.size() - failIds.size()) + "，失败: " + failIds.size());
                } else {
                    // An unsuccessful HTTP status, missing body or non-zero code queues every
                    // record of the batch.
                    for (FeedRecord r : batch) {
                        addUpdateHistory(r);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("FeedRecordAction",
                        "批量上传FeedRecord失败: " + e.getMessage());
                for (FeedRecord r : batch) {
                    addUpdateHistory(r);
                }
            }
        }

        // The count is of all records found for the user, including those filtered out above.
        return records.size();
    }

    /**
     * A null record or a non-feed record leaves the cache unchanged.
     */
    private static void invalidateLastFeedCache(FeedRecord record) {
        if (record != null && isFeedMenu(record.getMenuType())) {
            lastFeedRecordId = 0;
        }
    }

    /**
     * Deletes locally by feedRecordId and clears queued history, without a server call.
     */
    public static void deleteById(long id) {
        // The record is read before the delete so its menu type is still known for cache
        // invalidation; when none exists the invalidation does nothing.
        FeedRecord record = findByFeedRecordId(id);
        LitePal.deleteAll(FeedRecord.class, " feedRecordId = ?", "" + id);
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_FEED_RECORD, id);
        invalidateLastFeedCache(record);
    }

    /**
     * Deletes locally, invalidates the cache, removes the record's files, then deletes on the
     * server asynchronously; a failed server delete is queued in CurdHistory.
     */
    public static void deleteRecord(FeedRecord record) {
        record.delete();
        invalidateLastFeedCache(record);
        // The in-memory record still holds its file list after the row is deleted, so the files
        // can be removed afterwards.
        BabyFileAction.deleteFiles(record.getFileList());
        deleteOnServer(record);

        //单独处理身长体重
        if (record.getMenuType() == 8 || record.getMenuType() == 9) {
            EventBus.getDefault().post(new GrowthRecordChangedEvent());
        }
    }

    /**
     * Only failures are recorded; a successful response leaves any existing history rows
     * unchanged.
     */
    public static void deleteOnServer(FeedRecord record) {
        HttpManager.getInstance().deleteFeedRecord(record, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                addDeleteHistory(record);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // A missing body or non-zero code is treated the same as a network failure.
                if (response.body() == null || response.body().getCode() != 0) {
                    addDeleteHistory(record);
                }
            }
        });
    }

    /**
     * Finds when an open sleep most likely ended: the first wake record after it, searched up to
     * 12 hours after the start, now, or the next sleep start, whichever is earliest.
     */
    public static long findNextEventStart(FeedRecord record, long babyId) {
        long s = record.getStartTime();
        long now = System.currentTimeMillis();
        long sixH = s + 12 * 60 * 60 * 1000;
        // For example a sleep started 3 hours ago with a next sleep 2 hours after its start
        // searches for a wake only in those 2 hours.
        long degrade = Math.min(sixH, now);

        FeedRecord nextSleep = LitePal.where(
                "babyId = ? and menuType = 5 and startTime > ?",
                "" + babyId,
                "" + s
                )
                .order("startTime asc")
                .findFirst(FeedRecord.class);

        long searchEnd = degrade;
        if (nextSleep != null) {
            searchEnd = Math.min(degrade, nextSleep.getStartTime());
        }

        FeedRecord nextWake = LitePal.where(
                "babyId = ? and menuType = 6 and startTime > ? and startTime <= ?",
                "" + babyId,
                "" + s,
                "" + searchEnd
                )
                .order("startTime asc")
                .findFirst(FeedRecord.class);

        if (nextWake != null) {
            return nextWake.getStartTime();
        }

        // Without a wake, the first record of any type after the start and not in the future is
        // used, so the sleep ends at the next logged activity.
        FeedRecord nextAny = LitePal.where(
                "babyId = ? and startTime > ? and startTime <= ?",
                "" + babyId,
                "" + s,
                "" + now
                )
                .order("startTime asc")
                .findFirst(FeedRecord.class);

        if (nextAny != null) {
            return nextAny.getStartTime();
        }

        // 0 means nothing follows; callers compare the result against the start and use their own
        // default.
        return 0;
    }

    /**
     * Builds an id from the current time in milliseconds followed by the user id; for example a
     * time string "1234567890123" with user 42 gives 3456789012342.
     */
    public static long generateFeedRecordId() {
        int user = MyApplication.getInstance().getUser().getUserId();
        long time = System.currentTimeMillis();
        // substring(2, 13) keeps characters 2 to 12 of the time string, dropping the first two
        // digits; it needs a time string of at least 13 digits.
        long feedRecordId = Long.parseLong(("" + time).substring(2, 13) + user);
        // On a clash the time is advanced by 1 ms and the id rebuilt until no local row has it.
        while (LitePal.isExist(FeedRecord.class, "feedRecordId = ?", "" + feedRecordId)) {
            time += 1;
            feedRecordId = Long.parseLong(("" + time).substring(2, 13) + user);
        }
        return feedRecordId;
    }

    public static List<FeedRecord> findRecordsWhere(String whereAppend) {
        return LitePal.where("babyId = ? " + whereAppend, "" + MyApplication.getInstance().getCurrentBaby().getBabyId())
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * Records of the current baby that began on the previous day and end after midnight of date,
     * in no explicit order.
     */
    public static List<FeedRecord> findRecordsOverlappingDay(long date) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        long dayStart = DateUtils2.startOfDay(date);
        long prevDayStart = DateUtils2.startOfDay(dayStart - 1);
        return LitePal.where(
                "babyId = ? and startTime >= ? and startTime < ? and endTime > ?",
                "" + babyId,
                "" + prevDayStart,
                "" + dayStart,
                "" + dayStart
                )
                .find(FeedRecord.class);
    }

    /**
     * Whole day of the current baby in ascending order, used by getDayInfoItems so later records
     * are processed last.
     */
    public static List<FeedRecord> findAllDayRecords(long startTime) {
        return LitePal.where("babyId = ? and startTime >= ? and startTime <= ?",
                "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                "" + DateUtils2.startOfDay((startTime)),
                "" + DateUtils2.endOfDay((startTime)))
                .order("startTime asc")
                .find(FeedRecord.class);
    }

    /**
     * Builds one summary item per menu type for a day, sorted by menu position; menuType selects
     * the records in the same way as buildRecordDrawInfos.
     */
    public static List<DayInfoItem> getDayInfoItems(long date, long menuType) {
        List<FeedRecord> records;
        if (menuType == 1) {
            records = findFeedRecords(date);
        } else if (menuType == 5) {
            records = findSleepRecords(date);
        } else if (menuType == 4) {
            records = findDiaperRecords(date);
        } else if (menuType == 0) {
            records = findAllDayRecords(date);
        } else {
            records = findRecordsByMenuTypeOfDay(date, menuType);
        }

        Map<Long, DayInfoItem> aggregateMap = new HashMap<>();

        // Sleep is seeded first with time carried over from sleeps begun the previous day;
        // finished overlapping sleeps are included only for the whole-day view (menuType 0).
        if (menuType == 0 || menuType == 5) {
            long sleepDuration = computeSleepDuration(date, menuType == 0);
            if (sleepDuration > 0) {
                RecordMenu sleepMenu = RecordMenuAction.getCachedMenu(5);
                if (sleepMenu != null) {
                    DayInfoItem sleepItem = new DayInfoItem();
                    sleepItem.setName(sleepMenu.getName());
                    sleepItem.setNumber(sleepDuration);
                    sleepItem.setColor(sleepMenu.getColor());
                    sleepItem.setIcon(sleepMenu.getIcon());
                    sleepItem.setPosition(sleepMenu.getPosition());
                    sleepItem.setMenuId(sleepMenu.getMenuType());
                    sleepItem.setUnit("m");
                    aggregateMap.put(5L, sleepItem);
                }
            }
        }

        // Each record gets an amount and unit: minutes for breast feeding, ml for bottles and type
        // 28, g for type 13, ℃ for type 7, cm for 8, 15 and 16, kg for 9, sleep time for 5, and
        // otherwise a count of 1.
        for (FeedRecord record : records) {
            double number = 1;
            String unit = "次";
            if (record.getMenuType() == 1) {
                number = record.getLeftMinute();
                number += record.getRightMinute();
                unit = "m";
            } else if (record.getMenuType() == 2 || record.getMenuType() == 3 || record.getMenuType() == 28) {
                number = record.getNumber();
                unit = "ml";
            } else if (record.getMenuType() == 13) {
                number = record.getNumber();
                unit = "g";
            } else if (record.getMenuType() == 7) {
                number = record.getNumber();
                unit = "℃";
            } else if (record.getMenuType() == 8 || record.getMenuType() == 15 || record.getMenuType() == 16) {
                number = record.getNumber();
                unit = "cm";
            } else if (record.getMenuType() == 9) {
                number = record.getNumber();
                unit = "kg";
            } else if (record.getMenuType() == 5) {
                number = getDurationWithin(record, date);
                unit = "m";
            } else if (record.getMenuType() == 6) {
                number = 0;
                unit = "m";
            }

            // Wake records are folded into the sleep item with amount 0, so they raise its count
            // but not its time; only the in-memory record is changed, nothing is saved here.
            if (record.getMenuType() == 6) {
                record.setMenuType(5);
            }

            if (aggregateMap.containsKey(record.getMenuType())) {
                // Measurements replace the stored value instead of adding to it; records arrive in
                // ascending time, so the day's latest reading is kept.
                if (record.getMenuType() == 7 || record.getMenuType() == 8 || record.getMenuType() == 9 || record.getMenuType() == 15 || record.getMenuType() == 16) {
                    aggregateMap.get(record.getMenuType()).setNumber(number);
                } else {
                    aggregateMap.get(record.getMenuType()).addNumber(number);
                }
                aggregateMap.get(record.getMenuType()).addCount();
            } else {
                RecordMenu menu = RecordMenuAction.getCachedMenu(record.getMenuType());
                // Records whose menu is not cached are skipped without an item.
                if (menu == null) continue;
                DayInfoItem dayInfoItem = new DayInfoItem();
                dayInfoItem.setName(menu.getName());
                dayInfoItem.setNumber(number);
                dayInfoItem.setCount(1);
                dayInfoItem.setColor(menu.getColor());
                dayInfoItem.setIcon(menu.getIcon());
                dayInfoItem.setPosition(menu.getPosition());
                dayInfoItem.setMenuId(menu.getMenuType());
                dayInfoItem.setUnit(unit);
                aggregateMap.put(record.getMenuType(), dayInfoItem);
            }
        }

        if (menuType == 0 || menuType == 5) {
            // The sleep amount is then replaced by the merged day total from getSleepTotalForDay,
            // so the per-record sums above only decide whether the item exists and how many
            // records it counts.
            if (aggregateMap.containsKey(5L)) {
                long totalSleepDuration = getSleepTotalForDay(date, MyApplication.getInstance().getCurrentBaby().getBabyId());
                aggregateMap.get(5L).setNumber(totalSleepDuration);
            }
        }

        List<DayInfoItem> dayInfoItems = new ArrayList<>();
        for (Map.Entry<Long, DayInfoItem> entry : aggregateMap.entrySet()) {
            dayInfoItems.add(entry.getValue());
        }

        // HashMap iteration order is not defined, so sorting by menu position gives a stable
        // display order.
        dayInfoItems.sort((o1, o2) -> comparePosition(o1, o2));

        return dayInfoItems;
    }

}
