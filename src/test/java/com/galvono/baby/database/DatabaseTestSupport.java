package com.galvono.baby.database;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.User;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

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
        LitePal.initialize(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId(USER_ID);
        MyApplication.getInstance().setUser(user, true);
        Baby baby = new Baby();
        baby.setBabyId(BABY_ID);
        baby.setCreatorUser(USER_ID);
        baby.setName("小宝");
        baby.setBirthTime(at(2024, 1, 1, 0, 0));
        baby.save();
        MyApplication.getInstance().setCurrentBaby(baby);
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
