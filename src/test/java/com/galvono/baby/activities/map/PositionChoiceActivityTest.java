/*
 * Checks that the place-choice screen takes the phone's position, shows the nearest place as the
 * current one and lists the next places by distance. The test seeds the shared backend with four
 * places, signs in and sets a current baby. It grants location permissions and feeds a fixed GPS
 * fix to the shadow LocationManager before building the screen. It then polls the nearby list's
 * adapter until it holds two entries and compares the current name and the list order.
 */
package com.galvono.baby.activities.map;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.AddressHistoryAdapter;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.entity.Address;
import com.galvono.baby.http.BackendTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;
import backend.BackendServer;

/** The places near the phone's fix, nearest first, within the search radius and of the searched kinds. */
@RunWith(BackendRunner.class)
public class PositionChoiceActivityTest {

    @Test
    public void listsNearbyPlacesByDistance() {
        BackendServer server = BackendServer.shared();
        // All four places share the fix's longitude, so latitude alone sets their distance: about
        // 100 m, 600 m, 5.5 km and 300 m north (0.0009°, 0.0054°, 0.05° and 0.0027° at roughly 111
        // km per degree). They are added out of distance order, so the final assertion checks
        // ordering and not insertion order.
        server.addPlace("近处公园", "幸福路1号", "公园", 39.9009, 116.4000);
        server.addPlace("星光大厦", "幸福路9号", "大厦", 39.9054, 116.4000);
        server.addPlace("远方商场", "远方路1号", "商场", 39.9500, 116.4000);
        server.addPlace("阳光小区", "幸福路5号", "小区", 39.9027, 116.4000);
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setBabyId(1);
        MyApplication.getInstance().setCurrentBaby(baby); // the screen is opened from a log of the current baby
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9000);
        fix.setLongitude(116.4000);
        // The fix gets a 10 m accuracy and current wall-clock and elapsed-realtime stamps, so it
        // reads as a recent, precise GPS reading.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // GPS is enabled and the fix simulated before the activity is built, so the screen finds
        // both when it starts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(fix);

        PositionChoiceActivity activity = Robolectric.buildActivity(PositionChoiceActivity.class).setup().get();
        RecyclerView nearby = activity.findViewById(R.id.nearby_list);
        List<String> names = new ArrayList<>();
        // The nearby search finishes asynchronously, so the adapter data is re-read on each poll.
        // The names list is cleared first so that a retry does not pile up entries from earlier
        // polls.
        await(() -> {
            names.clear();
            for (Address address : ((AddressHistoryAdapter) nearby.getAdapter()).getData()) {
                names.add(address.getSimpleAddress());
            }
            return names.size() == 2;
        });
        // The place about 100 m away becomes the current position and does not appear in the
        // nearby list.
        assertEquals("近处公园", ((TextView) activity.findViewById(R.id.current_name)).getText().toString());
        // About 300 m comes before about 600 m, and the place about 5.5 km away is not listed.
        assertEquals(List.of("阳光小区", "星光大厦"), names);
    }
}
