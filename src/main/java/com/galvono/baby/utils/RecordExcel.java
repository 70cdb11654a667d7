/*
 * Exports feeding records to JXL workbooks with one sheet per baby, writes a sample import
 * template, and imports rows in that template's column layout back into records. An export first
 * loads the records, baby rows and menu rows from LitePal, then groups the records per baby and
 * hands everything to writeSheets, which formats each record into one row. An import reads only
 * the first sheet, turns each row into a record with parseRecordRow, saves it through
 * FeedRecordAction and counts successes and failures. The first error text is kept in the static
 * errorMessage. The async wrappers show a LoadingDialog, run the work on AppExecutors' cached
 * executor and post the result back to the main thread through para or accept.
 */
package com.galvono.baby.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.CellType;
import jxl.DateCell;
import jxl.write.Label;
import jxl.write.WritableFont;
import jxl.Workbook;

import org.litepal.LitePal;

/**
 * 喂养记录 Excel 的导入、导出与模板生成（使用 JXL）。
 * 每个宝宝导出为一个 Sheet，导入导出在后台线程执行。
 */
public class RecordExcel {

    /**
     * Used only when reading an import workbook, as the encoding in the JXL WorkbookSettings.
     */
    private static final String ENCODING = "UTF-8";

    /** 模板表头 */
    private static final String[] headerTitles = {"类型", "开始时间", "结束时间", "数量", "左侧分钟", "右侧分钟", "尿布状态", "标题", "备注"};
    /** 模板示例行，列之间以 | 分隔 */
    private static final String[] sampleRows = {
            "母乳亲喂|2025-06-01 08:00:00|2025-06-01 08:20:00||10|10|||",
            "母乳瓶喂|2025-06-01 11:00:00||120|||||",
            "配方奶|2025-06-01 14:30:00||150|||||",
            "尿布|2025-06-01 16:00:00|||||便便||",
            "睡觉|2025-06-01 20:30:00|2025-06-01 23:00:00|||||夜觉|",
            "体温|2025-06-01 09:00:00||36.8|||||",
            "身高|2025-06-01 09:00:00||62|||||",
            "体重|2025-06-01 09:00:00||7.2|||||",
            "辅食|2025-06-01 12:00:00||80|||||米糊",
            "其他|2025-06-01 15:00:00||||||一起读绘本|"
    };
    /** 导出表头 */
    private static final String[] exportHeaders = {"日期", "类型", "数据", "结束时间", "备注", "宝宝年龄"};

    /**
     * Shared state filled by importFile, which resets it to null on entry and keeps only the first
     * error of a run. importAsync reads it under the class lock so that a concurrent import cannot
     * replace the message before it is read.
     */
    private static String errorMessage;

    /**
     * On failure success is false, count is 0 and errorMsg holds text; on success errorMsg is null
     * and count may be 0 when nothing matched.
     */
    public interface ExportCallback {
        void onExportDone(boolean success, int count, String errorMsg);
    }

    /**
     * errorMsg is null when the import produced no error; failCount covers rows that threw while
     * parsing or saving.
     */
    public interface ImportCallback {
        void onImportDone(int successCount, int failCount, String errorMsg);
    }

    /**
     * 导出指定宝宝的记录（每个有记录的宝宝一个 Sheet）。
     *
     * @param path         导出文件路径
     * @param babyIds      要导出的宝宝ID集合
     * @param startTime    开始时间（毫秒，0表示不限）
     * @param endTime      结束时间（毫秒，0/Long.MAX表示不限）
     * @param menuTypes    要导出的类型集合（空表示全部）
     * @return 导出的记录数，无记录返回 0，失败返回 -1
     */
    public static int exportRecords(String path, Set<Long> babyIds, long startTime, long endTime,
                                    Set<Long> menuTypes) {
        // A null or empty id set is treated as a failure (-1), not as "export nothing".
        if (babyIds == null || babyIds.isEmpty()) return -1;

        try {
            File file = new File(path);
            FileUtils.createOrExistsFile(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            // 单次查询所有孩子的记录
            StringBuilder inClause = new StringBuilder();
            // Builds one "?" placeholder per id plus the matching string arguments, so that {3, 5}
            // gives "?,?" with params ["3", "5"].
            String[] params = new String[babyIds.size()];
            int i = 0;
            for (Long babyId : babyIds) {
                if (i > 0) inClause.append(",");
                inClause.append("?");
                params[i] = String.valueOf(babyId);
                i++;
            }

            // LitePal.where takes the condition string at index 0 followed by its arguments, hence
            // the extra slot. Example: ids {3, 5}, startTime > 0 and endTime = Long.MAX_VALUE give
            // 4 slots: ["babyId in (?,?) and startTime >= ?", "3", "5", "<start>"].
            int whereCount = babyIds.size() + 1;
            if (startTime > 0) whereCount++;
            // Both 0 and Long.MAX_VALUE mean "no upper bound", so this test must match the one
            // that appends the clause below, or the array size and the filled slots would
            // disagree.
            if (endTime > 0 && endTime != Long.MAX_VALUE) whereCount++;
            String[] whereArgs = new String[whereCount];
            StringBuilder whereClause = new StringBuilder("babyId in (").append(inClause).append(")");
            int idx = 1;
            for (String param : params) whereArgs[idx++] = param;
            if (startTime > 0) {
                whereClause.append(" and startTime >= ?");
                whereArgs[idx++] = String.valueOf(startTime);
            }
            if (endTime > 0 && endTime != Long.MAX_VALUE) {
                // The upper bound is also applied to startTime, so a record counts as in range by
                // when it began, even if it ends after endTime.
                whereClause.append(" and startTime <= ?");
                whereArgs[idx++] = String.valueOf(endTime);
            }
            // The condition is written last because the placeholders for the time bounds are
            // appended only after the id arguments have been placed.
            whereArgs[0] = whereClause.toString();

            // The newest records come first, and that order is kept inside each baby's sheet.
            List<FeedRecord> allRecords = LitePal.where(whereArgs)
                    .order("startTime desc")
                    .find(FeedRecord.class);

            // 缓存宝宝信息
            Map<Long, Baby> babyMap = new HashMap<>();
            for (Long babyId : babyIds) {
                // Babies that are not found are left out of the map; their sheets are still
                // written, with a generated name and an empty age column.
                Baby baby = BabyDao.findBabyById(babyId);
                if (baby != null) {
                    babyMap.put(babyId, baby);
                }
            }

            // 缓存所有菜单类型（按 babyId + menuType 索引）
            Map<String, RecordMenu> menuCache = new HashMap<>();
            // The same "?,?" id clause is reused for the menu query, with the condition at index 0
            // followed by the ids.
            String[] menuParams = new String[babyIds.size() + 1];
            int mi = 0;
            menuParams[mi++] = "babyId in (" + inClause + ")";
            for (String param : params) menuParams[mi++] = param;
            List<RecordMenu> allMenus = LitePal.where(menuParams).find(RecordMenu.class);
            for (RecordMenu menu : allMenus) {
                // Menus are keyed as "babyId_menuType", e.g. "3_4"; if two menus share a key, the
                // later one in the query result wins.
                String key = menu.getBabyId() + "_" + menu.getMenuType();
                menuCache.put(key, menu);
            }

            // 按宝宝分组记录
            Map<Long, List<FeedRecord>> babyRecords = new LinkedHashMap<>();
            // A LinkedHashMap pre-filled in babyIds' iteration order fixes the order of the
            // sheets, and it also lets a baby with no records keep an empty list that writeSheets
            // skips.
            for (Long babyId : babyIds) {
                babyRecords.put(babyId, new ArrayList<>());
            }

            // A null or empty type set disables type filtering entirely.
            boolean now = menuTypes == null || menuTypes.isEmpty();
            for (FeedRecord record : allRecords) {
                if (now || menuTypes.contains(record.getMenuType())) {
                    List<FeedRecord> list = babyRecords.get(record.getBabyId());
                    // Records whose babyId has no prepared list are dropped.
                    if (list != null) list.add(record);
                }
            }

            // The return value is the number of rows written, or 0 if every list is empty.
            return writeSheets(file, babyRecords, babyMap, menuCache);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 导出给定的记录列表（按宝宝分 Sheet，与 {@link #exportRecords(String, Set, long, long, Set)} 同格式）。
     *
     * @return 导出的记录数，无记录返回 0，失败返回 -1
     */
    public static int exportRecords(String path, List<FeedRecord> records) {
        // An empty list is not rejected here; it reaches writeSheets and yields 0.
        if (records == null) return -1;
        try {
            File file = new File(path);
            FileUtils.createOrExistsFile(path);
            Map<Long, List<FeedRecord>> babyRecords = new LinkedHashMap<>();
            for (FeedRecord record : records) {
                // Groups the records by baby in the order in which each baby first appears in the
                // list, which becomes the sheet order; record order inside a group is kept as
                // given.
                babyRecords.computeIfAbsent(record.getBabyId(), k -> new ArrayList<>()).add(record);
            }
            Map<Long, Baby> babyMap = new HashMap<>();
            Map<String, RecordMenu> menuCache = new HashMap<>();
            for (Long babyId : babyRecords.keySet()) {
                Baby baby = BabyDao.findBabyById(babyId);
                if (baby != null) {
                    babyMap.put(babyId, baby);
                }
                // Menus are loaded one baby at a time, but they fill the same "babyId_menuType"
                // cache that the other exportRecords overload builds.
                for (RecordMenu menu : LitePal.where("babyId = ?", String.valueOf(babyId)).find(RecordMenu.class)) {
                    menuCache.put(menu.getBabyId() + "_" + menu.getMenuType(), menu);
                }
            }
            return writeSheets(file, babyRecords, babyMap, menuCache);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes one sheet per baby that has records, in the map's order.
     *
     * @return the number of records written
     */
    private static int writeSheets(File file, Map<Long, List<FeedRecord>> babyRecords, Map<Long, Baby> babyMap,
                                   Map<String, RecordMenu> menuCache) throws Exception {
        // Kept outside the try block so that the finally block can close it on every path,
        // including the early return of 0.
        jxl.write.WritableWorkbook workbook = null;
        try {
            // 写入 Excel
            WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            jxl.write.WritableCellFormat headerFormat = new jxl.write.WritableCellFormat(headerFont);
            headerFormat.setAlignment(jxl.format.Alignment.CENTRE);
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerFormat.setBackground(Colour.GRAY_25);

            WritableFont cellFont = new WritableFont(WritableFont.ARIAL, 10);
            jxl.write.WritableCellFormat cellFormat = new jxl.write.WritableCellFormat(cellFont);
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

            workbook = Workbook.createWorkbook(file);

            int totalRecords = 0;
            Set<String> usedNames = new HashSet<>();
            // Start and end times are written as local wall-clock text in this pattern, not as
            // Excel date cells.
            SimpleDateFormat dataTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            int sheetIndex = 0;
            for (Map.Entry<Long, List<FeedRecord>> entry : babyRecords.entrySet()) {
                Long babyId = entry.getKey();
                List<FeedRecord> records = entry.getValue();
                // A baby whose list is empty gets no sheet, so the sheet indexes stay consecutive.
                if (records.isEmpty()) continue;

                Baby baby = babyMap.get(babyId);
                String babyName = baby != null ? baby.getName() : ("宝宝" + babyId);
                // Sheet names must be unique inside the workbook; usedNames tracks the names
                // already taken.
                String sheetName = uniqueSheetName(babyName, usedNames);
                jxl.write.WritableSheet sheet = workbook.createSheet(sheetName, sheetIndex++);
                for (int j = 0; j < exportHeaders.length; j++) {
                    Label headerCell =
                            new Label(j, 0, exportHeaders[j], headerFormat);
                    sheet.addCell(headerCell);
                    sheet.setColumnView(j, 18);
                }
                sheet.setRowView(0, 360);

                // Row 0 holds the header, and row is incremented before each write, so the first
                // record lands on row 1.
                int row = 0;
                for (FeedRecord record : records) {
                    String typeName = getMenuName(record, menuCache);
                    String time = record.getStartTime() > 0
                            ? dataTimeFormat.format(new Date(record.getStartTime())) : "";
                    String endTimeStr = record.getEndTime() > 0
                            ? dataTimeFormat.format(new Date(record.getEndTime())) : "";
                    String data = formatValue(record);
                    String remark = record.getRemark() != null ? record.getRemark() : "";
                    // The age is measured from birth to the record's start, or to the current time
                    // when the record has no start time.
                    String ageText = baby != null
                            ? DateUtils2.formatDuration(baby.getBirthTime(),
                            record.getStartTime() > 0 ? record.getStartTime() : System.currentTimeMillis())
                            : "";

                    row++;
                    Label c0 = new Label(0, row, time, cellFormat);
                    sheet.addCell(c0);
                    Label c1 = new Label(1, row, typeName, cellFormat);
                    sheet.addCell(c1);
                    Label c2 = new Label(2, row, data, cellFormat);
                    sheet.addCell(c2);
                    Label c3 = new Label(3, row, endTimeStr, cellFormat);
                    sheet.addCell(c3);
                    Label c4 = new Label(4, row, remark, cellFormat);
                    sheet.addCell(c4);
                    Label c5 = new Label(5, row, ageText, cellFormat);
                    sheet.addCell(c5);
                    sheet.setRowView(row, 320);
                    totalRecords++;
                }
            }

            // With no rows written, 0 is returned before write() is called.
            if (totalRecords == 0) return 0;
            // write() runs only when at least one row exists; close in the finally block then
            // releases the file.
            workbook.write();
            return totalRecords;
        } finally {
            closeQuietly(workbook);
        }
    }

    /**
     * 异步导出记录（显示加载弹窗，完成后回调主线程）。
     */
    public static void exportAsync(Context context, String path, Set<Long> babyIds,
                                   long startTime, long endTime, Set<Long> menuTypes,
                                   ExportCallback callback) {
        // The dialog is shown on the calling thread, before the background work is queued.
        LoadingDialog dialog = new LoadingDialog(context)
                .initView()
                .setText("正在导出...");
        dialog.show();

        AppExecutors.executeCached(() -> {
            // exportRecords catches its own exceptions and signals them as -1, so the posted
            // runnable always receives a result.
            int result = exportRecords(path, babyIds, startTime, endTime, menuTypes);
            AppExecutors.postToMainThread(() -> para(dialog, callback, result));
        });
    }

    /**
     * Any negative result becomes a failure with a fixed message; 0 and above are reported as
     * success with that count.
     */
    private static void para(LoadingDialog dialog, ExportCallback callback, int result) {
        dialog.dismissDelayed();
        if (callback != null) {
            if (result < 0) {
                callback.onExportDone(false, 0, "导出失败");
            } else {
                callback.onExportDone(true, result, null);
            }
        }
    }

    /**
     * Same flow as exportAsync: show the dialog, import on the cached executor, then report on the
     * main thread.
     */
    public static void importAsync(Context context, String path, ImportCallback callback) {
        LoadingDialog dialog = new LoadingDialog(context)
                .initView()
                .setText("正在导入...");
        dialog.show();

        AppExecutors.executeCached(() -> {
            int[] result;
            String err;
            // The lock covers both the import and the read of errorMessage, so err belongs to this
            // run even if another import starts right after.
            synchronized (RecordExcel.class) {
                result = importFile(path);
                err = errorMessage;
            }
            // The wrapper drops the message that accept passes in and sends the err captured under
            // the lock instead, because accept reads errorMessage outside the lock.
            ImportCallback cb = callback == null ? null
                    : (s, f, ignored) -> callback.onImportDone(s, f, err);
            AppExecutors.postToMainThread(() -> accept(dialog, cb, result));
        });
    }

    /**
     * 生成导入模板
     */
    public static void writeTemplate(String path) {
        // Held outside the try block so that the finally block can close it after a write or after
        // an error.
        jxl.write.WritableWorkbook workbook = null;
        try {
            File file = new File(path);
            FileUtils.createOrExistsFile(path);
            // Failures anywhere below are only printed; the caller gets no signal that the
            // template was not written.
            if (!file.exists()) file.createNewFile();

            WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
            jxl.write.WritableCellFormat headerFormat = new jxl.write.WritableCellFormat(headerFont);
            headerFormat.setAlignment(jxl.format.Alignment.CENTRE);
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            headerFormat.setBackground(Colour.GRAY_25);

            WritableFont cellFont = new WritableFont(WritableFont.ARIAL, 10);
            jxl.write.WritableCellFormat cellFormat = new jxl.write.WritableCellFormat(cellFont);
            cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

            workbook = Workbook.createWorkbook(file);
            // A single sheet is written; importFile later reads only sheet 0, so the template's
            // layout is the one imports expect.
            jxl.write.WritableSheet sheet = workbook.createSheet("喂养记录", 0);

            // 表头行：列宽 16，行高 360
            for (int i = 0; i < headerTitles.length; i++) {
                Label cell = new Label(i, 0, headerTitles[i], headerFormat);
                sheet.addCell(cell);
                sheet.setColumnView(i, 16);
            }
            sheet.setRowView(0, 360);

            for (int row = 0; row < sampleRows.length; row++) {
                // The -1 limit keeps trailing empty fields, so each sample row yields 9 cells that
                // line up with the 9 header titles; without it, a row such as "配方奶|...||150|||||"
                // would lose its empty tail columns.
                String[] cols = sampleRows[row].split("\\|", -1);
                for (int col = 0; col < cols.length; col++) {
                    Label cell = new Label(col, row + 1, cols[col], cellFormat);
                    sheet.addCell(cell);
                }
                sheet.setRowView(row + 1, 320);
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(workbook);
        }
    }

    /**
     * err is chosen from result[2], the flag importFile sets when errorMessage is non-null; when
     * the callback is wrapped by importAsync, this value is replaced by the one captured under the
     * lock.
     */
    private static void accept(LoadingDialog dialog, ImportCallback callback, int[] result) {
        dialog.dismissDelayed();
        if (callback != null) {
            String err = (result[2] == 1) ? errorMessage : null;
            callback.onImportDone(result[0], result[1], err);
        }
    }

    /**
     * Returns {successCount, failCount, errorFlag}, where errorFlag is 1 whenever errorMessage
     * ended up non-null, including the early returns for a missing file or a sheet with no data
     * rows.
     */
    private static int[] importFile(String path) {
        Workbook workbook = null;
        InputStream is = null;
        int successCount = 0;
        int failCount = 0;
        // Reset first so that a message left by an earlier import is not reported for this one.
        errorMessage = null;

        try {
            File file = new File(path);
            if (!file.exists()) {
                errorMessage = "文件不存在";
                return new int[]{0, 0, 1};
            }

            jxl.WorkbookSettings settings = new jxl.WorkbookSettings();
            settings.setEncoding(ENCODING);
            is = new FileInputStream(file);
            workbook = Workbook.getWorkbook(is, settings);

            jxl.Sheet sheet = workbook.getSheet(0);
            // Fewer than 2 rows means there is only a header or nothing at all.
            if (sheet == null || sheet.getRows() < 2) {
                errorMessage = "Excel无数据";
                return new int[]{0, 0, 1};
            }

            // Row 0 is the header. Rows whose type and start-time cells are both blank are skipped
            // without being counted as successes or failures.
            for (int row = 1; row < sheet.getRows(); row++) {
                String typeName = getCellString(sheet, 0, row);
                String timeStr = getCellString(sheet, 1, row);
                if (TextUtils.isEmpty(typeName) && TextUtils.isEmpty(timeStr)) {
                    continue;
                }

                try {
                    FeedRecord record = parseRecordRow(sheet, row);
                    if (record != null) {
                        // Each row is saved as soon as it is parsed, so rows that succeed before a
                        // later failure stay saved.
                        FeedRecordAction.saveRecord(record);
                        successCount++;
                    } else {
                        failCount++;
                    }
                } catch (Exception e) {
                    failCount++;
                    if (errorMessage == null) {
                        // The row is reported 1-based as the spreadsheet shows it: row index 4
                        // gives "第5行".
                        errorMessage = "第" + (row + 1) + "行：" + e.getMessage();
                    }
                }
            }
            return new int[]{successCount, failCount, errorMessage == null ? 0 : 1};

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while opening or reading the workbook keeps the counts reached so far, and
            // it only sets the message if no row error was recorded first.
            if (errorMessage == null) errorMessage = "解析失败：" + e.getMessage();
            return new int[]{successCount, failCount, errorMessage == null ? 0 : 1};
        } finally {
            if (workbook != null) workbook.close();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reads the template layout: 0 type, 1 start, 2 end, 3 number, 4/5 left and right minutes, 6
     * diaper state, 7 title, 8 remark. This differs from the column order that writeSheets
     * exports.
     */
    private static FeedRecord parseRecordRow(jxl.Sheet sheet, int row) {
        String typeName = getCellString(sheet, 0, row);
        if (TextUtils.isEmpty(typeName)) {
            throw new IllegalArgumentException("类型为空");
        }
        // The type is matched by its trimmed display name through RecordMenuAction; unknown names
        // fail the row with a message that quotes the name.
        RecordMenu menu = RecordMenuAction.findMenuByName(typeName.trim());
        if (menu == null) {
            throw new IllegalArgumentException("找不到类型“" + typeName + "”");
        }

        long recordStartTime = parseDateCell(sheet, 1, row);
        // A start time is required; parseDateCell returns 0 for blank or unparsable cells, and
        // that fails the row.
        if (recordStartTime <= 0) {
            throw new IllegalArgumentException("开始时间格式不正确");
        }

        FeedRecord record = new FeedRecord();
        record.setMenuType(menu.getMenuType());
        record.setStartTime(recordStartTime);

        long recordEndTime = parseDateCell(sheet, 2, row);
        if (recordEndTime > 0) {
            record.setEndTime(recordEndTime);
        }

        double number = parseNumber(getCellString(sheet, 3, row));
        // A 0, blank or non-numeric quantity leaves the number unset, so these three cases cannot
        // be told apart after import.
        if (number != 0) record.setNumber(number);

        long recordType = menu.getMenuType();
        if (recordType == 1L) {
            // The cast drops fractions, so "10.7" minutes becomes 10; left and right are set even
            // when both cells are blank, giving 0.
            int left = (int) parseNumber(getCellString(sheet, 4, row));
            int right = (int) parseNumber(getCellString(sheet, 5, row));
            record.setLeftMinute(left);
            record.setRightMinute(right);
        } else if (recordType == 4L) {
            record.setDiaperType(parseDiaperType(getCellString(sheet, 6, row)));
        }

        String title = getCellString(sheet, 7, row);
        if (!TextUtils.isEmpty(title)) record.setTitle(title.trim());

        String remark = getCellString(sheet, 8, row);
        if (!TextUtils.isEmpty(remark)) record.setRemark(remark.trim());
        return record;
    }

    /**
     * Returns epoch milliseconds, or 0 when the column is missing, the cell is empty or no format
     * matches.
     */
    private static long parseDateCell(jxl.Sheet sheet, int col, int row) {
        if (col >= sheet.getColumns()) return 0;
        jxl.Cell cell = sheet.getCell(col, row);
        if (cell == null || cell.getType() == CellType.EMPTY) return 0;
        if (cell instanceof DateCell) {
            Date d = ((DateCell) cell).getDate();
            // JXL hands back date cells as if their wall-clock value were in GMT; subtracting the
            // default zone's offset makes the time shown in the cell read as local time. Example:
            // at UTC+8 a cell showing 08:00 comes back as 08:00 GMT and becomes 00:00 GMT, which
            // is 08:00 local.
            return d.getTime() - TimeZone.getDefault().getOffset(d.getTime());
        }
        String text = cell.getContents();
        if (TextUtils.isEmpty(text)) return 0;
        text = text.trim();
        // Longer patterns come first because SimpleDateFormat.parse(String) accepts a matching
        // prefix, so "yyyy-MM-dd" would match "2025-06-01 08:00:00" and drop the time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
                "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(p, Locale.getDefault());
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them into the next year.
                sdf.setLenient(false);
                Date d = sdf.parse(text);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {
            }
        }
        // Fallback parser from the utility library; any negative result becomes 0, which callers
        // treat as missing.
        long t = TimeUtils.string2Millis(text);
        return t < 0 ? 0 : t;
    }

    /**
     * Blank and unparsable text both give 0.0.
     */
    private static double parseNumber(String text) {
        if (TextUtils.isEmpty(text)) return 0.0;
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Maps the template's diaper words to codes 0 to 3; blank or unknown text gives 0, the same
     * code as "干爽".
     */
    private static int parseDiaperType(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        text = text.trim();
        if ("干爽".equals(text) || "无".equals(text)) return 0;
        if ("嘘嘘".equals(text) || "撒尿".equals(text)) return 1;
        if ("便便".equals(text) || "拉屎".equals(text)) return 2;
        if ("嘘嘘+便便".equals(text) || "屎尿".equals(text)) return 3;
        return 0;
    }

    /**
     * Builds the export's data column from the record's menu type. Each type gets a fixed unit,
     * and a zero number renders as an empty string.
     */
    private static String formatValue(FeedRecord record) {
        long type = record.getMenuType();
        if (type == 1L) {
            int left = record.getLeftMinute();
            int right = record.getRightMinute();
            if (left == 0 && right == 0) return "";
            StringBuilder sb = new StringBuilder();
            // Only positive sides are written: left 10 and right 0 give "左10分钟", and 10/15 give
            // "左10分钟 右15分钟".
            if (left > 0) sb.append("左").append(left).append("分钟");
            if (right > 0) {
                if (sb.length() > 0) sb.append(" ");
                sb.append("右").append(right).append("分钟");
            }
            return sb.toString();
        } else if (type == 4L) {
            return diaperText(record.getDiaperType());
        } else if (type == 2L
                || type == 3L
                || type == 28L) {
            // These types drop the fraction, so a number of 120.6 is written as "120ml".
            return record.getNumber() != 0 ? (int) record.getNumber() + "ml" : "";
        } else if (type == 7L) {
            return record.getNumber() != 0 ? NumberUtils.formatNumber(record.getNumber()) + "℃" : "";
        } else if (type == 9L) {
            return record.getNumber() != 0 ? NumberUtils.formatNumber(record.getNumber()) + "kg" : "";
        } else if (type == 13L) {
            return record.getNumber() != 0 ? (int) record.getNumber() + "g" : "";
        } else if (type == 5L
                || type == 6L) {
            // The duration needs both times with end after start; integer division floors it, so
            // 08:00 to 08:20:59 gives "20分钟".
            if (record.getStartTime() > 0 && record.getEndTime() > record.getStartTime()) {
                long diffMin = (record.getEndTime() - record.getStartTime()) / (1000 * 60);
                return diffMin + "分钟";
            }
            return "";
        } else if (type == 8L
                || type == 15L
                || type == 16L) {
            return record.getNumber() != 0 ? NumberUtils.formatNumber(record.getNumber()) + "cm" : "";
        } else {
            return record.getNumber() != 0 ? NumberUtils.formatNumber(record.getNumber()) : "";
        }
    }

    /**
     * The inverse of parseDiaperType for codes 1 to 3; any other code is written as "干爽", which
     * imports back as 0.
     */
    private static String diaperText(int type) {
        if (type == 1) return "嘘嘘";
        if (type == 2) return "便便";
        if (type == 3) return "嘘嘘+便便";
        return "干爽";
    }

    // ═══════════════════════════════════════════════════════════════
    // 通用工具方法
    // ═══════════════════════════════════════════════════════════════

    /**
     * 获取 JXL Sheet 中指定单元格的字符串内容，列越界或单元格为空时返回空串。
     */
    private static String getCellString(jxl.Sheet sheet, int col, int row) {
        // JXL throws for cells outside the sheet, so missing columns are guarded here; callers
        // only pass rows below getRows().
        if (col >= sheet.getColumns()) return "";
        jxl.Cell cell = sheet.getCell(col, row);
        if (cell == null) return "";
        return cell.getContents() != null ? cell.getContents() : "";
    }

    /**
     * Uses the same "babyId_menuType" key as the export caches; a missing menu gives an empty type
     * name.
     */
    private static String getMenuName(FeedRecord record, Map<String, RecordMenu> cache) {
        String key = record.getBabyId() + "_" + record.getMenuType();
        RecordMenu menu = cache.get(key);
        String name = menu != null && menu.getName() != null ? menu.getName() : "";
        // A record of the "其他" type shows its own title instead, when it has one.
        if ("其他".equals(name) && !TextUtils.isEmpty(record.getTitle())) {
            return record.getTitle();
        }
        return name;
    }

    private static String uniqueSheetName(String babyName, Set<String> usedNames) {
        // Excel forbids \ / ? * [ ] : in sheet names, so they become "_"; a blank name falls back
        // to "宝宝".
        String base = TextUtils.isEmpty(babyName) ? "宝宝" : babyName.replaceAll("[\\\\/?*\\[\\]:]", "_");
        // Excel limits sheet names to 31 characters; capping the base at 28 leaves room for
        // suffixes such as "(2)".
        if (base.length() > 28) base = base.substring(0, 28);
        String finalName = base;
        int idx = 2;
        // Appends "(2)", "(3)" and so on until the name is free, trimming the base so the total
        // stays at 31 or fewer: with suffix "(10)" the base keeps at most 27 characters.
        while (usedNames.contains(finalName)) {
            String suffix = "(" + idx + ")";
            int maxBase = 31 - suffix.length();
            finalName = (base.length() > maxBase ? base.substring(0, maxBase) : base) + suffix;
            idx++;
        }
        usedNames.add(finalName);
        return finalName;
    }

    /**
     * Close errors are ignored so that they do not mask the result or exception already produced
     * by the caller's try block.
     */
    private static void closeQuietly(jxl.write.WritableWorkbook wb) {
        if (wb != null) {
            try {
                wb.close();
            } catch (Exception ignored) {
            }
        }
    }
}
