/*
 * Base for the app's activities. It installs the skin-support delegate so resources follow the
 * current skin, copies the activity's night-mode setting into the application's configuration and
 * applies the theme if needed, and scales fonts from the saved setting in onCreate. It also
 * colours the system bars in onStart and reports pause and resume to Umeng analytics. Static
 * helpers build a thumb colour list for SwitchButton from the skin's primary colour.
 */
package com.galvono.baby.activities.base;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.blankj.utilcode.util.BarUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.manager.ThemeManager;

import com.galvono.baby.event.ThemeChangedEvent;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {


    /**
     * ColorStateList uses the first row that matches, so "disabled and checked" must come before
     * plain "disabled". The faded colours are made by subtracting from the alpha byte: for an
     * opaque 0xFF2196F3, subtracting 0xAA000000 gives 0x552196F3 and subtracting 0x99000000 gives
     * 0x662196F3, while the checked row forces full alpha.
     */
    public static ColorStateList createSwitchColorList(int color) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed, android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                color - 0xAA000000,
                0xFFBABABA,
                color - 0x99000000,
                color - 0x99000000,
                color | 0xFF000000,
                0xFFEEEEEE
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Night mode uses colorPrimaryDark and day mode uses colorPrimary; both are resolved through
     * SkinCompatResources, so the active skin's values are used.
     */
    public static void applySwitchTheme(SwitchButton switchButton) {
        if (MyApplication.getInstance().isNightMode()) {
            switchButton.setThumbColor(createSwitchColorList(
                    SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimaryDark)));
        } else {
            switchButton.setThumbColor(createSwitchColorList(
                    SkinCompatResources.getColor(MyApplication.getInstance(), R.color.colorPrimary)));
        }
    }

    @NonNull
    @Override
    public AppCompatDelegate getDelegate() {
        // Returning the skin delegate makes views inflated by this activity pick up skin
        // attributes.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * Copies the activity's uiMode into the application's Resources, so lookups made through the
     * application context see the same night mode. It does nothing when there is no configuration
     * or no application instance.
     */
    private void applyUiMode(Configuration configuration) {
        if (configuration == null)
            return;
        if (MyApplication.getInstance() == null)
            return;
        Configuration appConfig = MyApplication.getInstance().getResources().getConfiguration();
        appConfig.uiMode = configuration.uiMode;
        if (!ThemeManager.isThemeApplied(MyApplication.getInstance())) {
            new ThemeManager().applyCurrentTheme(MyApplication.getInstance());
        }
    }


    private static final int STATE_ENABLED = android.R.attr.state_enabled;
    private static final int STATE_CHECKED = android.R.attr.state_checked;
    private static final int STATE_PRESSED = android.R.attr.state_pressed;

    /**
     * 设置状态栏透明
     * <p>
     * 日夜模式 切换
     */
    private void applyStatusBarTheme() {

        // In night mode the status- and navigation-bar icons are set to non-light mode, and the
        // status bar takes the skin's value for R.color.white; in day mode the icons are set to
        // light mode on a plain white bar.
        if (MyApplication.getInstance().isNightMode()) {
            BarUtils.setStatusBarLightMode(getWindow(), false);
            BarUtils.setStatusBarColor(getWindow(), SkinCompatResources.getColor(this, R.color.white));
            BarUtils.setNavBarLightMode(getWindow(), false);//设置导航栏图标模式
        } else {
            BarUtils.setStatusBarLightMode(getWindow(), true);
            BarUtils.setStatusBarColor(getWindow(), Color.WHITE);
            BarUtils.setNavBarLightMode(getWindow(), true);
        }
        BarUtils.transparentStatusBar(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode;
        // Only a normal UI type with night mode explicitly on or off is handled; other
        // combinations, such as another UI type or an undefined night mode, are ignored.
        if (newUiMode == (Configuration.UI_MODE_NIGHT_NO | Configuration.UI_MODE_TYPE_NORMAL)
                || newUiMode == (Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL)) {
            MyApplication.getInstance().getResources().getConfiguration().uiMode = newUiMode;
            if (!ThemeManager.isThemeApplied(MyApplication.getInstance())) {
                new ThemeManager().applyCurrentTheme(MyApplication.getInstance());
                // The event is posted only when the theme actually had to be re-applied, so
                // listeners do not refresh when nothing changed.
                EventBus.getDefault().post(new ThemeChangedEvent());
            }
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate so the application's night mode and theme are set before
        // the delegate sets up the window.
        applyUiMode(this.getResources().getConfiguration());
        super.onCreate(savedInstanceState);
        // The saved setting multiplies the base MyApplication.fontScale; for example, setting 2
        // with a base of 1.0 gives 1.1, and any value outside 1 to 4, including 0, keeps the base
        // scale.
        Configuration configuration = getResources().getConfiguration();
        //这里进行设置修改字体大小的滑块值
        if (ConfigSettingAction.getFontSize() == 1) {
            //大
            configuration.fontScale = 1.05f * MyApplication.fontScale;
        } else if (ConfigSettingAction.getFontSize() == 2) {
            //超大
            configuration.fontScale = 1.1f * MyApplication.fontScale;
        } else if (ConfigSettingAction.getFontSize() == 3) {
            //超超大
            configuration.fontScale = 1.2f * MyApplication.fontScale;
        } else if (ConfigSettingAction.getFontSize() == 4) {
            //小
            configuration.fontScale = 0.95f * MyApplication.fontScale;
        } else {
            //其它
            configuration.fontScale = MyApplication.fontScale;
        }
        // Subclasses call super.onCreate before setContentView, so their layouts are inflated with
        // this font scale already applied.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics library can measure each visit to the
        // page.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart so the bar colours are re-applied each time the activity becomes visible
        // again.
        applyStatusBarTheme();
    }
}
