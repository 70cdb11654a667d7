package com.galvono.baby.event;

import java.util.List;

/**
 * EventBus event: the members who may see a log were chosen (an empty list means everyone).
 */
public class LogMembersSelectedEvent {

    private final List<Integer> selectedUserIds;

    public LogMembersSelectedEvent(List<Integer> selectedUserIds) {
        this.selectedUserIds = selectedUserIds;
    }

    public List<Integer> getSelectedUserIds() {
        return selectedUserIds;
    }
}
