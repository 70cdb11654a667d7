/*
 * Lets the user choose a date range, a set of babies and a set of record menu types, then writes
 * the matching records to an .xls file and offers it through the share sheet. The choices live in
 * a FeedExportConfig that is read as JSON from SPStaticUtils under a per-user key on create. It is
 * written back on pause and just before each export. On create the order is fixed: load the
 * config, rebuild the baby and menu-type selections against what the database holds now, then draw
 * the views. The baby choice decides which menus reloadMenus queries, so every change to it
 * reloads menus and prunes the selected types before the labels are redrawn.
 */
package com.galvono.baby.activities.backup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.dialog.MultiCheckDialog;
import com.galvono.baby.entity.FeedExportConfig;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.RecordExcel;

import app.config.AppConstants;
import skin.support.content.res.SkinCompatResources;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

public class FeedDataExportActivity extends BaseToolBarActivity {

    /**
     * Suffixed with the user id in getConfigKey, so each signed-in user keeps a separate saved
     * export setup.
     */
    private static final String CONFIG_KEY_PREFIX = "FeedExportConfig_";
    /**
     * Shown in both date fields while the whole-time option is on.
     */
    private static final String EMPTY_PLACEHOLDER = "--";

    @BindView(R.id.start_date)
    TextView startDateText;
    @BindView(R.id.end_date)
    TextView endDateText;
    @BindView(R.id.baby_name)
    TextView babyNameText;
    @BindView(R.id.menu_type_text)
    TextView menuTypeText;
    @BindView(R.id.time_all_btn)
    TextView timeAllBtn;
    @BindView(R.id.baby_all_btn)
    TextView babyAllBtn;
    @BindView(R.id.menu_type_all_btn)
    TextView menuTypeAllBtn;

    /**
     * Persisted state; its babyIds and menuTypes lists are refreshed from the two selection sets
     * only in saveConfig, so between saves they hold the last saved values.
     */
    private FeedExportConfig config;
    /**
     * Start and end of the active range in epoch milliseconds, set by computeDateRange or by the
     * date pickers.
     */
    private long startMillis;
    private long endMillis;
    /**
     * Babies of the current user as loaded in restoreSelection; this order sets the order of names
     * in the label and in the picker.
     */
    private List<Baby> babies = new ArrayList<>();
    /**
     * Insertion-ordered, so the saved id list keeps the order in which ids were added.
     */
    private final Set<Long> selectedBabyIds = new LinkedHashSet<>();
    /**
     * Holds one RecordMenu per menu type for the babies collectBabyIds returns, rebuilt by
     * reloadMenus.
     */
    private List<RecordMenu> menus = new ArrayList<>();
    private final Set<Long> selectedMenuTypes = new LinkedHashSet<>();

    @Override
    protected String getTitleText() {
        return "喂养数据导出";
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feed_data_export;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before refreshAllViews, which writes to the bound TextViews.
        ButterKnife.bind(this);
        loadConfig();
        restoreSelection();
        refreshAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps selections made since the last export when the user leaves the screen.
        saveConfig();
    }

    /**
     * Leaves config non-null with non-null lists. An empty key, or JSON that throws while parsing,
     * falls back to a fresh FeedExportConfig. Lists missing or null in the JSON become empty ones,
     * so the loops in restoreSelection and saveConfig can iterate them.
     */
    private void loadConfig() {
        String json = SPStaticUtils.getString(getConfigKey());
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, FeedExportConfig.class);
            } catch (Exception ignored) {
            }
        }
        if (config == null) {
            config = new FeedExportConfig();
        }
        if (config.babyIds == null) {
            config.babyIds = new ArrayList<>();
        }
        if (config.menuTypes == null) {
            config.menuTypes = new ArrayList<>();
        }
    }

    /**
     * Drops saved ids of babies no longer listed for the user. If nothing survives and the
     * all-babies flag is off, it preselects the current baby, provided that baby is listed. Menus
     * are reloaded only after the baby set is final, because reloadMenus queries by it. Saved menu
     * types are then kept only if a reloaded menu has that type. Example: saved babyIds [3, 8]
     * with only baby 8 still listed gives a selection of {8}.
     */
    private void restoreSelection() {
        babies = BabyDao.listUserBabies();
        if (babies == null) {
            babies = new ArrayList<>();
        }
        Set<Long> validBabyIds = new HashSet<>();
        for (Baby baby : babies) {
            validBabyIds.add(baby.getBabyId());
        }

        selectedBabyIds.clear();
        for (Long babyId : config.babyIds) {
            if (validBabyIds.contains(babyId)) {
                selectedBabyIds.add(babyId);
            }
        }

        if (selectedBabyIds.isEmpty() && !config.babyAll) {
            Baby currentBaby = MyApplication.getInstance().getCurrentBaby();
            if (currentBaby != null && validBabyIds.contains(currentBaby.getBabyId())) {
                selectedBabyIds.add(currentBaby.getBabyId());
            }
        }

        computeDateRange();
        reloadMenus();

        Set<Long> validMenuTypes = new HashSet<>();
        for (RecordMenu menu : menus) {
            validMenuTypes.add(menu.getMenuType());
        }

        selectedMenuTypes.clear();
        for (Long type : config.menuTypes) {
            if (validMenuTypes.contains(type)) {
                selectedMenuTypes.add(type);
            }
        }
    }

    private void computeDateRange() {
        // A custom range is used when either bound is non-zero; the date pickers always store both
        // together.
        if (config.customStart != 0 || config.customEnd != 0) {
            startMillis = config.customStart;
            endMillis = config.customEnd;
            return;
        }
        // Default range: start of the day of shiftMonths(now, -1) (one month back) through the end of today.
        long now = System.currentTimeMillis();
        startMillis = DateUtils2.startOfDay(DateUtils2.shiftMonths(now, -1));
        endMillis = DateUtils2.endOfDay(now);
    }

    private void refreshAllViews() {
        updateDateText();
        updateBabyNameText();
        updateMenuTypeText();
    }

    private void updateDateText() {
        updateAllButtonState(timeAllBtn, config.timeAll);
        if (config.timeAll) {
            startDateText.setText(EMPTY_PLACEHOLDER);
            endDateText.setText(EMPTY_PLACEHOLDER);
            return;
        }
        startDateText.setText(TimeUtils.millis2String(startMillis, "yyyy-MM-dd"));
        endDateText.setText(TimeUtils.millis2String(endMillis, "yyyy-MM-dd"));
    }

    /**
     * The label reads 全部 for the all flag and 未选择 for an empty selection. Otherwise it shows the
     * selected names in babies order joined by 、, e.g. A、B.
     */
    private void updateBabyNameText() {
        updateAllButtonState(babyAllBtn, config.babyAll);
        if (config.babyAll) {
            babyNameText.setText("全部");
            return;
        }
        if (selectedBabyIds.isEmpty()) {
            babyNameText.setText("未选择");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Baby baby : babies) {
            if (selectedBabyIds.contains(baby.getBabyId())) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(baby.getName());
            }
        }
        babyNameText.setText(sb.toString());
    }

    /**
     * Same rules as updateBabyNameText, applied to menus and their types.
     */
    private void updateMenuTypeText() {
        updateAllButtonState(menuTypeAllBtn, config.typeAll);
        if (config.typeAll) {
            menuTypeText.setText("全部");
            return;
        }
        if (selectedMenuTypes.isEmpty()) {
            menuTypeText.setText("未选择");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (RecordMenu menu : menus) {
            if (selectedMenuTypes.contains(menu.getMenuType())) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(menu.getName());
            }
        }
        menuTypeText.setText(sb.toString());
    }

    /**
     * Selected shows the primary-tinted background with white text, otherwise the mask background
     * with grey text. Colors go through SkinCompatResources so they follow the active skin.
     */
    private void updateAllButtonState(TextView button, boolean selected) {
        if (selected) {
            button.setBackgroundResource(R.drawable.shape_bg_primary_10);
            button.setTextColor(SkinCompatResources.getColor(this, R.color.white));
        } else {
            button.setBackgroundResource(R.drawable.selectable_item_expand_mask);
            button.setTextColor(SkinCompatResources.getColor(this, R.color.grey));
        }
    }

    /**
     * Queries the non-hidden menus of the target babies ordered by position and keeps the first
     * one seen for each menu type. A type shared by several babies therefore appears once, under
     * the name of its lowest-position menu. With no target babies it returns with menus empty.
     */
    private void reloadMenus() {
        menus = new ArrayList<>();
        Set<Long> targetBabyIds = collectBabyIds();
        if (targetBabyIds.isEmpty()) {
            return;
        }

        StringBuilder placeholders = new StringBuilder();
        // LitePal.where takes the condition first and its bound values after, hence one extra
        // slot. Example: babies 7 and 9 give {"babyId in (?,?) and hide = 0", "7", "9"}.
        String[] args = new String[targetBabyIds.size() + 1];
        int index = 0;
        for (Long babyId : targetBabyIds) {
            if (index > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            // Values start at index 1 because index 0 receives the condition once all placeholders
            // are known.
            args[index + 1] = String.valueOf(babyId);
            index++;
        }
        args[0] = "babyId in (" + placeholders + ") and hide = 0";

        List<RecordMenu> queryList = LitePal.where(args).order("position asc").find(RecordMenu.class);
        // Keep only the first menu of each type across the selected babies
        Set<Long> existingTypes = new HashSet<>();
        for (RecordMenu menu : queryList) {
            if (existingTypes.add(menu.getMenuType())) {
                menus.add(menu);
            }
        }

        Set<Long> availableTypes = new HashSet<>();
        for (RecordMenu menu : menus) {
            availableTypes.add(menu.getMenuType());
        }
        // Selected types whose menu is no longer offered are dropped, so neither the label nor the
        // export uses them.
        selectedMenuTypes.retainAll(availableTypes);
    }

    /**
     * Returns a new set either way, so callers can change it without touching selectedBabyIds.
     * With babyAll on, the stored selection is ignored but kept.
     */
    private Set<Long> collectBabyIds() {
        if (config.babyAll) {
            Set<Long> ids = new LinkedHashSet<>();
            for (Baby baby : babies) {
                ids.add(baby.getBabyId());
            }
            return ids;
        }
        return new LinkedHashSet<>(selectedBabyIds);
    }

    private void saveConfig() {
        // The sets are copied into lists because config holds lists for JSON. Any exception while
        // writing is swallowed, so a failed save does not propagate out of onPause.
        config.babyIds = new ArrayList<>(selectedBabyIds);
        config.menuTypes = new ArrayList<>(selectedMenuTypes);
        try {
            SPStaticUtils.put(getConfigKey(), new Gson().toJson(config));
        } catch (Exception ignored) {
        }
    }

    /**
     * Reached only after a successful export with at least one record.
     */
    private void shareExportedFile(String file, int count) {
        File exportFile = new File(file);
        if (!exportFile.exists()) {
            ToastUtils.showShort("导出文件不存在");
            return;
        }
        ToastUtils.showShort("已导出 " + count + " 条记录");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(exportFile));
        share.setType("application/vnd.ms-excel");
        // Lets the app picked in the chooser read the stream URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "分享喂养数据"));
    }

    /**
     * Needs a signed-in user; if getUser() returned null this would throw, and the key is read on
     * create and on every save.
     */
    private String getConfigKey() {
        return CONFIG_KEY_PREFIX + MyApplication.getInstance().getUser().getUserId();
    }

    @OnClick(R.id.time_all_btn)
    void onTimeAllClick() {
        // Only the flag flips; startMillis and endMillis are kept, so switching back shows the
        // same range.
        config.timeAll = !config.timeAll;
        updateDateText();
    }

    @OnClick(R.id.baby_all_btn)
    void onBabyAllClick() {
        config.babyAll = !config.babyAll;
        // Menus must be reloaded before the labels, since the baby set decides which menu types
        // exist and which selected ones survive.
        reloadMenus();
        updateBabyNameText();
        updateMenuTypeText();
    }

    @OnClick(R.id.menu_type_all_btn)
    void onMenuTypeAllClick() {
        config.typeAll = !config.typeAll;
        updateMenuTypeText();
    }

    @OnClick(R.id.start_date_layout)
    void onStartDateClick() {
        // With the whole-time option on the stored range is hidden, so the picker opens at today.
        long initial = config.timeAll ? System.currentTimeMillis() : startMillis;
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(initial)
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long selectedTime) {
                        // Non-positive times are ignored.
                        if (selectedTime <= 0) {
                            return;
                        }
                        long selectedStart = DateUtils2.startOfDay(selectedTime);
                        // With the whole-time option on, the new range ends today; otherwise the
                        // current end is kept.
                        long selectedEnd = config.timeAll ? DateUtils2.endOfDay(System.currentTimeMillis()) : endMillis;
                        // A start after that end shrinks the range to the picked day. For example,
                        // with whole-time on and a future date picked, start and end fall on that
                        // same day.
                        if (selectedEnd < selectedStart) {
                            selectedEnd = DateUtils2.endOfDay(selectedTime);
                        }
                        // With a range in use, a start past the current end is refused and nothing
                        // changes.
                        if (!config.timeAll && selectedStart > endMillis) {
                            ToastUtils.showShort("起始日期不能晚于结束日期");
                            return;
                        }
                        startMillis = selectedStart;
                        endMillis = selectedEnd;
                        // Any accepted pick turns the whole-time option off and stores the range
                        // as custom bounds, which computeDateRange prefers on the next create.
                        config.timeAll = false;
                        config.customStart = startMillis;
                        config.customEnd = endMillis;
                        updateDateText();
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "start_date");
    }

    @OnClick(R.id.end_date_layout)
    void onEndDateClick() {
        // Opens at today while the whole-time option is on, else at the current end.
        long initial = config.timeAll ? System.currentTimeMillis() : endMillis;
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(initial)
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long selectedTime) {
                        if (selectedTime <= 0) {
                            return;
                        }
                        long selectedEnd = DateUtils2.endOfDay(selectedTime);
                        // With timeAll on, start becomes the day start of shiftMonths(selectedTime,
                        // -1), mirroring the default range.
                        long selectedStart = config.timeAll ? DateUtils2.startOfDay(DateUtils2.shiftMonths(selectedTime, -1)) : startMillis;
                        // Taken only when the kept start lies after the new end; the start then
                        // moves to the same month-back day used with the whole-time option.
                        if (selectedStart > selectedEnd) {
                            selectedStart = DateUtils2.startOfDay(DateUtils2.shiftMonths(selectedTime, -1));
                        }
                        // With a range in use, an end before the current start is refused and
                        // nothing changes.
                        if (!config.timeAll && selectedEnd < startMillis) {
                            ToastUtils.showShort("结束日期不能早于起始日期");
                            return;
                        }
                        startMillis = selectedStart;
                        endMillis = selectedEnd;
                        config.timeAll = false;
                        config.customStart = startMillis;
                        config.customEnd = endMillis;
                        updateDateText();
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "end_date");
    }

    /**
     * The picker works on names; applyBabySelection maps the checked names back to ids.
     */
    @OnClick(R.id.baby_layout)
    void onBabyClick() {
        if (babies.isEmpty()) {
            ToastUtils.showShort("无可选宝宝");
            return;
        }
        List<String> items = new ArrayList<>();
        List<String> selectedItems = new ArrayList<>();
        for (Baby baby : babies) {
            items.add(baby.getName());
            if (selectedBabyIds.contains(baby.getBabyId())) {
                selectedItems.add(baby.getName());
            }
        }
        MultiCheckDialog.newInstance()
                .setData(items, selectedItems)
                .setListener(this::applyBabySelection)
                .show(getSupportFragmentManager(), "baby_choice");
    }

    /**
     * Every baby whose name is among the checked names is selected, so babies sharing a name are
     * selected together. Choosing babies clears the all-babies flag and reloads menus, which may
     * drop selected types the new babies lack.
     */
    private void applyBabySelection(List<String> materials) {
        selectedBabyIds.clear();
        for (Baby baby : babies) {
            if (materials.contains(baby.getName())) {
                selectedBabyIds.add(baby.getBabyId());
            }
        }
        config.babyAll = false;
        reloadMenus();
        updateBabyNameText();
        updateMenuTypeText();
    }

    @OnClick(R.id.menu_type_layout)
    void onMenuTypeClick() {
        if (menus.isEmpty()) {
            ToastUtils.showShort("当前宝宝暂无可选喂养类型");
            return;
        }
        List<String> items = new ArrayList<>();
        List<String> selectedItems = new ArrayList<>();
        for (RecordMenu menu : menus) {
            items.add(menu.getName());
            if (selectedMenuTypes.contains(menu.getMenuType())) {
                selectedItems.add(menu.getName());
            }
        }
        MultiCheckDialog.newInstance()
                .setData(items, selectedItems)
                .setListener(this::applyMenuTypeSelection)
                .show(getSupportFragmentManager(), "menu_type_choice");
    }

    /**
     * Maps checked names back to menus by name and clears the all-types flag; a name shared by two
     * types selects both.
     */
    private void applyMenuTypeSelection(List<String> materials) {
        selectedMenuTypes.clear();
        for (RecordMenu menu : menus) {
            if (materials.contains(menu.getName())) {
                selectedMenuTypes.add(menu.getMenuType());
            }
        }
        config.typeAll = false;
        updateMenuTypeText();
    }

    /**
     * Validates the choices, builds the output path and hands the work to RecordExcel.exportAsync,
     * whose callback leads to handleExportResult.
     */
    @OnClick(R.id.export_btn)
    void onExportClick() {
        Set<Long> babyIds = collectBabyIds();
        if (babyIds.isEmpty()) {
            ToastUtils.showShort("请选择宝宝");
            return;
        }

        Set<Long> menuTypes;
        if (config.typeAll) {
            // With all types chosen, an empty set is passed rather than the listed types.
            menuTypes = new HashSet<>();
        } else {
            menuTypes = new HashSet<>(selectedMenuTypes);
            if (menuTypes.isEmpty()) {
                ToastUtils.showShort("请选择喂养类型");
                return;
            }
        }

        // The whole-time option exports from 0 to Long.MAX_VALUE instead of the hidden range.
        long exportStart = config.timeAll ? 0L : startMillis;
        long exportEnd = config.timeAll ? Long.MAX_VALUE : endMillis;
        // The name part is 全部 for all babies, the baby's name for one baby, else 多宝宝. It is
        // followed by the current time as yyyyMMddHHmmss and .xls.
        String fileName = "喂养数据_" + (config.babyAll ? "全部" : (babyIds.size() == 1 ? getBabyName(babyIds.iterator().next()) : "多宝宝")) + "_"
                + TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".xls";
        String path = AppConstants.exportDir + fileName;
        // FileUtils.createOrExistsFile creates the file and any missing parent folders before the
        // asynchronous writer uses the path.
        FileUtils.createOrExistsFile(path);
        // Saving here stores these choices without waiting for onPause.
        saveConfig();
        RecordExcel.exportAsync(this, path, babyIds, exportStart, exportEnd, menuTypes, (success, count, msg) -> handleExportResult(path, success, count, msg));
    }

    /**
     * Falls back to 宝宝 when no loaded baby has that id.
     */
    private String getBabyName(long babyId) {
        for (Baby baby : babies) {
            if (baby.getBabyId() == babyId) {
                return baby.getName();
            }
        }
        return "宝宝";
    }

    /**
     * A failure shows the given message or a default one. A success with zero records only shows a
     * toast, so nothing is shared for an empty result.
     */
    private void handleExportResult(String path, boolean success, int count, String msg) {
        if (!success) {
            ToastUtils.showShort(msg == null ? "导出失败" : msg);
            return;
        }
        if (count == 0) {
            ToastUtils.showShort("当前条件下无数据可导出");
            return;
        }
        shareExportedFile(path, count);
    }
}
