package com.galvono.baby.event;

/**
 * EventBus event: tags or tag groups were added, edited or removed.
 */
public class DataChangedEvent {
}
