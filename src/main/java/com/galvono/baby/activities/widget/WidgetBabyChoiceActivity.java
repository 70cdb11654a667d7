/*
 * Shows a popup list of the user's babies for the widget whose id arrives in the intent. Tapping a
 * baby stores its id in that widget's WidgetInfo, refreshes the record widgets and closes the
 * popup with a fade. The WidgetInfo loaded in onCreate is shared by the background styling and the
 * selection handler. The screen closes at once when that WidgetInfo is missing or no user is
 * signed in.
 */
package com.galvono.baby.activities.widget;

import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.BabyPopupPlainAdapter;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.manager.ViewAnimationHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.widget.WidgetUpdateUtils;

public class WidgetBabyChoiceActivity extends AppCompatActivity {

    @BindView(R.id.data_list)
    RecyclerView dataList;

    @BindView(R.id.background)
    LinearLayout background;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    private WidgetInfo widgetInfo;

    /**
     * The popup background follows widgetInfo.isDark, so it matches the widget's color setting.
     */
    private void initBabyList() {

        if (widgetInfo.isDark(this)) {
            background.setBackgroundResource(R.drawable.shape_bg_black_15);
        } else {
            background.setBackgroundResource(R.drawable.shape_bg_white_15);
        }

        dataList.setLayoutManager(new LinearLayoutManager(this));
        BabyPopupPlainAdapter adapter = new BabyPopupPlainAdapter(BabyDao.listUserBabies());
        dataList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onBabySelected);
    }

    /**
     * The clicked position indexes the adapter's data, which holds Baby objects; the choice is
     * saved first, and only then are the record widgets refreshed.
     */
    private void onBabySelected(BaseQuickAdapter adapter, View view, int position) {
        Baby selected = (Baby) adapter.getData().get(position);
        widgetInfo.setBabyId(selected.getBabyId());
        WidgetInfoDao.saveWidgetInfo(widgetInfo);
        WidgetUpdateUtils.updateRecordWidgets(this);
        // Reuses the outside-tap handler to fade out and finish.
        parentLayout();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Status and navigation bars are made transparent, with dark icons off, before the window
        // content is set.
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
            // 0 is used when the extra is missing; findWidgetInfo then decides whether a record
            // exists for it.
            int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            widgetInfo = WidgetInfoDao.findWidgetInfo(widgetId);
        }

        // The layout is inflated and bound before the validity check below.
        setContentView(R.layout.activity_widget_baby_choice);
        ButterKnife.bind(this);

        // Without a stored widget or a signed-in user, the app's launcher activity opens and this
        // popup closes.
        if (widgetInfo == null || MyApplication.getInstance().getUser() == null) {
            com.blankj.utilcode.util.ActivityUtils.startLauncherActivity();
            finish();
            return;
        }

        initBabyList();

    }

    /**
     * Fades out the root layout, then finishes after 300 ms so the fade can play before the window
     * closes.
     */
    @OnClick(R.id.parent_layout)
    void parentLayout() {
        ViewAnimationHelper.getInstance(this).fadeOutViews(null, parentLayout);
        AppExecutors.postToMainThreadDelayed(this::finish, 300L);
    }
}
