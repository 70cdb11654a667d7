/*
 * Obtains one device position per request and can reverse-geocode it into an address.
 * requestLocation first tries a recent cached last-known fix, otherwise registers GPS and network
 * listeners on the main looper and arms a 20-second timeout. A GPS fix is delivered at once, while
 * the first network fix is held until 5 seconds after the start so GPS can still win.
 * deliverLocation and deliverFailure both end in stopUpdates, which clears the requesting flag,
 * pending runnables and listeners, so each request's callback is called at most once. locate
 * chains a request with TiandituClient reverse geocoding and PlaceAliasStore.
 */
package com.galvono.baby.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvono.baby.entity.Address;
import com.galvono.baby.utils.map.TiandituClient;

public class TiandituLocator {

    private static final String TAG = "TiandituMap";
    private static final long TIMEOUT_MS = 20_000L;
    /**
     * Measured from startTime, not from the arrival of the network fix.
     */
    private static final long FIRST_FIX_DELAY_MS = 5_000L;
    /**
     * Last-known fixes older than 120000 ms are ignored by getCachedLocation.
     */
    private static final long CACHE_VALID_MS = 2 * 60_000L;

    public interface LocationCallback {
        void onLocation(double latitude, double longitude);

        void onFailure();
    }

    public interface AddressCallback {
        void onAddress(Address address);
    }

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private LocationCallback callback;
    @Nullable
    private Location lastLocation;
    private long startTime;
    /**
     * True only between listener registration and stopUpdates; listeners and runnables check it to
     * ignore events from a stopped request.
     */
    private boolean requesting;

    private final Runnable deliverRunnable = this::deliverLastKnown;
    private final Runnable timeoutRunnable = this::onTimeout;

    /**
     * A GPS fix ends the request immediately, and its stopUpdates also removes any pending network
     * delivery.
     */
    private final LocationListener gpsListener = new SimpleLocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (!requesting) return;
            deliverLocation(location);
        }
    };

    // Network fixes are held back briefly so that a GPS fix can still win.
    private final LocationListener networkListener = new SimpleLocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            if (!requesting) return;
            if (lastLocation == null) {
                lastLocation = location;
                // A network fix 1200 ms after start waits 5000 − 1200 = 3800 ms; one at 7000 ms
                // gives −2000, clamped to 0, so it is delivered on the next main-loop pass.
                long wait = FIRST_FIX_DELAY_MS - (SystemClock.elapsedRealtime() - startTime);
                mainHandler.postDelayed(deliverRunnable, Math.max(0, wait));
            }
        }
    };

    public TiandituLocator(Context context) {
        // The application context keeps no activity referenced; getSystemService may still yield
        // null, which requestLocation checks.
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(@NonNull LocationCallback cb) {
        // Cancels any earlier request; that request's callback is replaced without ever being
        // called.
        stopUpdates();
        callback = cb;
        lastLocation = null;
        startTime = SystemClock.elapsedRealtime();

        if (locationManager == null) {
            Log.w(TAG, "定位: LocationManager 为 null");
            deliverFailure();
            return;
        }

        Location cached = getCachedLocation();
        // A cached fix is delivered synchronously, before requestLocation returns, as are the
        // failure paths above and below.
        if (cached != null) {
            Log.i(TAG, "定位: 用缓存坐标 provider=" + cached.getProvider()
                    + " acc=" + cached.getAccuracy());
            deliverLocation(cached);
            return;
        }

        boolean gps = isProviderAvailable(LocationManager.GPS_PROVIDER);
        boolean net = isProviderAvailable(LocationManager.NETWORK_PROVIDER);
        Log.i(TAG, "定位: 开始 gps=" + gps + " network=" + net);
        if (!gps && !net) {
            deliverFailure();
            return;
        }

        requesting = true;
        // SecurityException covers missing permission and IllegalArgumentException an unknown
        // provider; if GPS was already registered, deliverFailure's stopUpdates removes it again.
        try {
            if (gps) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0f, gpsListener, Looper.getMainLooper());
            }
            if (net) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0f, networkListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "定位: requestLocationUpdates 异常 " + e);
            deliverFailure();
            return;
        }
        // The timeout is armed only once listeners are registered, since every earlier path has
        // already delivered.
        mainHandler.postDelayed(timeoutRunnable, TIMEOUT_MS);
    }

    /**
     * Both location failure and geocoding failure are only logged, so addressCallback is called
     * only on success, with the address after PlaceAliasStore.resolveByLocation.
     */
    public void locate(AddressCallback addressCallback) {
        requestLocation(new LocationCallback() {
            @Override
            public void onFailure() {
                Log.w(TAG, "定位失败（不回调）");
            }

            @Override
            public void onLocation(double latitude, double longitude) {
                TiandituClient.runAsync(
                        () -> TiandituClient.reverseGeocodeAddress(latitude, longitude),
                        new TiandituClient.ApiCallback<Address>() {
                            @Override
                            public void onResult(Address address) {
                                Address resolved = com.galvono.baby.utils.map.PlaceAliasStore.resolveByLocation(address);
                                Log.i(TAG, "地址 ok: " + resolved.getSimpleAddress() + " / " + resolved.getDetailAddress());
                                if (addressCallback != null) {
                                    addressCallback.onAddress(resolved);
                                }
                            }

                            @Override
                            public void onError(TiandituClient.ApiException e) {
                                Log.w(TAG, "逆地理编码失败（不回调）: " + e.getMessage());
                            }
                        });
            }
        });
    }

    private void deliverLocation(Location location) {
        Log.i(TAG, "定位: 拿到坐标 provider=" + location.getProvider()
                + " acc=" + location.getAccuracy()
                + " 耗时=" + (SystemClock.elapsedRealtime() - startTime) + "ms");
        // The callback is copied and the field cleared before calling it, so the callback can
        // start a new requestLocation without its new callback being wiped.
        LocationCallback cb = callback;
        stopUpdates();
        callback = null;
        if (cb != null) {
            cb.onLocation(location.getLatitude(), location.getLongitude());
        }
    }

    private void deliverFailure() {
        // Same copy-then-clear order as deliverLocation, so a retry from onFailure keeps its new
        // callback.
        LocationCallback cb = callback;
        stopUpdates();
        callback = null;
        if (cb != null) {
            cb.onFailure();
        }
    }

    // Most accurate last-known fix that is not older than CACHE_VALID_MS.
    @SuppressLint("MissingPermission")
    @Nullable
    private Location getCachedLocation() {
        Location best = null;
        for (String provider : new String[]{
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
        }) {
            try {
                Location loc = locationManager.getLastKnownLocation(provider);
                if (loc == null) continue;
                // Age uses elapsed-realtime nanoseconds, unaffected by wall-clock changes: a fix
                // from 90 s ago gives 90000 ms and is kept, one from 150 s ago is skipped.
                long ageMs = (SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) / 1_000_000L;
                if (ageMs > CACHE_VALID_MS) continue;
                // A smaller accuracy value is a tighter error radius; on ties the earlier provider
                // in GPS, network, passive order stays.
                if (best == null || loc.getAccuracy() < best.getAccuracy()) {
                    best = loc;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        return best;
    }

    private boolean isProviderAvailable(String provider) {
        try {
            // Any throwable counts as unavailable, so a failing provider query leads to the
            // no-provider failure rather than an exception.
            return locationManager.isProviderEnabled(provider);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private void deliverLastKnown() {
        // Guards a request that was stopped or restarted between posting and running.
        if (!requesting || lastLocation == null) return;
        deliverLocation(lastLocation);
    }

    private void onTimeout() {
        // A request already finished or cancelled ignores a stray timeout.
        if (!requesting) return;
        Log.w(TAG, "定位: " + (TIMEOUT_MS / 1000) + " 秒内没拿到坐标，放弃");
        deliverFailure();
    }

    /**
     * Public so owners can cancel; an outside cancel calls no onFailure, and removal errors are
     * swallowed so teardown cannot throw from here.
     */
    public void stopUpdates() {
        requesting = false;
        mainHandler.removeCallbacks(timeoutRunnable);
        mainHandler.removeCallbacks(deliverRunnable);
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(gpsListener);
                locationManager.removeUpdates(networkListener);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Empty bodies for the remaining LocationListener methods, so the two listeners override only
     * onLocationChanged.
     */
    private abstract static class SimpleLocationListener implements LocationListener {
        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
