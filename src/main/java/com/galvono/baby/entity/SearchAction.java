/*
 * Represents a search term with a text and an action type drawn from the ACTION_TYPE constants,
 * plus an optional key. Equality and hashing treat tag actions by key and all other actions by
 * identity, so tag actions with the same key collapse together in sets and maps.
 */
package com.galvono.baby.entity;

import androidx.annotation.Nullable;

public class SearchAction {

    public static final int ACTION_TYPE_ALL = 1;
    public static final int ACTION_TYPE_NAME = 2;
    public static final int ACTION_TYPE_REMARK = 3;
    public static final int ACTION_TYPE_TAG = 4;
    public static final int ACTION_TYPE_LOCATION = 5;
    public static final int ACTION_TYPE_TIME = 6;

    private String text;
    private int actionType;
    private String key;

    public SearchAction(String text, int actionType) {
        this.text = text;
        this.actionType = actionType;
    }

    /**
     * When this action is a tag action, obj must be a non-null SearchAction and key must be set.
     * Two tag actions are then equal when their keys match, whatever their text; every other pair
     * compares by identity.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (actionType == ACTION_TYPE_TAG && ((SearchAction) obj).actionType==ACTION_TYPE_TAG) {
            return key.equals(((SearchAction) obj).key);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Tag actions with a key hash by that key, so equal tag actions share a hash code; all others
     * use the identity hash.
     */
    @Override
    public int hashCode() {
        if (actionType == ACTION_TYPE_TAG && key != null) {
            return key.hashCode();
        }
        return super.hashCode();
    }


    public int getActionType() {
        return actionType;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }


    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setText(String text) {
        this.text = text;
    }
}
