/*
 * Lets the user set up a home-screen record widget before it is placed. It reads the widget id
 * from the launching intent, then loads the stored WidgetInfo or builds a default one. A live
 * preview shows the background colour, the transparency and up to three menu rows from that
 * WidgetInfo. The seek bar and the two choice dialogs write into the shared widgetInfo, color and
 * menuIds fields, then redraw the preview through applyColor or refreshMenus. Nothing is saved
 * until complete() stores the record, refreshes the real widget and returns RESULT_OK; leaving any
 * other way keeps the RESULT_CANCELED set at the start of onCreate.
 */
package com.galvono.baby.activities.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.widget.BabyWidgetUpdater;

import java.util.ArrayList;
import java.util.List;

public class CreateWidgetRecordActivity extends BaseActivity {

    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.color_text)
    TextView colorText;
    @BindView(R.id.info_content)
    TextView infoContent;
    @BindView(R.id.trans_num)
    TextView transNum;
    @BindView(R.id.seek_bar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.background)
    ImageView background;
    @BindView(R.id.baby_name)
    TextView babyName;
    @BindView(R.id.baby_age)
    TextView babyAge;
    @BindView(R.id.one_icon)
    ImageView oneIcon;
    @BindView(R.id.one_title)
    TextView oneTitle;
    @BindView(R.id.one_info)
    TextView oneInfo;
    @BindView(R.id.one_time)
    TextView oneTime;
    @BindView(R.id.two_icon)
    ImageView twoIcon;
    @BindView(R.id.two_title)
    TextView twoTitle;
    @BindView(R.id.two_info)
    TextView twoInfo;
    @BindView(R.id.two_time)
    TextView twoTime;
    @BindView(R.id.three_icon)
    ImageView threeIcon;
    @BindView(R.id.three_title)
    TextView threeTitle;
    @BindView(R.id.three_info)
    TextView threeInfo;
    @BindView(R.id.three_time)
    TextView threeTime;
    @BindView(R.id.one_layout)
    LinearLayout oneLayout;
    @BindView(R.id.two_layout)
    LinearLayout twoLayout;
    @BindView(R.id.three_layout)
    LinearLayout threeLayout;
    private AppWidgetManager appWidgetManager;
    private int widgetId;
    /**
     * The one settings object that every control edits and that complete() saves as it is; it is
     * created in onCreate, before setupViews reads it.
     */
    private WidgetInfo widgetInfo;
    /**
     * Labels offered by the colour dialog; the chosen string is stored as it is and compared again
     * in applyColor.
     */
    List<String> colorOptions;
    /**
     * Current colour label, the first option for a new widget, and replaced by the stored value
     * when a WidgetInfo already exists.
     */
    private String color = "白色";
    /**
     * Menu types shown in the preview, in display order; positions 0, 1 and 2 fill the one, two
     * and three rows.
     */
    private List<Long> menuIds;

    // Sample text shown in the preview for each menu type
    private String formatMenuInfo(long menuId) {
        // Any type without a branch keeps this default text; types 2 and 3 share one sample, as do
        // 15 and 16, so menuId 3 shows the same line as 2.
        String info = "备注信息";
        if (menuId == 1) {
            info = "左6分钟 右6分钟";
        } else if (menuId == 2 || menuId == 3) {
            info = "75ml";
        } else if (menuId == 4) {
            info = "嘘嘘+便便";
        } else if (menuId == 5) {
            info = "14:27入睡";
        } else if (menuId == 6) {
            info = "14:27起床";
        } else if (menuId == 7) {
            info = "36.8℃";
        } else if (menuId == 8) {
            info = "66.5cm";
        } else if (menuId == 9) {
            info = "8.75kg";
        } else if (menuId == 15 || menuId == 16) {
            info = "35.5cm";
        }
        return info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any early return, so a missing login, a bad id or a plain back press all
        // report a cancelled configuration to the widget host.
        setResult(RESULT_CANCELED);
        // Without a logged-in user there is no current baby to tie the widget to, so the login
        // screen opens instead.
        if (MyApplication.getInstance().getUser() == null) {
            ActivityUtils.startActivity(LoginActivity.class);
            finish();
            return;
        }
        BarUtils.setStatusBarLightMode(getWindow(), true);
        BarUtils.setStatusBarColor(getWindow(), Color.WHITE);
        setContentView(R.layout.activity_create_widget_record);
        ButterKnife.bind(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(50));
        // Pushes the 50dp toolbar below the status bar; when the reported status bar height is 0,
        // a 24dp margin is used instead.
        layoutParams.setMargins(0, BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);
        toolBar.setLayoutParams(layoutParams);

        colorOptions = new ArrayList<>();
        colorOptions.add("白色");
        colorOptions.add("黑色");
        colorOptions.add("跟随系统");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras is null the field keeps its default 0, which equals
            // INVALID_APPWIDGET_ID, so both cases end at the finish below.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Default rows for a new widget: menu types 1, 4 and 5.
        if (menuIds == null || menuIds.isEmpty()) {
            menuIds = new ArrayList<>();
            menuIds.add(1L);
            menuIds.add(4L);
            menuIds.add(5L);
        }
        // A stored record replaces the colour and menu defaults; a new record gets alpha 0.9, the
        // default colour and menus, and the current baby's id.
        widgetInfo = WidgetInfoDao.findWidgetInfo(widgetId);
        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(widgetId);
            widgetInfo.setAlpha(0.9f);
            widgetInfo.setColor(color);
            widgetInfo.setMenuList(menuIds);
            widgetInfo.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        } else {
            color = widgetInfo.getColor();
            menuIds = widgetInfo.getMenuList();
        }
        appWidgetManager = AppWidgetManager.getInstance(this);
        // Must come after widgetInfo is set, because setupViews reads its alpha.
        setupViews();
    }

    /**
     * Redraws the preview for the current label; a label that matches none of the named branches,
     * such as the follow-system option, picks black or white from the night-mode flag at the
     * moment of the call.
     */
    private void applyColor() {
        colorText.setText(color);
        if ("白色".equals(color)) {
            background.setBackgroundResource(R.drawable.shape_bg_white_15);
            setTextColors(false);
        } else if ("黑色".equals(color)) {
            background.setBackgroundResource(R.drawable.shape_bg_black_15);
            setTextColors(true);
        } else if ("主题色".equals(color)) {
            background.setBackgroundResource(R.drawable.shape_bg_primary_15);
            setTextColors(true);
        } else {
            // Follow the system night mode
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                background.setBackgroundResource(R.drawable.shape_bg_black_15);
                setTextColors(true);
            } else {
                background.setBackgroundResource(R.drawable.shape_bg_white_15);
                setTextColors(false);
            }
        }
    }

    /**
     * Rebuilds the summary line and the three preview rows from menuIds; with two menus the third
     * row is hidden. A row whose type findMenuByType cannot resolve stays visible with its earlier
     * text.
     */
    private void refreshMenus() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each name gets a trailing space, so menus A, B and C give "A B C ".
        for (Long menuId : menuIds) {
            RecordMenu cachedMenu = RecordMenuAction.getCachedMenu(menuId);
            stringBuilder.append(cachedMenu.getName()).append(" ");
        }
        infoContent.setText(stringBuilder.toString());
        if (oneLayout != null) {
            oneLayout.setVisibility(menuIds.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (twoLayout != null) {
            twoLayout.setVisibility(menuIds.size() > 1 ? View.VISIBLE : View.GONE);
        }
        if (threeLayout != null) {
            threeLayout.setVisibility(menuIds.size() > 2 ? View.VISIBLE : View.GONE);
        }

        if (!menuIds.isEmpty()) {
            RecordMenu oneMenu = RecordMenuAction.findMenuByType(menuIds.get(0));
            if (oneMenu != null) {
                oneTitle.setText(oneMenu.getName());
                BitmapUtils.loadIconInto(this, oneIcon, oneMenu.getIcon());
                oneInfo.setText(formatMenuInfo(oneMenu.getMenuType()));
            }
        }
        if (menuIds.size() > 1) {
            RecordMenu twoMenu = RecordMenuAction.findMenuByType(menuIds.get(1));
            if (twoMenu != null) {
                twoTitle.setText(twoMenu.getName());
                BitmapUtils.loadIconInto(this, twoIcon, twoMenu.getIcon());
                twoInfo.setText(formatMenuInfo(twoMenu.getMenuType()));
            }
        }
        if (menuIds.size() > 2) {
            RecordMenu threeMenu = RecordMenuAction.findMenuByType(menuIds.get(2));
            if (threeMenu != null) {
                threeTitle.setText(threeMenu.getName());
                BitmapUtils.loadIconInto(this, threeIcon, threeMenu.getIcon());
                threeInfo.setText(formatMenuInfo(threeMenu.getMenuType()));
            }
        }
    }

    private void setupViews() {
        background.setBackgroundResource(R.drawable.shape_bg_white_15);
        background.setAlpha(widgetInfo.getAlpha());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();
        layoutParams.height = ConvertUtils.dp2px(170);
        background.setLayoutParams(layoutParams);

        // Alpha in 0..1 maps to slider 0..100 by truncation: the default 0.9 gives 90 and the
        // label "90%".
        int alpha = (int) (widgetInfo.getAlpha() * 100);
        seekBar.setProgress(alpha);
        transNum.setText(alpha + "%");

        applyColor();
        refreshMenus();

        // Attached after the initial setProgress, so that call does not write back into
        // widgetInfo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 45 sets alpha 0.45 on both the preview and widgetInfo; it is saved only
                // when complete() runs.
                background.setAlpha(progress / 100f);
                widgetInfo.setAlpha(progress / 100f);
                transNum.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * true gives white name and row titles for dark backgrounds, false gives black; info, time and
     * age texts are not changed.
     */
    public void setTextColors(boolean light) {
        if (light) {
            babyName.setTextColor(ContextCompat.getColor(this, R.color.white));
            oneTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
            twoTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
            threeTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            babyName.setTextColor(ContextCompat.getColor(this, R.color.black));
            oneTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            twoTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
            threeTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @OnClick(R.id.color_choice)
    void colorChoice() {
        // Single-choice dialog with the current label preselected; confirming stores the label in
        // both color and widgetInfo, then redraws.
        CommonChoiceDialog.newInstance()
                .setSingleChoice(colorOptions, color)
                .setCallback(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void onSingleConfirm(String msg, boolean canceledOnTouchOutside) {
                        color = msg;
                        widgetInfo.setColor(color);
                        applyColor();
                    }

                    @Override
                    public void onMultiConfirm(List<String> msg, boolean canceledOnTouchOutside) {

                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "choiceColor");
    }

    @OnClick(R.id.btn_complete)
    void complete() {
        // Saves widgetInfo first, so the widget update that follows draws the new settings; the id
        // returned with RESULT_OK tells the host to keep the widget.
        WidgetInfoDao.saveWidgetInfo(widgetInfo);
        BabyWidgetUpdater.updateRecordWidget(this, appWidgetManager, widgetId);
        Intent data = new Intent();
        data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.info_layout)
    void infoLayout() {
        // Multi-choice list of all menu names, with nothing preselected.
        List<String> menus = RecordMenuAction.findMenuNames();
        CommonChoiceDialog.newInstance()
                .setMultiChoice(menus, new ArrayList<String>())
                .setTipText("请选择2-3项需要显示的信息")
                .setCallback(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void onSingleConfirm(String msg, boolean canceledOnTouchOutside) {

                    }

                    @Override
                    public void onMultiConfirm(List<String> msg, boolean canceledOnTouchOutside) {
                        // Names map back to menu types; empty names, unknown names and repeated
                        // types are dropped, so the count below is of distinct types.
                        List<Long> menuList = new ArrayList<>();
                        for (String name : msg) {
                            LogUtils.d("sssss", name);
                            if (!TextUtils.isEmpty(name)) {
                                RecordMenu recordMenu = RecordMenuAction.findMenuByName(name);
                                if (recordMenu != null && !menuList.contains(recordMenu.getMenuType())) {
                                    menuList.add(recordMenu.getMenuType());
                                }
                            }
                        }
                        // Outside 2..3 a toast repeats the rule, and menuIds, widgetInfo and the
                        // preview keep their earlier selection; four picks, for example, are
                        // rejected as a whole.
                        if (menuList.size() < 2 || menuList.size() > 3) {
                            ToastUtils.showShort("请选择2-3项需要显示的信息");
                        } else {
                            menuIds = menuList;
                            widgetInfo.setMenuList(menuIds);
                            refreshMenus();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "choiceColor");
    }
}
