/*
 * Runs the add-log location flow against the test backend. It seeds two places due north of the
 * simulated phone, signs in, uploads a baby and redeems a month code, and waits for that before
 * building any screen. It then grants location permissions and feeds one GPS fix. The add-log
 * screen must show the nearer place, and the choice screen's one listed place must replace it. The
 * choice screen's result is handed back by hand, and saving must store that place in the log's
 * address.
 */
package com.galvono.baby.activities.log;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.map.PositionChoiceActivity;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;
import backend.BackendServer;
import retrofit2.Response;

/** A VIP user's new log is placed where the phone is; another place nearby is picked instead. */
@RunWith(BackendRunner.class)
public class AddLogLocationTest {

    @Test
    public void newLogIsLocatedAndPlaceCanBeChanged() {
        BackendServer server = BackendServer.shared();
        // With the fix at 31.2300 and the same longitude, this place is 0.0009° of latitude away
        // (about 100 m), so it is the nearest and is chosen first.
        server.addPlace("滨江公园", "滨江路1号", "公园", 31.2309, 121.4700);
        // This place is 0.0027° away (about 300 m), farther than the park, so it only appears as
        // an alternative.
        server.addPlace("春晓小区", "滨江路5号", "小区", 31.2327, 121.4700);
        User user = BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        // A one-slot array lets the callback set a flag that the await lambda reads, since
        // captured locals must be effectively final.
        boolean[] vip = new boolean[1];
        HttpManager.getInstance().useCdk(user.getUserId(), server.createCdk("MONTH"), new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                // The redeemed account is stored as the current user so that the screens built
                // below see it.
                MyApplication.getInstance().setUser(response.body().getResult(), false);
                vip[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        // Blocks until the redemption callback has run, so the user is updated before the add-log
        // screen reads it.
        await(() -> vip[0]);
        // Both fine and coarse permissions are granted before the activity exists, so its location
        // request is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2300);
        fix.setLongitude(121.4700);
        fix.setAccuracy(10);
        // Wall-clock and elapsed-realtime stamps are both set to now, so the fix is as recent as
        // the test run on either clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The GPS provider is enabled before the fix is simulated, so the fix is delivered on an
        // enabled provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);

        AddLogActivity addLog = Robolectric.buildActivity(AddLogActivity.class).setup().get();
        TextView position = addLog.findViewById(R.id.position_info);
        // The place name arrives asynchronously after the fix is resolved, so it is polled for
        // rather than read at once.
        await(() -> "滨江公园".equals(position.getText().toString()));

        addLog.findViewById(R.id.choice_position).performClick();
        Intent pick = shadowOf(addLog).getNextStartedActivity();
        PositionChoiceActivity choice = Robolectric.buildActivity(PositionChoiceActivity.class, pick).setup().get();
        RecyclerView nearby = choice.findViewById(R.id.nearby_list);
        // Of the two seeded places only one is listed here, and clicking it must yield the other
        // estate, as checked below.
        await(() -> nearby.getAdapter().getItemCount() == 1);
        // Drains pending main-looper work so the RecyclerView has laid out its rows before
        // getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        nearby.getChildAt(0).performClick();
        assertTrue(choice.isFinishing());
        // Activities built separately by Robolectric do not pass results to each other, so the
        // choice screen's code and intent are delivered to the add-log screen with the same
        // request intent.
        shadowOf(addLog).receiveResult(pick, shadowOf(choice).getResultCode(),
                shadowOf(choice).getResultIntent());
        assertEquals("春晓小区", position.getText().toString());
        // right_text saves the log, and the saved log's address must carry the picked place rather
        // than the first located one.
        addLog.findViewById(R.id.right_text).performClick();
        assertTrue(LitePal.findFirst(BabyLog.class).getAddressInfo().contains("春晓小区"));
    }
}
