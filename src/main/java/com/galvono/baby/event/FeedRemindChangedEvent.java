package com.galvono.baby.event;

/**
 * EventBus event: the feed reminder switch changed.
 */
public class FeedRemindChangedEvent {
}
