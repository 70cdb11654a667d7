package com.galvono.baby.event;

/**
 * EventBus event posted by the cloud sync: {@code (true)} when a sync starts,
 * {@code (false, false)} when it ends without new data (or one is already running) and
 * {@code (false, true)} when it ends having brought new data.
 */
public class RefreshEvent {

    /** True while the sync is running. */
    private final boolean refreshing;
    /** True when the sync brought new data, so lists should reload. */
    private final boolean hasNewData;

    public RefreshEvent(boolean refreshing) {
        this(refreshing, false);
    }

    public RefreshEvent(boolean refreshing, boolean hasNewData) {
        this.refreshing = refreshing;
        this.hasNewData = hasNewData;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean hasNewData() {
        return hasNewData;
    }
}
