package com.galvono.baby.event;

/**
 * EventBus event: the day pages should reload.
 */
public class DayRefreshEvent {
}
