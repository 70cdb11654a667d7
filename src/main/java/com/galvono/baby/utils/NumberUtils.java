package com.galvono.baby.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Number formatting and parsing for the record values (ml, cm, kg, ℃), prices and storage sizes.
 * Every formatter rounds half up and always writes '.' as the decimal separator, so that the
 * labels it builds can be parsed back with {@link Double#parseDouble(String)} and matched against
 * each other (the pickers look entries up by their label).
 */
public final class NumberUtils {

    /** A plain decimal as a user types it: "3", "3.5", ".5", "3." (an optional sign). */
    private static final Pattern DECIMAL = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    private NumberUtils() {
    }

    // region formatting

    /** Up to two decimals, trailing zeros dropped: 50.0 → "50", 3.25 → "3.25", 36.50 → "36.5". */
    public static String formatNumber(double value) {
        return stripped(value, 2);
    }

    /** Up to one decimal, a trailing zero dropped: 7.0 → "7", 7.25 → "7.3". */
    public static String formatDecimal(double value) {
        return stripped(value, 1);
    }

    /** Same as {@link #formatDecimal(double)}; a float is widened through its decimal text. */
    public static String formatDecimal(float value) {
        return formatDecimal(floatToDouble(value));
    }

    /** Always one decimal: 37 → "37.0", 36.55 → "36.6". */
    public static String formatOneDecimal(double value) {
        return fixed(value, 1);
    }

    public static String formatOneDecimal(float value) {
        return formatOneDecimal(floatToDouble(value));
    }

    /** Always two decimals: 3 → "3.00". */
    public static String formatTwoDecimal(double value) {
        return fixed(value, 2);
    }

    /** A length in cm, one decimal (the height, head and chest labels): 50 → "50.0". */
    public static String formatLength(double value) {
        return formatOneDecimal(value);
    }

    public static String formatLength(float value) {
        return formatOneDecimal(value);
    }

    /** A weight in kg, two decimals (the weight labels): 3 → "3.00". */
    public static String formatWeight(float value) {
        return formatTwoDecimal(floatToDouble(value));
    }

    /** A price in yuan, up to two decimals: 6 → "6", 9.9 → "9.9". */
    public static String formatPrice(float value) {
        return stripped(floatToDouble(value), 2);
    }

    /** A paid amount in yuan, always two decimals: 68 → "68.00". */
    public static String formatAmount(double value) {
        return fixed(value, 2);
    }

    /** A size given in MB: below 1024 as "N MB", from there on in GB with up to one decimal. */
    public static String formatSize(int mb) {
        if (mb < 1024) {
            return mb + " MB";
        }
        return stripped(mb / 1024.0, 1) + " GB";
    }

    // endregion

    // region checks and parsing

    /** Digits only, at least one (verification codes): "0123" is numeric, "12a" and "" are not. */
    public static boolean isNumeric(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    /** A plain decimal number, surrounding blanks allowed; no exponent, no NaN or Infinity. */
    public static boolean isValidNumber(String text) {
        return text != null && DECIMAL.matcher(text.trim()).matches();
    }

    /** True when the value has no fractional part. */
    public static boolean isWholeNumber(float value) {
        return !Float.isInfinite(value) && !Float.isNaN(value) && value == (float) Math.floor(value);
    }

    /** The number the text holds, or 0 when it holds none. */
    public static double parseDouble(String text) {
        if (!isValidNumber(text)) {
            return 0d;
        }
        return Double.parseDouble(text.trim());
    }

    /** Same as {@link #parseDouble(String)}. */
    public static double parseNumber(String text) {
        return parseDouble(text);
    }

    /**
     * An amount in hundredths (cents), rounded: lets amounts that went through float and double
     * be compared with {@code ==} (9.9f and 9.9 both give 990).
     */
    public static long normalize(double value) {
        return new BigDecimal(Double.toString(value)).movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP).longValue();
    }

    public static long normalize(float value) {
        return normalize(floatToDouble(value));
    }

    /** A chart x value (months from birth) rounded to one decimal: 2.96 → 3.0. */
    public static double toMonthAge(float x) {
        return new BigDecimal(Float.toString(x)).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    // endregion

    private static String fixed(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static String stripped(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        BigDecimal d = BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
        if (d.signum() == 0) {
            return "0";
        }
        return d.toPlainString();
    }

    /** The double with the same shortest decimal text as the float (30.1f → 30.1, not 30.100000381). */
    private static double floatToDouble(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return value;
        }
        return Double.parseDouble(Float.toString(value));
    }
}
