package com.galvono.baby.event;

/**
 * EventBus event: the current baby was removed or switched away from.
 */
public class BabyRemovedEvent {
}
