/*
 * Pins down NumberUtils' validation, parsing and formatting helpers, including how labels built
 * from float values compare with labels built from doubles.
 */
package com.galvono.baby.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberUtilsTest {

    @Test
    public void typedNumbersAreCheckedAndParsed() {
        // Only a plain decimal number is valid: a comma, an exponent and NaN are refused, while
        // surrounding spaces and a missing leading digit are accepted.
        assertTrue(NumberUtils.isValidNumber(" 3.5 "));
        assertTrue(NumberUtils.isValidNumber(".5"));
        assertFalse(NumberUtils.isValidNumber("3,5"));
        assertFalse(NumberUtils.isValidNumber("1e3"));
        assertFalse(NumberUtils.isValidNumber("NaN"));
        assertFalse(NumberUtils.isValidNumber(""));
        assertEquals(3.5, NumberUtils.parseNumber(" 3.5 "), 0);
        // Unparseable text gives 0 rather than an exception.
        assertEquals(0, NumberUtils.parseDouble("abc"), 0);
        // verification codes: digits only
        assertTrue(NumberUtils.isNumeric("012345"));
        assertFalse(NumberUtils.isNumeric("12.3"));
        // Null is refused rather than thrown on.
        assertFalse(NumberUtils.isNumeric(null));
    }

    @Test
    public void pickerLabelsFromFloatStepsMatchTheLookupLabels() {
        // the height list is built with float steps of 0.1 and searched with a double label
        String label = null;
        // Adding 0.1f over and over drifts, so i never lands exactly on 50.3f; the 0.01 tolerance
        // picks out the step closest to it.
        for (float i = 30f; i <= 200f; i += 0.1f) {
            if (Math.abs(i - 50.3f) < 0.01f) {
                label = NumberUtils.formatLength(i);
            }
        }
        assertEquals(NumberUtils.formatOneDecimal(50.3), label);
        assertEquals("3.00", NumberUtils.formatWeight(3f));
        assertEquals(NumberUtils.formatTwoDecimal(3.0), NumberUtils.formatWeight(3f));
        // a label parses back to the value it shows
        assertEquals(36.6, Double.parseDouble(NumberUtils.formatOneDecimal(36.55)), 0);
    }

    @Test
    public void displayFormatsDropTrailingZeros() {
        assertEquals("50", NumberUtils.formatNumber(50.0));
        assertEquals("3.25", NumberUtils.formatNumber(3.25));
        // One-decimal display rounds 7.25 up to 7.3.
        assertEquals("7.3", NumberUtils.formatDecimal(7.25));
        // 1536 divided by 1024 is 1.5 and is shown in GB, while 512, being under 1024, is shown in
        // MB.
        assertEquals("1.5 GB", NumberUtils.formatSize(1536));
        assertEquals("512 MB", NumberUtils.formatSize(512));
    }

    @Test
    public void pricesFromFloatAndDoubleCompareEqual() {
        // 9.9f widened to double is not equal to 9.9, yet both normalise to the same value; 9.91
        // must not.
        assertEquals(NumberUtils.normalize(9.9), NumberUtils.normalize(9.9f));
        assertTrue(NumberUtils.normalize(9.9) != NumberUtils.normalize(9.91));
    }
}
