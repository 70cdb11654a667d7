/*
 * Chooses between two prompts for the current user: non-VIP users get a VipTipDialog through the
 * showOpenVipDialog methods, and VIP users get a one-time dialog offering to turn on cloud backup
 * before the caller's action continues. showCloudBackupTipIfNeeded reads the user from
 * MyApplication and checks a per-user boolean in SharedPreferences through SPStaticUtils. It skips
 * the dialog when that flag is set, when remote backup is already on, or when the activity cannot
 * show a fragment.
 */
package com.galvono.baby.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.VipTipDialog;

/**
 * 云备份引导助手
 * <p>
 * 统一"VIP开通引导弹窗"和"云备份开启引导弹窗"的判断与显示逻辑。
 * <p>
 * 使用规则：
 * <ul>
 *   <li>判断用户是否为VIP：调用 {@link #isVip()}</li>
 *   <li>若非VIP：调用 {@link #showOpenVipDialog(AppCompatActivity, String, String)}</li>
 *   <li>若为VIP：调用 {@link #showCloudBackupTipIfNeeded(AppCompatActivity, Runnable)}</li>
 * </ul>
 *
 * @see VipTipDialog
 * @see CommonTipDialog
 */
public class CloudBackupTipHelper {

    public static final int MAX_TIP_COUNT = 20;
    public static final int VIP_ACTIVE_VALUE = 1;

    /**
     * Joined with the user id in showCloudBackupTipIfNeeded, so each account keeps its own
     * shown-once flag in SharedPreferences.
     */
    private static final String CLOUD_BACKUP_TIP_PREFIX = "cloud_backup_tip_shown_";
    /**
     * 判断当前用户是否为VIP
     */
    public static boolean isVip() {
        // A vipInfo of 0 means not VIP and any other value counts as VIP, the same test
        // showCloudBackupTipIfNeeded applies.
        return MyApplication.getInstance().getUser().getVipInfo() != 0;
    }

    /**
     * 显示VIP开通引导弹窗（非VIP用户）
     *
     * @param activity 关联的AppCompatActivity
     * @param title    弹窗标题
     * @param content  弹窗内容
     */
    public static void showOpenVipDialog(AppCompatActivity activity, String title, String content) {
        VipTipDialog.newInstance(title, content)
                .show(activity.getSupportFragmentManager(), "open_vip");
    }

    /**
     * 显示VIP开通引导弹窗（带关闭监听）
     *
     * @param activity 关联的AppCompatActivity
     * @param title    弹窗标题
     * @param content  弹窗内容
     * @param listener VIP弹窗关闭监听
     */
    public static void showOpenVipDialogWithListener(AppCompatActivity activity,
                                                     String title,
                                                     String content,
                                                     VipTipDialog.DismissListener listener) {
        VipTipDialog.newInstance(title, content)
                .setDismissListener(listener)
                .show(activity.getSupportFragmentManager(), "open_vip");
    }

    /**
     * 显示云备份开启引导弹窗（VIP用户，仅首次，且云备份未开启）
     *
     * @param activity 关联的AppCompatActivity
     * @param action   确认或取消后执行的原始操作
     */
    public static void showCloudBackupTipIfNeeded(AppCompatActivity activity, Runnable action) {
        User user = MyApplication.getInstance().getUser();
        // Every early return below runs action directly, so the caller's operation still happens
        // whenever no dialog appears.
        if (user == null || user.getVipInfo() == 0) {
            if (action != null) action.run();
            return;
        }

        String tipKey = CLOUD_BACKUP_TIP_PREFIX + user.getUserId();

        boolean hasShown = SPStaticUtils.getBoolean(tipKey, false);
        if (hasShown) {
            if (action != null) action.run();
            return;
        }

        // When remote backup is already reported on, the flag is stored without showing anything,
        // so this user is not prompted on later calls.
        if (ConfigSettingBackupAction.isRemote()) {
            SPStaticUtils.put(tipKey, true);
            if (action != null) action.run();
            return;
        }

        // Showing a DialogFragment after the FragmentManager has saved its state throws
        // IllegalStateException; here the flag is left unset, so the prompt can still appear on a
        // later call.
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            if (action != null) action.run();
            return;
        }

        // The flag is set before the dialog is shown, so the prompt counts as shown however the
        // dialog is closed.
        SPStaticUtils.put(tipKey, true);

        CommonTipDialog.newInstanceWithCancel(
                        "是否开启云备份，让宝贝数据更安心？",
                        "去开启", "暂不开启")
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        // BackupActivity is started first and then action runs, so the caller's
                        // operation follows either button.
                        ActivityUtils.startActivity(BackupActivity.class);
                        if (action != null) action.run();
                    }
                    @Override
                    public void cancel() {
                        if (action != null) action.run();
                    }
                })
                .show(activity.getSupportFragmentManager(), "cloud_backup_tip");
    }
}
