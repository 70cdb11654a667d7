/*
 * Shows the signed-in user's avatar, nickname and membership status, and opens the account pages,
 * theme picker, settings and feedback. onCreateView inflates the layout, finds the four user
 * views, pads the header below the status bar and wires each entry; refreshUser then fills the
 * header from MyApplication's current user and runs again on each resume. Account entries go
 * through open(), which sends a user who is not logged in to the login page. The theme entry
 * builds a list of theme names, and a chosen one passes through applyTheme, which checks
 * membership, saves and applies the theme and posts a ThemeChangedEvent.
 */
package com.galvono.baby.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.BabyFileActivity;
import com.galvono.baby.activities.baby.BabyManagerActivity;
import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.activities.login.UserInfoActivity;
import com.galvono.baby.activities.setting.SettingActivity;
import com.galvono.baby.activities.tag.TagManagerActivity;
import com.galvono.baby.activities.vip.OpenVipActivity;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.dialog.FeedbackDialog;
import com.galvono.baby.dialog.VipTipDialog;
import com.galvono.baby.entity.SimpleTheme;
import com.galvono.baby.event.ThemeChangedEvent;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.config.ThemeColors;

/**
 * 我的：用户信息，以及资料、宝宝管理、成长相册、日志标签、备份、会员、主题、设置和反馈的入口。
 */
public class MyFragment extends BaseFragment {

    /**
     * Appended to the display name of each VIP theme in the picker; since it changes the name, a
     * picked name is matched back to its theme by list position, not by key.
     */
    private static final String VIP_THEME_SUFFIX = "（会员）";

    /**
     * Found in onCreateView and written by refreshUser; they stay null until the view has been
     * created.
     */
    View userLayout;
    RoundedImageView userPhoto;
    TextView userName;
    TextView userVipInfo;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        userLayout = view.findViewById(R.id.user_layout);
        userPhoto = view.findViewById(R.id.user_photo);
        userName = view.findViewById(R.id.user_name);
        userVipInfo = view.findViewById(R.id.user_vip_info);
        // Only the top padding changes: it becomes the status bar height so the header sits below
        // the bar, or 24dp when that height is reported as 0.
        userLayout.setPadding(userLayout.getPaddingLeft(),
                BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight(),
                userLayout.getPaddingRight(), userLayout.getPaddingBottom());

        // The header and the member, baby, file, tag and backup entries go through open() and so
        // need a logged-in user; settings and feedback below open without that check.
        userLayout.setOnClickListener(v -> open(UserInfoActivity.class));
        view.findViewById(R.id.my_vip).setOnClickListener(v -> open(OpenVipActivity.class));
        view.findViewById(R.id.my_baby_manager).setOnClickListener(v -> open(BabyManagerActivity.class));
        view.findViewById(R.id.my_baby_file).setOnClickListener(v -> open(BabyFileActivity.class));
        view.findViewById(R.id.my_tag_manager).setOnClickListener(v -> open(TagManagerActivity.class));
        view.findViewById(R.id.my_backup).setOnClickListener(v -> open(BackupActivity.class));
        view.findViewById(R.id.my_theme).setOnClickListener(v -> chooseTheme());
        view.findViewById(R.id.my_setting).setOnClickListener(v -> ActivityUtils.startActivity(SettingActivity.class));
        view.findViewById(R.id.my_feedback).setOnClickListener(v -> FeedbackDialog.newInstance().show(getChildFragmentManager(), "feedback"));
        // Filled here as well, so the header is already right when the view is first shown.
        refreshUser();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here is closed by the matching page end in onPause, so the two
        // calls must stay paired.
        MobclickAgent.onPageStart(MyFragment.class.getSimpleName());
        // 从资料、会员页返回时刷新昵称、头像和会员状态
        if (getView() != null) {
            // refreshUser writes to the views found in onCreateView, so it runs only when the
            // fragment has a view.
            refreshUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyFragment.class.getSimpleName());
    }

    /**
     * 未登录时所有账号相关的入口都去登录页。
     */
    private void open(Class<? extends Activity> cls) {
        // The user is read at click time, not when the listener is set, so logging in or out after
        // the screen was built is taken into account.
        if (MyApplication.getInstance().getUser() == null) {
            ActivityUtils.startActivity(LoginActivity.class);
        } else {
            ActivityUtils.startActivity(cls);
        }
    }

    private void refreshUser() {
        User user = MyApplication.getInstance().getUser();
        // Without a user the header shows the default avatar and a log-in prompt, and the
        // membership line is emptied so no status from an earlier user remains.
        if (user == null) {
            userPhoto.setImageResource(R.mipmap.ic_baby_default_header);
            userName.setText("点击登录");
            userVipInfo.setText("");
            return;
        }
        MediaUtils.loadHeadImage(getContext(), user.getAvatar(), userPhoto);
        userName.setText(user.getNickName());
        // vipInfo：0 普通用户，1 到期时间，2 永久会员
        if (user.getVipInfo() == 2) {
            userVipInfo.setText("永久会员");
        } else if (user.getVipInfo() == 1) {
            // For a time-limited member, vipTime is formatted with the yyyy年MM月dd日 pattern and put
            // into the vip_time_info string; any value other than 1 or 2 reads as an ordinary
            // user.
            userVipInfo.setText(getString(R.string.vip_time_info, TimeUtils.millis2String(user.getVipTime(), "yyyy年MM月dd日")));
        } else {
            userVipInfo.setText("普通用户");
        }
    }

    /**
     * 主题选择：普通主题直接应用，会员主题仅会员可用。
     */
    private void chooseTheme() {
        // Plain themes come first and extra themes after, and names is filled in the same loop, so
        // index i of names always matches index i of themes.
        List<SimpleTheme> themes = new ArrayList<>(ThemeColors.simpleThemes);
        themes.addAll(ThemeColors.extraThemes);
        List<String> names = new ArrayList<>();
        String current = null;
        for (SimpleTheme theme : themes) {
            // The entry whose key equals the current theme is remembered so the dialog can
            // preselect it; current stays null when no key matches.
            String name = ThemeColors.isVipTheme(theme.getKey()) ? theme.getName() + VIP_THEME_SUFFIX : theme.getName();
            names.add(name);
            if (theme.getKey().equals(ThemeManager.getCurrentTheme())) {
                current = name;
            }
        }
        CommonChoiceDialog.newInstance()
                .setSingleChoice(names, current)
                .setCallback(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void onSingleConfirm(String data, boolean mustChoose) {
                        // The confirmed name is mapped back by position: with two equal names
                        // indexOf returns the first, and an unknown name gives -1 and is ignored.
                        int index = names.indexOf(data);
                        if (index >= 0) {
                            applyTheme(themes.get(index));
                        }
                    }

                    @Override
                    public void onMultiConfirm(List<String> data, boolean mustChoose) {
                    }
                })
                .show(getChildFragmentManager(), "theme");
    }

    private void applyTheme(SimpleTheme theme) {
        // A non-member picking a VIP theme gets the membership prompt, and nothing is saved or
        // applied.
        if (ThemeColors.isVipTheme(theme.getKey()) && !ThemeManager.isVip()) {
            VipTipDialog.newInstance("会员主题", "开通会员即可使用全部主题皮肤")
                    .show(getChildFragmentManager(), "open_vip");
            return;
        }
        // Picking the current theme again returns before saving, so no ThemeChangedEvent is
        // posted.
        if (theme.getKey().equals(ThemeManager.getCurrentTheme())) {
            return;
        }
        // Saved first, then applied to the whole application, then announced, so the saved key
        // already holds the new theme when subscribers receive the event.
        ThemeManager.saveTheme(theme.getKey());
        new ThemeManager().applyTheme(MyApplication.getInstance(), theme.getKey());
        EventBus.getDefault().post(new ThemeChangedEvent());
    }
}
