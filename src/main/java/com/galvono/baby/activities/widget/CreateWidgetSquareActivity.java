/*
 * Lets the user set up a 2x2 home-screen widget. It loads or creates a WidgetInfo for the widget
 * id in the launching intent, then shows a live preview whose background, opacity and single
 * record item follow the user's choices. On completion it saves the WidgetInfo, redraws the widget
 * and returns the id to the host. onCreate must set widgetInfo, color, menuId and appWidgetManager
 * before initViews runs, because the preview, the listeners and complete() all read and change
 * that shared state. Edits stay in memory until complete() saves them; leaving any other way keeps
 * the canceled result set at the start of onCreate.
 */
package com.galvono.baby.activities.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.widget.BabyWidgetUpdater;

import java.util.ArrayList;
import java.util.List;

public class CreateWidgetSquareActivity extends BaseActivity {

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
    @BindView(R.id.one_icon)
    ImageView oneIcon;
    @BindView(R.id.one_title)
    TextView oneTitle;
    @BindView(R.id.one_info)
    TextView oneInfo;
    @BindView(R.id.one_time)
    TextView oneTime;
    @BindView(R.id.one_time_ago)
    TextView oneTimeAgo;

    /**
     * Id of the widget being configured; it stays 0 when the extra is missing, which onCreate
     * treats as invalid and closes.
     */
    private int widgetId;
    /**
     * Selected background label, compared by text in applyColor; starts as white and is replaced
     * by the stored color when a WidgetInfo already exists.
     */
    private String color = "白色";
    /**
     * Menu type of the one record item the widget shows, taken from RecordMenu.getMenuType()
     * rather than a row id; defaults to 1, or is the first entry of a stored menu list.
     */
    private long menuId = 1;
    /**
     * Working copy changed by the preview controls and written to the database only in complete().
     */
    private WidgetInfo widgetInfo;

    // 颜色选择
    List<String> colorList;

    private AppWidgetManager appWidgetManager;

    /**
     * Returns fixed sample text for the preview's info line by menu type; for example, type 8
     * gives "66.5cm", types 2 and 3 share "75ml", and any unlisted type falls back to a generic
     * note label.
     */
    private String getInfoText(long menuType) {
        if (menuType == 1) {
            return "左6分钟 右6分钟";
        } else if (menuType == 4) {
            return "嘘嘘+便便";
        } else if (menuType == 5) {
            return "14:27入睡";
        } else if (menuType == 6) {
            return "14:27起床";
        } else if (menuType == 7) {
            return "36.8℃";
        } else if (menuType == 8) {
            return "66.5cm";
        } else if (menuType == 9) {
            return "8.75kg";
        } else if (menuType == 15 || menuType == 16) {
            return "35.5cm";
        } else if (menuType == 2 || menuType == 3) {
            return "75ml";
        } else {
            return "备注信息";
        }
    }

    /**
     * Maps the color label to a rounded background drawable and a title color. The last branch
     * covers the follow-system label and any unrecognized label, choosing dark or light from the
     * night-mode bits of the current configuration. Only the background drawable and the title
     * color change; the opacity set on the view is kept.
     */
    private void applyColor() {
        colorText.setText(color);
        if ("白色".equals(color)) {
            background.setBackgroundResource(R.drawable.shape_bg_white_15);
            setTextDark(false);
        } else if ("黑色".equals(color)) {
            background.setBackgroundResource(R.drawable.shape_bg_black_15);
            setTextDark(true);
        } else if ("主题色".equals(color)) {
            background.setBackgroundResource(R.drawable.shape_bg_primary_15);
            setTextDark(true);
        } else { // 跟随系统
            // 检查当前夜间模式
            int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                background.setBackgroundResource(R.drawable.shape_bg_black_15);
                setTextDark(true);
            } else {
                background.setBackgroundResource(R.drawable.shape_bg_white_15);
                setTextDark(false);
            }
        }
    }

    /**
     * Looks up menuId as a menu type and fills the preview's title, icon and sample info; if no
     * menu matches, the preview keeps its previous contents.
     */
    private void bindMenuInfo() {
        RecordMenu menu = RecordMenuAction.findMenuByType(menuId);
        if (menu != null) {
            infoContent.setText(menu.getName());
            oneTitle.setText(menu.getName());
            BitmapUtils.loadIconInto(this, oneIcon, menu.getIcon());
            oneInfo.setText(getInfoText(menu.getMenuType()));
        }

    }

    /**
     * Sets the preview from widgetInfo before the listener is attached; for example, a stored
     * alpha of 0.5 puts the seek bar at 50 and shows "50%".
     */
    private void initViews() {
        background.setBackgroundResource(R.drawable.shape_bg_white_15);
        background.setAlpha(widgetInfo.getAlpha());
        int progress = (int) (widgetInfo.getAlpha() * 100);
        seekBar.setProgress(progress);
        transNum.setText(progress + "%");

        applyColor();
        bindMenuInfo();

        // Each progress change goes into both the preview and widgetInfo, so progress 45 becomes
        // alpha 0.45; the value is saved only later, in complete().
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
     * true is passed for the black and primary backgrounds and gives white title text; false gives
     * black text. Only the title is recolored.
     */
    public void setTextDark(boolean textDark) {
        if (textDark) {
            oneTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            oneTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @OnClick(R.id.color_choice)
    void colorChoice() {
        // Offers the colorList entries with the current label preselected; a pick updates both the
        // field and widgetInfo and refreshes the preview at once.
        CommonChoiceDialog.newInstance().setSingleChoice(colorList, color).setCallback(new CommonChoiceDialog.ChoiceListener() {
            @Override
            public void onSingleConfirm(String item, boolean other) {
                color = item;
                widgetInfo.setColor(item);
                applyColor();
            }

            @Override
            public void onMultiConfirm(List<String> data, boolean refresh) {

            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "choiceColor");
    }

    /**
     * Rebuilds the menu list from menuId so the saved record holds exactly one item, saves it,
     * redraws this widget, then returns RESULT_OK with the widget id, which the host requires
     * before it keeps a newly placed widget.
     */
    @OnClick(R.id.btn_complete)
    void complete() {
        List<Long> menus = new ArrayList<>();
        menus.add(menuId);
        widgetInfo.setMenuList(menus);
        WidgetInfoDao.saveWidgetInfo(widgetInfo);
        BabyWidgetUpdater.updateSquareWidget(this, appWidgetManager, widgetId);
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Lists the menu names with the current one preselected; the current name comes from the
     * cached menu, and an empty string is used when none is found.
     */
    @OnClick(R.id.info_layout)
    void infoLayout() {
        List<String> menuList = RecordMenuAction.findMenuNames();
        RecordMenu record = RecordMenuAction.getCachedMenu(menuId);
        String curChoice = record != null ? record.getName() : "";
        CommonChoiceDialog.newInstance().setSingleChoice(menuList, curChoice).setTipText("请选择1项需要显示的信息").setCallback(new CommonChoiceDialog.ChoiceListener() {
            @Override
            public void onSingleConfirm(String item, boolean other) {
                // An empty selection leaves the current item unchanged.
                if (TextUtils.isEmpty(item)) {
                    return;
                }
                RecordMenu record = RecordMenuAction.findMenuByName(item);
                if (record != null) {
                    // The menu's type, not a row id, becomes menuId, matching the lookup by type
                    // in bindMenuInfo.
                    menuId = record.getMenuType();
                    List<Long> menus = new ArrayList<>();
                    menus.add(menuId);
                    widgetInfo.setMenuList(menus);
                    bindMenuInfo();
                }
            }

            @Override
            public void onMultiConfirm(List<String> data, boolean refresh) {

            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "choiceInfo");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that every early exit below, and leaving with the back button, reports
        // cancellation to the widget host.
        setResult(RESULT_CANCELED);

        // Without a signed-in user, the login screen opens and this screen closes with the
        // canceled result.
        if (MyApplication.getInstance().getUser() == null) {
            com.blankj.utilcode.util.ActivityUtils.startActivity(LoginActivity.class);
            finish();
            return;
        }

        BarUtils.setStatusBarLightMode(getWindow(), true);
        BarUtils.setStatusBarColor(getWindow(), Color.WHITE);

        setContentView(R.layout.activity_create_widget_square);

        ButterKnife.bind(this);

        int statusBarHeight = BarUtils.getStatusBarHeight();
        if (statusBarHeight == 0) {
            // A height of 0 is replaced by ConvertUtils.dp2px(24); the value becomes the toolbar's top margin.
            statusBarHeight = ConvertUtils.dp2px(24);
        }

        // The toolbar gets a fixed 50dp height and is pushed below the status bar by the top
        // margin computed above.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(50));
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        toolBar.setLayoutParams(layoutParams);

        // Only these three labels are offered in the color dialog.
        colorList = new ArrayList<>();
        colorList.add("白色");
        colorList.add("黑色");
        colorList.add("跟随系统");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        // 0 is the default when the extras or the id are missing, and no widget can be configured
        // with it.
        if (widgetId == 0) {
            finish();
            return;
        }

        widgetInfo = WidgetInfoDao.findWidgetInfo(widgetId);
        // A widget with no stored record gets defaults: 0.9 opacity, white, 2x2 layout, the type 1
        // item and the current baby.
        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(widgetId);
            widgetInfo.setAlpha(0.9f);
            widgetInfo.setColor(color);
            widgetInfo.setDesktopLayoutType("2x2");
            List<Long> menus = new ArrayList<>();
            menus.add(menuId);
            widgetInfo.setMenuList(menus);
            widgetInfo.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        } else {
            // An existing record supplies the color and the first menu type; a null or empty list
            // leaves menuId at 1.
            color = widgetInfo.getColor();
            if (widgetInfo.getMenuList() != null && !widgetInfo.getMenuList().isEmpty()) {
                menuId = widgetInfo.getMenuList().get(0);
            }
        }

        // Kept for complete(), which redraws the widget through it.
        appWidgetManager = AppWidgetManager.getInstance(this);

        // Runs last because it reads widgetInfo, color and menuId, all set above.
        initViews();

    }

}
