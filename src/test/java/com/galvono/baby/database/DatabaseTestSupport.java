package com.galvono.baby.database;

import com.galvono.baby.database.entity.Baby;

import org.litepal.LitePal;

import java.util.Calendar;

/**
 * A logged-in user (id 42) and a current baby (id 100, born 2024-01-01) on the app's database.
 */
final class DatabaseTestSupport {
    static final int USER_ID = 42;
    static final long BABY_ID = 100L;

    private DatabaseTestSupport() {
    }

    static Baby loginWithBaby() {
        Baby baby = com.galvono.baby.http.BackendTestSupport.localBaby(at(2024, 1, 1, 0, 0));
        // making the baby current generated its vaccine plan; the tests start from none
        LitePal.deleteAll(com.galvono.baby.database.entity.Vaccines.class);
        return baby;
    }

    /** Local time; month from 1. */
    static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }
}
