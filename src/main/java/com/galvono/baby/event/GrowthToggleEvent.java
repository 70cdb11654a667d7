package com.galvono.baby.event;

/**
 * EventBus event: the growth display switch changed.
 */
public class GrowthToggleEvent {
}
