package com.galvono.baby.event;

/**
 * EventBus event: the calendar should redraw its marks.
 */
public class CalendarRefreshEvent {
}
