/*
 * Turns one spoken sentence into a feed record. VoiceRecordHelper listens and returns the text
 * together with RecordTextParser's result. showResult stores that result in parseResult only when
 * it names a record type, and both the send and expand actions work from parseResult alone.
 * parseResult is cleared whenever listening restarts or fails, so neither action can use an older
 * recognition. Saving posts a RecordChangedEvent, which MyApplication turns into a widget refresh.
 */
package com.galvono.baby.activities.shortcut;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.manager.RecordTextParser;
import com.galvono.baby.manager.VoiceRecognitionController;
import com.galvono.baby.manager.VoiceRecordHelper;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.view.VoiceWaveView;

import org.greenrobot.eventbus.EventBus;

/**
 * The widget's voice entry: listens once (recognition ends after a pause), shows the text and what
 * RecordTextParser made of it; the send button saves the record, the expand button opens the full
 * record dialog for the recognised type, a tap on the wave listens again, a tap outside closes.
 */
public class SpeechRecordActivity extends BaseActivity {

    LinearLayout contentLayout;
    RelativeLayout parentLayout;
    TextView speechText, analysisInfo;
    VoiceWaveView voiceWaveView;
    LinearLayout buttonLayout;
    ImageView btnExpand;
    ImageView sendBtn;
    View divider;

    /**
     * Null when onCreate returned early; onDestroy checks for this.
     */
    private VoiceRecordHelper voiceRecordHelper;
    /**
     * The last usable parse. It is null while listening, after an error, or when no record type
     * was found.
     */
    private RecordTextParser.ParseResult parseResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same guards as ShortcutsAddActivity: no user or no baby closes the screen at once, and
        // preview-only members get a toast.
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        if (MyApplication.getInstance().getUser() == null || baby == null) {
            finish();
            return;
        }
        if (baby.onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            finish();
            return;
        }
        // The layout is set only after the guards pass, so a refused launch never inflates it.
        setContentView(R.layout.activity_speech_record);
        ButterKnife.bind(this);
        // taps on the sheet itself must not reach parent_layout, which closes the screen
        contentLayout.setClickable(true);
        // A tap on the wave restarts listening; startListening ignores the tap while recognition
        // is still running.
        voiceWaveView.setOnClickListener(v -> startListening());
        voiceRecordHelper = new VoiceRecordHelper(this);
        voiceRecordHelper.setListener(new VoiceRecordHelper.VoiceRecordListener() {
            @Override
            public void onStart() {
                // Clears the previous sentence at the start of each attempt.
                speechText.setText("");
            }

            @Override
            public void onResult(String text, RecordTextParser.ParseResult result) {
                speechText.setText(text);
                showResult(result);
            }

            @Override
            public void onError(String error) {
                // Drops the last parse so that send and expand both refuse after an error.
                parseResult = null;
                analysisInfo.setText(error + "，点击波纹重新录音");
            }

            @Override
            public void onFinish() {
                // Stops the wave animation on success and on error alike.
                voiceWaveView.stopAnimation();
            }
        });
        // Without permission, listening waits for onRequestPermissionsResult or a tap on the wave.
        if (voiceRecordHelper.checkRecordPermission()) {
            startListening();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the helper's own request code is handled here; a refusal closes the screen.
        if (requestCode == VoiceRecordHelper.getRequestCode()) {
            if (voiceRecordHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                startListening();
            } else {
                finish();
            }
        }
    }

    private void startListening() {
        // Never starts a second session while one is running, and starts nothing once checkQuota
        // fails. Usage is counted only for sessions that actually start.
        if (voiceRecordHelper.isRecognizing() || !VoiceRecognitionController.checkQuota(this)) {
            return;
        }
        // Cleared before the new session, so a send pressed during listening is refused.
        parseResult = null;
        analysisInfo.setText("正在聆听...");
        voiceWaveView.startAnimation();
        voiceRecordHelper.vibrate();
        voiceRecordHelper.setStartTime(System.currentTimeMillis());
        voiceRecordHelper.startRecognition(-1);
        VoiceRecognitionController.recordDailyUsage();
    }

    private void showResult(RecordTextParser.ParseResult result) {
        // A type of 0 or below means no record type was recognised.
        if (result.type <= 0) {
            parseResult = null;
            analysisInfo.setText("未能识别记录类型，点击波纹重新录音");
            return;
        }
        parseResult = result;
        StringBuilder info = new StringBuilder();
        info.append("类型：").append(RecordTextParser.getMenuLabel(result.type));
        info.append("\n时间：").append(TimeUtils.millis2String(result.time, "MM-dd HH:mm"));
        if (result.endTime > 0) {
            info.append(" - ").append(TimeUtils.millis2String(result.endTime, "MM-dd HH:mm"));
        }
        // For example, left 5 and right 10 minutes add the line "左侧：5分钟  右侧：10分钟"; either side
        // above 0 adds the line.
        if (result.leftMinutes > 0 || result.rightMinutes > 0) {
            info.append("\n左侧：").append(result.leftMinutes).append("分钟  右侧：").append(result.rightMinutes).append("分钟");
        }
        if (result.durationMinutes > 0) {
            info.append("\n时长：").append(result.durationMinutes).append("分钟");
        }
        // The amount line depends on hasAmount, not on amount > 0, so a spoken zero is still
        // shown.
        if (result.hasAmount) {
            info.append("\n数值：").append(NumberUtils.formatNumber(result.amount));
        }
        analysisInfo.setText(info.toString());
    }

    void parentLayout() {
        finish();
    }

    /**
     * Opens the full record dialog for the recognised type, for the details the speech left out.
     */
    void btnExpand() {
        if (parseResult == null) {
            ToastUtils.showShort("未能识别记录类型");
            return;
        }
        // Recognition stops before the dialog opens, and the sheet is hidden so that only the
        // dialog shows; dismissing the dialog closes the activity.
        voiceRecordHelper.stopRecognition();
        contentLayout.setVisibility(View.GONE);
        if (parseResult.type == 1L) {
            BreastMilkFeedDialog dialog = new BreastMilkFeedDialog();
            // The breast feeding dialog receives only the start time, not the parsed sides or
            // minutes.
            dialog.setStartTime(parseResult.time);
            dialog.setDismissListener(this::finish);
            dialog.show(this);
        } else {
            AddRecordDialog dialog = new AddRecordDialog();
            dialog.setStartTime(parseResult.time);
            dialog.setDismissListener(this::finish);
            dialog.show(this, parseResult.type);
        }
    }

    void addRecord() {
        if (parseResult == null) {
            ToastUtils.showShort("未能识别记录类型");
            return;
        }
        FeedRecord record = new FeedRecord();
        // Each field is copied straight from parseResult, so values the speech did not give are
        // saved exactly as the parser left them, for example an endTime of 0.
        record.setMenuType(parseResult.type);
        record.setStartTime(parseResult.time);
        record.setEndTime(parseResult.endTime);
        record.setNumber(parseResult.amount);
        record.setDiaperType(parseResult.breastSide);
        record.setLeftMinute(parseResult.leftMinutes);
        record.setRightMinute(parseResult.rightMinutes);
        FeedRecordAction.saveRecord(record);
        // MyApplication handles this event by scheduling a widget update.
        EventBus.getDefault().post(new RecordChangedEvent());
        ToastUtils.showShort("已记录: " + RecordTextParser.getMenuLabel(parseResult.type));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early, before the helper was created.
        if (voiceRecordHelper != null) {
            voiceRecordHelper.stopRecognition();
            voiceRecordHelper.releaseEngine();
        }
        super.onDestroy();
    }
}
