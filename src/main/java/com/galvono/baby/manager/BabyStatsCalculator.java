/*
 * Builds weekly, monthly and custom-range baby statistics, plus short text tips, from feed
 * records. Each public builder picks a current window and a comparison window. It then calls
 * buildStats to tally the current window day by day, fillRangeStats to put comparison totals into
 * the prev fields, and finishStats to add baby details, growth rates and tips. The order matters:
 * buildTips reads the prev fields and the height and weight points, so any comparison tally has to
 * happen before finishStats. Inside finishStats, fillGrowthRates sorts the points before buildTips
 * uses their first and last entries. Every value ends up in the one StatsResult that is returned.
 */
package com.galvono.baby.manager;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 宝宝数据周报/月报/自定义区间：统计 + 文字解读
 */
public class BabyStatsCalculator {

    /**
     * Mutable holder for one report. buildStats fills the current-window totals, fillRangeStats
     * fills the prev fields, and finishStats adds baby details, growth rates and tips. All daily
     * lists get exactly one point per day of the window, in day order.
     */
    public static class StatsResult {
        public PeriodType periodType = PeriodType.WEEKLY;
        public long startTime;          // 周期起始时间
        public long endTime;            // 周期结束时间
        public int totalDays;           // 周期天数
        public int daysWithData;        // 有数据天数
        public boolean hasData;         // 是否有数据

        // ===== 喂养 =====
        public int feedCount;               // 周期总喂养次数（亲喂+瓶喂）
        /**
         * Sum of getNumber() over records of menu type 2 or 3, with no rounding; only the daily
         * chart points are rounded.
         */
        public double totalBottleMilk;      // 周期总瓶喂奶量(ml)
        public int breastFeedMinutes;       // 周期总亲喂时长(分钟)
        public int breastFeedCount;         // 本周期亲喂次数
        public int bottleFeedCount;         // 本周期瓶喂次数
        /**
         * Uses daysWithData as the divisor, not totalDays, and is rounded to one decimal.
         */
        public double avgDailyFeedCount;    // 日均喂养次数
        public double avgDailyBottleMilk;   // 日均奶量(ml)
        /**
         * Mean gap between consecutive feed start times, counting only gaps above zero and under
         * 24 hours; 0 when fewer than two usable starts exist.
         */
        public int avgFeedIntervalMinutes;  // 平均喂奶间隔(分钟)
        public double avgBottleMilkPerFeed; // 平均每次瓶喂奶量(ml)
        /**
         * Counts breast and bottle feeds whose start hour is 20:00 to 05:59, which is a different
         * night window from the one used for sleep.
         */
        public int nightFeedCount;          // 夜间喂养次数
        public int leftBreastMinutes;       // 左侧亲喂时长
        public int rightBreastMinutes;      // 右侧亲喂时长

        // 来自Baby实体
        public String babyName;
        public String babyAvatar;
        public int babySex;
        public long birthTime;
        /**
         * The three age strings stay null when no current baby exists or its birth time is not
         * positive.
         */
        public String ageAtStart;       // 开始时年龄
        public String ageAtEnd;         // 结束时年龄
        public String ageAtMiddle;      // 周期中点时年龄

        // 睡眠记录相关
        public int totalSleepMinutes;       // 周期总睡眠时长(分钟)
        public int sleepCount;              // 睡眠记录总数
        public double avgDailySleepMinutes; // 日均睡眠时长(分钟)
        public int longestSleepMinutes;     // 最长单次睡眠时长(分钟)
        /**
         * Minutes are assigned in 5-minute slices by the hour each slice starts in, so a sleep
         * that crosses 8:00 or 20:00 is split between the two fields.
         */
        public int nightSleepMinutes;       // 夜间睡眠时长(20:00~8:00)
        public int daySleepMinutes;         // 白天睡眠时长(8:00~20:00)
        public int avgSleepMinutes;         // 平均单次睡眠时长(分钟)
        public int daytimeSleepCount;       // 白天入睡次数
        /**
         * Computed from gaps between sleeps; see countNightWakeups.
         */
        public int nightWakeCount;          // 夜间醒来次数估算

        // 尿布相关
        public int diaperCount;             // 本周期尿布总次数
        public int wetDiaperCount;          // 尿布类型=1 的次数
        public int poopDiaperCount;         // 尿布类型=2 的次数
        public int mixedDiaperCount;        // 尿布类型=3 的次数
        public double avgDailyDiaperCount;  // 日均尿布次数
        /**
         * Days with at least one diaper of type 2 or 3; a day with no records at all counts as a
         * day without poop.
         */
        public int poopDays;                // 周期内有便便的天数
        public int maxDaysWithoutPoop;      // 连续没有便便的最大天数

        // 其他记录
        public int solidFoodCount;          // 辅食次数
        public double solidFoodAmount;      // 辅食总量
        public int menuType10Count;         // 菜单类型 10 的记录次数
        public int outdoorCount;            // 户外活动次数
        public int medicineCount;           // 用药次数
        public int hospitalVisitCount;      // 就医次数
        /**
         * Value of the height record with the latest start time inside the window; stays 0 when
         * the window has none.
         */
        public double latestHeight;         // 本周期最近身高(cm)
        public double latestWeight;         // 本周期最近体重(kg)
        public double spareValue;

        // 成长数据
        public double latestHeightFromDb;   // 本周期无身高记录时，库中最近身高
        public double latestWeightFromDb;   // 本周期无体重记录时，库中最近体重
        /**
         * Start time of the record behind latestHeightFromDb; stays 0 if no lookup happened.
         */
        public long latestHeightTime;
        public long latestWeightTime;
        public double heightGrowthPerMonth; // 按 30 天折算的身高增长
        public double weightGrowthPerMonth; // 按 30 天折算的体重增长

        // 上一周期统计（用于对比）
        public int prevFeedCount;           // 上一周期喂养次数
        public int prevNightFeedCount;      // 上一周期夜间喂养次数
        public int prevSleepMinutes;        // 上一周期睡眠总时长（分钟）
        public int prevDiaperCount;         // 上一周期尿布总次数
        /**
         * Latest positive value inside the comparison window only, with no fallback to older
         * records.
         */
        public double prevLatestHeight;     // 上一周期最新身高
        public double prevLatestWeight;     // 上一周期最新体重
        public int prevDaysWithData;        // 上一周期有记录天数
        public int prevTotalDays;           // 上一周期总天数

        // 每日数据
        public List<DataPoint> dailyFeedCounts = new ArrayList<>();    // 每日喂养次数
        /**
         * Each daily value is rounded to a whole ml with Math.round.
         */
        public List<DataPoint> dailyBottleMilk = new ArrayList<>();    // 每日瓶喂奶量
        public List<DataPoint> dailySleepMinutes = new ArrayList<>();  // 每日睡眠(分钟)
        public List<DataPoint> dailyDiaperCounts = new ArrayList<>();  // 每日尿布次数
        /**
         * One point per positive height record, labelled with the day it was found on;
         * fillGrowthRates sorts these oldest first.
         */
        public List<DataPoint> heightPoints = new ArrayList<>();       // 身高
        public List<DataPoint> weightPoints = new ArrayList<>();       // 体重

        // 文字解读
        public List<String> tips = new ArrayList<>();
    }

    /**
     * One chart point: timestamp is the day cursor for daily series or the record start time for
     * growth series, and label is the month/day string built in buildStats.
     */
    public static class DataPoint {
        public long timestamp;
        public double value;
        public String label;

        public DataPoint(long timestamp, double value, String label) {
            this.timestamp = timestamp;
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Chooses the wording of tips; a range shorter than 3 days is denied tips unless its type is
     * CUSTOM.
     */
    public enum PeriodType {
        WEEKLY, MONTHLY, CUSTOM
    }

    /**
     * Reports the week found by DateUtils2.addWeeks at offset 0, ended at whichever comes first of
     * the week's end or now. The comparison week is the one containing the day before start, and
     * it is tallied up to its full end.
     */
    public static StatsResult buildWeekStatsAt(long referenceTime) {
        long start = DateUtils2.addWeeks(referenceTime, 0);
        long rawEnd = DateUtils2.endOfWeek(start);
        long end = Math.min(rawEnd, System.currentTimeMillis());

        // Stepping back one day from start lands in the previous week, so the same offset-0 call
        // returns that week's start.
        long prevWeekStart = DateUtils2.addWeeks(start - DateUtils2.MILLIS_PER_DAY, 0);
        long prevWeekEnd = DateUtils2.endOfWeek(prevWeekStart);

        StatsResult result = buildStats(start, end);
        result.periodType = PeriodType.WEEKLY;
        fillRangeStats(result, prevWeekStart, prevWeekEnd);
        finishStats(result);
        return result;
    }

    /**
     * Covers the calendar month containing referenceTime, stopping at now for the current month,
     * and compares it with the whole month before.
     */
    public static StatsResult buildMonthStatsAt(long referenceTime) {
        long start = DateUtils2.startOfMonth(referenceTime);
        long end = DateUtils2.endOfMonth(start);
        long currentTime = System.currentTimeMillis();
        long actualEnd = Math.min(end, currentTime);

        // Moves the calendar back one month from the first of this month, so that startOfMonth
        // resolves the previous month even when months differ in length.
        java.util.Calendar prevCal = java.util.Calendar.getInstance();
        prevCal.setTimeInMillis(start);
        prevCal.add(java.util.Calendar.MONTH, -1);
        long prevMonthStart = DateUtils2.startOfMonth(prevCal.getTimeInMillis());
        long prevMonthEnd = DateUtils2.endOfMonth(prevMonthStart);

        StatsResult result = buildStats(start, actualEnd);
        result.periodType = PeriodType.MONTHLY;
        fillRangeStats(result, prevMonthStart, prevMonthEnd);
        finishStats(result);
        return result;
    }

    /**
     * Tallies from the start of the current month to now, and compares that with the full previous
     * calendar month.
     */
    public static StatsResult buildPreviousMonthStats() {
        long now = System.currentTimeMillis();
        long currentMonthStart = DateUtils2.startOfMonth(now);
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(currentMonthStart);
        cal.add(java.util.Calendar.MONTH, -1);
        long prevMonthStart = DateUtils2.startOfMonth(cal.getTimeInMillis());
        long prevMonthEnd = DateUtils2.endOfMonth(prevMonthStart);
        StatsResult result = buildStats(currentMonthStart, now);
        result.periodType = PeriodType.MONTHLY;
        fillRangeStats(result, prevMonthStart, prevMonthEnd);
        finishStats(result);
        return result;
    }

    /**
     * Widens the range to whole days and stops it at now. The comparison window has the same
     * length and ends 1 ms before start; for example, a range from day 8 to day 14 is compared
     * with days 1 to 7.
     */
    public static StatsResult buildCustomStats(long startTime, long endTime) {
        long now = System.currentTimeMillis();
        long start = DateUtils2.startOfDay(startTime);
        long end = Math.min(DateUtils2.endOfDay(endTime), now);
        long prevEnd = start - 1;
        long prevStart = prevEnd - (end - start);
        StatsResult result = buildStats(start, end);
        result.periodType = PeriodType.CUSTOM;
        int totalDays = result.totalDays;
        // Ranges under 7 days get no comparison. The prev fields are set to 0, and prevTotalDays
        // is at least 1 so that a later division by it cannot divide by zero.
        if (totalDays < 7) {
            result.prevFeedCount = 0;
            result.prevNightFeedCount = 0;
            result.prevSleepMinutes = 0;
            result.prevDiaperCount = 0;
            result.prevDaysWithData = 0;
            result.prevTotalDays = Math.max(1, totalDays);
        } else {
            fillRangeStats(result, prevStart, prevEnd);
        }
        finishStats(result);
        return result;
    }

    /**
     * Normally reports the current week up to now and compares it with the previous week. During
     * the first 24 hours of a week, it reports the whole previous week instead and compares that
     * with the week before.
     */
    public static StatsResult buildPreviousWeekStats() {
        long now = System.currentTimeMillis();
        long curWeekStart = DateUtils2.addWeeks(now, 0);
        long curWeekEnd = DateUtils2.endOfWeek(now);
        // 本周刚开始不足一天时，改为统计上一周
        if (now - curWeekStart < 24 * 60 * 60 * 1000L) {
            long prevWeekStart = DateUtils2.addWeeks(now, -1);
            long prevWeekEnd = DateUtils2.endOfWeek(prevWeekStart);
            // The week before prevWeekStart is found the same way as elsewhere: step back one day,
            // then take the offset-0 week start.
            long prevStart = DateUtils2.addWeeks(prevWeekStart - DateUtils2.MILLIS_PER_DAY, 0);
            long prevEnd = DateUtils2.endOfWeek(prevStart);
            StatsResult result = buildStats(prevWeekStart, Math.min(prevWeekEnd, now));
            result.periodType = PeriodType.WEEKLY;
            fillRangeStats(result, prevStart, prevEnd);
            finishStats(result);
            return result;
        } else {
            long prevWeekStart = DateUtils2.addWeeks(curWeekStart - DateUtils2.MILLIS_PER_DAY, 0);
            long prevWeekEnd = DateUtils2.endOfWeek(prevWeekStart);
            StatsResult result = buildStats(curWeekStart, Math.min(curWeekEnd, now));
            result.periodType = PeriodType.WEEKLY;
            fillRangeStats(result, prevWeekStart, prevWeekEnd);
            finishStats(result);
            return result;
        }
    }

    /**
     * Walks the window one day at a time, queries that day's records and sleep records, and builds
     * totals, daily chart points, poop streaks and growth points. After the loop it derives
     * averages, the feed interval and night wakeups. This method alone leaves periodType at WEEKLY
     * and does not fill baby info or tips.
     */
    public static StatsResult buildStats(long start, long end) {
        StatsResult result = new StatsResult();
        result.startTime = start;
        result.endTime = end;
        // The day count is the floor of the full-day span plus one. For example, start Monday
        // 00:00 and end Sunday 23:59:59.999 is just under 7 days, which floors to 6, so the count
        // is 7. The max keeps it at least 1.
        result.totalDays = Math.max(1, (int) ((end - start) / DateUtils2.MILLIS_PER_DAY) + 1);
        List<Long> feedStartTimes = new ArrayList<>();
        List<long[]> sleepRanges = new ArrayList<>();
        // A sleep record can be returned for more than one day. This set makes sure each record id
        // adds minutes, count and ranges only once, on the first day it appears.
        HashSet<Long> countedSleepIds = new HashSet<>();
        int daysWithData = 0;
        long heightUpdateTime = 0L;
        long weightUpdateTime = 0L;
        int daysWithoutPoop = 0;
        // The cursor keeps start's time of day. Each iteration rebuilds the day bounds with
        // startOfDay and endOfDay, so every calendar day is queried once.
        for (long current = start; current <= end; current += DateUtils2.MILLIS_PER_DAY) {
            long dayStart = DateUtils2.startOfDay(current);
            long dayEnd = DateUtils2.endOfDay(current);
            // The query end is clipped to end, so the last day stops at the window's end, for
            // example now, rather than midnight.
            List<FeedRecord> dayRecords = FeedRecordAction.queryByTimeRange(dayStart - 1L, dayEnd > end ? end : dayEnd);
            List<FeedRecord> daySleep = FeedRecordAction.findSleepRecords(current);
            // A day counts as having data if any record came back, even one whose menu type is not
            // tallied below.
            if ((dayRecords != null && !dayRecords.isEmpty()) || (daySleep != null && !daySleep.isEmpty())) {
                daysWithData++;
            }
            // Month/day label shared by every chart point created for this day.
            String label = DateUtils2.getMonth(current) + "/" + DateUtils2.dayOfMonth(current);
            double dayBottleMilk = 0.0;
            int dayFeedCount = 0;
            int dayDiaperCount = 0;
            boolean hasPoop = false;
            if (dayRecords != null) {
                for (FeedRecord r : dayRecords) {
                    long mt = r.getMenuType();
                    if (mt == 1L) {
                        dayFeedCount++;
                        result.feedCount++;
                        result.breastFeedCount++;
                        result.breastFeedMinutes += r.getLeftMinute() + r.getRightMinute();
                        result.leftBreastMinutes += r.getLeftMinute();
                        result.rightBreastMinutes += r.getRightMinute();
                        // Only feeds with a positive start time add to the interval and night-feed
                        // statistics; feeds without one still count as feeds.
                        if (r.getStartTime() > 0L) {
                            feedStartTimes.add(r.getStartTime());
                            if (isNightHour(r.getStartTime())) {
                                result.nightFeedCount++;
                            }
                        }
                    } else if (mt == 2L || mt == 3L) {
                        dayFeedCount++;
                        result.feedCount++;
                        result.bottleFeedCount++;
                        result.totalBottleMilk += r.getNumber();
                        dayBottleMilk += r.getNumber();
                        if (r.getStartTime() > 0L) {
                            feedStartTimes.add(r.getStartTime());
                            if (isNightHour(r.getStartTime())) {
                                result.nightFeedCount++;
                            }
                        }
                    } else if (mt == 4L) {
                        dayDiaperCount++;
                        result.diaperCount++;
                        // Diaper types other than 1, 2 or 3 count toward diaperCount but toward no
                        // subtype.
                        int diaperType = r.getDiaperType();
                        if (diaperType == 1) {
                            result.wetDiaperCount++;
                        } else if (diaperType == 2) {
                            result.poopDiaperCount++;
                            hasPoop = true;
                        } else if (diaperType == 3) {
                            result.mixedDiaperCount++;
                            hasPoop = true;
                        }
                    } else if (mt == 13L) {
                        result.solidFoodCount++;
                        result.solidFoodAmount += r.getNumber();
                    } else if (mt == 10L) {
                        result.menuType10Count++;
                    } else if (mt == 27L || mt == 11L || mt == 12L) {
                        result.outdoorCount++;
                    } else if (mt == 24L) {
                        result.medicineCount++;
                    } else if (mt == 25L) {
                        result.hospitalVisitCount++;
                    } else if (mt == 8L) {
                        // Non-positive heights are skipped. With >= on the time check, a later
                        // record with an equal start time replaces the latest value.
                        if (r.getNumber() > 0.0) {
                            result.heightPoints.add(new DataPoint(r.getStartTime(), r.getNumber(), label));
                            if (r.getStartTime() >= heightUpdateTime) {
                                heightUpdateTime = r.getStartTime();
                                result.latestHeight = r.getNumber();
                            }
                        }
                    } else if (mt == 9L && r.getNumber() > 0.0) {
                        result.weightPoints.add(new DataPoint(r.getStartTime(), r.getNumber(), label));
                        if (r.getStartTime() >= weightUpdateTime) {
                            weightUpdateTime = r.getStartTime();
                            result.latestWeight = r.getNumber();
                        }
                    }
                }
            }
            result.dailyFeedCounts.add(new DataPoint(current, dayFeedCount, label));
            result.dailyBottleMilk.add(new DataPoint(current, Math.round(dayBottleMilk), label));
            int daySleepMinutes = 0;
            if (daySleep != null) {
                for (FeedRecord r : daySleep) {
                    // Skips records that are not menu type 5, and records whose id has already
                    // been counted on an earlier day of the window.
                    if (r.getMenuType() != 5L || !countedSleepIds.add(r.getFeedRecordId())) {
                        continue;
                    }
                    result.sleepCount++;
                    // Sleeps whose end is not after their start still raise sleepCount but add no
                    // minutes and no range.
                    if (r.getEndTime() > r.getStartTime()) {
                        // Duration is in whole minutes, capped at 1440, so one record adds at most
                        // a day. The whole amount goes to the first day on which the record was
                        // returned.
                        int duration = (int) Math.min((r.getEndTime() - r.getStartTime()) / 60000L, 1440L);
                        daySleepMinutes += duration;
                        if (duration > result.longestSleepMinutes) {
                            result.longestSleepMinutes = duration;
                        }
                        int[] split = splitDayNightMinutes(r.getStartTime(), r.getEndTime());
                        result.nightSleepMinutes += split[0];
                        result.daySleepMinutes += split[1];
                        int hour = getHourOfDay(r.getStartTime());
                        // A sleep counts as daytime by its start hour only, 8:00 to 19:59.
                        if (hour >= 8 && hour < 20) {
                            result.daytimeSleepCount++;
                        }
                        sleepRanges.add(new long[]{r.getStartTime(), r.getEndTime()});
                    }
                }
            }
            result.totalSleepMinutes += daySleepMinutes;
            result.dailySleepMinutes.add(new DataPoint(current, daySleepMinutes, label));
            result.dailyDiaperCounts.add(new DataPoint(current, dayDiaperCount, label));
            // A poop day resets the running streak; every other day extends it. A 7-day window
            // with poop only on day 1 gives a maximum streak of 6.
            if (hasPoop) {
                result.poopDays++;
                daysWithoutPoop = 0;
            } else {
                daysWithoutPoop++;
                if (daysWithoutPoop > result.maxDaysWithoutPoop) {
                    result.maxDaysWithoutPoop = daysWithoutPoop;
                }
            }
        }
        result.daysWithData = daysWithData;
        result.hasData = daysWithData > 0;
        // 日均值按有数据的天数计算，保留一位小数
        double divisor = Math.max(1, daysWithData);
        // Rounds to one decimal. For example, 45 feeds over 6 recorded days gives 450 / 6 = 75,
        // and 75 / 10 = 7.5.
        result.avgDailyFeedCount = Math.round(result.feedCount * 10.0 / divisor) / 10.0;
        result.avgDailyBottleMilk = Math.round(result.totalBottleMilk * 10.0 / divisor) / 10.0;
        result.avgDailySleepMinutes = Math.round(result.totalSleepMinutes * 10.0 / divisor) / 10.0;
        result.avgDailyDiaperCount = Math.round(result.diaperCount * 10.0 / divisor) / 10.0;
        int bottleCount = result.bottleFeedCount;
        if (bottleCount > 0) {
            // Divides by bottle feeds only. For example, 900 ml over 7 bottle feeds gives 128.6.
            result.avgBottleMilkPerFeed = Math.round(result.totalBottleMilk * 10.0 / bottleCount) / 10.0;
        }
        result.avgFeedIntervalMinutes = averageIntervalMinutes(feedStartTimes);
        if (sleepRanges.size() > 0) {
            // Integer division over sleeps that had a positive duration, which are the same sleeps
            // summed into totalSleepMinutes.
            result.avgSleepMinutes = result.totalSleepMinutes / sleepRanges.size();
        }
        result.nightWakeCount = countNightWakeups(sleepRanges);
        return result;
    }

    private static String previousPeriodLabel(PeriodType type) {
        if (type == PeriodType.WEEKLY) return "较上周";
        if (type == PeriodType.MONTHLY) return "较上月";
        return "较上一段";
    }

    private static String periodLabel(PeriodType type) {
        if (type == PeriodType.WEEKLY) return "本周";
        if (type == PeriodType.MONTHLY) return "本月";
        return "本期";
    }

    /**
     * Order matters here: growth points have to be sorted before buildTips reads their first and
     * last entries.
     */
    private static void finishStats(StatsResult result) {
        fillBabyInfo(result);
        fillGrowthRates(result);
        buildTips(result);
    }

    /**
     * Reads the app's current baby. With no baby, the name, avatar, sex, birth time and ages keep
     * their defaults.
     */
    private static void fillBabyInfo(StatsResult result) {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        if (baby == null) return;
        result.birthTime = baby.getBirthTime();
        result.babyName = baby.getName();
        result.babyAvatar = baby.getAvatar();
        result.babySex = baby.getSex();

        if (result.birthTime > 0) {
            result.ageAtStart = DateUtils2.formatDuration(result.birthTime, result.startTime);
            result.ageAtEnd = DateUtils2.formatDuration(result.birthTime, result.endTime);
            // Age at the midpoint of the window. The sum of two epoch-millisecond values fits in a
            // long.
            long midTime = (result.startTime + result.endTime) / 2;
            result.ageAtMiddle = DateUtils2.formatDuration(result.birthTime, midTime);
        }
    }

    /**
     * Uses the baby only for its id. A missing baby gives id 0, which turns off the fallback
     * lookups.
     */
    private static void fillGrowthRates(StatsResult result) {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        long babyId = baby == null ? 0 : baby.getBabyId();
        // Each day's records come newest first; the rates and tips read the points oldest first.
        result.heightPoints.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));
        result.weightPoints.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));
        // When the window has no height points, the newest height record overall is copied into
        // the FromDb fields instead; the latest fields stay 0.
        if (result.heightPoints.isEmpty() && babyId > 0) {
            FeedRecord h = FeedRecordAction.findLatestRecordOfMenu(8L, babyId);
            if (h != null && h.getNumber() > 0) {
                result.latestHeightFromDb = h.getNumber();
                result.latestHeightTime = h.getStartTime();
            }
        }
        if (result.weightPoints.isEmpty() && babyId > 0) {
            FeedRecord w = FeedRecordAction.findLatestRecordOfMenu(9L, babyId);
            if (w != null && w.getNumber() > 0) {
                result.latestWeightFromDb = w.getNumber();
                result.latestWeightTime = w.getStartTime();
            }
        }
        if (result.heightPoints.size() >= 2) {
            DataPoint first = result.heightPoints.get(0);
            DataPoint last = result.heightPoints.get(result.heightPoints.size() - 1);
            // Rate per 30 days from the first and last points, with whole days floored and never
            // below 1. For example, 60.0 cm on day 0 and 61.5 cm on day 15 give 1.5 / 15 × 30 =
            // 3.0 cm.
            long days = Math.max(1L, (last.timestamp - first.timestamp) / DateUtils2.MILLIS_PER_DAY);
            result.heightGrowthPerMonth = (last.value - first.value) / days * 30.0;
        }
        if (result.weightPoints.size() >= 2) {
            DataPoint first = result.weightPoints.get(0);
            DataPoint last = result.weightPoints.get(result.weightPoints.size() - 1);
            long days = Math.max(1L, (last.timestamp - first.timestamp) / DateUtils2.MILLIS_PER_DAY);
            result.weightGrowthPerMonth = (last.value - first.value) / days * 30.0;
        }
    }

    /**
     * Adds at most six tips, with the completeness tip always first. Detail tips need at least 3
     * recorded days; the medicine or hospital tip does not.
     */
    private static void buildTips(StatsResult result) {
        List<String> tips = result.tips;
        // With no data, tips stays the empty list the result started with.
        if (!result.hasData) return;
        if (result.totalDays < 3 && result.periodType != PeriodType.CUSTOM) {
            // Replacing the list, rather than adding to the local reference, leaves the result
            // with no tips for very short weekly or monthly windows.
            result.tips = new ArrayList<>();
            return;
        }

        String label = periodLabel(result.periodType);
        boolean hasEnoughData = result.daysWithData >= 3;

        addRecordCompletenessTip(tips, result, label, hasEnoughData);
        if (hasEnoughData) addNightFeedTips(tips, result);
        if (hasEnoughData) {
            addFeedingTips(tips, result);
            addSleepTips(tips, result);
            addBowelTips(tips, result);
            addGrowthTips(tips, result);
        }
        // The medicine threshold grows with the window length. A 31-day month gives 31 / 10 = 3,
        // so the threshold is 3, and a 60-day range needs 6. A hospital tip is shown only when the
        // medicine tip is not.
        int medThreshold = Math.max(3, result.totalDays / 10);
        if (result.medicineCount >= medThreshold) {
            tips.add(truncateTip("本期 " + result.medicineCount + " 次用药，关注宝宝恢复"));
        } else if (result.hospitalVisitCount >= 1) {
            tips.add(truncateTip("本期有 " + result.hospitalVisitCount + " 次就医，注意休息"));
        }
        // Keeps the first six tips in the order they were added, as a new list.
        if (tips.size() > 6) result.tips = new ArrayList<>(tips.subList(0, 6));
    }

    /**
     * Cuts to 25 chars and returns "" for null.
     */
    private static String truncateTip(String tip) {
        if (tip == null) return "";
        if (tip.length() <= 25) return tip;
        return tip.substring(0, 25);
    }

    /**
     * Adds a tip only when night feeds dropped by at least max(2, prev / 4). For example, with
     * prev 12 the threshold is 3, so current 9 qualifies but 10 does not. With no previous night
     * feeds there is nothing to compare, so no tip is added.
     */
    private static void addNightFeedTips(List<String> tips, StatsResult result) {
        int prevNight = result.prevNightFeedCount;
        if (prevNight <= 0) return;
        int currentNight = result.nightFeedCount;
        String prevLabel = previousPeriodLabel(result.periodType);
        int threshold = Math.max(2, prevNight / 4);
        if (currentNight < prevNight && prevNight - currentNight >= threshold) {
            tips.add(truncateTip("夜奶" + prevLabel + "减少，作息在变好"));
        }
    }

    /**
     * Measures recorded days against total days. For example, 6 of 7 is 0.86, which counts as
     * complete, and 4 of 7 is 0.57, which counts as partial.
     */
    private static void addRecordCompletenessTip(List<String> tips, StatsResult r, String periodLabel, boolean hasEnoughData) {
        if (!hasEnoughData) {
            tips.add(truncateTip(periodLabel + "记录较少，多记一些便于分析"));
            return;
        }
        int recordedDays = r.daysWithData;
        int totalDays = Math.max(1, r.totalDays);
        double ratio = recordedDays * 1.0 / totalDays;
        if (ratio >= 0.8) {
            tips.add(truncateTip(periodLabel + "记录非常完整，可放心查看趋势"));
        } else if (ratio >= 0.5) {
            tips.add(truncateTip(periodLabel + "有部分天有记录，趋势可参考"));
        } else {
            tips.add(truncateTip(periodLabel + "记录较少，多记一些便于分析"));
        }
    }

    /**
     * Chooses one of three paths by breast and bottle counts. A clear majority, meaning more than
     * twice the other, adds one tip and returns. For example, breast 7 and bottle 3 gives 7 > 6,
     * so the breast tip is added.
     */
    private static void addFeedingTips(List<String> tips, StatsResult r) {
        if (r.feedCount <= 0) return;

        int breast = r.breastFeedCount;
        int bottle = r.bottleFeedCount;
        if (breast > bottle * 2) {
            tips.add(truncateTip("以亲喂为主，宝宝和妈妈连接更紧密"));
            return;
        }
        if (bottle > breast * 2) {
            if (r.avgBottleMilkPerFeed > 0) {
                tips.add(truncateTip("以瓶喂为主，平均每次约 " + (int) Math.round(r.avgBottleMilkPerFeed) + "ml"));
            } else {
                tips.add(truncateTip("以瓶喂为主"));
            }
            return;
        }
        // This point is reached only when neither count is more than twice the other, so the
        // breast ratio lies between 1/3 and 2/3 and the balanced tip is added.
        int totalFeedCount = breast + bottle;
        if (totalFeedCount > 0) {
            double breastRatio = breast * 1.0 / totalFeedCount;
            if (breastRatio >= 0.3 && breastRatio <= 0.7) {
                tips.add("亲喂与瓶喂结合得很均衡");
            }
        }

        int interval = r.avgFeedIntervalMinutes;
        if (interval > 0) {
            // 150 to 240 minutes counts as steady. For example, starts at 08:00, 11:00 and 13:30
            // average 165 minutes, which formats as "2h45m".
            if (interval >= 150 && interval <= 240) {
                tips.add(truncateTip("喂奶节奏稳定，平均 " + formatDuration(interval) + " 一次"));
            } else if (interval < 150) {
                tips.add("本期喂奶较密集，可观察是否进入猛长期");
            } else {
                tips.add("喂奶间隔较长，注意按需哺乳");
            }
        }

        int leftRightTotal = r.leftBreastMinutes + r.rightBreastMinutes;
        // Checked only with at least 60 breast minutes. For example, left 50 and right 15 gives 65
        // minutes with 77% on the left, which adds the left-side tip.
        if (leftRightTotal >= 60) {
            int leftRatio = (int) Math.round(r.leftBreastMinutes * 100.0 / leftRightTotal);
            if (leftRatio >= 70) {
                tips.add("亲喂偏左侧，可适当多用右侧");
            } else if (leftRatio <= 30) {
                tips.add("亲喂偏右侧，可适当多用左侧");
            }
        }
    }

    /**
     * A long single sleep of 6 hours or more, or of 4 hours or more, takes priority. Otherwise the
     * tip depends on the night share of the split minutes, and nothing is added when no minutes
     * were split.
     */
    private static void addSleepTips(List<String> tips, StatsResult r) {
        if (r.longestSleepMinutes >= 360) {
            tips.add(truncateTip("最长一次睡了 " + formatDuration(r.longestSleepMinutes) + "，是个安睡宝宝"));
        } else if (r.longestSleepMinutes >= 240) {
            tips.add(truncateTip("最长睡眠 " + formatDuration(r.longestSleepMinutes) + "，已能连续较长时间"));
        } else {
            int total = r.nightSleepMinutes + r.daySleepMinutes;
            if (total <= 0) return;
            int nightRatio = (int) Math.round(r.nightSleepMinutes * 100.0 / total);
            if (nightRatio >= 60) {
                tips.add(truncateTip("夜间睡眠占比 " + nightRatio + "%，规律不错"));
            } else if (nightRatio >= 40) {
                tips.add("白天和夜间睡眠较均衡");
            } else {
                tips.add("白天睡得较多，夜间偏少");
            }
        }
    }

    /**
     * The every-day tip needs at least 5 days. Otherwise a dry streak of at least max(3, totalDays
     * / 7) adds a tip; for example, a 30-day window needs a streak of 4.
     */
    private static void addBowelTips(List<String> tips, StatsResult r) {
        if (r.poopDays == r.totalDays && r.totalDays >= 5) {
            tips.add("每天都有排便，肠胃节律稳定");
        } else {
            int threshold = Math.max(3, r.totalDays / 7);
            if (r.maxDaysWithoutPoop >= threshold) {
                tips.add(truncateTip("曾连续 " + r.maxDaysWithoutPoop + " 天没有便便，可关注"));
            }
        }
    }

    /**
     * Gains are measured from the oldest point to the newest one inside the window, and only
     * positive gains add tips.
     */
    private static void addGrowthTips(List<String> tips, StatsResult r) {
        if (r.heightPoints.size() >= 2) {
            double heightGain = r.heightPoints.get(r.heightPoints.size() - 1).value - r.heightPoints.get(0).value;
            if (heightGain > 0) tips.add(truncateTip("身高较开始增长 " + NumberUtils.formatOneDecimal(heightGain) + "cm"));
        }
        if (r.weightPoints.size() >= 2) {
            double weightGain = r.weightPoints.get(r.weightPoints.size() - 1).value - r.weightPoints.get(0).value;
            if (weightGain > 0) tips.add(truncateTip("体重较开始增长 " + NumberUtils.formatOneDecimal(weightGain) + "kg"));
        }
        // The solid-food threshold scales with length. A 30-day window needs max(7, 10) = 10
        // records, and the outdoor tip needs max(5, 7) = 7.
        int solidThreshold = Math.max(7, r.totalDays / 3);
        if (r.solidFoodCount >= solidThreshold) {
            tips.add(truncateTip("辅食已加 " + r.solidFoodCount + " 次，宝宝在适应新食物"));
        }
        int outdoorThreshold = Math.max(5, r.totalDays / 4);
        if (r.outdoorCount >= outdoorThreshold) {
            tips.add(truncateTip("户外活动 " + r.outdoorCount + " 次，多晒太阳有助生长"));
        }
    }

    // 统计上一周期的数据，用于与本周期对比
    private static void fillRangeStats(StatsResult result, long rangeStart, long rangeEnd) {
        // Fixed 24-hour step, like buildStats. totalDays here is the number of loop iterations,
        // not a computed day span.
        long dayMillis = 24 * 60 * 60 * 1000L;
        long current = rangeStart;
        int totalDays = 0;
        int daysWithData = 0;
        int feedCount = 0;
        int nightFeedCount = 0;
        int sleepMinutes = 0;
        int diaperCount = 0;
        double latestHeight = 0;
        long heightUpdateTime = 0;
        double latestWeight = 0;
        long weightUpdateTime = 0;
        java.util.Set<Long> countedSleepIds = new java.util.HashSet<>();
        while (current <= rangeEnd) {
            totalDays++;
            long dayStart = DateUtils2.startOfDay(current);
            long dayEnd = DateUtils2.endOfDay(current);
            long queryStart = dayStart - 1;
            // Clips the last day to rangeEnd, matching buildStats, so the two windows are measured
            // the same way.
            long queryEnd = dayEnd > rangeEnd ? rangeEnd : dayEnd;
            List<FeedRecord> dayRecords = FeedRecordAction.queryByTimeRange(queryStart, queryEnd);
            List<FeedRecord> daySleep = FeedRecordAction.findSleepRecords(current);
            if ((dayRecords != null && !dayRecords.isEmpty()) || (daySleep != null && !daySleep.isEmpty())) {
                daysWithData++;
            }
            if (dayRecords != null) {
                for (FeedRecord r : dayRecords) {
                    long mt = r.getMenuType();
                    if (mt == 1L || mt == 2L || mt == 3L) {
                        feedCount++;
                        // Uses the same 20:00 to 05:59 night rule as the current-window feeds, so
                        // the two counts can be compared.
                        if (r.getStartTime() > 0 && isNightHour(r.getStartTime())) nightFeedCount++;
                    } else if (mt == 4L) {
                        diaperCount++;
                    } else if (mt == 8L) {
                        if (r.getStartTime() >= heightUpdateTime && r.getNumber() > 0) {
                            latestHeight = r.getNumber();
                            heightUpdateTime = r.getStartTime();
                        }
                    } else if (mt == 9L) {
                        if (r.getStartTime() >= weightUpdateTime && r.getNumber() > 0) {
                            latestWeight = r.getNumber();
                            weightUpdateTime = r.getStartTime();
                        }
                    }
                }
            }
            if (daySleep != null) {
                for (FeedRecord r : daySleep) {
                    // Only sleeps with a positive duration reach the id check here, so a record
                    // skipped for bad times on one day can still count on a later day.
                    if (r.getMenuType() == 5L && r.getEndTime() > r.getStartTime()) {
                        if (!countedSleepIds.add(r.getFeedRecordId())) continue;
                        // Whole minutes, capped at one day per record, the same rule as
                        // buildStats.
                        long dur = Math.min((r.getEndTime() - r.getStartTime()) / (60 * 1000), 24 * 60);
                        sleepMinutes += (int) dur;
                    }
                }
            }
            current += dayMillis;
        }
        result.prevFeedCount = feedCount;
        result.prevNightFeedCount = nightFeedCount;
        result.prevSleepMinutes = sleepMinutes;
        result.prevDiaperCount = diaperCount;
        result.prevLatestHeight = latestHeight;
        result.prevLatestWeight = latestWeight;
        result.prevDaysWithData = daysWithData;
        result.prevTotalDays = Math.max(1, totalDays);
    }

    // 相邻两段睡眠间隔 5 分钟~3 小时，且前一段在夜间结束，计为一次夜醒
    private static int countNightWakeups(List<long[]> sleepRanges) {
        // Fewer than two sleeps cannot have a gap between them.
        if (sleepRanges == null || sleepRanges.size() < 2) return 0;

        // Sorts a copy by start time, so the caller's list keeps its original order.
        List<long[]> sorted = new ArrayList<>(sleepRanges);
        Collections.sort(sorted, (a, b) -> Long.compare(a[0], b[0]));

        int wakeCount = 0;
        for (int i = 1; i < sorted.size(); i++) {
            // Gap from the previous sleep's end to the next sleep's start. Overlapping sleeps give
            // a negative gap and are not counted.
            long gap = sorted.get(i)[0] - sorted.get(i - 1)[1];

            // For example, a sleep that ends at 02:10 followed by one that starts at 02:40 leaves
            // a 30-minute gap, ending at hour 2, so it counts as one wakeup.
            if (gap >= 5 * 60 * 1000 && gap <= 3 * 60 * 60 * 1000) {
                int hour = getHourOfDay(sorted.get(i - 1)[1]);
                if (hour >= 20 || hour < 8) {
                    wakeCount++;
                }
            }
        }
        return wakeCount;
    }

    private static int averageIntervalMinutes(List<Long> starts) {
        if (starts == null || starts.size() < 2) return 0;
        // Sorts the caller's list in place so that each gap is measured between starts next to
        // each other in time.
        Collections.sort(starts);
        long total = 0;
        int count = 0;
        for (int i = 1; i < starts.size(); i++) {
            long diff = starts.get(i) - starts.get(i - 1);
            // Duplicate starts give a zero gap and are skipped, and so are gaps of 24 hours or
            // more, so one unlogged day does not inflate the average.
            if (diff > 0 && diff < 24 * 60 * 60 * 1000L) {
                total += diff;
                count++;
            }
        }
        // Averages milliseconds first, then converts to whole minutes by truncation.
        return count == 0 ? 0 : (int) (total / count / 60000);
    }

    /**
     * Feed night window is 20:00 to 05:59, narrower than the 20:00 to 07:59 window used for sleep.
     */
    private static boolean isNightHour(long ts) {
        int hour = getHourOfDay(ts);
        return hour >= 20 || hour < 6;
    }

    /**
     * Hour in the device's default time zone, because Calendar.getInstance() uses it.
     */
    private static int getHourOfDay(long ts) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(ts);
        return cal.get(java.util.Calendar.HOUR_OF_DAY);
    }

    // 按 5 分钟切片统计，返回 {夜间分钟数, 白天分钟数}
    private static int[] splitDayNightMinutes(long startTime, long endTime) {
        int dayMinutes = 0;
        int nightMinutes = 0;
        long currentStart = startTime;
        while (currentStart < endTime) {
            long currentEnd = Math.min(currentStart + 5 * 60 * 1000, endTime);
            int minutes = (int) ((currentEnd - currentStart) / (60 * 1000));
            if (minutes > 0) {
                int hour = getHourOfDay(currentStart);
                if (hour >= 20 || hour < 8) {
                    nightMinutes += minutes;
                } else {
                    dayMinutes += minutes;
                }
            }
            currentStart = currentEnd;
        }
        return new int[]{nightMinutes, dayMinutes};
    }

    /**
     * Compact h/m text. For example, 150 gives "2h30m", 120 gives "2h", 45 gives "45m", and zero
     * or negative gives "0m".
     */
    private static String formatDuration(int minutes) {
        if (minutes <= 0) return "0m";
        int hours = minutes / 60;
        int mins = minutes % 60;
        if (hours > 0 && mins > 0) return hours + "h" + mins + "m";
        if (hours > 0) return hours + "h";
        return mins + "m";
    }
}
