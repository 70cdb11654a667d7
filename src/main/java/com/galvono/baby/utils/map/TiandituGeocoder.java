/*
 * Reverse-geocodes a WGS84 point with the Android platform Geocoder and packages the first result
 * as a GeocodeResult. reverseGeocode builds a full detail line with formatAddress and a short
 * place name with pickPlaceName, and uses the detail as the name when no name is found. It
 * converts the input coordinates to GCJ-02 for the returned entity. Each failure, from a missing
 * Geocoder to an empty result or any exception, is logged and returned as null.
 */
package com.galvono.baby.utils.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

/**
 * 系统 Geocoder 逆地理。
 */
final class TiandituGeocoder {

    private static final String LOG_TAG = "TiandituMap";

    private TiandituGeocoder() {
    }

    /**
     * getFromLocation blocks until the lookup finishes, so this must run off the main thread.
     * Locale.CHINA asks for Chinese-language address parts.
     */
    @WorkerThread
    @Nullable
    static TiandituClient.GeocodeResult reverseGeocode(Context context, double wgsLat, double wgsLon) {
        if (!Geocoder.isPresent()) {
            Log.w(LOG_TAG, "系统 Geocoder 不可用（isPresent=false）");
            return null;
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.CHINA);
            List<Address> list = geocoder.getFromLocation(wgsLat, wgsLon, 1);
            if (list == null || list.isEmpty()) {
                Log.w(LOG_TAG, "系统 Geocoder 无结果");
                return null;
            }
            Address addr = list.get(0);
            String detail = formatAddress(addr);
            String simple = pickPlaceName(addr);
            // If neither a name nor a detail can be built, the result is useless and null is
            // returned below.
            if (TextUtils.isEmpty(simple)) {
                simple = detail;
            }
            if (TextUtils.isEmpty(simple)) {
                Log.w(LOG_TAG, "系统 Geocoder 结果为空地址: " + addr);
                return null;
            }
            com.galvono.baby.entity.Address result = new com.galvono.baby.entity.Address();
            result.setSimpleAddress(simple);
            // The detail falls back to the name, so both fields are always non-empty in a returned
            // result.
            result.setDetailAddress(TextUtils.isEmpty(detail) ? simple : detail);
            // The stored coordinates are the GCJ-02 form of the input point, not any position
            // taken from the Geocoder.
            double[] gcj = CoordTransform.wgs84ToGcj02(wgsLat, wgsLon);
            result.setLatitude(gcj[0]);
            result.setLongitude(gcj[1]);
            Log.i(LOG_TAG, "系统 Geocoder ok: " + simple + " / " + result.getDetailAddress());
            return new TiandituClient.GeocodeResult(result, addr.getThoroughfare(), true);
        } catch (Exception e) {
            Log.w(LOG_TAG, "系统 Geocoder 异常 " + e);
            return null;
        }
    }

    @Nullable
    private static String formatAddress(Address addr) {
        // The first address line is used as is when present. Otherwise the parts are joined
        // without separators from province down to house number, skipping empty parts and any part
        // equal to the one just appended. For example, area "A", locality "A" and street "S" give
        // "AS".
        if (addr.getMaxAddressLineIndex() >= 0
                && !TextUtils.isEmpty(addr.getAddressLine(0))) {
            return addr.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = {
                addr.getAdminArea(),
                addr.getLocality(),
                addr.getSubLocality(),
                addr.getThoroughfare(),
                addr.getSubThoroughfare()
        };
        String last = null;
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && !part.equals(last)) {
                sb.append(part);
                last = part;
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String concatNullSafe(@Nullable String a, @Nullable String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    @Nullable
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 选主点名：不单用门牌号（如「1号」）作名称。
     * 优先 道路+门牌 → 完整 featureName → 道路+门牌（无 featureName 时）→ 区县/城市。
     */
    @Nullable
    private static String pickPlaceName(Address addr) {
        String feature = addr.getFeatureName();
        String road = concatNullSafe(addr.getThoroughfare(), addr.getSubThoroughfare());
        // A feature name that equals the house number, or that already sits inside the road
        // string, adds nothing, so road plus number is used. For example, street "S", number "1号"
        // and feature "1号" give "S1号".
        if (!TextUtils.isEmpty(feature) && !TextUtils.isEmpty(road)
                && (feature.equals(addr.getSubThoroughfare()) || road.contains(feature))) {
            return road;
        }
        // Rejects names made only of digits and hyphens, optionally ending in 号, such as "12-3号".
        if (!TextUtils.isEmpty(feature) && !feature.matches("[0-9\\-]+号?")) {
            return feature;
        }
        // concatNullSafe returns "" when both road parts are null, so this test covers that case
        // too. The last resort is the sub-locality, then the locality, or null when both are
        // empty.
        if (!TextUtils.isEmpty(road)) {
            return road;
        }
        return firstNonEmpty(addr.getSubLocality(), addr.getLocality());
    }
}
