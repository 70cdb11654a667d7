/*
 * Keeps up to 50 user-chosen place aliases in SharedPreferences as one JSON list, and swaps an
 * address's simple name for a matching alias. resolveByLocation matches by detail text or by
 * coordinates within 50 metres, while resolveByName needs an exact trimmed name and detail. Both
 * return the untouched address when nothing matches. saveAlias reads the whole list, drops entries
 * the new place would also match, appends the new entry and writes the list back, so the stored
 * order runs oldest first.
 */
package com.galvono.baby.utils.map;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.entity.Address;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地地点别名库：同一地点（按坐标或文字匹配）优先返回保存的别名。
 */
public final class PlaceAliasStore {

    /**
     * Preference key that holds the JSON array; changing it orphans every saved alias.
     */
    private static final String ALIAS_LIST_KEY = "place_alias_list";

    private static final double MAX_DISTANCE_METERS = 50.0;
    
    private static final int MAX_ALIAS_COUNT = 50;

    private PlaceAliasStore() {
    }

    @NonNull
    public static Address resolveByLocation(@NonNull Address address) {
        // A matching detail text forces the distance to zero, so it beats any coordinate match.
        // The strict comparison lets the earlier entry win a tie. For example, entries 30 m and 10
        // m away yield the 10 m one, and an entry 60 m away is never picked.
        PlaceAlias best = null;
        double bestDistance = Double.MAX_VALUE;
        for (PlaceAlias alias : loadAliases()) {
            double distance = distanceToAlias(alias, address.getLatitude(), address.getLongitude());
            if (matchesDetail(alias, address.getDetailAddress())) {
                distance = Math.min(distance, 0d);
            }
            if (distance <= MAX_DISTANCE_METERS && distance < bestDistance) {
                bestDistance = distance;
                best = alias;
            }
        }
        return best != null ? withAlias(address, best.alias) : address;
    }

    @NonNull
    public static Address resolveByName(@NonNull Address address) {
        // Returns the first stored entry whose trimmed name and detail both equal the address's,
        // with null read as empty, so " Home " matches "Home".
        for (PlaceAlias alias : loadAliases()) {
            if (TextUtils.equals(trimOrEmpty(alias.name), trimOrEmpty(address.getSimpleAddress()))
                    && TextUtils.equals(trimOrEmpty(alias.detail), trimOrEmpty(address.getDetailAddress()))) {
                return withAlias(address, alias.alias);
            }
        }
        return address;
    }

    private static double distanceToAlias(PlaceAlias alias, double lat, double lon) {
        // A (0,0) pair on either side is read as an unknown position and gets the largest
        // distance, so it never falls within the 50 m limit.
        if ((alias.lat == 0d && alias.lon == 0d) || (lat == 0d && lon == 0d)) {
            return Double.MAX_VALUE;
        }
        return TiandituClient.distanceMeters(alias.lat, alias.lon, lat, lon);
    }

    private static List<PlaceAlias> loadAliases() {
        String json = SPUtils.getInstance().getString(ALIAS_LIST_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<PlaceAlias> list = new Gson().fromJson(
                    json, new TypeToken<List<PlaceAlias>>() {}.getType());
            // Returns a fresh ArrayList so saveAlias can remove from it. Unreadable JSON yields an
            // empty list, and the next save then replaces the stored data with only the new entry.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        } catch (Exception ignore) {
            return new ArrayList<>();
        }
    }

    @NonNull
    public static Address withAlias(@NonNull Address source, @NonNull String alias) {
        // Builds a new Address and leaves the source unchanged. Only the detail and coordinates
        // are carried over, with the alias as the simple name.
        Address address = new Address();
        address.setSimpleAddress(alias);
        address.setDetailAddress(source.getDetailAddress());
        address.setLatitude(source.getLatitude());
        address.setLongitude(source.getLongitude());
        return address;
    }

    private static boolean matchesDetail(PlaceAlias alias, @Nullable String detail) {
        String aliasDetail = trimOrEmpty(alias.detail);
        // An empty stored detail never matches, so such entries can pair only by coordinates.
        return !aliasDetail.isEmpty() && aliasDetail.equals(trimOrEmpty(detail));
    }

    public static void saveAlias(@NonNull Address source, @NonNull String alias) {
        List<PlaceAlias> aliases = loadAliases();
        // Removing same-place entries first means that re-saving a place replaces its old alias
        // instead of adding a second one.
        for (Iterator<PlaceAlias> it = aliases.iterator(); it.hasNext(); ) {
            PlaceAlias item = it.next();
            if (matchesDetail(item, source.getDetailAddress())
                    || distanceToAlias(item, source.getLatitude(), source.getLongitude())
                    <= MAX_DISTANCE_METERS) {
                it.remove();
            }
        }
        
        PlaceAlias item = new PlaceAlias();
        item.name = source.getSimpleAddress();
        item.detail = source.getDetailAddress();
        item.lat = source.getLatitude();
        item.lon = source.getLongitude();
        item.alias = alias;
        aliases.add(item);
        
        // Removes from the front, which holds the oldest entries, until 50 remain.
        while (aliases.size() > MAX_ALIAS_COUNT) {
            aliases.remove(0);
        }
        
        SPUtils.getInstance().put(ALIAS_LIST_KEY, new Gson().toJson(aliases));
    }

    private static String trimOrEmpty(@Nullable String value) {
        return value == null ? "" : value.trim();
    }

    private static final class PlaceAlias {
        /**
         * The SerializedName keys fix the JSON field names, so renaming a Java field keeps stored
         * lists readable.
         */
        @com.google.gson.annotations.SerializedName("name")
        String name;
        @com.google.gson.annotations.SerializedName("detail")
        String detail;
        @com.google.gson.annotations.SerializedName("lat")
        double lat;
        @com.google.gson.annotations.SerializedName("lon")
        double lon;
        @com.google.gson.annotations.SerializedName("alias")
        String alias;
    }
}
