/*
 * Hosts the five main tabs as fragments in a MainViewPager switched by a bottom navigation bar,
 * behind an optional fingerprint and gesture lock. onCreate applies the theme and registers with
 * EventBus. It then waits on PermissionManager.ensureAgreedAndLoggedIn. That callback runs
 * initAfterLaunch, which binds views, builds the pager, runs the lock check and starts sync,
 * widget scheduling and media migration. checkGestureLock and onActivityResult work as a pair
 * through request code 7. Pressing back sets needsGestureCheck, so the next onStart runs the lock
 * again. Theme-change events recolor the navigation bar.
 */
package com.galvono.baby.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.activities.setting.GestureSettingActivity;
import com.galvono.baby.adapter.PagerFragmentAdapter;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.GestureAction;
import com.galvono.baby.fragment.CalendarFragment;
import com.galvono.baby.fragment.HomeFragment;
import com.galvono.baby.fragment.MyFragment;
import com.galvono.baby.fragment.VaccinesFragment;
import com.galvono.baby.fragment.statistics.StatisticsFragment;
import com.galvono.baby.manager.ClipboardInviteChecker;
import com.galvono.baby.manager.FingerprintAuthHelper;
import com.galvono.baby.manager.LegacyMediaMigrator;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.manager.SyncManager;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.utils.BackupUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.view.MainViewPager;
import com.galvono.baby.widget.WidgetUpdateUtils;

import com.galvono.baby.event.FilesPickedEvent;
import com.galvono.baby.event.ThemeChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 应用主界面。
 *
 * <p>承载五个功能页面：主页、日历、疫苗、统计、我的，通过底部导航和ViewPager切换Fragment；
 * 重写了onKeyUp方法实现返回键二次确认，并处理指纹/手势锁定、导航栏显示以及主题变更后的图标颜色。
 *
 * @see MainViewPager
 * @see PagerFragmentAdapter
 * @see FingerprintAuthHelper
 */
public class MainActivity extends BaseFullActivity {

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the 2000 ms window.
     */
    private long lastBackPressTime;

    /**
     * Fragment of the selected page, updated by the page listener.
     */
    public Fragment currentFragment;

    private HomeFragment homeFragment;

    private VaccinesFragment vaccinesFragment;

    private StatisticsFragment statisticsFragment;

    private CalendarFragment calendarFragment;

    private MyFragment myFragment;

    /**
     * Page order that onNavItemSelected and the saved position rely on: 0 home, 1 calendar, 2
     * vaccines, 3 statistics, 4 my.
     */
    private List<Fragment> fragments;


    @BindView(R.id.bottom_nav_view)
    public BottomNavigationView bottomNav;

    @BindView(R.id.fragment_layout)
    public MainViewPager fragmentLayout;

    @BindView(R.id.lock_frame)
    View lockFrame;

    @BindView(R.id.background_image)
    ImageView backgroundImage;

    @BindView(R.id.web_view)
    WebView webView;

    /** 底部导航 ID 与图标资源的对应，用于主题化 */
    private static final int[] tabIds = {
            R.id.tab_main, R.id.tab_record, R.id.tab_vaccines,
            R.id.tab_statistics, R.id.tab_my
    };
    /**
     * Must stay parallel to tabIds: icon i belongs to tab i.
     */
    private static final int[] tabIconRes = {
            R.drawable.selector_main, R.drawable.selector_calendar,
            R.drawable.selector_vaccines, R.drawable.selector_statistics,
            R.drawable.selector_my
    };

    private PagerFragmentAdapter pagerAdapter;


    /**
     * True between onStart and onStop.
     */
    private boolean started = false;

    /**
     * Set on back press, then read and cleared in onStart so the lock check runs again when the
     * activity returns.
     */
    private boolean needsGestureCheck = false;

    private void preInit() {
    }

    /**
     * 将底部导航文本颜色设为当前皮肤的 colorPrimaryDark
     */
    private void applyNavTextColor() {
        ColorStateList color = SkinCompatResources.getColorStateList(this, R.color.colorPrimaryDark);
        bottomNav.setItemTextColor(color);
    }

    /**
     * 按当前皮肤重新加载底部导航图标
     */
    private void applyNavIcons() {
        // Icons are reloaded from the current skin for each tab. A tab id missing from the menu is
        // skipped.
        Menu menu = bottomNav.getMenu();
        for (int i = 0; i < tabIds.length; i++) {
            MenuItem item = menu.findItem(tabIds[i]);
            if (item != null) {
                item.setIcon(SkinCompatResources.getDrawable(this, tabIconRes[i]));
            }
        }
    }

    private void onUnlocked() {
    }


    private void setupFragments() {
        homeFragment = HomeFragment.newInstance();
        myFragment = MyFragment.newInstance();
        statisticsFragment = StatisticsFragment.newInstance();
        calendarFragment = CalendarFragment.newInstance();
        vaccinesFragment = VaccinesFragment.newInstance();

        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The list is reused and emptied so that repeated calls do not pile up old fragments.
        fragments.clear();
        currentFragment = null;

        fragments.add(homeFragment);
        fragments.add(calendarFragment);
        fragments.add(vaccinesFragment);
        fragments.add(statisticsFragment);
        fragments.add(myFragment);

        // Only a saved position of 1 is restored; any other value starts on home. Example: leaving
        // on statistics stores 3, yet the next launch opens on page 0.
        int currentPosition = SPStaticUtils.getInt("homePosition", 0);
        if (currentPosition == 1) {
            currentFragment = calendarFragment;
        } else {
            if (currentFragment == null) currentFragment = homeFragment;
        }
        pagerAdapter.setFragments(fragments);
        pagerAdapter.notifyDataSetChanged();

        fragmentLayout.setAdapter(pagerAdapter);
        // A limit of 5 covers all five pages, so switching tabs does not tear any page down.
        fragmentLayout.setOffscreenPageLimit(5);

        if (currentPosition == 1) {
            // The pager and the navigation selection are both moved here before the navigation
            // listener is attached below, so this selection does not pass through
            // onNavItemSelected.
            fragmentLayout.setCurrentItem(1, false);
            bottomNav.setSelectedItemId(R.id.tab_record);
        }

        fragmentLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentFragment = fragments.get(position);
                // Each page change saves its index, which setupFragments reads back on the next
                // build.
                SPStaticUtils.put("homePosition", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // 底部导航切换页面
        bottomNav.setOnItemSelectedListener(this::onNavItemSelected);
    }

    /**
     * 初始化视图
     */
    @SuppressLint("RestrictedApi")
    private void initViews() {
        preInit();

        lockFrame.setVisibility(View.GONE);

        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), 1);
        pagerAdapter.setFragments(new ArrayList<>());
        fragmentLayout.setAdapter(pagerAdapter);

        setupFragments();

        bottomNav.setVisibility(View.VISIBLE);
        applyNavTextColor();
        applyNavIcons();
        // 清除图标着色，保留图标自身的颜色
        bottomNav.setItemIconTintList(null);
        bottomNav.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
    }

    /**
     * 底部导航选中事件，切换ViewPager的当前页
     * @param item 导航按键
     */
    private boolean onNavItemSelected(MenuItem item) {
        // Maps each tab id to its page index in fragments. Unknown ids leave the page unchanged.
        // true is returned in every case, so the tapped item shows as selected.
        switch (item.getItemId()) {
            case R.id.tab_main:
                fragmentLayout.setCurrentItem(0, false);
                break;
            case R.id.tab_my:
                fragmentLayout.setCurrentItem(4, false);
                break;
            case R.id.tab_record:
                fragmentLayout.setCurrentItem(1, false);
                break;
            case R.id.tab_statistics:
                fragmentLayout.setCurrentItem(3, false);
                break;
            case R.id.tab_vaccines:
                fragmentLayout.setCurrentItem(2, false);
                break;
        }
        return true;
    }

    /**
     * 权限处理完成后的初始化逻辑。
     */
    private void initAfterLaunch() {
        ScreenUtils.setNonFullScreen(this);

        // Views are bound only here, after the permission callback, so bottomNav and the other
        // fields stay null until then.
        ButterKnife.bind(this);

        initViews();

        // The lock check runs right after the views exist, since it toggles lockFrame and
        // bottomNav.
        checkGestureLock();

        // 启动同步
        SyncManager.getInstance().startSync();

        // 初始化小组件更新调度
        WidgetUpdateUtils.scheduleUpdate(this);

        LegacyMediaMigrator.startIfNeeded(this);
    }

    private static void onSyncStatus(boolean status) {
    }

    private void showContent() {
        lockFrame.setVisibility(View.GONE);
        bottomNav.setVisibility(View.VISIBLE);

        // 调用解锁后的处理逻辑
        onUnlocked();
    }

    /**
     * 检查手势锁定状态和指纹验证，如有需要显示身份验证
     */
    private void checkGestureLock() {
        if (ConfigSettingAction.isLock()) {
            // The lock frame covers the content and the navigation bar stays invisible until
            // authentication succeeds.
            lockFrame.setVisibility(View.VISIBLE);
            bottomNav.setVisibility(View.INVISIBLE); // 同样推迟底部导航条的显示

            FingerprintAuthHelper.getInstance().authenticate(this, new FingerprintAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {// 认证成功
                    showContent();
                }

                @Override
                public void onFailure() {// 认证失败
                    // 认证失败，根据手势设置情况跳转到手势设置页面或退出应用
                    if (GestureAction.isGestureEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        // Request code 7 ties this launch to the branch in onActivityResult. The
                        // check flag is passed to the gesture screen.
                        IntentUtils.startActivityForResultWithExtras(
                                MainActivity.this, GestureSettingActivity.class,
                                bundle, 7);
                    } else {
                        MainActivity.this.finish();
                    }
                }

                @Override
                public void cancel() {
                    // 用户取消认证，跳转到手势设置页面或退出应用
                    if (GestureAction.isGestureEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("check", true);
                        IntentUtils.startActivityForResultWithExtras(
                                MainActivity.this, GestureSettingActivity.class,
                                bundle, 7);
                    } else {
                        MainActivity.this.finish();
                    }
                }
            });
        } else {
            // Without the fingerprint lock, a gesture lock alone still sends the user to the
            // gesture screen. With neither, the content shows at once.
            if (GestureAction.isGestureEnabled()) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("check", true);
                IntentUtils.startActivityForResultWithExtras(
                        MainActivity.this, GestureSettingActivity.class,
                        bundle, 7);
            } else {
                // 不需要指纹验证，直接显示内容
                showContent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 with RESULT_OK shows the content, and code 7 with any other result closes
        // the activity. Codes 3 and 4 read the output path from MediaUtils and post it as a
        // FilesPickedEvent, or show a toast when the path is empty. Code 1 posts the choiceResult
        // array when one is present.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            showContent();
        } else if (requestCode == 7) {
            // 锁验证失败，退出应用
            finish();
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String outputPath = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(outputPath)) {
                ToastUtils.showShort("拍照失败");
            } else {
                //拍照
                FilesPickedEvent event = new FilesPickedEvent(outputPath);
                EventBus.getDefault().post(event);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //选择照片
            String[] result = data.getStringArrayExtra("choiceResult");
            if (null != result) {
                FilesPickedEvent event = new FilesPickedEvent(result);
                EventBus.getDefault().post(event);
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            //录像
            String outputPath = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(outputPath)) {
                ToastUtils.showShort("录像失败");
            } else {
                FilesPickedEvent event = new FilesPickedEvent(outputPath);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate 之前应用当前主题
        new ThemeManager().applyCurrentTheme(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Events can therefore arrive before
        // initAfterLaunch binds the views, which is why onThemeChange checks for null.
        EventBus.getDefault().register(this);
        // All view setup waits for this callback, which receives initAfterLaunch.
        PermissionManager.getInstance().ensureAgreedAndLoggedIn(this, this::initAfterLaunch);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With exit check on, a press more than 2000 ms after the last toast only shows the
            // toast again. Example: presses at t = 10000 and t = 11500 exit; presses at 10000 and
            // 12500 show the toast twice.
            long currentTime = System.currentTimeMillis();
            if (ConfigSettingAction.isExitCheck()) {
                if (currentTime - lastBackPressTime > 2000) {
                    ToastUtils.showShort("再按一次退出程序");
                    lastBackPressTime = currentTime;
                    return true;
                }
            }
            // Backups are triggered only when a user is signed in, and each kind only when its
            // setting is on.
            if(null != MyApplication.getInstance().getUser()){
                if(ConfigSettingBackupAction.isLocalBackup()){
                    BackupUtils.scheduleAutoBackup();
                }
                if(ConfigSettingBackupAction.isWebdavBackup()){
                    BackupUtils.backupToWebdav(true,null,null);
                }
            }
            // Marks that the lock check must run again on the next onStart, then passes the key to
            // the default handling.
            needsGestureCheck = true;
            return super.onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        // The clipboard invite check and cloud backup tip run on every start, but only for a
        // signed-in user.
        if(null != MyApplication.getInstance().getUser()) {
            // 检测剪贴板邀请码
            ClipboardInviteChecker.getInstance().checkClipboard(this,
                    success -> onSyncStatus(success));
            // 检查是否需要提示开启云备份
            CloudBackupTipHelper.showCloudBackupTipIfNeeded(this, null);
        }
        if (needsGestureCheck) {
            needsGestureCheck = false;
            checkGestureLock();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangedEvent event) {
        // bottomNav is null until the views are bound, so a theme event that arrives earlier is
        // ignored.
        if (null != bottomNav) {
            applyNavTextColor();
            // 换主题后重新加载底部导航图标
            applyNavIcons();
        }
    }
}
