/*
 * Stores a sort position for one named item within a category given by type. The three-argument
 * constructor takes position first, then name and type.
 */
package com.galvono.baby.database.entity;

/**
 * 排序位置：某类数据（type，1 = 标签分组）中名为 name 的一项的位置。
 */
public class DataPosition extends BaseLitePal {
    private String name;
    private int type;
    private int position;

    public DataPosition() {
    }

    /**
     * The arguments come in a different order from the fields: position, name, type.
     */
    public DataPosition(int position, String name, int type) {
        this.position = position;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
