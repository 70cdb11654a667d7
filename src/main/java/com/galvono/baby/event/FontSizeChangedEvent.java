package com.galvono.baby.event;

/**
 * EventBus event: the font size or calendar week-start setting changed.
 */
public class FontSizeChangedEvent {
}
