package com.galvono.baby.utils.map;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galvono.baby.MyApplication;
import com.galvono.baby.entity.Address;
import com.galvono.baby.http.httpUtils.OkHttpUtils;
import com.galvono.baby.utils.AppExecutors;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Tianditu web API client: reverse geocoding ({@code /geocoder}) and POI search
 * ({@code /v2/search}). Coordinates in and out are WGS-84 (Tianditu's CGCS2000 is the same to
 * within centimetres), the system of the map tiles and of the GPS fix.
 *
 * <p>The host and the key are settings (system properties): {@code app.tiandituHost} (default
 * https://api.tianditu.gov.cn) and {@code app.tiandituKey}. Calls block: run them through
 * {@link #runAsync}.
 */
public final class TiandituClient {

    private static final String TAG = "TiandituMap";
    private static final String DEFAULT_HOST = "https://api.tianditu.gov.cn";
    private static final String DEFAULT_KEY = "YOUR_TIANDITU_KEY";
    private static final double EARTH_RADIUS_M = 6371008.8;

    private TiandituClient() {
    }

    // region types

    /** A blocking call, run on a background thread by {@link #runAsync}. */
    public interface ApiCall<T> {
        T call() throws ApiException;
    }

    /** Gets the outcome of {@link #runAsync} on the main thread. */
    public interface ApiCallback<T> {
        void onResult(T result);

        void onError(ApiException e);
    }

    /** A failed call: no answer, an error answer, or the service's rate limit. */
    public static class ApiException extends Exception {
        private final boolean throttled;

        public ApiException(String message) {
            this(message, false, null);
        }

        public ApiException(String message, boolean throttled, @Nullable Throwable cause) {
            super(message, cause);
            this.throttled = throttled;
        }

        /** True when the service refused because of too many requests; retry later. */
        public boolean isThrottled() {
            return throttled;
        }
    }

    /** A reverse-geocoding answer. */
    public static class GeocodeResult {
        public Address address;
        /** The nearest road, used as the keyword of the nearby search. */
        public String road;
        /** The administrative code of the city, used to limit a keyword search. */
        public String cityCode;
        /** True when the answer came from the system geocoder: no nearby search follows. */
        public boolean flag;

        public GeocodeResult(Address address, String road, boolean flag) {
            this.address = address;
            this.road = road;
            this.flag = flag;
        }
    }

    /** One place found by a search. */
    public static class PoiResult {
        public Address address;
        public double latitude;
        public double longitude;

        public PoiResult(Address address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    // endregion

    /** Runs {@code task} on a background thread and hands its outcome to {@code cb} on the main thread. */
    public static <T> void runAsync(ApiCall<T> task, ApiCallback<T> cb) {
        AppExecutors.executeCached(() -> {
            try {
                T result = task.call();
                AppExecutors.postToMainThread(() -> cb.onResult(result));
            } catch (ApiException e) {
                AppExecutors.postToMainThread(() -> cb.onError(e));
            } catch (RuntimeException e) {
                ApiException wrapped = new ApiException(String.valueOf(e.getMessage()), false, e);
                AppExecutors.postToMainThread(() -> cb.onError(wrapped));
            }
        });
    }

    /** Great-circle distance in metres (haversine). */
    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * The address at a point. When Tianditu gives no answer (other than for its rate limit), the
     * system geocoder is asked instead; its result has {@code flag} set.
     */
    public static GeocodeResult reverseGeocode(double lat, double lon) throws ApiException {
        try {
            return reverseGeocodeOnline(lat, lon);
        } catch (ApiException e) {
            if (e.isThrottled()) {
                throw e;
            }
            GeocodeResult local = MyApplication.getInstance() == null ? null
                    : TiandituGeocoder.reverseGeocode(MyApplication.getInstance(), lat, lon);
            if (local == null || local.address == null) {
                throw e;
            }
            // The system geocoder's coordinates are GCJ-02; the app keeps WGS-84.
            double[] wgs = CoordTransform.gcj02ToWgs84(local.address.getLatitude(), local.address.getLongitude());
            local.address.setLatitude(wgs[0]);
            local.address.setLongitude(wgs[1]);
            return local;
        }
    }

    /** Same as {@link #reverseGeocode}, only the address. */
    public static Address reverseGeocodeAddress(double lat, double lon) throws ApiException {
        return reverseGeocode(lat, lon).address;
    }

    /** Places matching {@code keyword} within {@code radius} metres of the point, at most {@code count}. */
    public static List<PoiResult> searchPois(String keyword, double lat, double lon, int radius, int count)
            throws ApiException {
        JsonObject post = new JsonObject();
        post.addProperty("keyWord", keyword);
        post.addProperty("level", 12);
        post.addProperty("queryRadius", radius);
        post.addProperty("pointLonlat", fmt(lon) + "," + fmt(lat));
        post.addProperty("queryType", 3);
        post.addProperty("start", 0);
        post.addProperty("count", count);
        return parsePois(get("/v2/search", post, "query"));
    }

    /**
     * Places whose name matches {@code keyword}, searched in the city with the given code when
     * {@code city} is set, otherwise in a box of about 50 km around the point; at most
     * {@code count}.
     */
    public static List<PoiResult> suggest(String keyword, double lat, double lon, int count, @Nullable String city)
            throws ApiException {
        JsonObject post = new JsonObject();
        post.addProperty("keyWord", keyword);
        post.addProperty("level", 12);
        double d = 0.5;
        post.addProperty("mapBound", fmt(lon - d) + "," + fmt(lat - d) + "," + fmt(lon + d) + "," + fmt(lat + d));
        post.addProperty("queryType", 1);
        post.addProperty("start", 0);
        post.addProperty("count", count);
        if (!TextUtils.isEmpty(city)) {
            post.addProperty("specify", city);
        }
        return parsePois(get("/v2/search", post, "query"));
    }

    // region HTTP and parsing

    private static GeocodeResult reverseGeocodeOnline(double lat, double lon) throws ApiException {
        JsonObject post = new JsonObject();
        post.addProperty("lon", lon);
        post.addProperty("lat", lat);
        post.addProperty("ver", 1);
        JsonObject root = get("/geocoder", post, "geocode");
        String status = str(root, "status");
        if (!"0".equals(status) || !root.has("result") || !root.get("result").isJsonObject()) {
            throw new ApiException("geocoder: " + str(root, "msg"), isThrottleText(str(root, "msg")), null);
        }
        JsonObject result = root.getAsJsonObject("result");
        JsonObject comp = result.has("addressComponent") && result.get("addressComponent").isJsonObject()
                ? result.getAsJsonObject("addressComponent") : new JsonObject();
        String detail = str(result, "formatted_address");
        String simple = firstNonEmpty(str(comp, "poi"), str(comp, "address"), str(comp, "road"), str(comp, "county"), detail);
        if (TextUtils.isEmpty(simple)) {
            throw new ApiException("geocoder: empty address");
        }
        Address address = new Address();
        address.setSimpleAddress(simple);
        address.setDetailAddress(TextUtils.isEmpty(detail) ? simple : detail);
        address.setLatitude(lat);
        address.setLongitude(lon);
        GeocodeResult geocode = new GeocodeResult(address, str(comp, "road"), false);
        geocode.cityCode = str(comp, "city_code");
        return geocode;
    }

    private static List<PoiResult> parsePois(JsonObject root) throws ApiException {
        if (root.has("status") && root.get("status").isJsonObject()) {
            JsonObject status = root.getAsJsonObject("status");
            String info = str(status, "infocode");
            if (!TextUtils.isEmpty(info) && !"1000".equals(info)) {
                String desc = str(status, "cndesc");
                throw new ApiException("search: " + info + " " + desc, isThrottleText(desc), null);
            }
        }
        if (!root.has("pois") || !root.get("pois").isJsonArray()) {
            return Collections.emptyList();
        }
        JsonArray pois = root.getAsJsonArray("pois");
        List<PoiResult> list = new ArrayList<>();
        for (JsonElement e : pois) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject poi = e.getAsJsonObject();
            double[] lonLat = parseLonLat(str(poi, "lonlat"));
            String name = str(poi, "name");
            if (lonLat == null || TextUtils.isEmpty(name)) {
                continue;
            }
            Address address = new Address();
            address.setSimpleAddress(name);
            String detail = str(poi, "address");
            address.setDetailAddress(TextUtils.isEmpty(detail) ? name : detail);
            address.setLongitude(lonLat[0]);
            address.setLatitude(lonLat[1]);
            list.add(new PoiResult(address, lonLat[1], lonLat[0]));
        }
        return list;
    }

    /** GET {host}{path}?postStr={json}&type={type}&tk={key}, the answer's JSON object. */
    private static JsonObject get(String path, JsonObject postStr, String type) throws ApiException {
        HttpUrl base = HttpUrl.parse(host() + path);
        if (base == null) {
            throw new ApiException("bad host: " + host());
        }
        HttpUrl url = base.newBuilder()
                .addQueryParameter("postStr", postStr.toString())
                .addQueryParameter("type", type)
                .addQueryParameter("tk", key())
                .build();
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (response.code() == 429 || (response.code() == 403 && isThrottleText(text))) {
                throw new ApiException("HTTP " + response.code(), true, null);
            }
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code());
            }
            JsonElement json = JsonParser.parseString(text);
            if (!json.isJsonObject()) {
                throw new ApiException("not a JSON object");
            }
            return json.getAsJsonObject();
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + path + " " + e);
            throw new ApiException("network: " + e.getMessage(), false, e);
        } catch (RuntimeException e) {
            throw new ApiException("bad answer: " + e.getMessage(), false, e);
        }
    }

    private static String host() {
        String h = System.getProperty("app.tiandituHost", DEFAULT_HOST);
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }

    private static String key() {
        return System.getProperty("app.tiandituKey", DEFAULT_KEY);
    }

    /** Tianditu tells the rate limit in words ("访问频率/频繁", "超过", "limit"). */
    private static boolean isThrottleText(@Nullable String text) {
        if (text == null) {
            return false;
        }
        String t = text.toLowerCase(Locale.ROOT);
        return t.contains("频") || t.contains("超过") || t.contains("limit") || t.contains("too many");
    }

    /** "lon,lat" or "lon lat" → {lon, lat}; null when it is not two numbers. */
    @Nullable
    static double[] parseLonLat(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.trim().split("[,\\s]+");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    @Nullable
    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) {
                return v;
            }
        }
        return null;
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    // endregion
}
