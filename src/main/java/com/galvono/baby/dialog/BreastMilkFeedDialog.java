/*
 * Drives a bottom sheet that records one breastfeeding session, either by timing the left and
 * right sides live (auto mode) or by picking minutes for each side (manual mode), together with
 * start and end times, a remark with history suggestions and attached files. Callers configure it
 * through the setters and prefill before show, which binds the views, copies the record or
 * prefilled values into fields and then builds the UI from those fields. Save, delete and the
 * background-timer button persist through FeedRecordAction and post RecordChangedEvent, and
 * dismissing while unsaved auto timing runs also stores the record. A background session is kept
 * in SharedPreferences under the breast_feeding_ keys and is resumed, with the wall-clock time
 * added, when the sheet is reopened for the same record. EventBus delivers picked files while the
 * sheet is shown, and the host's lifecycle toggles a floating timer window.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.file.SmallFileAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.server.BreastFeedFloatService;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.utils.VideoCompressor;
import com.galvono.baby.utils.compress.CompressConsent;
import com.galvono.baby.utils.compress.ImageCompressor;
import com.galvono.baby.view.MyEditText;
import com.zyyoona7.picker.OptionsPickerView;

import com.galvono.baby.event.FilesPickedEvent;
import com.galvono.baby.event.RecordChangedEvent;

import app.config.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Instances can be shown again: show resets only recordSaved and attachedFiles, so fields such as
 * autoMode, leftSeconds, rightSeconds and leftActive keep whatever an earlier showing left in
 * them.
 */
public class BreastMilkFeedDialog {
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.start_time_info)
    TextView startTimeInfo;
    @BindView(R.id.end_time_info)
    TextView endTimeInfo;
    @BindView(R.id.remark)
    MyEditText remark;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.clear_end_time)
    ImageView clearEndTime;
    @BindView(R.id.delete_btn)
    ImageView deleteBtn;
    @BindView(R.id.feed_auto)
    TextView feedAuto;
    @BindView(R.id.feed_manual)
    TextView feedManual;
    @BindView(R.id.auto_left_last)
    TextView autoLeftLast;
    @BindView(R.id.auto_right_last)
    TextView autoRightLast;
    @BindView(R.id.last_position_left)
    TextView lastPositionLeft;
    @BindView(R.id.last_position_right)
    TextView lastPositionRight;
    @BindView(R.id.total_time)
    TextView totalTime;
    @BindView(R.id.left_title)
    TextView leftTitle;
    @BindView(R.id.left_time)
    TextView leftTime;
    @BindView(R.id.left_pause)
    ImageView leftPause;
    @BindView(R.id.bg_timer_btn)
    TextView bgTimerBtn;
    @BindView(R.id.right_title)
    TextView rightTitle;
    @BindView(R.id.right_time)
    TextView rightTime;
    @BindView(R.id.right_pause)
    ImageView rightPause;
    @BindView(R.id.auto_layout)
    LinearLayout autoLayout;
    @BindView(R.id.left_picker)
    OptionsPickerView leftPicker;
    @BindView(R.id.right_picker)
    OptionsPickerView rightPicker;
    @BindView(R.id.manual_layout)
    LinearLayout manualLayout;
    @BindView(R.id.last_position_layout)
    RelativeLayout lastPositionLayout;
    @BindView(R.id.info_layout)
    LinearLayout menuLayout;
    /**
     * Kept so that onDialogDismissed can remove the same observer that show added to the host
     * lifecycle.
     */
    private LifecycleEventObserver lifecycleObserver;
    /**
     * Anchored to the remark field; updateRemarkSuggestions moves it upward with a negative
     * vertical offset.
     */
    private ListPopupWindow remarkPopup;
    /**
     * Wraps remarkHistory itself, so clearing and refilling that list and then calling
     * notifyDataSetChanged updates the popup.
     */
    private ArrayAdapter<String> remarkAdapter;
    /**
     * view
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Created in setupViews with the record's stored files or an empty list; attachFile appends
     * new files to it and its delete callback reaches removeFile.
     */
    private SmallFileAdapter imageAdapter;
    /**
     * context
     */
    private Context context;
    /**
     * Defaults to the moment the instance is built; setStartTime, prefill, loadRecordFields and
     * the time pickers replace it, and the clock picker takes its calendar day from this value.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Wall-clock time of the previous tick, used by onTick to notice ticks that arrive late.
     */
    private long lastTickTime = 0;
    /**
     * 0 means no end time: the label stays empty, saveBtn skips its order check, and the
     * background paths always store 0.
     */
    private long endTime = 0;
    /**
     * true for live timing and false for manual minutes; loadRecordFields turns it off for an
     * existing or prefilled record and restoreTimerState turns it back on.
     */
    private boolean autoMode = true;
    /**
     * 预填标记
     */
    private boolean prefilled = false;

    /**
     * Manual-mode minutes per side, seeded from the values saveBtn last stored under LeftMinute
     * and RightMinute, or 10 when nothing is stored yet.
     */
    private int leftMinute = SPStaticUtils.getInt("LeftMinute", 10);
    private int rightMinute = SPStaticUtils.getInt("RightMinute", 10);
    /**
     * Seconds counted per side in auto mode; the save paths round them up to whole minutes, so 61
     * s becomes 2 minutes and 0 s stays 0.
     */
    private int leftSeconds, rightSeconds;
    /**
     * null whenever no side is being timed; dismissal, the float window, the background button
     * visibility and both side buttons treat it as the running flag.
     */
    private CountDownTimer countDownTimer;

    /**
     * Holds "left", "right" or whatever a record or prefill supplied; only the first two highlight
     * a button in refreshLastPosition.
     */
    private String lastPosition;

    /**
     * model
     */
    private boolean leftActive = true;
    /**
     * The record being edited; it stays null for a new entry until save, background timing or an
     * automatic background save creates one with menu type 1.
     */
    private FeedRecord feedRecord;
    /**
     * 是否已保存（用于判断弹窗关闭时是否需要转后台计时）
     */
    private boolean recordSaved = false;
    /**
     * Read only by saveBtn, which shows a success toast when it is set.
     */
    private boolean showSaveToast = false;
    /**
     * 是否为会员功能：true 仅会员可直接保存，非会员显示"开通会员可快捷记录"
     */
    private boolean memberOnly = false;
    /**
     * 文件列表
     */
    private List<BabyFile> attachedFiles = new ArrayList<>();

    /**
     * 备注历史
     */
    private List<String> remarkHistory = new ArrayList<>();

    /**
     * Only saveBtn checks this flag; the background button and the dismiss path save without any
     * membership check.
     */
    public void setMemberOnly(boolean memberOnly) {
        this.memberOnly = memberOnly;
    }

    /**
     * 關閉監聽
     */
    private DismissListener dismissListener;

    // ==================== 悬浮窗相关 ====================

    private static final String FLOAT_WINDOW_ENABLED = "float_window_enabled";

    // ==================== 计时恢复相关 ====================
    public static final String BREAST_FEEDING_PREFIX = "breast_feeding_";

    /**
     * Keys of the background session: the record id, the seconds of each side, whether the left
     * side was ticking, and the wall-clock time the state was written. saveTimerState writes all
     * five and restoreTimerState reads them.
     */
    public static final String BREAST_FEEDING_ID = BREAST_FEEDING_PREFIX + "id";
    public static final String BREAST_FEEDING_LEFT_SEC = BREAST_FEEDING_PREFIX + "left_sec";
    public static final String BREAST_FEEDING_RIGHT_SEC = BREAST_FEEDING_PREFIX + "right_sec";
    public static final String BREAST_FEEDING_LEFT_TICK = BREAST_FEEDING_PREFIX + "left_tick";
    public static final String BREAST_FEEDING_TIMESTAMP = BREAST_FEEDING_PREFIX + "timestamp";

    /**
     * 清除 SP 中的计时数据
     */
    public static void clearBreastFeedingPrefs() {
        // Removes all five session keys, so getSavedFeedId returns 0 afterwards and no session can
        // be resumed.
        SPStaticUtils.remove(BREAST_FEEDING_ID);
        SPStaticUtils.remove(BREAST_FEEDING_LEFT_SEC);
        SPStaticUtils.remove(BREAST_FEEDING_RIGHT_SEC);
        SPStaticUtils.remove(BREAST_FEEDING_LEFT_TICK);
        SPStaticUtils.remove(BREAST_FEEDING_TIMESTAMP);
    }

    /**
     * 获取保存的 feedId，0 表示无
     */
    public static long getSavedFeedId() {
        // Record ids are compared against this value; 0 is the default when no session is stored.
        return SPStaticUtils.getLong(BREAST_FEEDING_ID, 0);
    }

    /**
     * 是否有正在计时的会话
     */
    public static boolean isFeedingInProgress() {
        // Only checks for a stored nonzero id; no record lookup is done.
        return getSavedFeedId() != 0;
    }

    /**
     * 保存图片
     */
    private void prepareFile(String path) {
        // Images are compressed into AppConstants.uploadDir only while the photo compression
        // setting is on. The compressed file is attached on success and the original path on
        // error, so a failed compression still attaches the file. Any other path is attached
        // unchanged.
        if (ConfigSettingBackupAction.isPhotoZip() && MediaTypeUtils.isImage(path)) {
            ImageCompressor.CompressCallback callback = new ImageCompressor.CompressCallback() {
                @Override
                public void onSuccess(File file) {
                    attachFile(file.getPath());
                }

                @Override
                public void onError(Throwable e) {
                    attachFile(path);
                }
            };
            ImageCompressor.compressAsync(path, AppConstants.uploadDir, callback);
        } else {
            attachFile(path);
        }
    }

    private void attachFile(String path) {
        // Creates and stores a BabyFile for the path, shows it in the strip, and tracks it in
        // attachedFiles so that a save links it to the record and an unsaved dismiss deletes it
        // again.
        BabyFile file = BabyFileAction.createFileFromPath(path);
        BabyFileAction.createFile(file);
        imageAdapter.addData(file);
        attachedFiles.add(file);
    }

    /**
     * 视频压缩后转发到 prepareFile
     */
    private void compressVideo(String path) {
        // Videos go through VideoCompressor behind a progress dialog only while the video
        // compression setting is on; the output path then continues into prepareFile like any
        // other path.
        if (ConfigSettingBackupAction.isVideoZip() && MediaTypeUtils.isVideo(path)) {
            LoadingProgressDialog loading = new LoadingProgressDialog(context)
                    .initView()
                    .setText("正在压缩视频...");
            loading.show();

            VideoCompressor.compressVideo(path, new VideoCompressor.CompressCallback() {
                @Override
                public void onProgress(int progress) {
                    loading.setProgress(progress);
                }

                @Override
                public void onComplete(String outputPath) {
                    loading.dismissIfAttached();
                    prepareFile(outputPath);
                }
            });
        } else {
            prepareFile(path);
        }
    }

    /**
     * Clips a view to its drawing rectangle with 10 dp rounded corners; setupViews applies it to
     * both mode tabs.
     */
    ViewOutlineProvider roundOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, SizeUtils.dp2px(10));
        }
    };

    /**
     * Runs once for each picked path, after CompressConsent calls back.
     */
    private void onPathPicked(String path) {
        compressVideo(path);
    }

    /**
     * Applies a clock-picker result. The chosen hour, minute and second are placed on startTime's
     * calendar day, for the end field as well, and the result is stored in endTime or startTime
     * before that label is refreshed.
     */
    private void onDatePicked(boolean end, TimePickerDialog view, int hour, int minute, int second) {
        long val = DateUtils2.withTimeOfDay(startTime, hour, minute, second);
        if (end) {
            endTime = val;
            refreshEndTime();
        } else {
            startTime = val;
            refreshStartTime();
        }
    }

    /**
     * Switching from the clock style to the spinner style stores the choice and reopens the same
     * field at the same time as a spinner; the hour, minute and isAdd values go unused.
     */
    private void onSpinnerStyleChosen(long finalTime, boolean end, int hour, int minute, boolean isAdd) {
        SPStaticUtils.put("time_picker_style_clock", false);
        showSpinnerPicker(finalTime, end);
    }

    /**
     * Subscribes for FilesPickedEvent only while the sheet is showing; onDialogDismissed
     * unregisters it.
     */
    private void onDialogShown(DialogInterface dialog) {
        EventBus.getDefault().register(BreastMilkFeedDialog.this);
    }

    /**
     * Runs for every way the sheet closes. Save, delete and the background button set recordSaved
     * first, so the block below is skipped for them.
     */
    private void onDialogDismissed(Context context, DialogInterface dialog) {
        // Auto timing is still running and nothing has been saved, so the session is stored the
        // same way bgTimerBtn stores it: end time 0, the current seconds rounded up to minutes,
        // the active side, and the timer state in SP. Closing the sheet therefore does not lose
        // the session.
        if (!recordSaved && autoMode && countDownTimer != null) {
            if (feedRecord == null) {
                feedRecord = new FeedRecord();
                feedRecord.setMenuType(1L);
            }
            addAttachedFiles();
            feedRecord.setRemark(remark.getText().toString());
            feedRecord.setStartTime(startTime);
            feedRecord.setEndTime(0);
            feedRecord.setLeftMinute((int) Math.ceil(leftSeconds / 60.0));
            feedRecord.setRightMinute((int) Math.ceil(rightSeconds / 60.0));
            feedRecord.setLastPosition(leftActive ? "left" : "right");

            FeedRecordAction.saveRecord(feedRecord);
            // The session key takes the record id as read after saveRecord; reopening the record
            // with that id resumes the timer.
            saveTimerState(feedRecord.getFeedRecordId());
            recordSaved = true;

            EventBus.getDefault().post(new RecordChangedEvent());
            ToastUtils.showShort("已转入后台计时");
        }

        // The timer is cancelled on every dismissal so that no tick updates the views after the
        // sheet is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        // 删除未保存的图片文件
        if (!recordSaved && !attachedFiles.isEmpty()) {
            // Files attached during this showing are deleted from storage when nothing was saved;
            // recordSaved is true after save, delete, the background button or the automatic
            // background save above.
            for (BabyFile file : attachedFiles) {
                BabyFileAction.deleteFile(file);
            }
        }
        if (lifecycleObserver != null && context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(lifecycleObserver);
        }
        // 关闭弹窗时仅停止悬浮窗
        BreastFeedFloatService.stop(context);
        // The caller is notified last, after the timer, the EventBus subscription, the lifecycle
        // observer and the float window have been dealt with.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    /**
     * When the host stops, a floating timer may appear; when it starts again, the float window is
     * closed.
     */
    private void onLifecycleChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            showFloatWindowIfNeeded();
        } else if (event == Lifecycle.Event.ON_START) {
            stopFloatWindow();
        }
    }

    /**
     * A positive height means the soft keyboard is up, so the scroll view jumps to its bottom.
     */
    private void onKeyboardChanged(int height) {
        if (height > 0) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Applies a spinner-picker result, which is already a full timestamp, to the end or start
     * time.
     */
    private void onEndTimeSpinnerPicked(boolean end, long final_time) {
        if (end) {
            endTime = final_time;
            refreshEndTime();
        } else {
            startTime = final_time;
            refreshStartTime();
        }
    }

    /**
     * Counterpart of onSpinnerStyleChosen: it stores the clock style and reopens the field as a
     * clock picker, and the step, direction and minute values go unused.
     */
    private void onClockStyleChosen(long finalTime, boolean end, long step, int direction, int minute, boolean fromSpinner) {
        SPStaticUtils.put("time_picker_style_clock", true);
        showClockPicker(finalTime, end);
    }

    private void onRemarkItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores a click position past the current list, which is refilled on every text change.
        if (position < remarkHistory.size()) {
            remark.setText(remarkHistory.get(position));
            remark.setSelection(remark.getText().length()); // 光标置于文字末尾

            // 点击后收起菜单
            remarkPopup.dismiss();
        }
    }

    /**
     * Gaining focus fetches suggestions for the current text; losing focus hides the popup.
     */
    private void onRemarkFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            updateRemarkSuggestions(remark.getText().toString());
        } else {
            remarkPopup.dismiss();
        }
    }

    private void onLeftPickerChanged(int options1, Object item1, int options2, Object item2, int options3, Object item3) {
        // The picker items are the strings "0" to "59", so parsing the selected item gives the
        // minute directly.
        leftMinute = Integer.parseInt((String) item1);
        refreshTotalTime();
    }

    private void onRightPickerChanged(int options1, Object item1, int options2, Object item2, int options3, Object item3) {
        rightMinute = Integer.parseInt((String) item1);
        refreshTotalTime();
    }

    /**
     * Adds the ids of the files attached in this sheet to the record that is being saved.
     */
    private void addAttachedFiles() {
        // Adds the id of every file picked during this showing; each save path calls this just
        // before writing the record.
        for (BabyFile file : attachedFiles) {
            feedRecord.addFile(file.getFileId());
        }
    }

    /**
     * 移除文件
     */
    private void removeFile(BabyFile file) {
        // Only drops the id from the record's list and the entry from attachedFiles; no storage
        // call is made here.
        if (feedRecord != null) {
            feedRecord.getFileList().remove(file.getFileId());
        }
        attachedFiles.remove(file);
    }

    /**
     * Must run before setupViews, which reads the fields set here. An existing record supplies the
     * times, remark, minutes and position and makes the delete button visible. A record or a
     * prefill both switch to manual mode and hide the mode tabs. Otherwise the defaults stay and
     * delete is hidden.
     */
    private void loadRecordFields() {
        if (feedRecord != null) {
            startTime = feedRecord.getStartTime();
            endTime = feedRecord.getEndTime();
            remark.setText(feedRecord.getRemark());
            deleteBtn.setVisibility(View.VISIBLE);
            leftMinute = feedRecord.getLeftMinute();
            rightMinute = feedRecord.getRightMinute();
            lastPosition = feedRecord.getLastPosition();
            autoMode = false;
            menuLayout.setVisibility(View.GONE);
        } else if (prefilled) {
            deleteBtn.setVisibility(View.GONE);
            autoMode = false;
            menuLayout.setVisibility(View.GONE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
    }

    private void refreshEndTime() {
        // An end time of 0 shows an empty label and hides the clear button.
        if (endTime == 0) {
            endTimeInfo.setText("");
            clearEndTime.setVisibility(View.GONE);
        } else {
            endTimeInfo.setText(DateUtils2.formatHourMinute(endTime));
            clearEndTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both tabs are reset to transparent before the active one is coloured, primary in night mode
     * and white otherwise. Auto mode shows the timers and hides the last-position row, and manual
     * mode does the reverse.
     */
    private void refreshFeedModeUi() {
        feedAuto.setBackgroundColor(SkinCompatResources.getColor(context, R.color.transparent));
        feedManual.setBackgroundColor(SkinCompatResources.getColor(context, R.color.transparent));
        if (autoMode) {
            //自动计时
            autoLayout.setVisibility(View.VISIBLE);
            manualLayout.setVisibility(View.GONE);
            if (MyApplication.getInstance().isNightMode()) {
                feedAuto.setBackgroundColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            } else {
                feedAuto.setBackgroundColor(SkinCompatResources.getColor(context, R.color.white));
            }
            lastPositionLayout.setVisibility(View.GONE);
        } else {
            //手动输入
            autoLayout.setVisibility(View.GONE);
            manualLayout.setVisibility(View.VISIBLE);
            if (MyApplication.getInstance().isNightMode()) {
                feedManual.setBackgroundColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            } else {
                feedManual.setBackgroundColor(SkinCompatResources.getColor(context, R.color.white));
            }
            lastPositionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLastPosition() {
        // Both buttons are reset to grey first, so at most one is highlighted; a position other
        // than left or right highlights neither.
        lastPositionLeft.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_grey_circle));
        lastPositionRight.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_grey_circle));
        lastPositionLeft.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
        lastPositionRight.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
        if ("left".equals(lastPosition)) {
            lastPositionLeft.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            lastPositionLeft.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_primary_circle));
        } else if ("right".equals(lastPosition)) {
            lastPositionRight.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            lastPositionRight.setBackground(SkinCompatResources.getDrawable(context, R.drawable.shape_bg_primary_circle));
        }
    }

    /**
     * Builds the remark dropdown and ties it to focus and text changes of the remark field.
     */
    private void setupRemarkPopup() {
        remarkPopup = new ListPopupWindow(context);
        remarkAdapter = new ArrayAdapter<>(context, R.layout.item_remark_history, R.id.remark_text, remarkHistory);
        remarkPopup.setAdapter(remarkAdapter);
        remarkPopup.setAnchorView(remark);
        remarkPopup.setWidth(SizeUtils.dp2px(200));
        remarkPopup.setModal(false);
        remarkPopup.setBackgroundDrawable(context.getDrawable(R.drawable.bg_remark_popup));
        remarkPopup.setDropDownGravity(Gravity.START);
        remarkPopup.setOnItemClickListener((parent, view, position, id)
                -> onRemarkItemClick(parent, view, position, id));
        remark.setOnFocusChangeListener(this::onRemarkFocusChanged);
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int st, int c, int a) {}

            @Override
            public void onTextChanged(CharSequence s, int st, int b, int c) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are fetched only while the field has focus, so text set in code,
                // such as by loadRecordFields, does not open the popup.
                if (remark.hasFocus()) updateRemarkSuggestions(s.toString());
            }
        });
    }

    private void refreshStartTime() {
        startTimeInfo.setText(DateUtils2.formatHourMinute(startTime));
    }

    private void refreshTimerTexts() {
        leftTime.setText(formatSeconds(leftSeconds));
        rightTime.setText(formatSeconds(rightSeconds));
        refreshTotalTime();
    }

    private static String formatSeconds(int seconds) {
        // Minutes are not folded into hours: 125 s gives 02:05 and 3,725 s gives 62:05; Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void refreshTotalTime() {
        // Auto mode shows the summed seconds as mm:ss; manual mode shows the summed picker
        // minutes, so 10 and 8 give 18分钟.
        if (autoMode) {
            totalTime.setText(formatSeconds(leftSeconds + rightSeconds));
        } else {
            totalTime.setText((leftMinute + rightMinute) + "分钟");
        }
    }

    /**
     * Builds the initial UI from the fields that loadRecordFields set, then resumes a background
     * session when the stored id matches this record.
     */
    private void setupViews() {
        feedAuto.setOutlineProvider(roundOutline);
        feedAuto.setClipToOutline(true);
        feedManual.setOutlineProvider(roundOutline);
        feedManual.setClipToOutline(true);

        refreshFeedModeUi();
        refreshStartTime();
        refreshEndTime();

        //初始化picker选项
        List<String> dataList = new ArrayList<>();
        // Each picker offers 0 to 59; for a stored minute outside that range, indexOf returns -1.
        for (int i = 0; i <= 59; i++) {
            dataList.add(i + "");
        }
        // Each picker gets its own copy of the option list.
        leftPicker.setData(new ArrayList<>(dataList));
        leftPicker.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        styleOptionsPicker(leftPicker, context);
        leftPicker.setOpt1SelectedPosition(dataList.indexOf(leftMinute + ""));
        leftPicker.setOnOptionsSelectedListener(this::onLeftPickerChanged);

        rightPicker.setData(new ArrayList<>(dataList));
        rightPicker.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        styleOptionsPicker(rightPicker, context);
        rightPicker.setOpt1SelectedPosition(dataList.indexOf(rightMinute + ""));
        rightPicker.setOnOptionsSelectedListener(this::onRightPickerChanged);

        refreshTotalTime();

        refreshLastPosition();

        //根据最近一条记录显示上次喂奶信息
        String lastPosition = FeedRecordAction.getLastBreastPosition();
        // Marks the side used in the most recent record; any nonempty value other than left marks
        // the right side. This local lastPosition shadows the field and leaves it unchanged.
        if (!TextUtils.isEmpty(lastPosition)) {
            if ("left".equals(lastPosition)) {
                autoLeftLast.setVisibility(View.VISIBLE);
            } else {
                autoRightLast.setVisibility(View.VISIBLE);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        // An existing record's stored files are loaded by their ids; a new entry starts with an
        // empty strip.
        imageAdapter = new SmallFileAdapter(feedRecord == null ? new ArrayList<>() : BabyFileAction.findFilesByIds(feedRecord.getFileList()));
        imageAdapter.setDeletable(true);
        imageAdapter.setListener(this::removeFile);
        imageList.setAdapter(imageAdapter);

        // 备注下拉菜单
        setupRemarkPopup();

        // 如果有正在计时的会话
        if (feedRecord != null && isFeedingInProgress() && getSavedFeedId() == feedRecord.getFeedRecordId()) {
            // restoreTimerState switches to auto mode and fills in the seconds, so the mode UI and
            // the timer texts are refreshed again before the side that was ticking is styled as
            // running and counting resumes.
            restoreTimerState();
            refreshFeedModeUi();
            refreshTimerTexts();
            // 同步UI暂停意向
            if (leftActive) {
                leftPause.setImageResource(R.mipmap.ic_count_down_pause);
                leftTitle.setTextColor(SkinCompatResources.getColor(context, R.color.white));
                leftTime.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            } else {
                rightPause.setImageResource(R.mipmap.ic_count_down_pause);
                rightTitle.setTextColor(SkinCompatResources.getColor(context, R.color.white));
                rightTime.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            }
            startCountDown();
        }
    }

    // ==================== 悬浮窗相关 ====================

    private void showFloatWindowIfNeeded() {
        // All three conditions must hold: the user setting is on, auto timing is running, and
        // overlay permission is granted. The service then receives the current seconds and the
        // active side.
        if (!SPStaticUtils.getBoolean(FLOAT_WINDOW_ENABLED, false)) return;
        if (!autoMode || countDownTimer == null) return;
        if (!Settings.canDrawOverlays(context)) return;

        BreastFeedFloatService.start(context, leftSeconds, rightSeconds, leftActive, true);
    }

    private void stopFloatWindow() {
        BreastFeedFloatService.stop(context);
    }

    /**
     * 从 SP 恢复计时状态
     */
    private void restoreTimerState() {
        // Ignores a stored session that belongs to another record. The seconds since the state was
        // saved go to the side that was ticking: left 300 s saved 90 s ago with the left ticking
        // gives 390 s. The keys are cleared after reading, so the session is used up, and a later
        // dismissal while timing stores a new one.
        long savedId = SPStaticUtils.getLong(BREAST_FEEDING_ID, 0);
        if (savedId == 0 || feedRecord == null || feedRecord.getFeedRecordId() != savedId) return;

        int savedLeft = SPStaticUtils.getInt(BREAST_FEEDING_LEFT_SEC, 0);
        int savedRight = SPStaticUtils.getInt(BREAST_FEEDING_RIGHT_SEC, 0);
        boolean savedLeftTick = SPStaticUtils.getBoolean(BREAST_FEEDING_LEFT_TICK, true);
        long savedTimestamp = SPStaticUtils.getLong(BREAST_FEEDING_TIMESTAMP, 0);

        int elapsed = (int) ((System.currentTimeMillis() - savedTimestamp) / 1000);
        if (savedLeftTick) {
            leftSeconds = savedLeft + elapsed;
            rightSeconds = savedRight;
        } else {
            leftSeconds = savedLeft;
            rightSeconds = savedRight + elapsed;
        }

        leftActive = savedLeftTick;
        autoMode = true;
        menuLayout.setVisibility(View.VISIBLE);
        clearBreastFeedingPrefs();
    }

    /**
     * 保存计时状态到 SP
     */
    private void saveTimerState(long feedId) {
        // The timestamp lets restoreTimerState add the time spent in the background.
        SPStaticUtils.put(BREAST_FEEDING_ID, feedId);
        SPStaticUtils.put(BREAST_FEEDING_LEFT_SEC, leftSeconds);
        SPStaticUtils.put(BREAST_FEEDING_RIGHT_SEC, rightSeconds);
        SPStaticUtils.put(BREAST_FEEDING_LEFT_TICK, leftActive);
        SPStaticUtils.put(BREAST_FEEDING_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Opens the clock-style picker in 24-hour mode at finalTime's hour and minute; context is cast
     * to AppCompatActivity for the fragment manager.
     */
    private void showClockPicker(long finalTime, boolean end) {
        int hour = DateUtils2.getHour(finalTime);
        int minute = DateUtils2.getMinute(finalTime);
        TimePickerDialog picker = TimePickerDialog.newInstance(
                (view, hourOfDay, minuteOfHour, second) -> onDatePicked(end, view, hourOfDay, minuteOfHour, second),
                true
        );
        if (MyApplication.getInstance().isNightMode()) {
            picker.setThemeDark(true);
        } else {
            picker.setThemeDark(false);
            picker.setAccentColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
        picker.setInitialSelection(hour, minute);
        picker.setSwitchStyleListener((hourOfDay, minute2, isAdd1)
                -> onSpinnerStyleChosen(finalTime, end, hourOfDay, minute2, isAdd1));
        picker.show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_end_time_clock");
    }

    /**
     * Refills the shared remarkHistory list from FeedRecordAction, using menu type 1 and the typed
     * text, then shows the popup or hides it when nothing matches.
     */
    private void updateRemarkSuggestions(String input) {
        List<String> suggestions = FeedRecordAction.findRecentRemarks(1L, 5, input);
        remarkHistory.clear();
        remarkHistory.addAll(suggestions);
        remarkAdapter.notifyDataSetChanged();

        if (!suggestions.isEmpty()) {
            if (remarkPopup.isShowing()) remarkPopup.dismiss();
            remarkPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 获取模糊查询到的建议列表高度
            int popupHeight = SizeUtils.dp2px(36) * suggestions.size();
            // 再向上偏移自己输入框高度+4dp
            int remarkMarginPx = -(remark.getHeight() + popupHeight + SizeUtils.dp2px(4));
            // 设置列表位置
            remarkPopup.setVerticalOffset(remarkMarginPx);
            // The popup is moved above the field: with 3 suggestions the list counts as 108 dp, so
            // the offset is minus the field height and 112 dp.
            remarkPopup.show();
        } else {
            remarkPopup.dismiss();
        }
    }

    private void showSpinnerPicker(long finalTime, boolean end) {
        // For the end field the spinner compares against startTime; for the start field it
        // compares against the value being edited.
        long compareTime = end ? startTime : finalTime;
        ChoiceTimeAlertDialog
                .newInstanceWithBaseTime(finalTime, compareTime)
                .setOnTimeConfirmListener(final_time ->
                        onEndTimeSpinnerPicked(end, final_time))
                .setOnTimeSwitchListener((step, direction, minute, fromSpinner) ->
                        onClockStyleChosen(finalTime, end, step, direction, minute, fromSpinner))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "end_time");
    }

    /**
     * Any running timer is cancelled first, so only one ever ticks, and lastTickTime is reset so
     * that the first tick counts one second.
     */
    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        lastTickTime = System.currentTimeMillis();
        // The timer only counts up. Each run lasts 60 × 60 × 1000 = 3,600,000 ms in 1 s steps and starts again when it ends,
        // millisUntilFinished is ignored, and the elapsed time is taken from the wall clock.
        countDownTimer = new CountDownTimer(1000 * 60 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (leftActive) {
                    // A tick that arrives more than 1.9 s after the previous one adds the rounded
                    // gap instead of 1, so a 5,200 ms gap adds 5 s; shorter gaps add exactly 1.
                    if (System.currentTimeMillis() - lastTickTime > 1900) {
                        leftSeconds += Math.round((System.currentTimeMillis() - lastTickTime) / 1000.f);
                    } else {
                        leftSeconds++;
                    }
                } else {
                    if (System.currentTimeMillis() - lastTickTime > 1900) {
                        rightSeconds += Math.round((System.currentTimeMillis() - lastTickTime) / 1000.f);
                    } else {
                        rightSeconds++;
                    }
                }
                lastTickTime = System.currentTimeMillis();
                refreshTimerTexts();
            }

            @Override
            public void onFinish() {
                // Starts the same hour-long run again, so counting never stops on its own.
                start();
            }
        };
        countDownTimer.start();
        refreshBgTimerVisibility();
    }

    /**
     * 刷新转入后台计时按钮显示
     * 计时中显示，或已有计时数据时显示
     */
    private void refreshBgTimerVisibility() {
        // Visible in auto mode while timing or once either side has counted time; hidden in manual
        // mode.
        if (autoMode && countDownTimer != null) {
            bgTimerBtn.setVisibility(View.VISIBLE);
        } else if (autoMode && (leftSeconds > 0 || rightSeconds > 0)) {
            bgTimerBtn.setVisibility(View.VISIBLE);
        } else {
            bgTimerBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Gives both minute pickers the same look: cyclic wheels so that 59 wraps to 0, flat rather
     * than curved, with grey items and a black selection.
     */
    public void styleOptionsPicker(OptionsPickerView picker, Context context) {
        picker.setTextSize(20, true);
        picker.setVisibleItems(100);
        picker.setResetSelectedPosition(true);
        picker.setTextBoundaryMargin(0f);
        picker.setCurved(false);
        picker.setCyclic(true);
        picker.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        picker.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
    }


    /**
     * Confirms, then deletes the record. The button is made visible only when a record was set, so
     * feedRecord is non-null here.
     */
    @OnClick(R.id.delete_btn)
    void deleteBtn() {
        CommonTipDialog
                .newInstanceWithCancel(
                        "是否删除当前记录",
                        "删除",
                        "取消"
                )
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        // Compares the stored session id with this record's id before deleteRecord
                        // runs.
                        boolean ownSession = getSavedFeedId() == feedRecord.getFeedRecordId();
                        FeedRecordAction.deleteRecord(feedRecord);
                        // Deleting also drops this record's saved session. recordSaved stops the dismiss
                        // handler from saving the deleted record again.
                        if (ownSession) {
                            clearBreastFeedingPrefs();
                        }
                        recordSaved = true;
                        bottomSheet.dismiss();
                        EventBus.getDefault().post(new RecordChangedEvent());
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "delete");
    }

    @OnClick(R.id.add_image)
    protected void addImage() {
        // A record holds up to 6 files, minus those already stored on it and those picked in this
        // sheet. With no record or no file list only the picked files are subtracted.
        int leftNumber = 6 - attachedFiles.size() - (feedRecord == null || feedRecord.getFileList() == null ? 0 : feedRecord.getFileList().size());
        AddImageDialog
                .newInstance(leftNumber)
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "add_image");
    }

    @OnClick(R.id.start_time_layout)
    void startTimeLayout() {
        // The switch handlers store the preferred picker style, and the spinner is the default.
        if (SPStaticUtils.getBoolean("time_picker_style_clock", false)) {
            showClockPicker(startTime, false);
        } else {
            showSpinnerPicker(startTime, false);
        }
    }

    @OnClick(R.id.end_time_layout)
    void endTimeLayout() {
        if (SPStaticUtils.getBoolean("time_picker_style_clock", false)) {
            // An empty end time opens the picker at the current time.
            long finalTime = endTime == 0 ? System.currentTimeMillis() : endTime;
            showClockPicker(finalTime, true);
        } else {
            long finalTime = endTime == 0 ? System.currentTimeMillis() : endTime;
            showSpinnerPicker(finalTime, true);
        }
    }
    @OnClick(R.id.clear_end_time)
    void clearEndTime(){
        // Returns the end time to its "none" state.
        endTime = 0;
        refreshEndTime();
    }

    @OnClick(R.id.close_btn)
    void closeBtn() {
        // Closing goes through onDialogDismissed, which may still store a running auto session.
        bottomSheet.dismiss();
    }

    @OnClick(R.id.feed_auto)
    void feedAuto() {
        // Switching modes does not stop the timer or clear either set of values; it only changes
        // the display and which values a save uses.
        autoMode = true;
        refreshFeedModeUi();
        refreshTotalTime();
    }

    @OnClick(R.id.feed_manual)
    void feedManual() {
        autoMode = false;
        refreshFeedModeUi();
        refreshTotalTime();
    }

    @OnClick(R.id.last_position_left)
    void lastPositionLeft() {
        // Only manual saves read this choice.
        lastPosition = "left";
        refreshLastPosition();
    }

    @OnClick(R.id.last_position_right)
    void lastPositionRight() {
        lastPosition = "right";
        refreshLastPosition();
    }

    @OnClick(R.id.left_countdown_layout)
    void leftCountdownLayout() {
        // With no timer running, this starts timing the left side. If the right side is being
        // timed, timing moves to the left without stopping. If the left is already being timed,
        // the timer is cancelled, which pauses both sides.
        if (countDownTimer == null) {
            //初始计时
            leftActive = true;
            leftPause.setImageResource(R.mipmap.ic_count_down_pause);
            leftTitle.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            leftTime.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            startCountDown();
        } else if (!leftActive) {
            //自动暂停右开始
            leftPause.setImageResource(R.mipmap.ic_count_down_pause);
            rightPause.setImageResource(R.mipmap.ic_count_down_continue);
            leftTitle.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            leftTime.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            rightTitle.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            rightTime.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            leftActive = true;
        } else {
            //暂停
            countDownTimer.cancel();
            countDownTimer = null;
            leftPause.setImageResource(R.mipmap.ic_count_down_continue);
            leftTitle.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            leftTime.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
    }

    @OnClick(R.id.right_countdown_layout)
    void rightCountdownLayout() {
        // Mirrors leftCountdownLayout for the right side, with leftActive set to false.
        if (countDownTimer == null) {
            //初始计时
            leftActive = false;
            rightPause.setImageResource(R.mipmap.ic_count_down_pause);
            rightTitle.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            rightTime.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            startCountDown();
        } else if (leftActive) {
            //自动暂停左开始
            leftActive = false;
            leftPause.setImageResource(R.mipmap.ic_count_down_continue);
            rightPause.setImageResource(R.mipmap.ic_count_down_pause);
            leftTitle.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            leftTime.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            rightTitle.setTextColor(SkinCompatResources.getColor(context, R.color.white));
            rightTime.setTextColor(SkinCompatResources.getColor(context, R.color.white));
        } else {
            //暂停
            countDownTimer.cancel();
            countDownTimer = null;
            rightPause.setImageResource(R.mipmap.ic_count_down_continue);
            rightTitle.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
            rightTime.setTextColor(SkinCompatResources.getColor(context, R.color.colorPrimary));
        }
    }

    /**
     * Refuses to save for non-members when memberOnly is set, and when an end time is set at or
     * before the start. Auto mode stores the seconds rounded up to minutes and the timed side as
     * last position; manual mode stores the picker minutes and the chosen position.
     */
    @OnClick(R.id.save_btn)
    void saveBtn() {
        // 会员校验：非会员仅显示提示，不执行保存
        if (memberOnly && !CloudBackupTipHelper.isVip()) {
            ToastUtils.showShort("开通会员可快捷记录");
            return;
        }
        // An endTime of 0 means no end time and skips this check.
        if (endTime > 0 && endTime <= startTime) {
            ToastUtils.showShort("结束时间需晚于开始时间");
            return;
        }
        // Set before dismiss, so onDialogDismissed neither saves the record again nor deletes the
        // attached files.
        recordSaved = true;
        if (feedRecord == null) {
            feedRecord = new FeedRecord();
            feedRecord.setMenuType(1L);
        }
        addAttachedFiles();
        feedRecord.setRemark(remark.getText().toString());
        feedRecord.setStartTime(startTime);
        feedRecord.setEndTime(endTime);
        if (autoMode) {
            feedRecord.setLeftMinute((int) Math.ceil(leftSeconds / 60.0));
            feedRecord.setRightMinute((int) Math.ceil(rightSeconds / 60.0));
            if (leftActive) {
                feedRecord.setLastPosition("left");
            } else {
                feedRecord.setLastPosition("right");
            }
        } else {
            feedRecord.setLeftMinute(leftMinute);
            feedRecord.setRightMinute(rightMinute);
            feedRecord.setLastPosition(lastPosition);
        }
        // The field initialisers of the next instance read these values back as the manual
        // defaults.
        SPStaticUtils.put("LeftMinute", feedRecord.getLeftMinute());
        SPStaticUtils.put("RightMinute", feedRecord.getRightMinute());

        FeedRecordAction.saveRecord(feedRecord);
        // Saving ends this record's background session held in SP, so it will not be resumed.
        if (getSavedFeedId() == feedRecord.getFeedRecordId()) {
            clearBreastFeedingPrefs();
        }
        bottomSheet.dismiss();
        EventBus.getDefault().post(new RecordChangedEvent());

        if (showSaveToast) {
            ToastUtils.showShort("记录成功");
        }
    }

    /**
     * Saves the record with end time 0 and writes the timer state, so reopening this record
     * resumes counting. No membership or time-order check runs here, and in manual mode the picker
     * minutes are stored instead of seconds.
     */
    @OnClick(R.id.bg_timer_btn)
    void bgTimerBtn() {
        // 标记已保存，防止 onDismiss 重复保存
        recordSaved = true;
        // 先构建 FeedRecord 数据
        if (feedRecord == null) {
            feedRecord = new FeedRecord();
            feedRecord.setMenuType(1L);
        }
        addAttachedFiles();
        feedRecord.setRemark(remark.getText().toString());
        feedRecord.setStartTime(startTime);
        feedRecord.setEndTime(0);
        if (autoMode) {
            feedRecord.setLeftMinute((int) Math.ceil(leftSeconds / 60.0));
            feedRecord.setRightMinute((int) Math.ceil(rightSeconds / 60.0));
            if (leftActive) {
                feedRecord.setLastPosition("left");
            } else {
                feedRecord.setLastPosition("right");
            }
        } else {
            feedRecord.setLeftMinute(leftMinute);
            feedRecord.setRightMinute(rightMinute);
            feedRecord.setLastPosition(lastPosition);
        }
        // 保存到 DB
        FeedRecordAction.saveRecord(feedRecord);
        // 保存计时状态到 SP
        saveTimerState(feedRecord.getFeedRecordId());
        // 关闭弹窗
        bottomSheet.dismiss();
        EventBus.getDefault().post(new RecordChangedEvent());
        ToastUtils.showShort("已转入后台计时");
    }

    /**
     * The listener is called at the end of every dismissal.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void dismiss();
    }

    /**
     * Set before show; a non-null record makes loadRecordFields fill the sheet from it and makes
     * the delete button visible.
     */
    public void setRecord(FeedRecord record) {
        feedRecord = record;
    }

    public void setShowSaveToast(boolean showSaveToast) {
        this.showSaveToast = showSaveToast;
    }

    /**
     * A time on today's date is replaced by the current time; a time on any other day is kept as
     * given.
     */
    public void setStartTime(long time) {
        if (TimeUtils.isToday(time)) {
            startTime = System.currentTimeMillis();
        } else {
            startTime = time;
        }
    }
    /**
     * 预填记录信息
     */
    public void prefill(int leftMin, int rightMin, String lastPos, long start, long end) {
        // Marks the sheet as prefilled, so show opens it in manual mode with these values; a
        // record set as well overrides them in loadRecordFields. When no position is given, the
        // side with more minutes wins and a tie picks left, so 8 left and 12 right gives right.
        leftMinute = leftMin;
        rightMinute = rightMin;
        if (TextUtils.isEmpty(lastPos)) {
            lastPosition = rightMin > leftMin ? "right" : "left";
        } else {
            lastPosition = lastPos;
        }
        this.startTime = start;
        this.endTime = end;
        prefilled = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilesPickedEvent event) {
        // activity is null when the context is not a FragmentActivity and is passed to
        // CompressConsent either way.
        FragmentActivity activity = context instanceof FragmentActivity
                ? (FragmentActivity) context
                : null;
        // Each picked path is handled on its own and reaches onPathPicked through the consent
        // callback.
        for (String path : event.getPaths()) {
            CompressConsent.ensureCompressed(activity, path, () -> onPathPicked(path));
        }
    }

    /**
     * context is cast to AppCompatActivity by the pickers and nested dialogs; a LifecycleOwner
     * context also gets the float-window observer.
     */
    public void show(Context context) {
        this.context = context;
        // 重置状态（复用时 dialog 实例会保留上次的值）
        recordSaved = false;
        // A fresh list, so files from an earlier showing are neither linked nor deleted again.
        attachedFiles = new ArrayList<>();

        int theme = MyApplication.getInstance().isNightMode() ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle;
        bottomSheet = new BottomSheetDialog(context, theme);

        View dialogView = View.inflate(context, R.layout.dialog_breast_milk_record, null);
        // Binding must come before loadRecordFields and setupViews, since both use bound views.
        ButterKnife.bind(this, dialogView);

        loadRecordFields();
        setupViews();

        bottomSheet.setContentView(dialogView);
        // A peek height equal to the screen height keeps the sheet from opening partly collapsed.
        BottomSheetBehavior.from((View) dialogView.getParent()).setPeekHeight(ScreenUtils.getScreenHeight());
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);

        bottomSheet.setOnShowListener(this::onDialogShown);
        // The lambda passes show's context argument on to the dismiss handler.
        bottomSheet.setOnDismissListener(dialog -> onDialogDismissed(context, dialog));

        // 监听 Activity 生命周期（LifecycleOwner）
        if (context instanceof LifecycleOwner) {
            // The observer is stored so that onDialogDismissed can remove it again.
            lifecycleObserver = (source, event) -> onLifecycleChanged(source, event);
            ((LifecycleOwner) context).getLifecycle().addObserver(lifecycleObserver);
        }

        // 检测键盘顶起，自动滚动 ScrollView
        KeyboardUtils.registerSoftInputChangedListener(bottomSheet.getWindow(), this::onKeyboardChanged);

        bottomSheet.show();
    }
}
