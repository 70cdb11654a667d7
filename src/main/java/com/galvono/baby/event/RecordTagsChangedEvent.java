package com.galvono.baby.event;

/**
 * EventBus event: the record tags of one menu changed. The menu is named by its menu type
 * (the id the tag manager was opened with).
 */
public class RecordTagsChangedEvent {

    private final long menuId;

    public RecordTagsChangedEvent(long menuId) {
        this.menuId = menuId;
    }

    public long getMenuId() {
        return menuId;
    }

    /** Same value as {@link #getMenuId()}: subscribers compare it with their menu type. */
    public long getMenuType() {
        return menuId;
    }
}
