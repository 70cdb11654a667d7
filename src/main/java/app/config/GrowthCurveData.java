/*
 * Supplies the reference curves a growth chart draws, as lists of MPAndroidChart Entry points
 * whose x is an index from 0 to 36 and whose y is a height or a weight value. Four table methods,
 * one per sex and measure, each pick one of seven fixed tables by a level from -3 to 3 and then
 * cut the table down by a range code. heightCurve and weightCurve sit in front of them and choose
 * the boy or girl table from the sex of the current baby held by MyApplication, so that global
 * state must be set before they are called. The class keeps no state of its own, and every call
 * builds fresh Entry objects, so a caller may change the points it receives without affecting
 * later calls.
 */
package app.config;

import com.github.mikephil.charting.data.Entry;
import com.galvono.baby.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 生长曲线：身高和体重
 */
public class GrowthCurveData {

    /**
     * Returns one boy height curve: level chooses the table and range chooses how many leading
     * points to keep. A level from -3 to 3 yields a 37-point list, and any other level leaves the
     * list empty. Range 0 keeps x 0 to 6, range 1 keeps x 0 to 12, and any other range returns all
     * 37 points. For example, level 0 with range 1 gives 13 points ending at (12, 75.7).
     */
    public static List<Entry> boyHeightCurve(int level, int range){
        // Starts as an empty list so that a level outside -3..3 falls through every branch with
        // nothing assigned. Range 2 then returns this empty list, while range 0 or 1 calls subList
        // past its size and throws IndexOutOfBoundsException.
        List<Entry> data = new ArrayList<>();
        // Levels are matched by exact equality from -3 upward. Each branch replaces data with a
        // fixed-size list from Arrays.asList, so a caller cannot add or remove points from the
        // result, though set still works on it.
        if (level == -3){
            // Lowest boy height table: 37 points with x 0 to 36, rising from 44.2 to 85.0. Every
            // other table in this method uses the same x values, so only y changes between levels
            // and the curves line up point for point on the chart.
            data = Arrays.asList(
                    new Entry(0, 44.2f),
                    new Entry(1, 48.9f),
                    new Entry(2, 52.4f),
                    new Entry(3, 55.3f),
                    new Entry(4, 57.6f),
                    new Entry(5, 59.6f),
                    new Entry(6, 61.2f),
                    new Entry(7, 62.7f),
                    new Entry(8, 64.0f),
                    new Entry(9, 65.2f),
                    new Entry(10, 66.4f),
                    new Entry(11, 67.6f),
                    new Entry(12, 68.6f),
                    new Entry(13, 69.6f),
                    new Entry(14, 70.6f),
                    new Entry(15, 71.6f),
                    new Entry(16, 72.5f),
                    new Entry(17, 73.3f),
                    new Entry(18, 74.2f),
                    new Entry(19, 75.0f),
                    new Entry(20, 75.8f),
                    new Entry(21, 76.5f),
                    new Entry(22, 77.2f),
                    new Entry(23, 78.0f),
                    new Entry(24, 78.0f),
                    new Entry(25, 78.6f),
                    new Entry(26, 79.3f),
                    new Entry(27, 79.9f),
                    new Entry(28, 80.5f),
                    new Entry(29, 81.1f),
                    new Entry(30, 81.7f),
                    new Entry(31, 82.3f),
                    new Entry(32, 82.8f),
                    new Entry(33, 83.4f),
                    new Entry(34, 83.9f),
                    new Entry(35, 84.4f),
                    new Entry(36, 85.0f)
                    );
        } else if (level == -2){
            // Level -2 runs from 46.1 at x 0 to 88.7 at x 36, which puts its first point 1.9 above
            // the level -3 curve.
            data = Arrays.asList(
                    new Entry(0, 46.1f),
                    new Entry(1, 50.8f),
                    new Entry(2, 54.4f),
                    new Entry(3, 57.3f),
                    new Entry(4, 59.7f),
                    new Entry(5, 61.7f),
                    new Entry(6, 63.3f),
                    new Entry(7, 64.8f),
                    new Entry(8, 66.2f),
                    new Entry(9, 67.5f),
                    new Entry(10, 68.7f),
                    new Entry(11, 69.9f),
                    new Entry(12, 71.0f),
                    new Entry(13, 72.1f),
                    new Entry(14, 73.1f),
                    new Entry(15, 74.1f),
                    new Entry(16, 75.0f),
                    new Entry(17, 76.0f),
                    new Entry(18, 76.9f),
                    new Entry(19, 77.7f),
                    new Entry(20, 78.6f),
                    new Entry(21, 79.4f),
                    new Entry(22, 80.2f),
                    new Entry(23, 81.0f),
                    new Entry(24, 81.0f),
                    new Entry(25, 81.7f),
                    new Entry(26, 82.5f),
                    new Entry(27, 83.1f),
                    new Entry(28, 83.8f),
                    new Entry(29, 84.5f),
                    new Entry(30, 85.1f),
                    new Entry(31, 85.7f),
                    new Entry(32, 86.4f),
                    new Entry(33, 86.9f),
                    new Entry(34, 87.5f),
                    new Entry(35, 88.1f),
                    new Entry(36, 88.7f)
            );
        }else if (level == -1){
            // Level -1 runs from 48.0 to 92.4. At x 0 it sits 1.9 above level -2 and 1.9 below
            // level 0, so the first points of the lower curves are evenly spaced.
            data = Arrays.asList(
                    new Entry(0, 48.0f),
                    new Entry(1, 52.8f),
                    new Entry(2, 56.4f),
                    new Entry(3, 59.4f),
                    new Entry(4, 61.8f),
                    new Entry(5, 63.8f),
                    new Entry(6, 65.5f),
                    new Entry(7, 67.0f),
                    new Entry(8, 68.4f),
                    new Entry(9, 69.7f),
                    new Entry(10, 71.0f),
                    new Entry(11, 72.2f),
                    new Entry(12, 73.4f),
                    new Entry(13, 74.5f),
                    new Entry(14, 75.6f),
                    new Entry(15, 76.6f),
                    new Entry(16, 77.6f),
                    new Entry(17, 78.6f),
                    new Entry(18, 79.6f),
                    new Entry(19, 80.5f),
                    new Entry(20, 81.4f),
                    new Entry(21, 82.3f),
                    new Entry(22, 83.1f),
                    new Entry(23, 83.9f),
                    new Entry(24, 84.1f),
                    new Entry(25, 84.9f),
                    new Entry(26, 85.6f),
                    new Entry(27, 86.4f),
                    new Entry(28, 87.1f),
                    new Entry(29, 87.8f),
                    new Entry(30, 88.5f),
                    new Entry(31, 89.2f),
                    new Entry(32, 89.9f),
                    new Entry(33, 90.5f),
                    new Entry(34, 91.1f),
                    new Entry(35, 91.8f),
                    new Entry(36, 92.4f)
            );
        }else if (level == 0){
            // Level 0, the middle of the seven tables, runs from 49.9 to 96.1. With range 0 its
            // last visible point is (6, 67.6), and with range 1 it is (12, 75.7).
            data = Arrays.asList(
                    new Entry(0, 49.9f),
                    new Entry(1, 54.7f),
                    new Entry(2, 58.4f),
                    new Entry(3, 61.4f),
                    new Entry(4, 63.9f),
                    new Entry(5, 65.9f),
                    new Entry(6, 67.6f),
                    new Entry(7, 69.2f),
                    new Entry(8, 70.6f),
                    new Entry(9, 72.0f),
                    new Entry(10, 73.3f),
                    new Entry(11, 74.5f),
                    new Entry(12, 75.7f),
                    new Entry(13, 76.9f),
                    new Entry(14, 78.0f),
                    new Entry(15, 79.1f),
                    new Entry(16, 80.2f),
                    new Entry(17, 81.2f),
                    new Entry(18, 82.3f),
                    new Entry(19, 83.2f),
                    new Entry(20, 84.2f),
                    new Entry(21, 85.1f),
                    new Entry(22, 86.0f),
                    new Entry(23, 86.9f),
                    new Entry(24, 87.1f),
                    new Entry(25, 88.0f),
                    new Entry(26, 88.8f),
                    new Entry(27, 89.6f),
                    new Entry(28, 90.4f),
                    new Entry(29, 91.2f),
                    new Entry(30, 91.9f),
                    new Entry(31, 92.7f),
                    new Entry(32, 93.4f),
                    new Entry(33, 94.1f),
                    new Entry(34, 94.8f),
                    new Entry(35, 95.4f),
                    new Entry(36, 96.1f)
            );
        }else if (level == 1){
            // Level 1 runs from 51.8 at x 0 to 99.8 at x 36, so it stays below 100 over the whole
            // range.
            data = Arrays.asList(
                    new Entry(0, 51.8f),
                    new Entry(1, 56.7f),
                    new Entry(2, 60.4f),
                    new Entry(3, 63.5f),
                    new Entry(4, 66.0f),
                    new Entry(5, 68.0f),
                    new Entry(6, 69.8f),
                    new Entry(7, 71.3f),
                    new Entry(8, 72.8f),
                    new Entry(9, 74.2f),
                    new Entry(10, 75.6f),
                    new Entry(11, 76.9f),
                    new Entry(12, 78.1f),
                    new Entry(13, 79.3f),
                    new Entry(14, 80.5f),
                    new Entry(15, 81.7f),
                    new Entry(16, 82.8f),
                    new Entry(17, 83.9f),
                    new Entry(18, 85.0f),
                    new Entry(19, 86.0f),
                    new Entry(20, 87.0f),
                    new Entry(21, 88.0f),
                    new Entry(22, 89.0f),
                    new Entry(23, 89.9f),
                    new Entry(24, 90.2f),
                    new Entry(25, 91.1f),
                    new Entry(26, 92.0f),
                    new Entry(27, 92.9f),
                    new Entry(28, 93.7f),
                    new Entry(29, 94.5f),
                    new Entry(30, 95.3f),
                    new Entry(31, 96.1f),
                    new Entry(32, 96.9f),
                    new Entry(33, 97.6f),
                    new Entry(34, 98.4f),
                    new Entry(35, 99.1f),
                    new Entry(36, 99.8f)
            );
        }else if (level == 2){
            // Level 2 runs from 53.7 to 103.5. It is the first boy height curve to pass 100, which
            // it does at x 32 with 100.4 after 99.6 at x 31.
            data = Arrays.asList(
                    new Entry(0, 53.7f),
                    new Entry(1, 58.6f),
                    new Entry(2, 62.4f),
                    new Entry(3, 65.5f),
                    new Entry(4, 68.0f),
                    new Entry(5, 70.1f),
                    new Entry(6, 71.9f),
                    new Entry(7, 73.5f),
                    new Entry(8, 75.0f),
                    new Entry(9, 76.5f),
                    new Entry(10, 77.9f),
                    new Entry(11, 79.2f),
                    new Entry(12, 80.5f),
                    new Entry(13, 81.8f),
                    new Entry(14, 83.0f),
                    new Entry(15, 84.2f),
                    new Entry(16, 85.4f),
                    new Entry(17, 86.5f),
                    new Entry(18, 87.7f),
                    new Entry(19, 88.8f),
                    new Entry(20, 89.8f),
                    new Entry(21, 90.9f),
                    new Entry(22, 91.9f),
                    new Entry(23, 92.9f),
                    new Entry(24, 93.2f),
                    new Entry(25, 94.2f),
                    new Entry(26, 95.2f),
                    new Entry(27, 96.1f),
                    new Entry(28, 97.0f),
                    new Entry(29, 97.9f),
                    new Entry(30, 98.7f),
                    new Entry(31, 99.6f),
                    new Entry(32, 100.4f),
                    new Entry(33, 101.2f),
                    new Entry(34, 102.0f),
                    new Entry(35, 102.7f),
                    new Entry(36, 103.5f)

            );
        }else if (level == 3){
            // Level 3 is the highest boy height table, from 55.6 to 107.2. Its last value is the
            // largest y any boy height list returns, so a chart showing all seven levels over the
            // full range needs a y axis that reaches at least 107.2.
            data = Arrays.asList(
                    new Entry(0, 55.6f),
                    new Entry(1, 60.6f),
                    new Entry(2, 64.4f),
                    new Entry(3, 67.6f),
                    new Entry(4, 70.1f),
                    new Entry(5, 72.2f),
                    new Entry(6, 74.0f),
                    new Entry(7, 75.7f),
                    new Entry(8, 77.2f),
                    new Entry(9, 78.7f),
                    new Entry(10, 80.1f),
                    new Entry(11, 81.5f),
                    new Entry(12, 82.9f),
                    new Entry(13, 84.2f),
                    new Entry(14, 85.5f),
                    new Entry(15, 86.7f),
                    new Entry(16, 88.0f),
                    new Entry(17, 89.2f),
                    new Entry(18, 90.4f),
                    new Entry(19, 91.5f),
                    new Entry(20, 92.6f),
                    new Entry(21, 93.8f),
                    new Entry(22, 94.9f),
                    new Entry(23, 95.9f),
                    new Entry(24, 96.3f),
                    new Entry(25, 97.3f),
                    new Entry(26, 98.3f),
                    new Entry(27, 99.3f),
                    new Entry(28, 100.3f),
                    new Entry(29, 101.2f),
                    new Entry(30, 102.1f),
                    new Entry(31, 103.0f),
                    new Entry(32, 103.9f),
                    new Entry(33, 104.8f),
                    new Entry(34, 105.6f),
                    new Entry(35, 106.4f),
                    new Entry(36, 107.2f)
            );
        }

        // Range codes are checked only after a table has been chosen. Codes 0 and 1 return subList
        // views that share the backing array of the full 37-point list, so the points beyond the
        // cut are still held in memory but are not visible to the caller.
        if (range == 0){
            // subList(0, 7) spans indices 0 to 6; the end index is exclusive, so the list has 7
            // points. With level -3 the last point is (6, 61.2).
            return data.subList(0, 7);
        }

        // Reached only when range is not 0. Range 1 widens the window to 13 points, which is
        // nearly twice the range 0 window.
        if (range == 1){
            // subList(0, 13) spans x 0 to 12; for level 3 it ends at (12, 82.9), and for level -3
            // at (12, 68.6).
            return data.subList(0, 13);
        }

        // Any range other than 0 or 1, including negative codes, returns the whole list: 37 points
        // for a matched level, or the empty list when no level matched.
        return  data;

    }

    /**
     * Boy weight counterpart of boyHeightCurve, with the same level and range rules. For level 0
     * the curve starts at 3.3 and ends at 14.3 at x 36, and range 1 trims it to 13 points ending
     * at (12, 9.6).
     */
    public static List<Entry> boyWeightCurve(int level, int range){
        // Left empty when level is not one of -3 to 3. Returning it works only for range codes
        // other than 0 and 1, since subList(0, 7) or subList(0, 13) on an empty list throws
        // IndexOutOfBoundsException.
        List<Entry> data = new ArrayList<>();
        // Same exact-match chain as the height method. These seven tables are separate literals,
        // so editing a value here does not touch the height tables or the girl tables.
        if (level == -3){
            // Lowest boy weight table, from 2.1 at x 0 to 10.0 at x 36, with 37 points at x 0 to
            // 36 like every other table in this method.
            data = Arrays.asList(
                    new Entry(0, 2.1f),
                    new Entry(1, 2.9f),
                    new Entry(2, 3.8f),
                    new Entry(3, 4.4f),
                    new Entry(4, 4.9f),
                    new Entry(5, 5.3f),
                    new Entry(6, 5.7f),
                    new Entry(7, 5.9f),
                    new Entry(8, 6.2f),
                    new Entry(9, 6.4f),
                    new Entry(10, 6.6f),
                    new Entry(11, 6.8f),
                    new Entry(12, 6.9f),
                    new Entry(13, 7.1f),
                    new Entry(14, 7.2f),
                    new Entry(15, 7.4f),
                    new Entry(16, 7.5f),
                    new Entry(17, 7.7f),
                    new Entry(18, 7.8f),
                    new Entry(19, 8.0f),
                    new Entry(20, 8.1f),
                    new Entry(21, 8.2f),
                    new Entry(22, 8.4f),
                    new Entry(23, 8.5f),
                    new Entry(24, 8.6f),
                    new Entry(25, 8.8f),
                    new Entry(26, 8.9f),
                    new Entry(27, 9.0f),
                    new Entry(28, 9.1f),
                    new Entry(29, 9.2f),
                    new Entry(30, 9.4f),
                    new Entry(31, 9.5f),
                    new Entry(32, 9.6f),
                    new Entry(33, 9.7f),
                    new Entry(34, 9.8f),
                    new Entry(35, 9.9f),
                    new Entry(36, 10.0f)

            );
        }   else if (level == -2){
            // Level -2 runs from 2.5 to 11.3, which puts its first point 0.4 above level -3.
            data = Arrays.asList(
                    new Entry(0, 2.5f),
                    new Entry(1, 3.4f),
                    new Entry(2, 4.3f),
                    new Entry(3, 5.0f),
                    new Entry(4, 5.6f),
                    new Entry(5, 6.0f),
                    new Entry(6, 6.4f),
                    new Entry(7, 6.7f),
                    new Entry(8, 6.9f),
                    new Entry(9, 7.1f),
                    new Entry(10, 7.4f),
                    new Entry(11, 7.6f),
                    new Entry(12, 7.7f),
                    new Entry(13, 7.9f),
                    new Entry(14, 8.1f),
                    new Entry(15, 8.3f),
                    new Entry(16, 8.4f),
                    new Entry(17, 8.6f),
                    new Entry(18, 8.8f),
                    new Entry(19, 8.9f),
                    new Entry(20, 9.1f),
                    new Entry(21, 9.2f),
                    new Entry(22, 9.4f),
                    new Entry(23, 9.5f),
                    new Entry(24, 9.7f),
                    new Entry(25, 9.8f),
                    new Entry(26, 10.0f),
                    new Entry(27, 10.1f),
                    new Entry(28, 10.2f),
                    new Entry(29, 10.4f),
                    new Entry(30, 10.5f),
                    new Entry(31, 10.7f),
                    new Entry(32, 10.8f),
                    new Entry(33, 10.9f),
                    new Entry(34, 11.0f),
                    new Entry(35, 11.2f),
                    new Entry(36, 11.3f)
            );
        }else if (level == -1){
            // Level -1 runs from 2.9 at x 0 to 12.7 at x 36.
            data = Arrays.asList(
                    new Entry(0, 2.9f),
                    new Entry(1, 3.9f),
                    new Entry(2, 4.9f),
                    new Entry(3, 5.7f),
                    new Entry(4, 6.2f),
                    new Entry(5, 6.7f),
                    new Entry(6, 7.1f),
                    new Entry(7, 7.4f),
                    new Entry(8, 7.7f),
                    new Entry(9, 8.0f),
                    new Entry(10, 8.2f),
                    new Entry(11, 8.4f),
                    new Entry(12, 8.6f),
                    new Entry(13, 8.8f),
                    new Entry(14, 9.0f),
                    new Entry(15, 9.2f),
                    new Entry(16, 9.4f),
                    new Entry(17, 9.6f),
                    new Entry(18, 9.8f),
                    new Entry(19, 10.0f),
                    new Entry(20, 10.1f),
                    new Entry(21, 10.3f),
                    new Entry(22, 10.5f),
                    new Entry(23, 10.7f),
                    new Entry(24, 10.8f),
                    new Entry(25, 11.0f),
                    new Entry(26, 11.2f),
                    new Entry(27, 11.3f),
                    new Entry(28, 11.5f),
                    new Entry(29, 11.7f),
                    new Entry(30, 11.8f),
                    new Entry(31, 12.0f),
                    new Entry(32, 12.1f),
                    new Entry(33, 12.3f),
                    new Entry(34, 12.4f),
                    new Entry(35, 12.6f),
                    new Entry(36, 12.7f)
            );
        }else if (level == 0){
            // Level 0, the middle of the seven weight tables, runs from 3.3 to 14.3. Its x 6 value
            // is 7.9 and its x 12 value is 9.6, which are the last points that range 0 and range 1
            // return.
            data = Arrays.asList(
                    new Entry(0, 3.3f),
                    new Entry(1, 4.5f),
                    new Entry(2, 5.6f),
                    new Entry(3, 6.4f),
                    new Entry(4, 7.0f),
                    new Entry(5, 7.5f),
                    new Entry(6, 7.9f),
                    new Entry(7, 8.3f),
                    new Entry(8, 8.6f),
                    new Entry(9, 8.9f),
                    new Entry(10, 9.2f),
                    new Entry(11, 9.4f),
                    new Entry(12, 9.6f),
                    new Entry(13, 9.9f),
                    new Entry(14, 10.1f),
                    new Entry(15, 10.3f),
                    new Entry(16, 10.5f),
                    new Entry(17, 10.7f),
                    new Entry(18, 10.9f),
                    new Entry(19, 11.1f),
                    new Entry(20, 11.3f),
                    new Entry(21, 11.5f),
                    new Entry(22, 11.8f),
                    new Entry(23, 12.0f),
                    new Entry(24, 12.2f),
                    new Entry(25, 12.4f),
                    new Entry(26, 12.5f),
                    new Entry(27, 12.7f),
                    new Entry(28, 12.9f),
                    new Entry(29, 13.1f),
                    new Entry(30, 13.3f),
                    new Entry(31, 13.5f),
                    new Entry(32, 13.7f),
                    new Entry(33, 13.8f),
                    new Entry(34, 14.0f),
                    new Entry(35, 14.2f),
                    new Entry(36, 14.3f)
            );
        }else if (level == 1){
            // Level 1 runs from 3.9 to 16.2, and its first point is 0.6 above level 0.
            data = Arrays.asList(
                    new Entry(0, 3.9f),
                    new Entry(1, 5.1f),
                    new Entry(2, 6.3f),
                    new Entry(3, 7.2f),
                    new Entry(4, 7.8f),
                    new Entry(5, 8.4f),
                    new Entry(6, 8.8f),
                    new Entry(7, 9.2f),
                    new Entry(8, 9.6f),
                    new Entry(9, 9.9f),
                    new Entry(10, 10.2f),
                    new Entry(11, 10.5f),
                    new Entry(12, 10.8f),
                    new Entry(13, 11.0f),
                    new Entry(14, 11.3f),
                    new Entry(15, 11.5f),
                    new Entry(16, 11.7f),
                    new Entry(17, 12.0f),
                    new Entry(18, 12.2f),
                    new Entry(19, 12.5f),
                    new Entry(20, 12.7f),
                    new Entry(21, 12.9f),
                    new Entry(22, 13.2f),
                    new Entry(23, 13.4f),
                    new Entry(24, 13.6f),
                    new Entry(25, 13.9f),
                    new Entry(26, 14.1f),
                    new Entry(27, 14.3f),
                    new Entry(28, 14.5f),
                    new Entry(29, 14.8f),
                    new Entry(30, 15.0f),
                    new Entry(31, 15.2f),
                    new Entry(32, 15.4f),
                    new Entry(33, 15.6f),
                    new Entry(34, 15.8f),
                    new Entry(35, 16.0f),
                    new Entry(36, 16.2f)
            );
        }else if (level == 2){
            // Level 2 runs from 4.4 at x 0 to 18.3 at x 36.
            data = Arrays.asList(
                    new Entry(0, 4.4f),
                    new Entry(1, 5.8f),
                    new Entry(2, 7.1f),
                    new Entry(3, 8.0f),
                    new Entry(4, 8.7f),
                    new Entry(5, 9.3f),
                    new Entry(6,9.8f),
                    new Entry(7, 10.3f),
                    new Entry(8, 10.7f),
                    new Entry(9, 11.0f),
                    new Entry(10, 11.4f),
                    new Entry(11, 11.7f),
                    new Entry(12, 12.0f),
                    new Entry(13, 12.3f),
                    new Entry(14, 12.6f),
                    new Entry(15, 12.8f),
                    new Entry(16, 13.1f),
                    new Entry(17, 13.4f),
                    new Entry(18, 13.7f),
                    new Entry(19, 13.9f),
                    new Entry(20, 14.2f),
                    new Entry(21, 14.5f),
                    new Entry(22, 14.7f),
                    new Entry(23, 15.0f),
                    new Entry(24, 15.3f),
                    new Entry(25, 15.5f),
                    new Entry(26, 15.8f),
                    new Entry(27, 16.1f),
                    new Entry(28, 16.3f),
                    new Entry(29, 16.6f),
                    new Entry(30, 16.9f),
                    new Entry(31, 17.1f),
                    new Entry(32, 17.4f),
                    new Entry(33, 17.6f),
                    new Entry(34, 17.8f),
                    new Entry(35, 18.1f),
                    new Entry(36, 18.3f)

            );
        }else if (level == 3){
            // Level 3 is the highest boy weight table, from 5.0 to 20.7. Its last value is the
            // largest y any boy weight list returns.
            data = Arrays.asList(
                    new Entry(0, 5.0f),
                    new Entry(1, 6.6f),
                    new Entry(2, 8.0f),
                    new Entry(3, 9.0f),
                    new Entry(4, 9.7f),
                    new Entry(5, 10.4f),
                    new Entry(6, 10.9f),
                    new Entry(7, 11.4f),
                    new Entry(8, 11.9f),
                    new Entry(9, 12.3f),
                    new Entry(10, 12.7f),
                    new Entry(11, 13.0f),
                    new Entry(12, 13.3f),
                    new Entry(13, 13.7f),
                    new Entry(14, 14.0f),
                    new Entry(15, 14.3f),
                    new Entry(16, 14.6f),
                    new Entry(17, 14.9f),
                    new Entry(18, 15.3f),
                    new Entry(19, 15.6f),
                    new Entry(20, 15.9f),
                    new Entry(21, 16.2f),
                    new Entry(22, 16.5f),
                    new Entry(23, 16.8f),
                    new Entry(24, 17.1f),
                    new Entry(25, 17.5f),
                    new Entry(26, 17.8f),
                    new Entry(27, 18.1f),
                    new Entry(28, 18.4f),
                    new Entry(29, 18.7f),
                    new Entry(30, 19.0f),
                    new Entry(31, 19.3f),
                    new Entry(32, 19.6f),
                    new Entry(33, 19.9f),
                    new Entry(34, 20.2f),
                    new Entry(35, 20.4f),
                    new Entry(36, 20.7f)
            );
        }

        // Same trimming as in the height method. For level 0, range 0 returns 7 points ending at
        // (6, 7.9).
        if (range == 0){
            return data.subList(0, 7);
        }

        // Range 1 keeps x 0 to 12; for level 3 the last point is (12, 13.3).
        if (range == 1){
            return data.subList(0, 13);
        }
        // Every other range code returns the full 37 points, or the empty list when the level
        // matched nothing.
        return data;

    }

    /**
     * Girl height counterpart of boyHeightCurve, with the same level and range rules. Level 0 runs
     * from 49.1 to 95.1, which starts 0.8 below the boy level 0 curve at x 0.
     */
    public static List<Entry> girlHeightCurve(int level, int range){
        // Empty default for an unmatched level. As in the boy methods, a range of 0 or 1 then
        // fails in subList, while any other range returns this empty list.
        List<Entry> data = new ArrayList<>();
        // Exact-match chain over -3 to 3. Each branch builds its list with Arrays.asList, so the
        // result is fixed-size.
        if (level == -3){
            // Lowest girl height table, from 43.6 at x 0 to 83.6 at x 36, and 37 points at x 0 to
            // 36 like the other girl tables.
            data = Arrays.asList(
                    new Entry(0, 43.6f),
                    new Entry(1, 47.8f),
                    new Entry(2, 51.0f),
                    new Entry(3, 53.5f),
                    new Entry(4, 55.6f),
                    new Entry(5, 57.4f),
                    new Entry(6, 58.9f),
                    new Entry(7, 60.3f),
                    new Entry(8, 61.7f),
                    new Entry(9, 62.9f),
                    new Entry(10, 64.1f),
                    new Entry(11, 65.2f),
                    new Entry(12, 66.3f),
                    new Entry(13, 67.3f),
                    new Entry(14, 68.3f),
                    new Entry(15, 69.3f),
                    new Entry(16, 70.2f),
                    new Entry(17, 71.1f),
                    new Entry(18, 72.0f),
                    new Entry(19, 72.8f),
                    new Entry(20, 73.7f),
                    new Entry(21, 74.5f),
                    new Entry(22, 75.2f),
                    new Entry(23, 76.0f),
                    new Entry(24, 76.0f),
                    new Entry(25, 76.8f),
                    new Entry(26, 77.5f),
                    new Entry(27, 78.1f),
                    new Entry(28, 78.8f),
                    new Entry(29, 79.5f),
                    new Entry(30, 80.1f),
                    new Entry(31, 80.7f),
                    new Entry(32, 81.3f),
                    new Entry(33, 81.9f),
                    new Entry(34, 82.5f),
                    new Entry(35, 83.1f),
                    new Entry(36, 83.6f)
            );
        }  else if (level == -2){
            // Level -2 runs from 45.4 to 87.4, which puts its first point 1.8 above level -3.
            data = Arrays.asList(
                    new Entry(0, 45.4f),
                    new Entry(1, 49.8f),
                    new Entry(2, 53.0f),
                    new Entry(3, 55.6f),
                    new Entry(4, 57.8f),
                    new Entry(5, 59.6f),
                    new Entry(6, 61.2f),
                    new Entry(7, 62.7f),
                    new Entry(8, 64.0f),
                    new Entry(9, 65.3f),
                    new Entry(10, 66.5f),
                    new Entry(11, 67.7f),
                    new Entry(12, 68.9f),
                    new Entry(13, 70.0f),
                    new Entry(14, 71.0f),
                    new Entry(15, 72.0f),
                    new Entry(16, 73.0f),
                    new Entry(17, 74.0f),
                    new Entry(18, 74.9f),
                    new Entry(19, 75.8f),
                    new Entry(20, 76.7f),
                    new Entry(21, 77.5f),
                    new Entry(22, 78.4f),
                    new Entry(23, 79.2f),
                    new Entry(24, 79.3f),
                    new Entry(25, 80.0f),
                    new Entry(26, 80.8f),
                    new Entry(27, 81.5f),
                    new Entry(28, 82.2f),
                    new Entry(29, 82.9f),
                    new Entry(30, 83.6f),
                    new Entry(31, 84.3f),
                    new Entry(32, 84.9f),
                    new Entry(33, 85.6f),
                    new Entry(34, 86.2f),
                    new Entry(35, 86.8f),
                    new Entry(36, 87.4f)
            );
        }   else if (level == -1){
            // Level -1 runs from 47.3 at x 0 to 91.2 at x 36.
            data = Arrays.asList(
                    new Entry(0, 47.3f),
                    new Entry(1, 51.7f),
                    new Entry(2, 55.0f),
                    new Entry(3, 57.7f),
                    new Entry(4, 59.9f),
                    new Entry(5, 61.8f),
                    new Entry(6, 63.5f),
                    new Entry(7, 65.0f),
                    new Entry(8, 66.4f),
                    new Entry(9, 67.7f),
                    new Entry(10, 69.0f),
                    new Entry(11, 70.3f),
                    new Entry(12, 71.4f),
                    new Entry(13, 72.6f),
                    new Entry(14, 73.7f),
                    new Entry(15, 74.8f),
                    new Entry(16, 75.8f),
                    new Entry(17, 76.8f),
                    new Entry(18, 77.8f),
                    new Entry(19, 78.8f),
                    new Entry(20, 79.7f),
                    new Entry(21, 80.6f),
                    new Entry(22, 81.5f),
                    new Entry(23, 82.3f),
                    new Entry(24, 82.5f),
                    new Entry(25, 83.3f),
                    new Entry(26, 84.1f),
                    new Entry(27, 84.9f),
                    new Entry(28, 85.7f),
                    new Entry(29, 86.4f),
                    new Entry(30, 87.1f),
                    new Entry(31, 87.9f),
                    new Entry(32, 88.6f),
                    new Entry(33, 89.3f),
                    new Entry(34, 89.9f),
                    new Entry(35, 90.6f),
                    new Entry(36, 91.2f)
            );
        }   else if (level == 0){
            // Level 0 runs from 49.1 to 95.1. Its x 6 and x 12 values, 65.7 and 74.0, are the last
            // points that range 0 and range 1 return.
            data = Arrays.asList(
                    new Entry(0, 49.1f),
                    new Entry(1, 53.7f),
                    new Entry(2, 57.1f),
                    new Entry(3, 59.8f),
                    new Entry(4, 62.1f),
                    new Entry(5, 64.0f),
                    new Entry(6, 65.7f),
                    new Entry(7, 67.3f),
                    new Entry(8, 68.7f),
                    new Entry(9, 70.1f),
                    new Entry(10, 71.5f),
                    new Entry(11, 72.8f),
                    new Entry(12, 74.0f),
                    new Entry(13, 75.2f),
                    new Entry(14, 76.4f),
                    new Entry(15, 77.5f),
                    new Entry(16, 78.6f),
                    new Entry(17, 79.7f),
                    new Entry(18, 80.7f),
                    new Entry(19, 81.7f),
                    new Entry(20, 82.7f),
                    new Entry(21, 83.7f),
                    new Entry(22, 84.6f),
                    new Entry(23, 85.5f),
                    new Entry(24, 85.7f),
                    new Entry(25, 86.6f),
                    new Entry(26, 87.4f),
                    new Entry(27, 88.3f),
                    new Entry(28, 89.1f),
                    new Entry(29, 89.9f),
                    new Entry(30, 90.7f),
                    new Entry(31, 91.4f),
                    new Entry(32, 92.2f),
                    new Entry(33, 92.9f),
                    new Entry(34, 93.6f),
                    new Entry(35, 94.4f),
                    new Entry(36, 95.1f)
            );
        }  else if (level == 1){
            // Level 1 runs from 51.0 to 98.9 and never reaches 100 over the 37 points.
            data = Arrays.asList(
                    new Entry(0, 51.0f),
                    new Entry(1, 55.6f),
                    new Entry(2, 59.1f),
                    new Entry(3, 61.9f),
                    new Entry(4, 64.3f),
                    new Entry(5, 66.2f),
                    new Entry(6, 68.0f),
                    new Entry(7, 69.6f),
                    new Entry(8, 71.1f),
                    new Entry(9, 72.6f),
                    new Entry(10, 73.9f),
                    new Entry(11, 75.3f),
                    new Entry(12, 76.6f),
                    new Entry(13, 77.8f),
                    new Entry(14, 79.1f),
                    new Entry(15, 80.2f),
                    new Entry(16, 81.4f),
                    new Entry(17, 82.5f),
                    new Entry(18, 83.6f),
                    new Entry(19, 84.7f),
                    new Entry(20, 85.7f),
                    new Entry(21, 86.7f),
                    new Entry(22, 87.7f),
                    new Entry(23, 88.7f),
                    new Entry(24, 88.9f),
                    new Entry(25, 89.9f),
                    new Entry(26, 90.8f),
                    new Entry(27, 91.7f),
                    new Entry(28, 92.5f),
                    new Entry(29, 93.4f),
                    new Entry(30, 94.2f),
                    new Entry(31, 95.0f),
                    new Entry(32, 95.8f),
                    new Entry(33, 96.6f),
                    new Entry(34, 97.4f),
                    new Entry(35, 98.1f),
                    new Entry(36, 98.9f)
            );
        } else if (level == 2){
            // Level 2 runs from 52.9 to 101.5. It first passes 100 at x 34 with 100.1, after 99.4
            // at x 33.
            data = Arrays.asList(
                    new Entry(0, 52.9f),
                    new Entry(1, 57.6f),
                    new Entry(2, 61.1f),
                    new Entry(3, 63.9f),
                    new Entry(4, 66.2f),
                    new Entry(5, 68.2f),
                    new Entry(6, 70.0f),
                    new Entry(7, 71.8f),
                    new Entry(8, 73.5f),
                    new Entry(9, 75.0f),
                    new Entry(10, 76.5f),
                    new Entry(11, 77.9f),
                    new Entry(12, 79.2f),
                    new Entry(13, 80.5f),
                    new Entry(14, 81.7f),
                    new Entry(15, 82.9f),
                    new Entry(16, 84.1f),
                    new Entry(17, 85.2f),
                    new Entry(18, 86.3f),
                    new Entry(19, 87.4f),
                    new Entry(20, 88.4f),
                    new Entry(21, 89.4f),
                    new Entry(22, 90.4f),
                    new Entry(23, 91.3f),
                    new Entry(24, 91.9f),
                    new Entry(25, 92.9f),
                    new Entry(26, 93.9f),
                    new Entry(27, 94.8f),
                    new Entry(28, 95.6f),
                    new Entry(29, 96.4f),
                    new Entry(30, 97.2f),
                    new Entry(31, 98.0f),
                    new Entry(32, 98.7f),
                    new Entry(33, 99.4f),
                    new Entry(34, 100.1f),
                    new Entry(35, 100.8f),
                    new Entry(36, 101.5f)
            );
        } else if (level == 3){
            // Level 3 is the highest girl height table, from 54.7 to 106.5. It passes 100 at x 29
            // with 100.3, and its last value is the largest y any girl height list returns.
            data = Arrays.asList(
                    new Entry(0, 54.7f),
                    new Entry(1, 59.5f),
                    new Entry(2, 63.2f),
                    new Entry(3, 66.1f),
                    new Entry(4, 68.6f),
                    new Entry(5, 70.7f),
                    new Entry(6, 72.5f),
                    new Entry(7, 74.2f),
                    new Entry(8, 75.8f),
                    new Entry(9, 77.4f),
                    new Entry(10, 78.9f),
                    new Entry(11, 80.3f),
                    new Entry(12, 81.7f),
                    new Entry(13, 83.1f),
                    new Entry(14, 84.4f),
                    new Entry(15, 85.7f),
                    new Entry(16, 87.0f),
                    new Entry(17, 88.2f),
                    new Entry(18, 89.4f),
                    new Entry(19, 90.6f),
                    new Entry(20, 91.7f),
                    new Entry(21, 92.9f),
                    new Entry(22, 94.0f),
                    new Entry(23, 95.0f),
                    new Entry(24, 95.4f),
                    new Entry(25, 96.4f),
                    new Entry(26, 97.4f),
                    new Entry(27, 98.4f),
                    new Entry(28, 99.4f),
                    new Entry(29, 100.3f),
                    new Entry(30, 101.3f),
                    new Entry(31, 102.2f),
                    new Entry(32, 103.1f),
                    new Entry(33, 103.9f),
                    new Entry(34, 104.8f),
                    new Entry(35, 105.6f),
                    new Entry(36, 106.5f)
            );
        }

        // Range 0 keeps 7 points; for level 0 they end at (6, 65.7).
        if (range == 0){
            return data.subList(0, 7);
        }

        // Range 1 keeps 13 points; for level 0 they end at (12, 74.0).
        if (range == 1){
            return data.subList(0, 13);
        }

        // Any other range returns the full list, which is empty if no level matched.
        return  data;

    }

    /**
     * Girl weight counterpart of boyWeightCurve, with the same level and range rules. Level 0 runs
     * from 3.2 at x 0 to 13.9 at x 36, and range 1 trims it to 13 points ending at (12, 8.9).
     */
    public static List<Entry> girlWeightCurve(int level, int range){
        // Stays empty for a level outside -3..3. Range 0 or 1 then throws
        // IndexOutOfBoundsException from subList, and any other range returns the empty list.
        List<Entry> data = new ArrayList<>();
        // Exact-match chain over the seven levels; a branch that matches replaces data with a
        // fixed-size list.
        if (level == -3){
            // Lowest girl weight table, from 2.0 to 9.6, with one point for each x from 0 to 36.
            data = Arrays.asList(
                    new Entry(0, 2.0f),
                    new Entry(1, 2.7f),
                    new Entry(2, 3.4f),
                    new Entry(3, 4.0f),
                    new Entry(4, 4.4f),
                    new Entry(5, 4.8f),
                    new Entry(6, 5.1f),
                    new Entry(7, 5.3f),
                    new Entry(8, 5.6f),
                    new Entry(9, 5.8f),
                    new Entry(10, 5.9f),
                    new Entry(11, 6.1f),
                    new Entry(12, 6.3f),
                    new Entry(13, 6.4f),
                    new Entry(14, 6.6f),
                    new Entry(15, 6.7f),
                    new Entry(16, 6.9f),
                    new Entry(17, 7.0f),
                    new Entry(18, 7.2f),
                    new Entry(19, 7.3f),
                    new Entry(20, 7.5f),
                    new Entry(21, 7.6f),
                    new Entry(22, 7.8f),
                    new Entry(23, 7.9f),
                    new Entry(24, 8.1f),
                    new Entry(25, 8.2f),
                    new Entry(26, 8.4f),
                    new Entry(27, 8.5f),
                    new Entry(28, 8.6f),
                    new Entry(29, 8.8f),
                    new Entry(30, 8.9f),
                    new Entry(31, 9.0f),
                    new Entry(32, 9.1f),
                    new Entry(33, 9.3f),
                    new Entry(34, 9.4f),
                    new Entry(35, 9.5f),
                    new Entry(36, 9.6f)

            );
        } else if (level == -2){
            // Level -2 runs from 2.4 at x 0 to 10.8 at x 36.
            data = Arrays.asList(
                    new Entry(0, 2.4f),
                    new Entry(1, 3.2f),
                    new Entry(2, 3.9f),
                    new Entry(3, 4.5f),
                    new Entry(4, 5.0f),
                    new Entry(5, 5.4f),
                    new Entry(6, 5.7f),
                    new Entry(7, 6.0f),
                    new Entry(8, 6.3f),
                    new Entry(9, 6.5f),
                    new Entry(10, 6.7f),
                    new Entry(11, 6.9f),
                    new Entry(12, 7.0f),
                    new Entry(13, 7.2f),
                    new Entry(14, 7.4f),
                    new Entry(15, 7.6f),
                    new Entry(16, 7.7f),
                    new Entry(17, 7.9f),
                    new Entry(18, 8.1f),
                    new Entry(19, 8.2f),
                    new Entry(20, 8.4f),
                    new Entry(21, 8.6f),
                    new Entry(22, 8.7f),
                    new Entry(23, 8.9f),
                    new Entry(24, 9.0f),
                    new Entry(25, 9.2f),
                    new Entry(26, 9.4f),
                    new Entry(27, 9.5f),
                    new Entry(28, 9.7f),
                    new Entry(29, 9.8f),
                    new Entry(30, 10.0f),
                    new Entry(31, 10.1f),
                    new Entry(32, 10.3f),
                    new Entry(33, 10.4f),
                    new Entry(34, 10.5f),
                    new Entry(35, 10.7f),
                    new Entry(36, 10.8f)
            );
        } else if (level == -1){
            // Level -1 runs from 2.8 to 12.2, which puts its first point 0.4 above level -2.
            data = Arrays.asList(
                    new Entry(0, 2.8f),
                    new Entry(1, 3.6f),
                    new Entry(2, 4.5f),
                    new Entry(3, 5.2f),
                    new Entry(4, 5.7f),
                    new Entry(5, 6.1f),
                    new Entry(6, 6.5f),
                    new Entry(7, 6.8f),
                    new Entry(8, 7.0f),
                    new Entry(9, 7.3f),
                    new Entry(10, 7.5f),
                    new Entry(11, 7.7f),
                    new Entry(12, 7.9f),
                    new Entry(13, 8.1f),
                    new Entry(14, 8.3f),
                    new Entry(15, 8.5f),
                    new Entry(16, 8.7f),
                    new Entry(17, 8.9f),
                    new Entry(18, 9.1f),
                    new Entry(19, 9.2f),
                    new Entry(20, 9.4f),
                    new Entry(21, 9.6f),
                    new Entry(22, 9.8f),
                    new Entry(23, 10.0f),
                    new Entry(24, 10.2f),
                    new Entry(25, 10.3f),
                    new Entry(26, 10.5f),
                    new Entry(27, 10.7f),
                    new Entry(28, 10.9f),
                    new Entry(29, 11.1f),
                    new Entry(30, 11.2f),
                    new Entry(31, 11.4f),
                    new Entry(32, 11.6f),
                    new Entry(33, 11.7f),
                    new Entry(34, 11.9f),
                    new Entry(35, 12.0f),
                    new Entry(36, 12.2f)
            );
        } else if (level == 0){
            // Level 0 runs from 3.2 to 13.9. Its x 6 value is 7.3 and its x 12 value is 8.9, which
            // are the last points that range 0 and range 1 return.
            data = Arrays.asList(
                    new Entry(0, 3.2f),
                    new Entry(1, 4.2f),
                    new Entry(2, 5.1f),
                    new Entry(3, 5.8f),
                    new Entry(4, 6.4f),
                    new Entry(5, 6.9f),
                    new Entry(6, 7.3f),
                    new Entry(7, 7.6f),
                    new Entry(8, 7.9f),
                    new Entry(9, 8.2f),
                    new Entry(10, 8.5f),
                    new Entry(11, 8.7f),
                    new Entry(12, 8.9f),
                    new Entry(13, 9.2f),
                    new Entry(14, 9.4f),
                    new Entry(15, 9.6f),
                    new Entry(16, 9.8f),
                    new Entry(17, 10.0f),
                    new Entry(18, 10.2f),
                    new Entry(19, 10.4f),
                    new Entry(20, 10.6f),
                    new Entry(21, 10.9f),
                    new Entry(22, 11.1f),
                    new Entry(23, 11.3f),
                    new Entry(24, 11.5f),
                    new Entry(25, 11.7f),
                    new Entry(26, 11.9f),
                    new Entry(27, 12.1f),
                    new Entry(28, 12.3f),
                    new Entry(29, 12.5f),
                    new Entry(30, 12.7f),
                    new Entry(31, 12.9f),
                    new Entry(32, 13.1f),
                    new Entry(33, 13.3f),
                    new Entry(34, 13.5f),
                    new Entry(35, 13.7f),
                    new Entry(36, 13.9f)
            );
        } else if (level == 1){
            // Level 1 runs from 3.7 at x 0 to 15.8 at x 36.
            data = Arrays.asList(
                    new Entry(0, 3.7f),
                    new Entry(1, 4.8f),
                    new Entry(2, 5.8f),
                    new Entry(3, 6.6f),
                    new Entry(4, 7.3f),
                    new Entry(5, 7.8f),
                    new Entry(6, 8.2f),
                    new Entry(7, 8.6f),
                    new Entry(8, 9.0f),
                    new Entry(9, 9.3f),
                    new Entry(10, 9.6f),
                    new Entry(11, 9.9f),
                    new Entry(12, 10.1f),
                    new Entry(13, 10.4f),
                    new Entry(14, 10.6f),
                    new Entry(15, 10.9f),
                    new Entry(16, 11.1f),
                    new Entry(17, 11.4f),
                    new Entry(18, 11.6f),
                    new Entry(19, 11.8f),
                    new Entry(20, 12.1f),
                    new Entry(21, 12.3f),
                    new Entry(22, 12.5f),
                    new Entry(23, 12.8f),
                    new Entry(24, 13.0f),
                    new Entry(25, 13.3f),
                    new Entry(26, 13.5f),
                    new Entry(27, 13.7f),
                    new Entry(28, 14.0f),
                    new Entry(29, 14.2f),
                    new Entry(30, 14.4f),
                    new Entry(31, 14.7f),
                    new Entry(32, 14.9f),
                    new Entry(33, 15.1f),
                    new Entry(34, 15.4f),
                    new Entry(35, 15.6f),
                    new Entry(36, 15.8f)
            );
        } else if (level == 2){
            // Level 2 runs from 4.2 to 18.1.
            data = Arrays.asList(
                    new Entry(0, 4.2f),
                    new Entry(1, 5.5f),
                    new Entry(2, 6.6f),
                    new Entry(3, 7.5f),
                    new Entry(4, 8.2f),
                    new Entry(5, 8.8f),
                    new Entry(6, 9.3f),
                    new Entry(7, 9.8f),
                    new Entry(8, 10.2f),
                    new Entry(9, 10.5f),
                    new Entry(10, 10.9f),
                    new Entry(11, 11.2f),
                    new Entry(12, 11.5f),
                    new Entry(13, 11.8f),
                    new Entry(14, 12.1f),
                    new Entry(15, 12.4f),
                    new Entry(16, 12.6f),
                    new Entry(17, 12.9f),
                    new Entry(18, 13.2f),
                    new Entry(19, 13.5f),
                    new Entry(20, 13.7f),
                    new Entry(21, 14.0f),
                    new Entry(22, 14.3f),
                    new Entry(23, 14.6f),
                    new Entry(24, 14.8f),
                    new Entry(25, 15.1f),
                    new Entry(26, 15.4f),
                    new Entry(27, 15.7f),
                    new Entry(28, 16.0f),
                    new Entry(29, 16.2f),
                    new Entry(30, 16.5f),
                    new Entry(31, 16.8f),
                    new Entry(32, 17.1f),
                    new Entry(33, 17.3f),
                    new Entry(34, 17.6f),
                    new Entry(35, 17.9f),
                    new Entry(36, 18.1f)
            );
        } else if (level == 3){
            // Level 3 is the highest girl weight table, from 4.8 to 20.9. At x 36 it sits 0.2
            // above the boy level 3 weight of 20.7, so a shared y axis for both sexes must reach
            // at least 20.9.
            data = Arrays.asList(
                    new Entry(0, 4.8f),
                    new Entry(1, 6.2f),
                    new Entry(2, 7.5f),
                    new Entry(3, 8.5f),
                    new Entry(4, 9.3f),
                    new Entry(5, 10.0f),
                    new Entry(6, 10.6f),
                    new Entry(7, 11.1f),
                    new Entry(8, 11.6f),
                    new Entry(9, 12.0f),
                    new Entry(10, 12.4f),
                    new Entry(11, 12.8f),
                    new Entry(12, 13.1f),
                    new Entry(13, 13.5f),
                    new Entry(14, 13.8f),
                    new Entry(15, 14.1f),
                    new Entry(16, 14.5f),
                    new Entry(17, 14.8f),
                    new Entry(18, 15.1f),
                    new Entry(19, 15.4f),
                    new Entry(20, 15.7f),
                    new Entry(21, 16.0f),
                    new Entry(22, 16.4f),
                    new Entry(23, 16.7f),
                    new Entry(24, 17.0f),
                    new Entry(25, 17.3f),
                    new Entry(26, 17.7f),
                    new Entry(27, 18.0f),
                    new Entry(28, 18.3f),
                    new Entry(29, 18.7f),
                    new Entry(30, 19.0f),
                    new Entry(31, 19.3f),
                    new Entry(32, 19.6f),
                    new Entry(33, 20.0f),
                    new Entry(34, 20.3f),
                    new Entry(35, 20.6f),
                    new Entry(36, 20.9f)
            );
        }

        // Range 0 keeps x 0 to 6; for level 0 the last point is (6, 7.3).
        if (range == 0){
            return data.subList(0, 7);
        }

        // Range 1 keeps x 0 to 12; for level 0 the last point is (12, 8.9).
        if (range == 1){
            return data.subList(0, 13);
        }

        // Any other range code returns every point of the chosen table, or the empty list when the
        // level matched nothing.
        return  data;
    }

    /**
     * Chooses the height table by the current baby's sex. A sex of 0 selects the boy table, and
     * every other value, not just 1, selects the girl table. The sex is read on each call, so
     * switching the current baby in MyApplication changes the next result without any cache to
     * clear. level and range pass through unchanged, so the same empty-list and subList rules
     * apply.
     */
    public static List<Entry> heightCurve(int level, int range) {
        // Reads the MyApplication singleton, its current baby and that baby's sex in one
        // expression. If getCurrentBaby returns null, the getSex call throws NullPointerException,
        // so a current baby must be set before a chart asks for curves.
        return 0 == MyApplication.getInstance().getCurrentBaby().getSex() ? boyHeightCurve(level, range) : girlHeightCurve(level, range);
    }

    /**
     * Same sex switch as heightCurve, but for weight. For example, with a current baby whose sex
     * is 1, level 0 and range 1 go to girlWeightCurve and return 13 points ending at (12, 8.9).
     * With sex 0, the same arguments return the boy points ending at (12, 9.6).
     */
    public static List<Entry> weightCurve(int level, int range) {
        // As in heightCurve, the current baby is looked up on every call, so the two methods
        // always agree on the sex only if the current baby does not change between the two calls.
        return 0 == MyApplication.getInstance().getCurrentBaby().getSex() ? boyWeightCurve(level, range) : girlWeightCurve(level, range);
    }

}
