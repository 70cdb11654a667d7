/*
 * Holds the "more" menu of the calendar page: shortcuts that open the search, list, export and
 * feeding-reference screens, the widget dialog, and toggles for hiding baby growth and three
 * stored settings. The settings are the float-window timer, feed reminders and the per-baby
 * "family member visible" switch, each kept in SharedPreferences through SPStaticUtils. Each call
 * to showAt rereads every setting into its view and re-attaches the switch listeners before the
 * window opens. A listener writes the new value back, posts an EventBus event or starts or stops
 * the float service, then closes the menu. Other code reads two of the settings through the static
 * isFeedRemindEnabled and isRecordMemberEnabled.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.activities.record.FeedRecordListActivity;
import com.galvono.baby.activities.record.FeedRecordSearchActivity;
import com.galvono.baby.activities.record.RecordExportActivity;
import com.galvono.baby.activities.reference.FeedingReferenceActivity;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.dialog.PermissionTipDialog;
import com.galvono.baby.dialog.WidgetAddDialog;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.server.BreastFeedFloatService;

import com.galvono.baby.event.FeedRemindChangedEvent;
import com.galvono.baby.event.GrowthToggleEvent;
import com.galvono.baby.event.ListRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 日历页面"更多"弹出菜单。
 */
public class CalendarMorePopup {

    /** 「家庭成员可见」设置 key 前缀。 */
    public static final String SHOW_RECORD_MEMBER_KEY = "show_record_member";
    /** 按宝宝独立的「家庭成员可见」key。 */
    private static String getRecordMemberKey() {
        // Worked example: current baby id 42 gives "show_record_member_42". With no current baby
        // the suffix is 0, giving "show_record_member_0".
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        return SHOW_RECORD_MEMBER_KEY + "_" + (baby != null ? baby.getBabyId() : 0L);
    }
    /** 是否启用喂养提醒的设置 key。 */
    public static final String FEED_REMIND_ENABLED_KEY = "feed_remind_enabled";
    /** 是否启用母乳亲喂悬浮窗计时的设置 key。 */
    private static final String FLOAT_WINDOW_ENABLED_KEY = "float_window_enabled";

    private ViewGroup contentView;

    Context context;
    private PopupWindow popupWindow;

    @BindView(R.id.tv_toggle_growth)
    TextView tvToggleGrowth;

    @BindView(R.id.ic_toggle_growth)
    ImageView icToggleGrowth;

    @BindView(R.id.switch_float_window)
    SwitchButton switchFloatWindow;

    @BindView(R.id.switch_feed_remind)
    SwitchButton switchFeedRemind;

    @BindView(R.id.btn_record_member)
    View btnRecordMember;
    @BindView(R.id.switch_record_member)
    SwitchButton switchRecordMember;

    public CalendarMorePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_calendar_more, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable so the window takes focus while open; with the background drawable below, a
        // touch outside closes it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @OnClick(R.id.btn_search)
    void btnSearch() {
        // ActivityUtils starts the screen from its own notion of the top activity, not from the
        // context field.
        ActivityUtils.startActivity(FeedRecordSearchActivity.class);
        dismiss();
    }

    @OnClick(R.id.btn_list)
    void btnList() {
        ActivityUtils.startActivity(FeedRecordListActivity.class);
        dismiss();
    }

    @OnClick(R.id.btn_widget)
    void btnWidget() {
        new WidgetAddDialog().show(context);
        dismiss();
    }

    @OnClick(R.id.btn_analysis)
    void btnAnalysis() {
        ActivityUtils.startActivity(RecordExportActivity.class);
        dismiss();
    }

    @OnClick(R.id.btn_feeding_reference)
    void btnFeedingReference() {
        ActivityUtils.startActivity(FeedingReferenceActivity.class);
        dismiss();
    }

    @OnClick(R.id.btn_toggle_growth)
    void btnToggleGrowth() {
        // Flips the stored flag. The menu's label and icon show the new state only on the next
        // showAt, which calls updateToggleGrowthView again.
        ConfigSettingAction.setHideBabyGrowth(!ConfigSettingAction.isHideBabyGrowth());
        EventBus.getDefault().post(new GrowthToggleEvent());
        dismiss();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * The same window and views are reused between shows, so every switch is resynced here in case
     * a setting changed while the menu was closed.
     */
    public void showAt(View anchor) {
        // 显示前刷新宝宝变化的文字
        updateToggleGrowthView();
        // 刷新悬浮窗开关的状态
        bindFloatWindowSwitch();
        // 刷新喂养提醒开关的状态
        bindFeedRemindSwitch();
        // 非分享账号隐藏「家庭成员可见」
        bindRecordMemberSwitch();
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    private void updateToggleGrowthView() {
        if (ConfigSettingAction.isHideBabyGrowth()) {
            tvToggleGrowth.setText("显示宝宝变化");
            icToggleGrowth.setImageResource(R.drawable.ic_growth_show);
        } else {
            tvToggleGrowth.setText("隐藏宝宝变化");
            icToggleGrowth.setImageResource(R.drawable.ic_growth_hide);
        }
    }

    /**
     * 绑定母乳亲喂悬浮窗开关：
     * 读取持久化状态 → 同步 UI；监听切换 → 处理 VIP/权限 → 写回 SP → 弹提示。
     */
    private void bindFloatWindowSwitch() {
        // The float window is off until the user turns it on.
        boolean enabled = SPStaticUtils.getBoolean(FLOAT_WINDOW_ENABLED_KEY, false);
        // 防止下面 setChecked 触发 listener
        switchFloatWindow.setCheckedNoEvent(enabled);
        // The theme is applied again on every show, like the checked state.
        BaseActivity.applySwitchTheme(switchFloatWindow);
        // The listener is attached after the state is set. Each show replaces the previous
        // listener rather than adding another.
        switchFloatWindow.setOnCheckedChangeListener((button, isChecked) -> onFloatWindowChanged(button, isChecked));
    }

    private void onFloatWindowChanged(CompoundButton button, boolean isChecked) {
        // The setting is stored as enabled only when both the VIP check and the overlay permission
        // pass. Each failed check turns the switch back off without an event.
        if (isChecked) {
            // 关闭状态切到开启：先校验 VIP
            if (!CloudBackupTipHelper.isVip()) {
                // 非 VIP：回退 UI 状态并提示开通 VIP
                switchFloatWindow.setCheckedNoEvent(false);
                // The menu is closed before the dialog is shown, so the dialog does not appear
                // under the popup.
                dismiss();
                // With a non-activity context the switch is only reset and no dialog appears.
                if (context instanceof AppCompatActivity) {
                    CloudBackupTipHelper.showOpenVipDialog((AppCompatActivity) context,
                            "喂养悬浮窗",
                            "在母乳亲喂时，悬浮窗显示喂养时间");
                }
                return;
            }
            // VIP：检查悬浮窗权限
            if (!Settings.canDrawOverlays(context)) {
                // 引导授权
                switchFloatWindow.setCheckedNoEvent(false);
                dismiss();
                if (context instanceof AppCompatActivity) {
                    PermissionTipDialog.create("悬浮窗权限申请",
                                    "为了在母乳亲喂时退到后台仍能显示计时悬浮窗，需要您授权悬浮窗权限",
                                    "去授权", "取消")
                            .setListener(new OverlayPermissionListener())
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "float_permission");
                }
                return;
            }
            // 开启成功
            SPStaticUtils.put(FLOAT_WINDOW_ENABLED_KEY, true);
            ToastUtils.showShort("悬浮窗已开启，母乳亲喂时退到后台会显示");
        } else {
            // 开/关状态切到关闭：写回 SP + 立即尝试停止服务
            SPStaticUtils.put(FLOAT_WINDOW_ENABLED_KEY, false);
            // Turning the switch off also stops a running float service at once, instead of
            // waiting for the next feeding.
            BreastFeedFloatService.stop(context);
            ToastUtils.showShort("悬浮窗已关闭");
        }
        // 收起菜单
        dismiss();
    }

    /**
     * 绑定喂养提醒开关：从 SP 读取设置并同步到 UI，监听变更写回 SP 并发事件通知。
     */
    private void bindFeedRemindSwitch() {
        // Reminders default to on. isFeedRemindEnabled must use the same default so that the
        // switch and the readers agree before anything is stored.
        boolean enabled = SPStaticUtils.getBoolean(FEED_REMIND_ENABLED_KEY, true);
        // 防止下面 setChecked 触发 listener
        switchFeedRemind.setCheckedNoEvent(enabled);
        BaseActivity.applySwitchTheme(switchFeedRemind);
        switchFeedRemind.setOnCheckedChangeListener((button, isChecked) -> onFeedRemindChanged(button, isChecked));
    }

    private void onFeedRemindChanged(CompoundButton button, boolean isChecked) {
        // The event lets subscribers reschedule or cancel reminders without polling the stored
        // value.
        SPStaticUtils.put(FEED_REMIND_ENABLED_KEY, isChecked);
        EventBus.getDefault().post(new FeedRemindChangedEvent());
        dismiss();
    }

    /**
     * 读取喂养提醒是否启用。
     */
    public static boolean isFeedRemindEnabled() {
        return SPStaticUtils.getBoolean(FEED_REMIND_ENABLED_KEY, true);
    }

    /**
     * 读取「家庭成员可见」是否启用。
     * 仅查看按钮在被协作宝宝时才展示。
     */
    public static boolean isRecordMemberEnabled() {
        // The key depends on the current baby at the moment of the call, so switching babies
        // changes which stored value is read. It defaults to off.
        return SPStaticUtils.getBoolean(getRecordMemberKey(), false);
    }

    private void bindRecordMemberSwitch() {
        // 仅被协作宝宝（非本人管理）展示
        Baby currentBaby = MyApplication.getInstance().getCurrentBaby();
        boolean isShared = currentBaby != null && BabyUserAction.isBabyShared(currentBaby.getBabyId());
        btnRecordMember.setVisibility(isShared ? View.VISIBLE : View.GONE);
        // For an unshared baby the row is hidden and its listeners are left as set by an earlier
        // show.
        if (!isShared) return;
        boolean enabled = isRecordMemberEnabled();
        switchRecordMember.setCheckedNoEvent(enabled);
        BaseActivity.applySwitchTheme(switchRecordMember);
        switchRecordMember.setOnCheckedChangeListener((button, isChecked) -> onRecordMemberChanged(button, isChecked));

        // Tapping anywhere on the row goes through the switch, so a row tap and a switch tap take
        // the same storage path.
        btnRecordMember.setOnClickListener(v -> toggleRecordMemberSwitch(v));
    }

    private void onRecordMemberChanged(CompoundButton button, boolean isChecked) {
        SPStaticUtils.put(getRecordMemberKey(), isChecked);
        // 通知列表刷新
        EventBus.getDefault().post(new ListRefreshEvent());
        dismiss();
    }

    private void toggleRecordMemberSwitch(View v) {
        // Plain setChecked, not setCheckedNoEvent, so onRecordMemberChanged fires and stores the
        // value, posts the event and closes the menu.
        switchRecordMember.setChecked(!switchRecordMember.isChecked());
    }

    /**
     * 悬浮窗权限申请对话框回调：确认后跳转系统悬浮窗授权页。
     */
    class OverlayPermissionListener implements PermissionTipDialog.TipCallback {

        @Override
        public void onConfirm() {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is needed when the context is not an activity; it is added unconditionally
            // here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void cancel() {
        }
    }
}
