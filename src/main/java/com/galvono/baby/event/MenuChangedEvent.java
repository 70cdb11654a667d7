package com.galvono.baby.event;

/**
 * EventBus event: the record menus were added, edited, hidden or reordered.
 */
public class MenuChangedEvent {
}
