/*
 * Records one create, update or delete request against another record: type names the kind of
 * record with a TYPE_* constant, typeId its id, and actionType whether it was added or changed (1)
 * or deleted (0). Callers fill it through the constructors and setters and read it back through
 * the getters.
 */
package com.galvono.baby.database.entity;

/**
 * 增删改请求记录，用于请求删除、增加的记录
 */
public class CurdHistory extends BaseLitePal {
    public static final int ACTION_TYPE_ADD_OR_UPDATE = 1;
    public static final int ACTION_TYPE_DELETE = 0;
    //action表示，1表示新增或修改，0表示删除
    private int actionType;
    //用户id，没有可以不填
    private int dataUserId;
    //添加记录所属的baby id
    private long babyId;
    public static final int TYPE_BABY = 1;
    public static final int TYPE_BABY_LOG = 2;
    public static final int TYPE_BABY_USER = 4;
    public static final int TYPE_COMMENT = 5;
    public static final int TYPE_FEED_RECORD = 6;
    public static final int TYPE_RECORD_MENU = 7;
    public static final int TYPE_TAG = 8;
    public static final int TYPE_VACCINES = 9;
    public static final int TYPE_FILE = 10;
    public static final int TYPE_RECORD_TAG = 11;
    //type表示被操作记录的类型，见TYPE_*常量
    private int type;
    //表示被操作的记录id
    private long typeId;
    //id表示操作者
    private int userId;

    /**
     * Leaves every field at 0, so actionType also reads as ACTION_TYPE_DELETE until it is set.
     */
    public CurdHistory(){
    }
    /**
     * Always starts as a delete, so a caller logging an add or update must then call
     * setActionType(ACTION_TYPE_ADD_OR_UPDATE). babyId and dataUserId stay 0 until set.
     */
    public CurdHistory(int type, long typeId, int userId) {
        this.type = type;
        this.typeId = typeId;
        this.userId = userId;
        this.actionType = ACTION_TYPE_DELETE;
    }

    public int getActionType() {
        return actionType;
    }

    public long getBabyId() {
        return babyId;
    }

    public int getDataUserId() {
        return dataUserId;
    }

    public int getType() {
        return type;
    }

    public long getTypeId() {
        return typeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setDataUserId(int dataUserId) {
        this.dataUserId = dataUserId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Prints type, typeId, userId and actionType only; babyId and dataUserId are left out.
     */
    @Override
    public String toString() {
        return "CurdHistory{" +
                "type=" + type +
                ", typeId=" + typeId +
                ", userId=" + userId +
                ", actionType=" + actionType +
                '}';
    }
}
