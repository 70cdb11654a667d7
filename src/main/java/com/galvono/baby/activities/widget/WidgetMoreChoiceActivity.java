/*
 * Shows a small popup of actions for an existing record widget: edit its settings, refresh the
 * record widgets, or choose which baby it shows. onCreate loads the WidgetInfo for the id in the
 * intent and styles the popup from it. Each action uses that same WidgetInfo, then closes the
 * popup through parentLayout's fade-and-finish path. Without a stored widget or a signed-in user,
 * the launcher activity opens instead.
 */
package com.galvono.baby.activities.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.manager.ViewAnimationHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.widget.WidgetUpdateUtils;

public class WidgetMoreChoiceActivity extends AppCompatActivity {

    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.refresh)
    TextView refresh;
    @BindView(R.id.choice_baby)
    TextView choiceBaby;

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    private WidgetInfo widgetInfo;

    /**
     * Dark widgets get a black background with white labels; all others get a white background
     * with black labels.
     */
    private void updateTextColor() {

        if (widgetInfo.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_black_15);
            edit.setTextColor(Color.WHITE);
            refresh.setTextColor(Color.WHITE);
            choiceBaby.setTextColor(Color.WHITE);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_15);
            edit.setTextColor(Color.BLACK);
            refresh.setTextColor(Color.BLACK);
            choiceBaby.setTextColor(Color.BLACK);
        }
    }

    @OnClick(R.id.choice_baby)
    void choiceBaby() {
        // Passes the same widget id, so the baby chooser loads this widget's WidgetInfo.
        Intent intent = new Intent(this, WidgetBabyChoiceActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    @OnClick(R.id.edit)
    void edit() {
        // Opens the record widget's editor for this id; FLAG_ACTIVITY_CLEAR_TOP closes any
        // activities above an existing instance of the editor in its task.
        Intent intent = new Intent(this, CreateWidgetRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
        startActivity(intent);
        parentLayout();
    }

    @OnClick(R.id.refresh)
    void refresh() {
        // Asks WidgetUpdateUtils to refresh the record widgets, then closes the popup.
        WidgetUpdateUtils.updateRecordWidgets(this);
        parentLayout();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        BarUtils.setStatusBarLightMode(getWindow(), false);
        BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        BarUtils.setNavBarColor(this, Color.TRANSPARENT);

        /**
         * 设置主题
         */
        ThemeManager themeManager = new ThemeManager();
        // The theme is applied before super.onCreate so it is in effect when the activity creates
        // its views.
        themeManager.applyCurrentTheme(MyApplication.getInstance());
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // 0 is used when the extra is missing; the lookup result decides whether the popup can
            // stay open.
            int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            widgetInfo = WidgetInfoDao.findWidgetInfo(widgetId);
        }

        // The layout is inflated and bound before the check below, and updateTextColor relies on
        // those bindings.
        setContentView(R.layout.activity_widget_more);
        ButterKnife.bind(this);

        if (widgetInfo == null || MyApplication.getInstance().getUser() == null) {
            com.blankj.utilcode.util.ActivityUtils.startLauncherActivity();
            finish();
            return;
        }

        updateTextColor();

    }

    /**
     * Shared closing path: fades the root layout out, then finishes 300 ms later so the animation
     * can finish first.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutViews(null, parentLayout);
        AppExecutors.postToMainThreadDelayed(this::finish, 300L);
    }
}
