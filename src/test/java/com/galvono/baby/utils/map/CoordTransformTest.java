/*
 * Checks the WGS-84 to GCJ-02 conversion and its inverse. A point inside China is shifted and then
 * recovered within 1e-6 degrees, and a point outside is returned unchanged both ways.
 */
package com.galvono.baby.utils.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoordTransformTest {

    @Test
    public void gcjOffsetInsideChinaIsUndoneByTheInverse() {
        // Arguments and results are latitude first, then longitude.
        double[] gcj = CoordTransform.wgs84ToGcj02(39.9087, 116.3975);
        // the offset in Beijing is a few hundred metres
        assertTrue(Math.abs(gcj[0] - 39.9087) > 0.0005 && Math.abs(gcj[1] - 116.3975) > 0.003);
        assertArrayEquals(new double[]{39.9087, 116.3975}, CoordTransform.gcj02ToWgs84(gcj[0], gcj[1]), 1e-6);
    }

    @Test
    public void pointsOutsideChinaAreNotMoved() {
        // A delta of 0 demands the exact input back.
        assertArrayEquals(new double[]{48.8566, 2.3522}, CoordTransform.wgs84ToGcj02(48.8566, 2.3522), 0);
        assertArrayEquals(new double[]{48.8566, 2.3522}, CoordTransform.gcj02ToWgs84(48.8566, 2.3522), 0);
    }
}
