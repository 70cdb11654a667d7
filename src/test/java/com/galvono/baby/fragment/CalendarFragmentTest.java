package com.galvono.baby.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.DayPagerAdapter;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.User;
import com.haibin.calendarview.CalendarView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record tab (B): a day tapped on the calendar becomes the day whose records are shown. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Before
    public void loggedInWithBaby() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setUserId(42);
        MyApplication.getInstance().setUser(user, true);
        Baby baby = new Baby();
        baby.setBabyId(100L);
        baby.setCreatorUser(42);
        baby.setName("小宝");
        baby.setBirthTime(System.currentTimeMillis() - 100 * 86_400_000L);
        baby.save();
        MyApplication.getInstance().setCurrentBaby(baby);
    }

    @Test
    public void tappedDayIsTheDayShown() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView calendarView = fragment.requireView().findViewById(R.id.calendarView);
        ViewGroup weekBar = (ViewGroup) calendarView.getChildAt(0);
        View month = calendarView.getChildAt(1);

        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // The grid starts on the week day the week bar shows first.
        String first = ((TextView) weekBar.getChildAt(0)).getText().toString();
        int weekStart = "一".equals(first) ? Calendar.MONDAY : "六".equals(first) ? Calendar.SATURDAY : Calendar.SUNDAY;
        Calendar firstOfMonth = (Calendar) day.clone();
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        int cell = (firstOfMonth.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(),
                ((DayPagerAdapter) pager.getAdapter()).getDayStartMillis(pager.getCurrentItem()));
    }
}
