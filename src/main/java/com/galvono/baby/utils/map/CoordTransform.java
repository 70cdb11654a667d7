/*
 * Converts latitude/longitude pairs between WGS84 and GCJ-02, always as two-element {lat, lon}
 * arrays. The forward direction adds an offset that calcOffset computes from a fixed
 * polynomial-plus-sine formula. The reverse direction has no closed form, so it repeatedly runs
 * the forward conversion and subtracts the error. Points outside a fixed bounding box pass through
 * unchanged in both directions.
 */
package com.galvono.baby.utils.map;

/**
 * WGS84 / GCJ-02 互转。
 */
public final class CoordTransform {

    private static final double semiMajorAxis = 6378245.0;
    private static final double eccentricitySquared = 0.00669342162296594323;

    private CoordTransform() {
    }

    /**
     * Returns {deltaLat, deltaLon} in degrees. Both series are evaluated on the shifted
     * coordinates x and y, then divided by the meridian and parallel radii of curvature at lat and
     * converted from radians to degrees.
     */
    private static double[] calcOffset(double lat, double lon) {
        double x = lon - 105.0;
        double y = lat - 35.0;
        double deltaLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y
                + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        deltaLat += (20.0 * Math.sin(6.0 * x * Math.PI)
                + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        deltaLat += (20.0 * Math.sin(y * Math.PI)
                + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        deltaLat += (160.0 * Math.sin(y / 12.0 * Math.PI)
                + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;

        double deltaLon = 300.0 + x + 2.0 * y + 0.1 * x * x
                + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        deltaLon += (20.0 * Math.sin(6.0 * x * Math.PI)
                + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        deltaLon += (20.0 * Math.sin(x * Math.PI)
                + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        deltaLon += (150.0 * Math.sin(x / 12.0 * Math.PI)
                + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;

        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e² sin²(lat), the term shared by both radii below.
        magic = 1.0 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        deltaLat = (deltaLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        deltaLon = (deltaLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{deltaLat, deltaLon};
    }

    /**
     * This is a plain rectangle, so a point with lon 72.0 counts as outside and is returned
     * unconverted.
     */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /** WGS84 → GCJ-02 */
    public static double[] wgs84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double[] delta = calcOffset(lat, lon);
        return new double[]{lat + delta[0], lon + delta[1]};
    }

    /** GCJ-02 → WGS84（迭代逼近） */
    public static double[] gcj02ToWgs84(double gcjLat, double gcjLon) {
        if (outOfChina(gcjLat, gcjLon)) {
            return new double[]{gcjLat, gcjLon};
        }
        double wgsLat = gcjLat;
        double wgsLon = gcjLon;
        // Each round converts the current guess forward and moves it back by the overshoot. For
        // example, if the guess lands 0.002 degrees north of the target, wgsLat drops by 0.002.
        // The loop ends when both errors are below 1e-7 degrees or after six rounds, and the last
        // guess is returned even if it has not converged.
        for (int i = 0; i < 6; i++) {
            double[] guess = wgs84ToGcj02(wgsLat, wgsLon);
            double dLat = guess[0] - gcjLat;
            double dLon = guess[1] - gcjLon;
            wgsLat -= dLat;
            wgsLon -= dLon;
            if (Math.abs(dLat) < 1e-7 && Math.abs(dLon) < 1e-7) {
                break;
            }
        }
        return new double[]{wgsLat, wgsLon};
    }
}
