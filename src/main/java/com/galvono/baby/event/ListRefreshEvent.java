package com.galvono.baby.event;

/**
 * EventBus event: the record lists should reload.
 */
public class ListRefreshEvent {
}
