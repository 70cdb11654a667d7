/*
 * Describes one named entry with a running number and count, which can be built up by repeated add
 * calls. getContent turns that number into display text, choosing a format from the unit and the
 * menu id.
 */
package com.galvono.baby.entity;

import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.NumberUtils;

public class DayInfoItem {

    /**
     * 名称
     */
    private String name;
    /**
     * 值
     */
    private double number;
    /**
     * 图标
     */

    private String icon;
    /**
     * 颜色
     */

    private int color;

    private double position;

    private long menuId;

    private String unit;

    private int count;

    /**
     * Each call raises the count by one; getContent shows the count only for menu ids 1 to 3 and
     * only once it is above zero.
     */
    public void addCount() {
        this.count++;
    }

    /**
     * Adds to the running total, so calling with 1.5 and then 2.0 leaves number at 3.5.
     */
    public void addNumber(double number) {
        this.number += number;
    }

    public int getColor() {
        return color;
    }

    /**
     * unit must be set before this is called, because each branch compares unit with a literal.
     * Worked example: number 3.9, unit "ml", menuId 1 and count 2 skip the first two branches,
     * give "3ml" and then "3ml(2次)".
     */
    public String getContent() {

        String content;
        // For these three units the full double is kept and passed to NumberUtils.formatNumber
        // rather than being cut to an int.
        if (unit.equals("℃") || unit.equals("kg") || unit.equals("cm")) {
            content = NumberUtils.formatNumber(number) + unit;
        } else if (unit.equals("m") && menuId == 5) {
            // Only unit "m" together with menu id 5 takes this branch; number is truncated to a
            // long before DateUtils2.formatDurationShort formats it.
            content = DateUtils2.formatDurationShort((long) number);
        } else {
            // The cast drops any fraction, so 2.7 with unit "ml" prints as "2ml".
            content = (int) number + unit;
        }

        if (count > 0 && (menuId == 1 || menuId == 2 || menuId == 3)) {
            content += "(" + count + "次)";
        }
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public double getNumber() {
        return number;
    }

    public double getPosition() {
        return position;
    }

    public String getUnit() {
        return unit;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * count is not part of this text.
     */
    @Override
    public String toString() {
        return "DayInfoItem{" +
                "color=" + color +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                ", number=" + number +
                ", position=" + position +
                ", menuId=" + menuId +
                ", unit='" + unit + '\'' +
                '}';
    }
}
