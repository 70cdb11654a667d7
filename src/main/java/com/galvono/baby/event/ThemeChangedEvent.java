package com.galvono.baby.event;

/**
 * EventBus event: the app theme or night mode changed.
 */
public class ThemeChangedEvent {
}
