package com.galvono.baby;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.time.ZoneOffset;
import java.util.TimeZone;

/**
 * Starts the test run between 12:00 and 13:00 local time. The tests seed records a little before now and read them
 * back as today's, which holds on any day only when midnight is hours away; the time zone is picked so that it is.
 */
public class LocalNoonListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        int hourOfDay = (int) (System.currentTimeMillis() / 3_600_000 % 24);
        // whole hours, as the floating timer formats its elapsed time as a clock time; within half a day either way
        int offsetHours = Math.floorMod(12 - hourOfDay + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offsetHours)));
    }
}
