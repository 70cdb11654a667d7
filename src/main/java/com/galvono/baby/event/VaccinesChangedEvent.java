package com.galvono.baby.event;

/**
 * EventBus event: the vaccine list of the current baby changed.
 */
public class VaccinesChangedEvent {
}
