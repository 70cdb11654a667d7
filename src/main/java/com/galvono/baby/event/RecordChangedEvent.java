package com.galvono.baby.event;

/**
 * EventBus event: a record was added, edited or removed.
 */
public class RecordChangedEvent {
}
