package com.galvono.baby.event;

/**
 * EventBus event: the members who share the current baby changed.
 */
public class BabyUserChangedEvent {
}
