/*
 * Describes a date-range filter by mode and turns it into display text and concrete start and end
 * millis. Preset modes compute their range from the current clock on each call to
 * getCurrentStartTime or getCurrentEndTime. MODE_ALL yields zero for both ends, and
 * MODE_DATE_DISTANCE uses the stored startTime and endTime. Instances pass between Android
 * components as a Parcelable, so the write path and both read paths must keep the same field
 * order.
 */
package com.galvono.baby.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.utils.DateUtils2;

import java.util.Objects;

public class TimeFilter implements Parcelable {

    /**
     * The mode codes are not consecutive, and 1, 3 and 8 have no constant; any value without a
     * constant falls to the default branch of each switch.
     */
    public static final int MODE_ALL = 9;

    public static final int MODE_ONE_WEEK = 4;
    public static final int MODE_ONE_MONTH = 2;
    public static final int MODE_THREE_MONTH = 5;
    public static final int MODE_SIX_MONTH = 6;
    public static final int MODE_ONE_YEAR = 7;
    public static final int MODE_DATE_DISTANCE = 10;

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * requested size filled with nulls.
     */
    public static final Creator<TimeFilter> CREATOR = new Creator<TimeFilter>() {
        @Override
        public TimeFilter createFromParcel(Parcel in) {
            return new TimeFilter(in);
        }

        @Override
        public TimeFilter[] newArray(int size) {
            return new TimeFilter[size];
        }
    };

    private long startTime;

    private long endTime;

    private int mode;

    private String name;

    public TimeFilter() {
    }

    /**
     * startTime and endTime stay 0 until set; they are used only by MODE_DATE_DISTANCE and by the
     * default branches.
     */
    public TimeFilter(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    /**
     * Reads name, mode, startTime and endTime in the exact order writeToParcel writes them;
     * reordering either side would mix up the fields.
     */
    protected TimeFilter(Parcel in) {
        name = in.readString();
        mode = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Instances are equal when mode, both stored times and name all match; the stored times count
     * even for preset modes, whose ranges ignore them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeFilter that = (TimeFilter) o;
        return mode == that.mode && startTime == that.startTime && endTime == that.endTime && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode, startTime, endTime, name);
    }

    /**
     * Returns fixed text for each preset mode. MODE_DATE_DISTANCE formats both stored times with
     * the yyyy年MM月dd日 pattern, and an unknown mode gives an empty string.
     */
    public String getContent() {
        switch (mode) {
            case MODE_ONE_MONTH:
                return "近一月";
            case MODE_ONE_YEAR:
                return "近一年";
            case MODE_SIX_MONTH:
                return "近半年";
            case MODE_THREE_MONTH:
                return "近三月";
            case MODE_DATE_DISTANCE:
                return TimeUtils.millis2String(startTime, "yyyy年MM月dd日") + " - "
                        + TimeUtils.millis2String(endTime, "yyyy年MM月dd日");
            case MODE_ALL:
                return "全部日期";
            case MODE_ONE_WEEK:
                return "近一周";
            default:
                return "";

        }
    }

    /**
     * MODE_ALL returns 0 and the custom range returns the stored endTime; presets and unknown
     * modes return the current moment, so the end moves with each call.
     */
    public long getCurrentEndTime() {
        switch (mode) {
            case MODE_DATE_DISTANCE:
                return endTime;
            case MODE_ALL:
                return 0;
            case MODE_ONE_MONTH:
            case MODE_ONE_YEAR:
            case MODE_SIX_MONTH:
            case MODE_THREE_MONTH:
            case MODE_ONE_WEEK:
            default:
                return System.currentTimeMillis();


        }
    }

    /**
     * Presets shift the current time back by whole months or years through DateUtils2 and then
     * take startOfDay of the result. MODE_ALL returns 0, while the custom range and unknown modes
     * return the stored startTime.
     */
    public long getCurrentStartTime() {
        switch (mode) {
            case MODE_ONE_MONTH:
                return DateUtils2.startOfDay(DateUtils2.shiftMonths(System.currentTimeMillis(), -1));
            case MODE_ONE_YEAR:
                return DateUtils2.startOfDay(DateUtils2.shiftYears(System.currentTimeMillis(), -1));
            case MODE_SIX_MONTH:
                return DateUtils2.startOfDay(DateUtils2.shiftMonths(System.currentTimeMillis(), -6));
            case MODE_THREE_MONTH:
                return DateUtils2.startOfDay(DateUtils2.shiftMonths(System.currentTimeMillis(), -3));
            case MODE_ONE_WEEK:
                // The window is exactly 7 days, which is 604,800,000 ms; the final 1000L makes
                // this a long, and it is subtracted from now before startOfDay.
                return DateUtils2.startOfDay(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
            case MODE_ALL:
                return 0;
            case MODE_DATE_DISTANCE:
            default:
                return startTime;
        }
    }

    public long getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Refills this instance in the same field order used by the Parcel constructor and by
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        name = in.readString();
        mode = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "TimeFilter{" +
                "name='" + name + '\'' +
                ", mode=" + mode +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    /**
     * Writes name, mode, startTime and endTime; this order is the contract that both readers
     * follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(mode);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

}
