/*
 * Stores one vaccination entry for a baby. From it and the current baby's birth time, it derives
 * two values for the vaccine list: the planned date and the age in months the entry is grouped
 * under. Both read the current baby through MyApplication, so the results change when
 * setCurrentBaby switches babies. compareForList combines the two values into the list order.
 */
package com.galvono.baby.database.entity;

import com.galvono.baby.MyApplication;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.UserIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 疫苗接种记录。计划内疫苗（vaccinesType > 0）由模板生成，按月龄 month 排期；自费自选疫苗
 * （vaccinesType = 0）只有计划接种日期 exportTime。
 */
public class Vaccines extends BaseLitePal {
    private int userId;
    private long updateTime;
    private long vaccinesId;
    /**
     * 疫苗模板类型，0 表示用户自己添加的疫苗。
     */
    private int vaccinesType;
    private long babyId;
    private String name;
    private String costInfo;
    private String orderInfo;
    private String remark;
    /**
     * 接种月龄，可为小数，如 1.5 表示一个半月。
     */
    private float month;
    private String descInfo;
    /**
     * 疫苗说明的 JSON 文本。
     */
    private String detailInfo;
    /**
     * 用户设定的计划接种时间，0 表示按出生时间和月龄推算。
     */
    private long exportTime;
    /**
     * 接种完成时间，0 表示未接种。
     */
    private long completeTime;
    /**
     * Null until the first file is added.
     */
    private List<Long> fileList;

    public Vaccines() {
    }

    /**
     * 由疫苗模板创建（不含 vaccinesId、userId、babyId）。
     */
    public Vaccines(int vaccinesType, String name, String costInfo, String orderInfo, float month,
            String descInfo, String detailInfo) {
        this.vaccinesType = vaccinesType;
        this.name = name;
        this.costInfo = costInfo;
        this.orderInfo = orderInfo;
        this.month = month;
        this.descInfo = descInfo;
        this.detailInfo = detailInfo;
    }

    /**
     * Creates the list on first call, as FeedRecord.addFile does.
     */
    public void addFile(long fileId) {
        // Created lazily, matching the rule that the field stays null until the first file is
        // added.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.add(fileId);
    }

    public boolean isSelf() {
        return UserIdUtils.isCurrentUser(vaccinesId);
    }

    /**
     * 计划接种时间：设定过 exportTime 时取它，否则为当前宝宝出生时间加 month 个月（整月按日历月，
     * 小数部分每月按 30 天计），与 VaccinesAdapter 的推算相同。
     */
    public long getCurrentExportTime() {
        // A date set by the user always wins over the age-based date.
        if (exportTime != 0) {
            return exportTime;
        }
        // With no current baby this is 0, so the date is counted from the epoch.
        long birthTime = currentBirthTime();
        // Whole months shift by calendar month; the fraction adds 30-day months of 86,400,000 ms
        // per day. For month 1.5, the birth time is shifted one month and then about 15 more days
        // are added.
        return DateUtils2.shiftMonths(birthTime, (int) month)
                + (long) ((month - (int) month) * 30.0f * 8.64E07F);
    }

    public void setCurrentExportTime(long time) {
        this.exportTime = time;
    }

    /**
     * 列表分组用的月龄。计划内疫苗取 month；自己添加的疫苗没有月龄（month 为 0），按计划接种时间
     * 距当前宝宝出生的整月数计，早于出生按 0 计。
     */
    public float getDisplayMonth() {
        // Scheduled vaccines, any entry that already has a month, and entries with no date all
        // keep month unchanged.
        if (vaccinesType != 0 || month != 0f || exportTime <= 0) {
            return month;
        }
        long birthTime = currentBirthTime();
        // With no baby, or a date on or before the birth, the entry is grouped under 0.
        if (birthTime <= 0 || exportTime <= birthTime) {
            return 0f;
        }
        int months = 0;
        // Counts whole calendar months up to exportTime. For example, with birth on Jan 10 and
        // exportTime on Mar 20, Feb 10 and Mar 10 pass but Apr 10 does not, giving 2.
        while (DateUtils2.shiftMonths(birthTime, months + 1) <= exportTime) {
            months++;
        }
        return months;
    }

    /**
     * 列表排序：按显示月龄，再按计划接种时间，再按疫苗类型，最后按 vaccinesId。
     */
    public static int compareForList(Vaccines a, Vaccines b) {
        // Each comparison recomputes both values through the current baby.
        int c = Float.compare(a.getDisplayMonth(), b.getDisplayMonth());
        if (c != 0) {
            return c;
        }
        c = Long.compare(a.getCurrentExportTime(), b.getCurrentExportTime());
        if (c != 0) {
            return c;
        }
        c = Integer.compare(a.vaccinesType, b.vaccinesType);
        if (c != 0) {
            return c;
        }
        // vaccinesId breaks the final tie, so entries that are otherwise equal still sort in a
        // fixed order.
        return Long.compare(a.vaccinesId, b.vaccinesId);
    }

    private static long currentBirthTime() {
        // Handles a missing application instance as well as a missing baby, returning 0 for
        // either.
        MyApplication app = MyApplication.getInstance();
        Baby baby = app == null ? null : app.getCurrentBaby();
        return baby == null ? 0L : baby.getBirthTime();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getVaccinesId() {
        return vaccinesId;
    }

    public void setVaccinesId(long vaccinesId) {
        this.vaccinesId = vaccinesId;
    }

    public int getVaccinesType() {
        return vaccinesType;
    }

    public void setVaccinesType(int vaccinesType) {
        this.vaccinesType = vaccinesType;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCostInfo() {
        return costInfo;
    }

    public void setCostInfo(String costInfo) {
        this.costInfo = costInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getMonth() {
        return month;
    }

    public void setMonth(float month) {
        this.month = month;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public long getExportTime() {
        return exportTime;
    }

    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public List<Long> getFileList() {
        return fileList;
    }

    public void setFileList(List<Long> fileList) {
        this.fileList = fileList;
    }
}
