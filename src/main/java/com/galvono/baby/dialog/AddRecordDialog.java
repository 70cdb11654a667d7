/*
 * A bottom-sheet form that creates a feed record or edits an existing one. show() binds the
 * layout, fillFromRecord copies an existing record's values into fields, and populateViews builds
 * the hour, minute and day-part wheels, the value wheel, tags, diaper choice and media list
 * according to menuType. Picker dialogs, tag edits and media picks update shared fields
 * (startTime, endTime, diaperType, tags, files), which saveBtn reads back, validates, writes to
 * the record and persists before posting a RecordChangedEvent. The setters must run before show,
 * which reads them while building the views.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.tag.RecordTagManagerActivity;
import com.galvono.baby.adapter.file.SmallFileAdapter;
import com.galvono.baby.adapter.RecordTagAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.utils.RecordTagDragCallback;
import com.galvono.baby.utils.VideoCompressor;
import com.galvono.baby.utils.compress.CompressConsent;
import com.galvono.baby.utils.compress.ImageCompressor;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.SafeFlexboxLayoutManager;
import com.zyyoona7.picker.OptionsPickerView;

import app.config.AppConstants;
import com.galvono.baby.event.FilesPickedEvent;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.event.RecordTagsChangedEvent;
import com.galvono.baby.event.RefreshEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import skin.support.content.res.SkinCompatResources;

public class AddRecordDialog {

    /**
     * Preference key for the end-time picker. true opens the clock picker first and false opens
     * the date picker. endTimeLayout reads it with a default of false, onEndTimeChosen writes true
     * and onClockModeSwitched writes false.
     */
    public static final String TIME_PICKER_STYLE_KEY = "time_picker_style_clock";

    /**
     * Created anew on each call to show(), so each showing has its own dialog and dismiss
     * listener.
     */
    private BottomSheetDialog sheetDialog;

    private Context context;
    /**
     * Decides which rows are visible and how the value wheel is filled. fillFromRecord overwrites
     * it with the record's own menu type when an existing record is edited.
     */
    private long menuType;
    /**
     * null means a new record. saveBtn then creates one with the current menuType.
     */
    private FeedRecord record;
    /**
     * Only the day of this value reaches the saved start time. getSelectedTimeMillis takes the
     * hour and minute from the wheels and sets seconds to 0.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * 0 means no end time. The end-time row is then blank and saveBtn stores 0.
     */
    private long endTime = 0;
    /**
     * When greater than 0 for menuType 6, saveBtn rejects a start time that is not later than this
     * value.
     */
    private long sleepTime = 0;
    /**
     * Id of a record whose open end time (0) saveBtn closes with this record's start time, for
     * menuType 6 only.
     */
    private long pairedRecordId = 0;
    /**
     * The times the record had when the sheet opened, or 0 for a new record. syncLinkedRecord uses
     * them to find the record that shares these timestamps.
     */
    private long originalStartTime = 0;
    private long originalEndTime = 0;
    /**
     * When true, the day-part wheel is shown and getSelectedTimeMillis can move the start to the
     * previous or next day.
     */
    private boolean partDayEnabled = false;

    /**
     * Suffix that every value-wheel entry carries, including its leading space. Lookups build
     * strings with it and parsing strips it again, so it must match the entries exactly.
     */
    private String unit = " ml";
    /**
     * Values 0 to 3 map to the four check marks. Only menuType 4 stores it on save.
     */
    private int diaperType = 1;
    /**
     * Tags currently selected for the record. They are handed to the tag adapter as its selection.
     */
    private List<RecordTag> tags = new ArrayList<>();

    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;
    @BindView(R.id.tag_layout)
    LinearLayout tagLayout;
    @BindView(R.id.content_title)
    TextView contentTitle;
    @BindView(R.id.tag_edit)
    ImageView tagEdit;
    @BindView(R.id.diaper_layout)
    LinearLayout diaperLayout;

    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;
    @BindView(R.id.data_picker)
    OptionsPickerView dataPicker;
    @BindView(R.id.part_picker)
    OptionsPickerView partPicker;

    @BindView(R.id.tag_title)
    TextView tagTitle;
    private RecordTagAdapter tagAdapter;
    private ItemTouchHelper tagTouchHelper;
    @BindView(R.id.title_info)
    MyEditText titleInfo;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.end_time_info)
    TextView endTimeInfo;
    @BindView(R.id.clear_end_time)
    ImageView clearEndTime;
    @BindView(R.id.end_time_layout)
    RelativeLayout endTimeLayout;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.remark)
    MyEditText remark;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.delete_btn)
    ImageView deleteBtn;

    /**
     * Set just before the record is persisted. onSheetDismiss deletes the files created in this
     * session only while this is still false.
     */
    private boolean saved = false;
    private boolean showSuccessToast = false;
    /**
     * Set through setVip. When true, saveBtn refuses to save for users without VIP.
     */
    private boolean requireVip = false;
    /**
     * Files created during this showing, not those already attached to the record. They are
     * deleted on dismiss if nothing was saved.
     */
    private List<BabyFile> files = new ArrayList<>();
    private SmallFileAdapter imageAdapter;
    
    /**
     * Backing list of remarkAdapter. searchRemarkHistory replaces its contents in place so the
     * adapter sees the change.
     */
    private List<String> remarkHistory = new ArrayList<>();
    private ListPopupWindow remarkPopup;
    private ArrayAdapter<String> remarkAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordTagsChangedEvent event) {
        // Tag changes for other menu types do not affect this sheet.
        if (event.getMenuType() != menuType) {
            return;
        }
        reloadTags();
    }

    private DismissListener dismissListener;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // The tagLayout check skips reloading while the views are not yet bound.
        if (event.hasNewData() && tagLayout != null) {
            reloadTags();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilesPickedEvent event) {
        Context ctx = context;
        // activity is null when the context is not a FragmentActivity, and CompressConsent is
        // still called with that null.
        FragmentActivity activity = ctx instanceof FragmentActivity ? (FragmentActivity) ctx : null;
        // Each picked path goes through CompressConsent first. addMedia runs as its callback, so a
        // path is only added once that step calls back.
        for (String path : event.getPaths()) {
            CompressConsent.ensureCompressed(activity, path, () -> addMedia(path));
        }
    }

    /**
     * Media pipeline, step one. When video compression is enabled and the path is a video, it is
     * compressed behind a progress dialog and the new path continues to processImage. Any other
     * path goes to processImage unchanged, which applies the image rule and then saves the file.
     */
    private void compressVideoIfNeeded(String videoPath) {
        if (!ConfigSettingBackupAction.isVideoZip() || !MediaTypeUtils.isVideo(videoPath)) {
            processImage(videoPath);
            return;
        }

        LoadingProgressDialog loadingDialog = new LoadingProgressDialog(context).initView().setText("正在压缩视频...");
        loadingDialog.show();

        VideoCompressor.compressVideo(videoPath, new VideoCompressor.CompressCallback() {
            @Override
            public void onProgress(int progress) {
                loadingDialog.setProgress(progress);
            }

            @Override
            public void onComplete(String compressedPath) {
                // The dialog is closed before the file is saved, so the sheet is usable again once
                // the result is in the list.
                loadingDialog.dismissIfAttached();
                processImage(compressedPath);
            }
        });
    }

    /**
     * Combines the wheels with startTime's day. Wheel entries are zero-padded strings such as
     * "07", so parseInt yields 7. For example, with startTime on 10 March, wheels 07 and 45, and
     * "前一天" selected on the day-part wheel, the result is 9 March 07:45. Without the day-part
     * wheel the result is 10 March 07:45:00.
     */
    private long getSelectedTimeMillis() {
        int hour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
        int minute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());
        if (partDayEnabled) {
            String selected = (String) partPicker.getOpt1SelectedData();
            long base = DateUtils2.startOfDay(startTime);
            // The day-part labels move the base day by one in either direction. The first label,
            // and any other value, keeps startTime's day.
            if ("前一天".equals(selected)) {
                base = DateUtils2.addDays(base, -1);
            } else if ("后一天".equals(selected)) {
                base = DateUtils2.addDays(base, 1);
            }
            return DateUtils2.withHourMinute(base, hour, minute);
        }
        return DateUtils2.withTimeOfDay(startTime, hour, minute, 0);
    }

    /**
     * Resets the delete button and the original times for a new record. For an existing record it
     * copies the record's values, replacing the menuType passed to show and any start time given
     * through setStartTime.
     */
    private void fillFromRecord() {
        deleteBtn.setVisibility(View.GONE);
        originalStartTime = 0;
        originalEndTime = 0;

        if (record != null) {
            startTime = record.getStartTime();
            endTime = record.getEndTime();
            originalStartTime = record.getStartTime();
            originalEndTime = record.getEndTime();
            menuType = record.getMenuType();
            remark.setText(record.getRemark());
            deleteBtn.setVisibility(View.VISIBLE);
            diaperType = record.getDiaperType();
            titleInfo.setText(record.getTitle());
        }
    }

    /**
     * Fills the value wheel for the current menuType and preselects an entry. Milk types 1, 2, 3
     * and 28 get 5 ml steps from 5 to 1000 (200 entries). Type 7 gets temperatures from 35 to 42
     * in 0.1 steps. Types 8, 9, 15 and 16 use the prebuilt AppConstants lists. Type 13 gets a
     * leading text entry and then 5 g steps up to 2500. Every other type hides the value row.
     */
    private void setupDataPicker(Context context) {
        List options = new ArrayList<>();

        if (menuType == 1 || menuType == 2 || menuType == 3 || menuType == 28) {
            unit = " ml";
            for (int i = 1; i <= 200; i++) {
                options.add(5 * i + unit);
            }
            contentTitle.setText("奶量");

        } else if (menuType == 7) {
            unit = " ℃";
            // The loop adds 0.1f repeatedly, so each entry's text depends on formatOneDecimal
            // rounding the accumulated float to one decimal.
            for (float i = 35; i <= 42; i += 0.1f) {
                options.add(NumberUtils.formatOneDecimal(i) + unit);
            }
            contentTitle.setText("体温");
        } else if (menuType == 8) {
            unit = " cm";
            options = AppConstants.pathList;
            contentTitle.setText("身高");
        } else if (menuType == 9) {
            unit = " kg";
            options = AppConstants.nameList;
            contentTitle.setText("体重");
        } else if (menuType == 15) {
            unit = " cm";
            options = AppConstants.idList;
            contentTitle.setText("头围");
        } else if (menuType == 16) {
            unit = " cm";
            options = AppConstants.tagList;
            contentTitle.setText("胸围");
        } else if (menuType == 13) {
            unit = " g";
            options.add("不填写");
            for (int i = 1; i <= 500; i++) {
                options.add(5 * i + unit);
            }
            contentTitle.setText("重量");
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // Styled here rather than through styleWheel, because this wheel must stay non-cyclic.
        dataPicker.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        dataPicker.setData(options);
        dataPicker.setTextSize(20.0f,true);
        dataPicker.setVisibleItems(100);//滚轮可见的item项
        dataPicker.setResetSelectedPosition(true);//重置被选项的位置
        dataPicker.setTextBoundaryMargin(0.0f);
        dataPicker.setCurved(false);
        dataPicker.setCyclic(false);
        dataPicker.setNormalItemTextColor(SkinCompatResources.getColor(context,R.color.grey));
        dataPicker.setSelectedItemTextColor(SkinCompatResources.getColor(context,R.color.black));

        // With no stored number, the last entry saved for this menu type under "record"+menuType
        // is preselected, or a default such as "30 ml". For example, a saved "120 ml" on type 2 is
        // found at index 23, since entry i is 5*(i+1).
        if (record == null || !(record.getNumber() > 0.0d)) {
            if (menuType == 1 || menuType == 2 || menuType == 3 || menuType == 28) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,"30" + unit)));
            } else if (menuType == 7) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,NumberUtils.formatOneDecimal(37.0) + unit)));
            } else if (menuType == 8) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,NumberUtils.formatOneDecimal(50.0) + unit)));
            } else if (menuType == 9) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,NumberUtils.formatTwoDecimal(3.0) + unit)));
            } else if (menuType == 15) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,NumberUtils.formatOneDecimal(35.0) + unit)));
            } else if (menuType == 16) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,NumberUtils.formatOneDecimal(35.0) + unit)));
            } else if (menuType == 13) {
                if(record != null){
                    dataPicker.setOpt1SelectedPosition(options.indexOf(0));
                } else {
                    dataPicker.setOpt1SelectedPosition(options.indexOf(SPStaticUtils.getString("record"+menuType,"50" + unit)));
                }
            }
        } else {
            // Existing records select the entry with the same text. The int cast turns 120.0 into
            // "120 ml", matching the integer entries of the milk and weight lists.
            if (menuType == 1 || menuType == 2 || menuType == 3 || menuType == 28 || menuType == 13) {
                dataPicker.setOpt1SelectedPosition(options.indexOf((int) record.getNumber() + unit));
            } else if (menuType == 7) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(NumberUtils.formatOneDecimal(record.getNumber()) + unit));
            } else if (menuType == 8 || menuType == 15 || menuType == 16) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(NumberUtils.formatOneDecimal(record.getNumber()) + unit));
            } else if (menuType == 9) {
                dataPicker.setOpt1SelectedPosition(options.indexOf(NumberUtils.formatTwoDecimal(record.getNumber()) + unit));
            }
        }
    }

    /**
     * Hides all four marks and then shows only the one for diaperType. A value outside 0 to 3
     * leaves all four hidden.
     */
    private void updateDiaperCheck() {
        noneCheck.setVisibility(View.GONE);
        urinateCheck.setVisibility(View.GONE);
        stoolCheck.setVisibility(View.GONE);
        mixCheck.setVisibility(View.GONE);

        if (diaperType == 0) {
            noneCheck.setVisibility(View.VISIBLE);
        } else if (diaperType == 1) {
            urinateCheck.setVisibility(View.VISIBLE);
        } else if (diaperType == 2) {
            stoolCheck.setVisibility(View.VISIBLE);
        } else if (diaperType == 3) {
            mixCheck.setVisibility(View.VISIBLE);
        }
    }

    private void updateEndTimeView() {
        // These menu types have no end time, so the row is hidden whatever endTime holds.
        if (menuType == 4 || menuType == 6 || menuType == 7 || menuType == 8 || menuType == 9 || menuType == 15 || menuType == 16) {
            endTimeLayout.setVisibility(View.GONE);
        } else {
            endTimeLayout.setVisibility(View.VISIBLE);
            if (endTime == 0) {
                endTimeInfo.setText("");
                clearEndTime.setVisibility(View.GONE);
            } else {
                endTimeInfo.setText(DateUtils2.formatSmartDateTime(endTime));
                clearEndTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Seeds default tags for types 24 and 13 when they have none, then builds the tag row with
     * drag reordering. The record's tag ids become the initial selection; a new record passes
     * null. refreshTagList then fills the list with all tags plus the add button.
     */
    private void setupTags() {
        List<RecordTag> recordTags = RecordTagAction.listRecordTags(menuType);
        if (menuType == 24 && recordTags.isEmpty()) {
            RecordTagAction.addDefaultSupplementTags(menuType);
            recordTags = RecordTagAction.listRecordTags(menuType);
        } else if (menuType == 13 && recordTags.isEmpty()) {
            RecordTagAction.addDefaultFruitTags(menuType);
            recordTags = RecordTagAction.listRecordTags(menuType);
        }
        // hasTags is always true for types 24 and 13, so their row shows even with no tags,
        // letting the add button be used.
        if (!hasTags(recordTags)) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);

        RecordMenu menu = RecordMenuAction.getCachedMenu(menuType);
        String name = menu == null ? "" : menu.getName();
        if (TextUtils.isEmpty(name)) {
            tagTitle.setText("标签");
        } else {
            tagTitle.setText(name + "标签");
        }
        tagList.setLayoutManager(new SafeFlexboxLayoutManager(context, FlexDirection.ROW,FlexWrap.WRAP));
        tagAdapter = new RecordTagAdapter(new ArrayList<>());
        tagAdapter.setAddListener(() -> addTag());
        tagList.setAdapter(tagAdapter);

        RecordTagDragCallback dragCallback = new RecordTagDragCallback();
        dragCallback.setAdapter(tagAdapter);
        tagTouchHelper = new ItemTouchHelper(dragCallback);
        tagTouchHelper.attachToRecyclerView(tagList);

        // A new record passes null ids, so the selection starts from whatever findRecordTagsByIds
        // returns for null.
        List<Long> tagIds = record == null ? null : record.getTagList();
        tags = RecordTagAction.findRecordTagsByIds(tagIds);
        tagAdapter.setSelectedTags(tags);
        refreshTagList();
    }
    
    /**
     * Adds a non-modal history popup anchored to the remark field. Gaining focus and typing while
     * focused both run searchRemarkHistory. Choosing an item copies its text into the field and
     * moves the cursor to the end.
     */
    private void setupRemarkInput() {
        remarkPopup = new ListPopupWindow(context);
        remarkAdapter = new ArrayAdapter<>(context, R.layout.item_remark_history, R.id.remark_text, remarkHistory);
        remarkPopup.setAdapter(remarkAdapter);
        remarkPopup.setAnchorView(remark);
        remarkPopup.setWidth(ConvertUtils.dp2px(200));
        // Non-modal so the remark field keeps receiving typing while the list is open.
        remarkPopup.setModal(false);
        remarkPopup.setBackgroundDrawable(context.getDrawable(R.drawable.bg_remark_popup));
        remarkPopup.setDropDownGravity(Gravity.START);
        
        remarkPopup.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against a click on a row that no longer exists after the list was replaced by
            // a newer search.
            if (position < remarkHistory.size()) {
                remark.setText(remarkHistory.get(position));
                remark.setSelection(remark.getText().length());
                remarkPopup.dismiss();
            }
        });
        
        remark.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchRemarkHistory(remark.getText().toString());
            } else {
                remarkPopup.dismiss();
            }
        });
        
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text changes made while the field lacks focus do not open the popup.
                if (remark.hasFocus()) {
                    searchRemarkHistory(s.toString());
                }
            }
        });
    }

    /**
     * Lets the user type a value instead of scrolling. The value is checked against the range for
     * the menu type and the matching wheel entry is selected. Only type 9 can add an entry the
     * wheel lacks. Types 15 and 16 have no branch in onConfirm, so confirming does nothing for
     * them.
     */
    @OnClick(R.id.content_edit)
    void contentEdit() {
        String title = "";
        String hint = "";

        if (menuType == 1 || menuType == 2 || menuType == 3 || menuType == 28) {
            title = "奶量";
            hint = "请输入奶量，5-1000ml";
        } else if (menuType == 7) {
            title = "体温";
            hint = "请输入体温，35-42℃";
        } else if (menuType == 8) {
            title = "身高";
            hint = "请输入身高，30-200cm";
        } else if (menuType == 9) {
            title = "体重";
            hint = "请输入体重，1-100kg";
        } else if (menuType == 13) {
            title = "重量";
            hint = "请输入重量，1-500g";
        }

        CommonEditDialog.newInstance(title, "", hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void onConfirm(String c) {
                if (TextUtils.isEmpty(c) || !NumberUtils.isValidNumber(c)) {
                    ToastUtils.showShort("请输入正确的数字");
                    return;
                }
                double number = NumberUtils.parseNumber(c);
                if (menuType == 1 || menuType == 2 || menuType == 3 || menuType == 28) {
                    if (number < 5 || number > 1000) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    // The int cast drops the fraction, for example 120.7 becomes "120 ml" before
                    // the lookup.
                    dataPicker.setOpt1SelectedPosition(dataPicker.getOptionsWv1().getData().indexOf((int)number + unit));
                } else if (menuType == 13) {
                    if (number < 1 || number > 500) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    dataPicker.setOpt1SelectedPosition(dataPicker.getOptionsWv1().getData().indexOf((int)number + unit));
                } else if (menuType == 7) {
                    if (number < 35 || number > 42) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    dataPicker.setOpt1SelectedPosition(dataPicker.getOptionsWv1().getData().indexOf(NumberUtils.formatOneDecimal(number) + unit));
                } else if (menuType == 8) {
                    if (number < 30 || number > 200) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    dataPicker.setOpt1SelectedPosition(dataPicker.getOptionsWv1().getData().indexOf(NumberUtils.formatOneDecimal(number) + unit));
                } else if (menuType == 9) {
                    if (number < 1 || number > 100) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    // Two-decimal text for weight. For example, 3.25 becomes "3.25 kg" and is
                    // selected directly if the wheel already holds it.
                    String newValue = NumberUtils.formatTwoDecimal(number) + unit;
                    if (dataPicker.getOptionsWv1().getData().contains(newValue)) {
                        dataPicker.setOpt1SelectedPosition(dataPicker.getOptionsWv1().getData().indexOf(newValue));
                    } else {
                        // insert the value before the first larger entry
                        for (int i = 0; i < dataPicker.getOptionsWv1().getData().size(); i++) {
                            // Entries are parsed by stripping the unit. For example, with "3.20
                            // kg" and "3.30 kg" and input 3.25, the loop stops at "3.30 kg",
                            // inserts before it and selects that position. If no entry is larger,
                            // the loop ends without adding anything.
                            if (number < Double.parseDouble(dataPicker.getOptionsWv1().getData().get(i).toString().replace(unit,""))) {
                                dataPicker.getOptionsWv1().getData().add(i, newValue);
                                dataPicker.setData(dataPicker.getOptionsWv1().getData());
                                dataPicker.setOpt1SelectedPosition(i);
                                break;
                            }
                        }
                    }
                }
            }
        }).show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_cost");
    }

    /**
     * The four diaper rows set diaperType to 0, 1, 2 or 3 and refresh the check marks.
     */
    @OnClick(R.id.none_layout)
    void noneLayout() {
        this.diaperType = 0;
        updateDiaperCheck();
    }

    /**
     * Detaches the file from the record and from this session's list without deleting it. saveBtn
     * later rebuilds the record's file list from the adapter's selection.
     */
    private void removeFile(BabyFile file) {
        if (record != null) {
            record.getFileList().remove(file.getFileId());
        }
        files.remove(file);
    }

    private void addMedia(String path) {
        compressVideoIfNeeded(path);
    }

    /**
     * Called from showTimePicker, where year and monthOfYear receive the picker's selHour and
     * selMinute. base is the start time read when the picker opened. For example, with start on 10
     * March, a day offset of 1 and 00:15 picked, endTime becomes 11 March 00:15.
     */
    private void onEndDateSet(long base, TimePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        long dayStart = DateUtils2.startOfDay(base);
        int offset = view.getDayOffset();
        long day = DateUtils2.addDays(dayStart, offset);
        endTime = DateUtils2.withHourMinute(day, year, monthOfYear);
        updateEndTimeView();
    }

    private void onClockModeSwitched(int hour, int minute, boolean isAm) {
        // Remembers the date-picker style and opens it straight away, so the switch takes effect
        // for this choice too.
        SPStaticUtils.put(TIME_PICKER_STYLE_KEY,false);
        showEndTimeDatePicker();
    }

    private void onSheetShow(DialogInterface dialog1) {
        // The sheet listens for events only while it is showing. onSheetDismiss unregisters it.
        EventBus.getDefault().register(this);
    }

    private void onSheetDismiss(DialogInterface dialog1) {
        EventBus.getDefault().unregister(this);
        // Files created in this session and never saved are deleted so they are not left behind.
        if (!saved && !files.isEmpty()) {
            for (BabyFile file : files) {
                BabyFileAction.deleteFile(file);
            }
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    private void focusRemark() {
        remark.requestFocus();
    }

    /**
     * When the keyboard opens, the form scrolls to the bottom and the remark field is focused
     * again 100 ms later, once the scroll has run.
     */
    private void onKeyboardHeightChanged(int height) {
        if (height > 0) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            AppExecutors.postToMainThreadDelayed(() -> focusRemark(), 100);
        }
    }

    /**
     * Switching from the date picker to the clock picker. The offset is the day difference between
     * the start day and the chosen date. For example, start on 10 March and a chosen 12 March give
     * 2, which showTimePicker clamps to 1.
     */
    private void onEndTimeChosen(long dateOffset, int hour, int minute, boolean isPm) {
        SPStaticUtils.put(TIME_PICKER_STYLE_KEY,true);
        long baseDate = DateUtils2.startOfDay(getSelectedTimeMillis());
        int limitOffset = DateUtils2.daysDiffByDate(baseDate, dateOffset);
        showTimePicker(hour, minute, isPm, limitOffset);
    }

    private void setEndTime(long time) {
        this.endTime = time;
        updateEndTimeView();
    }

    /**
     * Updates startTime, then moves both wheels to the zero-padded entry matching the picked time.
     * saveBtn reads the wheels, not startTime's time of day.
     */
    private void onStartTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        startTime = DateUtils2.withTimeOfDay(startTime, hourOfDay, minute, second);
        hourPicker.setOpt1SelectedPosition(hourPicker.getOptionsWv1().getData().indexOf(hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + ""));
        minutePicker.setOpt1SelectedPosition(minutePicker.getOptionsWv1().getData().indexOf(minute < 10 ? "0" + minute : minute + ""));
    }

    @OnClick(R.id.urinate_layout)
    void urinateLayout() {
        this.diaperType = 1;
        updateDiaperCheck();
    }

    @OnClick(R.id.stool_layout)
    void stoolLayout() {
        this.diaperType = 2;
        updateDiaperCheck();
    }

    @OnClick(R.id.mix_layout)
    void mixLayout() {
        this.diaperType = 3;
        updateDiaperCheck();
    }

    /**
     * Rebuilds the list from all tags stored for the menu type and appends the add-button item at
     * the end. It does nothing before setupTags has created the adapter.
     */
    private void refreshTagList() {
        if (tagAdapter == null) {
            return;
        }
        List<RecordTag> allTags = RecordTagAction.listRecordTags(menuType);
        if (!hasTags(allTags)) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        tagLayout.setVisibility(View.VISIBLE);
        // A local copy, so the stored list is not modified when the add item is appended.
        List<RecordTag> tags = new ArrayList<>(allTags);
        tags.add(RecordTagAdapter.createAddTag());
        tagAdapter.setList(tags);
    }

    /**
     * Keeps the selection across a tag change. Ids come from the adapter's live selection, or from
     * the tags field when the row was never built, and are then read again from the database.
     * Without an adapter, setupTags builds the row from scratch.
     */
    private void reloadTags() {
        List<Long> ids = new ArrayList<>();
        if (tagAdapter != null) {
            ids = tagAdapter.getSelectedTagIds();
        } else {
            if (tags != null) {
                for (RecordTag tag : tags) {
                    ids.add(tag.getRecordTagId());
                }
            }
        }
        this.tags = RecordTagAction.findRecordTagsByIds(ids);
        if (tagAdapter == null) {
            setupTags();
        } else {
            tagAdapter.setSelectedTags(tags);
            refreshTagList();
        }
    }

    private boolean hasTags(List<RecordTag> allTags) {
        // True for any non-empty list, and always true for types 24 and 13.
        return !(allTags == null || allTags.isEmpty()) || menuType == 24 || menuType == 13;
    }

    @OnClick(R.id.tag_edit)
    void tagEdit() {
        Bundle bundle = new Bundle();
        bundle.putLong("menuType", menuType);
        IntentUtils.startActivityWithExtras(context, RecordTagManagerActivity.class, bundle);
    }

    private void addTag() {
        // Preview-only users cannot add tags, and non-VIP users get the VIP dialog instead of the
        // input dialog.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            return;
        }
        if (!CloudBackupTipHelper.isVip()) {
            CloudBackupTipHelper.showOpenVipDialog((AppCompatActivity) context, "喂养标签", "开通会员后可自定义喂养标签");
            return;
        }
        CommonEditDialog.newInstance("新增标签", "", "请输入标签名称", InputType.TYPE_CLASS_TEXT).setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void onConfirm(String text) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort("标签名称不能为空");
                    return;
                }
                // Names must be 1 to 10 characters. The new tag goes one position after the
                // current highest, so it sorts last, and it is selected at once.
                if (text.length() > 10) {
                    ToastUtils.showShort("名称长度不能超过10");
                    return;
                }
                RecordTag tag = new RecordTag();
                tag.setMenuId(menuType);
                tag.setName(text);
                tag.setPosition(RecordTagAction.maxRecordTagPosition(menuType) + 1);
                RecordTagAction.createRecordTag(tag);
                tags.add(tag);
                tagAdapter.setSelectedTags(tags);
                refreshTagList();
            }
        }).show(((AppCompatActivity) context).getSupportFragmentManager(), "add_record_tag");
    }

    @OnClick(R.id.time_layout)
    protected void timeLayout() {
        // Picks the start time. onStartTimeSet writes the result into startTime and both wheels.
        TimePickerDialog dialog = TimePickerDialog.newInstance(
                (TimePickerDialog view, int hours, int minutes, int seconds) ->
                        onStartTimeSet(view, hours, minutes, seconds)
                , true);
        if(MyApplication.getInstance().isNightMode()){
            dialog.setThemeDark(true);
        } else {
            dialog.setThemeDark(false);
            dialog.setAccentColor(SkinCompatResources.getColor(context,R.color.colorPrimary));
        }
        // The dialog starts at startTime, which can differ from the wheels if they were scrolled
        // by hand.
        dialog.setInitialSelection(DateUtils2.getHour(startTime), DateUtils2.getMinute(startTime));
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_start_time");
    }

    @OnClick(R.id.end_time_layout)
    void endTimeLayout() {
        boolean useClock = SPStaticUtils.getBoolean(TIME_PICKER_STYLE_KEY, false);
        if (useClock) {
            int initHour;
            int initMinute;
            if (endTime == 0) {
                // With no end time yet, the picker starts at the current time.
                initHour = DateUtils2.getHour(System.currentTimeMillis());
                initMinute = DateUtils2.getMinute(System.currentTimeMillis());
            } else {
                initHour = DateUtils2.getHour(endTime);
                initMinute = DateUtils2.getMinute(endTime);
            }
            boolean isPm = false;
            if (initHour >= 12) {
                initHour -= 12;
                isPm = true;
            }
            openEndClockPicker(initHour, initMinute, isPm);
        } else {
            showEndTimeDatePicker();
        }
    }

    @OnClick(R.id.clear_end_time)
    void clearEndTime() {
        endTime = 0;
        updateEndTimeView();
    }

    @OnClick(R.id.add_image)
    protected void addImage() {
        // The limit counts the files already on the record and those added in this sheet. Example:
        // a record with 2 files and 1 new one allows 3 more.
        int limit = 6 - files.size() - (record == null || record.getFileList() == null ? 0 : record.getFileList().size());
        AddImageDialog.newInstance(limit)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "add_image");
    }

    @OnClick(R.id.close_btn)
    void closeBtn() {
        // Dismissing runs onSheetDismiss, which deletes unsaved session files.
        sheetDialog.dismiss();
    }

    @OnClick(R.id.save_btn)
    void saveBtn() {
        if (requireVip && !CloudBackupTipHelper.isVip()) {
            ToastUtils.showShort("开通会员可快捷记录");
            return;
        }
        if (record == null) {
            record = new FeedRecord();
            record.setMenuType(menuType);
        }
        // The file list is rebuilt from what the adapter currently shows, which includes existing
        // files still attached and files added in this session.
        record.setFileList(new ArrayList<>());
        for (BabyFile file : imageAdapter.getSelectedFiles()) {
            record.addFile(file.getFileId());
        }
        if (menuType == 4) {
            record.setDiaperType(diaperType);
        }
        record.setRemark(remark.getText().toString());
        record.setTitle(titleInfo.getText().toString());

        long saveStartTime = getSelectedTimeMillis();
        // Rejects when menuType is 6, sleepTime is set and the start is not later than it. For
        // example, sleep at 21:00 and a start at 20:50 are rejected.
        if (!(menuType != 6 || sleepTime <= 0 || saveStartTime > sleepTime)) {
            ToastUtils.showShort("起床时间需晚于睡觉时间");
            return;
        }
        // An end time equal to the start is also rejected. endTime 0 skips this check.
        if (endTime > 0 && endTime <= saveStartTime) {
            ToastUtils.showShort("结束时间需晚于开始时间");
            return;
        }

        record.setStartTime(saveStartTime);
        record.setEndTime(endTime);
        // Tags are stored only when the tag row is visible, so types without tags keep their
        // existing tag list.
        if (tagAdapter != null && tagLayout.getVisibility() == View.VISIBLE) {
            record.setTagList(tagAdapter.getSelectedTagIds());
        }

        // The unit is stripped before parsing, so "120 ml" becomes 120.0. The selected text is
        // then remembered as the next default for this menu type. An entry that is not numeric
        // leaves the record's number unchanged.
        if (dataPicker.getOpt1SelectedData() != null && NumberUtils.isValidNumber(((String) dataPicker.getOpt1SelectedData()).replace(unit, ""))) {
            record.setNumber(Double.parseDouble(((String) dataPicker.getOpt1SelectedData()).replace(unit, "")));
            SPStaticUtils.put("record"+menuType,(String) dataPicker.getOpt1SelectedData());
        }

        // Set before saving so that the dismiss below keeps the files that are now referenced.
        saved = true;
        FeedRecordAction.saveRecord(record);
        // Linked records are only looked for once the record has a database id.
        if (record.getFeedRecordId() != 0) {
            syncLinkedRecord(menuType, originalStartTime, originalEndTime, saveStartTime, endTime);
        }
        if (menuType == 6 && pairedRecordId > 0) {
            // Closes the paired record only when its end is still 0 and it started before this
            // record's start.
            FeedRecord neverEnd = FeedRecordAction.findByFeedRecordId(pairedRecordId);
            if (neverEnd != null && neverEnd.getEndTime() == 0 && saveStartTime > neverEnd.getStartTime()) {
                neverEnd.setEndTime(saveStartTime);
                FeedRecordAction.saveLocalAndUpload(neverEnd);
            }
        }
        sheetDialog.dismiss();
        EventBus.getDefault().post(new RecordChangedEvent());
        if (showSuccessToast) {
            ToastUtils.showShort("记录成功");
        }
    }

    @OnClick(R.id.delete_btn)
    void deleteBtn() {
        // The delete button is visible only for an existing record, so record is set whenever this
        // runs.
        CommonTipDialog.newInstanceWithCancel("是否删除当前记录", "删除", "取消").setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void cancel() {

            }

            @Override
            public void onConfirm() {
                FeedRecordAction.deleteRecord(record);
                sheetDialog.dismiss();
                EventBus.getDefault().post(new RecordChangedEvent());
            }
        }).show(((AppCompatActivity) context).getSupportFragmentManager(), "delete");
    }

    /**
     * Requires bound views and a final menuType. It builds the time wheels first, then the value
     * wheel, the end-time row and the tags, the diaper and title rows, the media list and the
     * remark history.
     */
    public void populateViews(Context context) {
        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        title.setText(RecordMenuAction.getCachedMenu(menuType).getName());

        // Hour and minute entries are zero-padded ("00" to "23"). Every lookup into these wheels
        // builds the same format.
        List<Object> hourData = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hourData.add(i < 10 ? "0" + i : i + "");
        }
        hourPicker.setData(hourData);
        hourPicker.setTypeface(typeface);
        styleWheel(hourPicker, context);
        int startHour = DateUtils2.getHour(startTime);
        hourPicker.setOpt1SelectedPosition(hourData.indexOf(startHour < 10 ? "0" + startHour : startHour + ""));

        List<Object> minuteData = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minuteData.add(i < 10 ? "0" + i : i + "");
        }
        minutePicker.setData(minuteData);
        minutePicker.setTypeface(typeface);
        styleWheel(minutePicker, context);
        int startMinute = DateUtils2.getMinute(startTime);
        minutePicker.setOpt1SelectedPosition(minuteData.indexOf(startMinute < 10 ? "0" + startMinute : startMinute + ""));

        List<Object> partData = new ArrayList<>();
        partData.add("今天");
        partData.add("前一天");
        partData.add("后一天");
        partPicker.setData(partData);
        styleWheel(partPicker, context);
        // styleWheel makes the wheel cyclic, so this call must come after it to keep the day-part
        // wheel non-cyclic.
        partPicker.setCyclic(false);

        // The labels are relative to startTime's day, so the wheel starts on that day.
        partPicker.setOpt1SelectedPosition(partData.indexOf("今天"));
        partPicker.setVisibility(partDayEnabled ? View.VISIBLE : View.GONE);

        setupDataPicker(context);
        updateEndTimeView();
        setupTags();

        if (menuType == 4) {
            diaperLayout.setVisibility(View.VISIBLE);
            updateDiaperCheck();
        } else {
            diaperLayout.setVisibility(View.GONE);
        }

        // Only menu type 14 shows the title input.
        if (menuType == 14) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        // Starts from the files already attached to the record. removeFile is called when one is
        // deleted from the list.
        imageAdapter = new SmallFileAdapter(record == null ? new ArrayList<>() : BabyFileAction.findFilesByIds(record.getFileList()));
        imageAdapter.setDeletable(true);
        imageAdapter.setListener((file1) -> removeFile(file1));
        imageList.setAdapter(imageAdapter);
        
        setupRemarkInput();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Records whether saving should require VIP. saveBtn checks it before anything else.
     */
    public void setVip(boolean vip) {
        this.requireVip = vip;
    }

    private void openEndClockPicker(int initHour, int initMinute, boolean isPm) {
        // Integer.MIN_VALUE tells showTimePicker to work out the day offset from the end time
        // rather than from a given value.
        showTimePicker(initHour, initMinute, isPm, Integer.MIN_VALUE);
    }

    /**
     * Requests recent remarks for this menuType with the keyword and a count argument of 5, then
     * refills the shared list. The popup is dismissed and shown again so the new vertical offset
     * applies. The offset places it above the field: for example, a 120 px field and 3 rows of 108
     * px plus 12 px give -456.
     */
    private void searchRemarkHistory(String keyword) {
        List<String> histories = FeedRecordAction.findRecentRemarks(menuType, 5, keyword);
        remarkHistory.clear();
        remarkHistory.addAll(histories);
        remarkAdapter.notifyDataSetChanged();
        
        if (!histories.isEmpty()) {
            if (remarkPopup.isShowing()) {
                remarkPopup.dismiss();
            }
            remarkPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            int itemHeight = ConvertUtils.dp2px(36) * histories.size();
            // show the popup above the remark input
            int offset = -(remark.getHeight() + itemHeight + ConvertUtils.dp2px(4));
            remarkPopup.setVerticalOffset(offset);
            remarkPopup.show();
        } else {
            remarkPopup.dismiss();
        }
    }

    /**
     * Opens the date-and-time dialog at the current end time, or now when none is set, and passes
     * the start time read from the wheels. Confirming stores the end time. The switch action moves
     * to the clock picker through onEndTimeChosen.
     */
    private void showEndTimeDatePicker() {
        long base = (endTime == 0 ? System.currentTimeMillis() : endTime);
        long datePickerBase = base;
        long startMillis = getSelectedTimeMillis();

        ChoiceTimeAlertDialog dialog = ChoiceTimeAlertDialog.newInstanceWithBaseTime(datePickerBase, startMillis);
        dialog.setOnTimeConfirmListener((confirmedTime) -> setEndTime(confirmedTime));
        dialog.setOnTimeSwitchListener((confirmedTime, hour, minute, isPm) -> onEndTimeChosen(confirmedTime, hour, minute, isPm));
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "end_time");
    }

    /**
     * Sleep (type 5) and wake (type 6) records for the current baby are linked by equal
     * timestamps: a sleep's end equals a wake's start. Moving a sleep's end from 07:00 to 07:30
     * moves the wake that started at 07:00 to 07:30, and editing a wake's start moves the matching
     * sleep's end. Only the first match is updated.
     */
    private void syncLinkedRecord(long menuType, long originalStartTime, long originalEndTime, long newStartTime, long newEndTime) {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();

        if (menuType == 5) {
            // Nothing is done when either end time is unset or the end time did not change.
            if (originalEndTime <= 0 || newEndTime <= 0 || originalEndTime == newEndTime) {
                return;
            }

            FeedRecord wakeRecord = LitePal.where("babyId = ? and menuType = 6 and startTime = ?", "" + babyId, originalEndTime + "").findFirst(FeedRecord.class);
            if (wakeRecord != null) {
                wakeRecord.setStartTime(newEndTime);
                FeedRecordAction.saveLocalAndUpload(wakeRecord);
            }
        } else if (menuType == 6) {
            // Nothing is done for a new wake record or when its start time did not change.
            if (originalStartTime <= 0 || originalStartTime == newStartTime) {
                return;
            }

            FeedRecord sleepRecord = LitePal.where("babyId = ? and menuType = 5 and endTime = ?", "" + babyId, originalStartTime + "").findFirst(FeedRecord.class);
            if (sleepRecord != null) {
                sleepRecord.setEndTime(newStartTime);
                FeedRecordAction.saveLocalAndUpload(sleepRecord);
            }
        }
    }

    /**
     * Media pipeline, step two. Images are compressed when the photo setting allows it. If
     * compression fails, the original path is saved, so a picked image is not lost.
     */
    private void processImage(String imagePath) {
        if (!ConfigSettingBackupAction.isPhotoZip() || !MediaTypeUtils.isImage(imagePath)) {
            saveBabyFile(imagePath);
            return;
        }
        ImageCompressor.compressAsync(imagePath, AppConstants.uploadDir, new ImageCompressor.CompressCallback() {
            @Override
            public void onSuccess(File compressed) {
                saveBabyFile(compressed.getPath());
            }

            @Override
            public void onError(Throwable e) {
                saveBabyFile(imagePath);
            }
        });
    }

    /**
     * Stores the file row, shows it in the list and records it in this session's files, so an
     * unsaved dismiss can delete it.
     */
    private void saveBabyFile(String path) {
        BabyFile file = BabyFileAction.createFileFromPath(path);
        BabyFileAction.createFile(file);
        imageAdapter.addFile(file);
        files.add(file);
    }

    public interface DismissListener {
        void dismiss();
    }

    /**
     * One check mark per diaperType value from 0 to 3, toggled by updateDiaperCheck.
     */
    @BindView(R.id.none_check)
    ImageView noneCheck;
    @BindView(R.id.urinate_check)
    ImageView urinateCheck;
    @BindView(R.id.stool_check)
    ImageView stoolCheck;
    @BindView(R.id.mix_check)
    ImageView mixCheck;

    /**
     * The order matters. Views are bound before fillFromRecord writes to them, and fillFromRecord
     * settles menuType and startTime before populateViews reads them. Resetting saved and files
     * keeps state from an earlier showing out of this one.
     */
    public void show(Context context, long menuType) {
        this.context = context;
        this.menuType = menuType;
        saved = false;
        files = new ArrayList<>();
        int theme = MyApplication.getInstance().isNightMode() ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle;
        sheetDialog = new BottomSheetDialog(context, theme);
        View view = View.inflate(context, R.layout.dialog_add_record, null);
        ButterKnife.bind(this, view);
        fillFromRecord();
        populateViews(context);
        sheetDialog.setContentView(view);
        // The parent exists only after setContentView. A peek height of the full screen height
        // makes the sheet open fully expanded.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight(ScreenUtils.getScreenHeight());
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnShowListener(dialog1 -> onSheetShow(dialog1));
        sheetDialog.setOnDismissListener(dialog1 -> onSheetDismiss(dialog1));
        // Keyboard height changes drive onKeyboardHeightChanged, which keeps the remark field in
        // view.
        KeyboardUtils.registerSoftInputChangedListener(sheetDialog.getWindow(), (height) -> onKeyboardHeightChanged(height));
        sheetDialog.show();
    }

    public void setRecord(FeedRecord record) {
        this.record = record;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setPairedRecordId(long pairedRecordId) {
        this.pairedRecordId = pairedRecordId;
    }

    public void setPartDayEnabled(boolean partDayEnabled) {
        this.partDayEnabled = partDayEnabled;
    }

    public void setShowSuccessToast(boolean showSuccessToast) {
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * A start time on today's date is replaced by the current moment. For example, passing today
     * at 00:00 yields now, while passing yesterday at 09:00 keeps yesterday at 09:00.
     */
    public void setStartTime(long startTime) {
        if (TimeUtils.isToday(startTime)) {
            this.startTime = System.currentTimeMillis();
        } else {
            this.startTime = startTime;
        }
    }

    /**
     * Converts the 12-hour value back to 24 hours, captures the start time read from the wheels as
     * the base for onEndDateSet, and sets the day offset.
     */
    private void showTimePicker(int initHour, int initMinute, boolean isPm, int timeOffset) {
        if (isPm && initHour < 12) {
            initHour += 12;
        }
        long baseForPicker = getSelectedTimeMillis();
        TimePickerDialog dialog = TimePickerDialog.newInstance(
                (TimePickerDialog view, int selHour, int selMinute, int selSecond) ->
                        onEndDateSet(baseForPicker, view, selHour, selMinute, selSecond)
                , true);
        if (MyApplication.getInstance().isNightMode()) {
            dialog.setThemeDark(true);
        } else {
            dialog.setThemeDark(false);
            dialog.setAccentColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
        dialog.setInitialSelection(initHour, initMinute);
        dialog.setEnableDayOffset(true);

        // day offset of the end time relative to the start day, limited to -1..1
        if (timeOffset != Integer.MIN_VALUE) {
            // A given offset is clamped to the range -1 to 1, so a chosen date two days later
            // becomes 1.
            dialog.setDayOffset(Math.max(-1, Math.min(1, timeOffset)));
        } else {
            // Otherwise the offset is the day difference between the start and the end time, or
            // now when there is no end time, capped at -1 or 1.
            long endBase = endTime == 0 ? System.currentTimeMillis() : endTime;
            int dayDifference = DateUtils2.daysDiffByDate(baseForPicker, endBase);
            if (dayDifference <= -1) {
                dialog.setDayOffset(-1);
            } else if (dayDifference >= 1) {
                dialog.setDayOffset(1);
            } else {
                dialog.setDayOffset(0);
            }
        }
        dialog.setSwitchStyleListener((selectedHour, selectedMinute, mode) -> onClockModeSwitched(selectedHour, selectedMinute, mode));
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_end_time_clock");
    }

    /**
     * Shared wheel styling. It makes the wheel cyclic, which callers needing a non-cyclic wheel
     * must override afterwards.
     */
    public void styleWheel(OptionsPickerView picker, Context context) {
        picker.setTextSize(20.0f,true);
        picker.setVisibleItems(100);//滚轮可见的item项
        picker.setResetSelectedPosition(true);//重置被选项的位置
        picker.setTextBoundaryMargin(0.0f);
        picker.setCurved(false);
        picker.setCyclic(true);
        picker.setNormalItemTextColor(SkinCompatResources.getColor(context,R.color.grey));
        picker.setSelectedItemTextColor(SkinCompatResources.getColor(context,R.color.black));
    }
}
