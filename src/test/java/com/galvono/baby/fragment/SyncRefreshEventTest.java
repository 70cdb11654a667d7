/*
 * Checks that when SyncManager finishes a sync, the event reaches a CalendarFragment registered on
 * the default EventBus and stops its pull-to-refresh spinner, without the fragment ever being
 * attached to an activity.
 */
package com.galvono.baby.fragment;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvono.baby.manager.SyncManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncRefreshEventTest {

    @Test
    public void finishedSyncStopsTheCalendarSpinner() {
        CalendarFragment calendar = new CalendarFragment();
        // The fragment has no host, so its refresh layout is built by hand from the application
        // context.
        calendar.swipeRefreshLayout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        calendar.swipeRefreshLayout.setRefreshing(true);
        EventBus.getDefault().register(calendar);
        try {
            // Unregistering in finally keeps the fragment off the shared default bus even if
            // finishSync throws. Because the assertion runs after that, the event must have been
            // handled before finishSync returned.
            SyncManager.getInstance().finishSync();
        } finally {
            EventBus.getDefault().unregister(calendar);
        }
        assertFalse(calendar.swipeRefreshLayout.isRefreshing());
    }
}
