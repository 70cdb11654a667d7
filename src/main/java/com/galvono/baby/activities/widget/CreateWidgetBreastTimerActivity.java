/*
 * Configures a breast-timer widget when it is placed. It checks for a logged-in user and a valid
 * widget id, then loads the stored WidgetInfo or builds a default one, and previews color and
 * transparency on an image. The color dialog and the seek bar write straight into widgetInfo, but
 * it is saved only when the complete button runs. That step also redraws the widget and returns
 * RESULT_OK with the id. Leaving any other way keeps the RESULT_CANCELED set at the start of
 * onCreate.
 */
package com.galvono.baby.activities.widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.widget.BabyWidgetUpdater;
import com.galvono.baby.widget.BreastTimerLog;

import java.util.ArrayList;
import java.util.List;

public class CreateWidgetBreastTimerActivity extends BaseActivity {
    /**
     * Request code sent with the notification permission request.
     */
    private static final int notificationRequestCode = 2001;

    @BindView(R.id.one_title)
    TextView oneTitle;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.color_text)
    TextView colorText;
    @BindView(R.id.trans_num)
    TextView transNum;
    @BindView(R.id.seek_bar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;

    private int widgetId;
    private WidgetInfo widgetInfo;
    /**
     * Labels offered in the color dialog. refreshColor compares against these exact strings, and
     * any label other than 白色 or 黑色 is treated as following the system.
     */
    List<String> colorOptions;
    /**
     * Starts as 白色, which becomes the color of a new WidgetInfo; an existing record overwrites it
     * in onCreate.
     */
    private String selectedColor = "白色";
    private AppWidgetManager appWidgetManager;

    /**
     * 根据颜色选择刷新 UI：颜色文本、背景图、标题文字颜色。
     * 白色 -> 白底 + 黑字；黑色 -> 黑底 + 白字；跟随系统 -> 按 UI 模式。
     */
    private void refreshColor() {
        colorText.setText(selectedColor);
        if ("白色".equals(selectedColor)) {
            background.setBackgroundResource(R.drawable.shape_bg_white_15);
            setTitleTextColor(false);
        } else if ("黑色".equals(selectedColor)) {
            background.setBackgroundResource(R.drawable.shape_bg_black_15);
            setTitleTextColor(true);
        } else {
            // For 跟随系统, the preview uses the night mode in effect at this moment and is read again
            // only when refreshColor runs.
            int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (mode == Configuration.UI_MODE_NIGHT_YES) {
                background.setBackgroundResource(R.drawable.shape_bg_black_15);
                setTitleTextColor(true);
            } else {
                background.setBackgroundResource(R.drawable.shape_bg_white_15);
                setTitleTextColor(false);
            }
        }
    }

    /**
     * 按 widgetInfo 的透明度初始化背景与进度条，刷新颜色，并监听进度条修改透明度。
     */
    private void initTransparency() {
        // Sets a white background before refreshColor picks the one matching selectedColor. The
        // alpha applies to the ImageView itself, so it survives the background change.
        background.setBackgroundResource(R.drawable.shape_bg_white_15);
        background.setAlpha(widgetInfo.getAlpha());

        // Maps the stored 0..1 alpha onto the 0..100 seek bar, so the default 0.9 shows as
        // progress 90 and the text 90%. The listener is attached only afterwards, so this
        // setProgress does not write back into widgetInfo.
        int progress = (int) (widgetInfo.getAlpha() * 100);
        seekBar.setProgress(progress);
        transNum.setText(progress+"%");

        refreshColor();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 45 gives alpha 0.45, which is applied to the preview and
                // stored in widgetInfo but not saved until complete.
                float alpha = progress / 100.0f;
                background.setAlpha(alpha);
                widgetInfo.setAlpha(alpha);
                transNum.setText(progress+"%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions need no
        // request.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        // Asks only when BabyWidgetUpdater.isMiuiHome returns true and the permission has not been
        // granted yet.
        if (!BabyWidgetUpdater.isMiuiHome(this)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                notificationRequestCode);
    }

    /**
     * 设置标题文字颜色：黑色背景用白字，否则用黑字。
     */
    public void setTitleTextColor(boolean isBlack) {
        if (isBlack) {
            oneTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            oneTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @OnClick(R.id.color_choice)
    void colorChoice() {
        // Opens a single-choice dialog with the current color preselected. Only a confirmed single
        // choice changes anything; multi confirm and cancel do nothing.
        CommonChoiceDialog.newInstance()
                .setSingleChoice(colorOptions, selectedColor)
                .setCallback(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void onMultiConfirm(List<String> selectedItems, boolean isUserInput) {
                    }
                    @Override
                    public void onSingleConfirm(String selectedItem, boolean isUserInput) {
                        selectedColor = selectedItem;
                        // The choice goes into widgetInfo at once but reaches storage only in
                        // complete.
                        widgetInfo.setColor(selectedColor);
                        refreshColor();
                    }
                    @Override
                    public void cancel() {}
                })
                .show(getSupportFragmentManager(), "choiceColor");
    }

    @OnClick(R.id.btn_complete)
    void complete() {
        BreastTimerLog.logInfo("配置完成 widgetId=" + widgetId + " " + BreastTimerLog.getLogText());
        // Persists the edited info, redraws this widget, and then returns the id with RESULT_OK,
        // which the widget host needs to keep the newly placed widget.
        WidgetInfoDao.saveWidgetInfo(widgetInfo);
        BabyWidgetUpdater.updateBreastTimer(this, appWidgetManager, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that every early finish below, and a back press, reports the configuration
        // as cancelled.
        setResult(RESULT_CANCELED);
        // Without a user, the screen opens login and closes, leaving the result cancelled.
        if (MyApplication.getInstance().getUser() == null) {
            BreastTimerLog.logInfo("配置页打开时 user=null，跳转登录");
            ActivityUtils.startActivity(LoginActivity.class);
            finish();
            return;
        }
        BarUtils.setStatusBarLightMode(getWindow(), true);
        BarUtils.setStatusBarColor(getWindow(), Color.WHITE);
        setContentView(R.layout.activity_create_widget_breast_timer);
        ButterKnife.bind(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(50.0f));
        // Pushes the 50dp toolbar below the status bar, using 24dp when the measured height is 0.
        layoutParams.setMargins(0, BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24.0f) : BarUtils.getStatusBarHeight(), 0, 0);
        toolBar.setLayoutParams(layoutParams);

        colorOptions = new ArrayList<>();
        colorOptions.add("白色");
        colorOptions.add("黑色");
        colorOptions.add("跟随系统");

        Bundle widgetBundle = getIntent().getExtras();
        if (widgetBundle != null) {
            // Missing extras leave widgetId at its default 0, which equals INVALID_APPWIDGET_ID,
            // so that case also closes below.
            widgetId = widgetBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        widgetInfo = WidgetInfoDao.findWidgetInfo(widgetId);
        // A new widget gets alpha 0.9, the default color, the breast_timer layout type and the
        // current baby's id. An existing one restores its saved color into selectedColor so the
        // preview and the dialog match it.
        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(widgetId);
            widgetInfo.setAlpha(0.9f);
            widgetInfo.setColor(selectedColor);  //默认白色
            widgetInfo.setDesktopLayoutType("breast_timer");
            widgetInfo.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        } else {
            selectedColor = widgetInfo.getColor();
        }
        appWidgetManager = AppWidgetManager.getInstance(this);

        // Must run after widgetInfo and selectedColor are set, since it reads both.
        initTransparency();
        requestNotificationPermission();
    }
}
