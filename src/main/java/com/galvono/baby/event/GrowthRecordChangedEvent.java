package com.galvono.baby.event;

/**
 * EventBus event: a height or weight record was saved or removed (the home page's height and weight follow it).
 */
public class GrowthRecordChangedEvent {
}
