package com.galvono.baby.event;

/**
 * EventBus event: the records of the day shown changed.
 */
public class DayDataChangedEvent {
}
