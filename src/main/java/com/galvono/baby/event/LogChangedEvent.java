package com.galvono.baby.event;

/**
 * EventBus event: a log was added, edited or removed.
 */
public class LogChangedEvent {
}
