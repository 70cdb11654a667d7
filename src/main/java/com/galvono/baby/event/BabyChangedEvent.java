package com.galvono.baby.event;

/**
 * EventBus event: a baby was added or its details changed.
 */
public class BabyChangedEvent {
}
