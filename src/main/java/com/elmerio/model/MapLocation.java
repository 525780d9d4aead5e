/*
 * Reads a location and its related settings from a JSONObject into four optional, immutable
 * fields. A field stays null when its key is absent, holds JSON null, or holds a value of another
 * type. For example, "lat": "24.5" gives a null lat, because a string is not a Number.
 */
package com.elmerio.model;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapLocation {
    private final Double lat;
    private final Double lng;
    private final String serviceKey;
    private final Boolean isSupportLocationPlaces;

    public MapLocation(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Double asDouble = null;
        if (jsonObject.has("lat")) {
            // The instanceof check comes first, so getDouble never converts a string and never
            // throws for a wrongly typed value.
            if (!jsonObject.isNull("lat") && (jsonObject.get("lat") instanceof Number)) {
                asDouble = jsonObject.getDouble("lat");
            }
        }

        this.lat = asDouble;
        // The same local is reused for lng, so it is reset to null before that check.
        asDouble = null;
        if (jsonObject.has("lng")) {
            if (!jsonObject.isNull("lng") && (jsonObject.get("lng") instanceof Number)) {
                asDouble = jsonObject.getDouble("lng");
            }
        }

        this.lng = asDouble;
        String serviceKey = null;
        if (jsonObject.has("serviceKey")) {
            if (!jsonObject.isNull("serviceKey") && (jsonObject.get("serviceKey") instanceof String)) {
                serviceKey = jsonObject.getString("serviceKey");
            }
        }

        this.serviceKey = serviceKey;
        Boolean boolVal = null;
        if (jsonObject.has("isSupportLocationPlaces")) {
            // Only a real JSON boolean is accepted; the string "true" leaves the field null.
            if (!jsonObject.isNull("isSupportLocationPlaces") && (jsonObject.get("isSupportLocationPlaces") instanceof Boolean)) {
                boolVal = jsonObject.getBoolean("isSupportLocationPlaces");
            }
        }

        this.isSupportLocationPlaces = boolVal;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLng() {
        return this.lng;
    }

    public final String getServiceKey() {
        return this.serviceKey;
    }
    public final Boolean isSupportLocationPlaces() {
        return this.isSupportLocationPlaces;
    }

}
