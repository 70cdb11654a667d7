/*
 * Stores a search key with its type, TYPE_ITEM or TYPE_LOG, and the owning userId.
 */
package com.galvono.baby.database.entity;

public class SearchHistory extends BaseLitePal {
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOG = 1;

    private String searchKey;
    private int type;
    private int userId;

    /**
     * The only constructor; userId stays 0 until setUserId is called, and type is not checked
     * against the two constants.
     */
    public SearchHistory(String searchKey, int type) {
        this.searchKey = searchKey;
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
