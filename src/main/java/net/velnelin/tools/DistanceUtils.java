/*
 * Computes the distance between two map coordinates on a sphere with the Earth's mean radius, in
 * metres.
 */
package net.velnelin.tools;

import com.amap.api.maps2d.model.LatLng;

public class DistanceUtils {
    private static final double EARTH_RADIUS = 6371000;

    /**
     * Great-circle distance in metres (haversine); 0 while a position is unknown (null).
     */
    public static double getDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return 0;
        }
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1, …) keeps rounding from pushing the asin argument past 1. For example, (0,0) to
        // (0,1) gives a = 7.615e-5, sqrt(a) = 0.0087265, and a result of about 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
