/*
 * Describes one deletion: which record was removed, from which table, for which baby and user, and
 * when. The table is named by an int code meant to match one of the TYPE_ constants, and typeId is
 * read in light of that code.
 */
package com.galvono.baby.http.entity;

//删除历史
public class DeleteHistory {
    /**
     * The codes run from 1 to 11 without gaps; 0, the default of an unset tableType, matches none
     * of them.
     */
    public static final int TYPE_BABY = 1;//宝宝
    public static final int TYPE_BABY_LOG = 2;//宝宝日志
    public static final int TYPE_BABY_MEMBER = 3;//宝宝成员
    public static final int TYPE_BABY_USER = 4;//用户
    public static final int TYPE_COMMENT = 5;//评论
    public static final int TYPE_FEED_RECORD = 6;//喂养信息
    public static final int TYPE_RECORD_MENU = 7;//喂养记录菜单
    public static final int TYPE_TAG = 8;//标签
    public static final int TYPE_VACCINES = 9;//预防针
    public static final int TYPE_BABY_FILE = 10;//附件
    public static final int TYPE_RECORD_TAG = 11;//记录菜单标签

    private long babyId;//所属宝宝
    private long deleteTime;//删除时间
    private long id;//主键id
    private int tableType;//所属的表类型 (详见 TYPE_类型)
    private long typeId;//所属的类型id
    private int userId;//所属用户

    public long getBabyId() {
        return babyId;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public long getId() {
        return id;
    }

    public int getTableType() {
        return tableType;
    }

    public long getTypeId() {
        return typeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * No range check is made, so a value outside 1 to 11 is stored as given.
     */
    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
