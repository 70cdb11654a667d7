/*
 * Shows and edits app settings: app lock, gesture password, exit check, address hiding, calendar
 * week start and font size. initSwitches reads the stored ConfigSetting once and wires up the
 * switches. onStart re-reads the gesture state each time the screen is shown, because turning that
 * switch on opens GestureSettingActivity and the result is only known on return. Switch changes
 * are written straight through ConfigSettingAction, except the lock switch, which needs
 * fingerprint authentication first. Week start and font size are picked in dialogs, and a font
 * change offers a restart through RestartAppTipListener.
 */
package com.galvono.baby.activities.setting;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.GestureAction;
import com.galvono.baby.database.entity.ConfigSetting;
import com.galvono.baby.dialog.CommonListDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.FontSizeEditDialog;
import com.galvono.baby.manager.FingerprintAuthHelper;

import java.util.ArrayList;

import com.galvono.baby.event.FontSizeChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseToolBarActivity {

    @BindView(R.id.switch_lock)
    SwitchButton switchLock;
    @BindView(R.id.switch_gesture)
    SwitchButton switchGesture;
    @BindView(R.id.calendar_week_start)
    TextView calendarWeekStart;
    @BindView(R.id.font_size)
    TextView fontSize;
    @BindView(R.id.switch_exit_check)
    SwitchButton switchExitCheck;
    @BindView(R.id.switch_hide_address)
    SwitchButton switchHideAddress;

    /**
     * The lock setting is written only after fingerprint authentication succeeds; on failure or
     * cancel the switch is flipped back, so a switch turned on and then cancelled returns to off.
     */
    CompoundButton.OnCheckedChangeListener lockSwitchListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            FingerprintAuthHelper.getInstance().authenticate(SettingActivity.this,new FingerprintAuthHelper.AuthCallback() {
                @Override
                public void onSuccess() {
                    ConfigSettingAction.setLock(isChecked);
                }

                @Override
                public void onFailure() {
                    // The listener is detached around setChecked because setChecked would
                    // otherwise fire it again and start a second authentication; it is reattached
                    // straight away. cancel follows the same steps.
                    switchLock.setOnCheckedChangeListener(null);
                    switchLock.setChecked(!isChecked);
                    switchLock.setOnCheckedChangeListener(lockSwitchListener);
                }

                @Override
                public void cancel() {
                    switchLock.setOnCheckedChangeListener(null);
                    switchLock.setChecked(!isChecked);
                    switchLock.setOnCheckedChangeListener(lockSwitchListener);
                }
            });
        }
    };

    private void initSwitches(){
        // The switches take their stored values before any listener is attached, so this initial
        // setChecked neither writes back nor asks for a fingerprint.
        ConfigSetting setting= ConfigSettingAction.getConfigSetting();
        switchLock.setChecked(setting.isLock());
        switchExitCheck.setChecked(setting.isExitCheck());
        switchHideAddress.setChecked(setting.isHideAddress());

        BaseActivity.applySwitchTheme(switchLock);
        BaseActivity.applySwitchTheme(switchGesture);
        BaseActivity.applySwitchTheme(switchExitCheck);
        BaseActivity.applySwitchTheme(switchHideAddress);

        switchLock.setOnCheckedChangeListener(lockSwitchListener);
        // Static method references, because these handlers only write the value and need nothing
        // from the activity.
        switchExitCheck.setOnCheckedChangeListener(SettingActivity::setExitCheckEnabled);
        switchHideAddress.setOnCheckedChangeListener(SettingActivity::setHideAddressEnabled);

        updateWeekStartText(setting.getCalendarWeekStart());
        updateFontSizeText();
    }

    private void updateWeekStartText(int weekStart){
        // Codes map as 0 Sunday, 1 Monday, 2 Saturday; any other value leaves the text unchanged.
        if(weekStart==0){
            calendarWeekStart.setText("周日");
        }else if(weekStart==1){
            calendarWeekStart.setText("周一");
        }else if(weekStart==2){
            calendarWeekStart.setText("周六");
        }
    }

    private void updateFontSizeText(){
        // Codes map as 1 large, 2 extra large, 3 very large, 4 small; 0 or any other value shows
        // standard. The setting is read again in each branch.
        if(ConfigSettingAction.getFontSize()==1){
            fontSize.setText("大号");
        }else if(ConfigSettingAction.getFontSize()==2){
            fontSize.setText("超大");
        }else if(ConfigSettingAction.getFontSize()==3){
            fontSize.setText("特大");
        }else if(ConfigSettingAction.getFontSize()==4){
            fontSize.setText("小号");
        }else {
            fontSize.setText("标准");
        }
    }

    private void saveWeekStart(int weekStart){
        ConfigSettingAction.setCalendarWeekStart(weekStart);
        updateWeekStartText(weekStart);
        // Subscribers to FontSizeChangedEvent on the default bus receive it after the new week
        // start has been stored.
        EventBus.getDefault().post(new FontSizeChangedEvent());
    }

    private void promptRestartForFontSize(){
        // The label updates at once, while the dialog tells the user the new size takes effect
        // only after a restart.
        updateFontSizeText();
        CommonTipDialog dialog=CommonTipDialog.newInstanceWithCancel("字体大小将在重启应用后生效，是否立即重启？",getString(R.string.confirm),getString(R.string.cancel)).setCallback(new RestartAppTipListener(this));
        dialog.show(getSupportFragmentManager(),"tip");
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @OnClick(R.id.calendar_week_start)
    protected void calendarWeekStart(){
        // The item order Sunday, Monday, Saturday matches codes 0, 1 and 2 in updateWeekStartText,
        // and the callback's int goes to saveWeekStart unchanged, so the two must stay aligned.
        ArrayList<String> list = new ArrayList<>();
        list.add("周日");
        list.add("周一");
        list.add("周六");
        CommonListDialog dialog = CommonListDialog.newInstance(list).setCallback(this::saveWeekStart);
        dialog.show(getSupportFragmentManager(), "choiceWeekStart");
    }

    @OnClick(R.id.change_permission)
    protected void changePermission(){
        // Opens the system app-details page, where the user changes permissions by hand.
        PermissionUtils.launchAppDetailsSettings();
    }

    @OnClick(R.id.font_size_layout)
    protected void fontSizeLayout(){
        FontSizeEditDialog dialog=FontSizeEditDialog.newInstance();
        // The restart prompt appears only through the dialog's confirm listener.
        dialog.setConfirmListener(this::promptRestartForFontSize);
        dialog.show(getSupportFragmentManager(),"fontSize");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because initSwitches uses the bound views.
        initSwitches();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BaseActivity.applySwitchTheme(switchLock);
        BaseActivity.applySwitchTheme(switchGesture);
        BaseActivity.applySwitchTheme(switchExitCheck);
        BaseActivity.applySwitchTheme(switchHideAddress);

        //手势密码开关
        switchGesture.setOnCheckedChangeListener(null);
        // The listener is detached while the switch syncs to the stored state, so this update does
        // not open GestureSettingActivity again. If the user left that screen without completing
        // setup, the switch drops back to off here.
        switchGesture.setChecked(GestureAction.isGestureEnabled());
        switchGesture.setOnCheckedChangeListener(SettingActivity::onGestureSwitchChanged);
    }

    private static void setExitCheckEnabled(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingAction.setExitCheck(isChecked);
    }

    private static void setHideAddressEnabled(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingAction.setHideAddress(isChecked);
    }

    private static void onGestureSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on only opens setup, and the switch stays on until onStart resyncs it
        // on return; turning it off needs no verification, unlike the lock switch.
        if (isChecked) {
            // 设置手势密码
            ActivityUtils.startActivity(GestureSettingActivity.class);
        } else {
            // 关闭手势密码
            GestureAction.saveGesture(false, null);
        }
    }
}
