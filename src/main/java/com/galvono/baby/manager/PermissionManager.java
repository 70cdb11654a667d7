/*
 * Gates app features behind user-agreement consent, login, a current baby and runtime permissions,
 * reporting success only through GrantCallback.onGranted. ensureAgreedAndLoggedIn checks these in
 * turn and sends the user to the agreement dialogs, login or baby creation when one fails. Each
 * request method returns at once when access is already held. Otherwise it reads the last denial
 * time stored by PermissionHistoryAction under a per-permission key. When more than
 * REQUEST_INTERVAL_MS (48 × 3,600,000 = 172,800,000 ms) has passed, it shows an explanation dialog
 * over the system prompt and records the time on denial. Inside that window it shows a dialog that
 * only opens the app settings page.
 */
package com.galvono.baby.manager;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.PermissionHistoryAction;
import com.galvono.baby.dialog.PermissionTipDialog;
import com.galvono.baby.dialog.TopInfoDialog;
import com.galvono.baby.dialog.UserAgreementDefineDialog;
import com.galvono.baby.dialog.UserAgreementDialog;
import com.galvono.baby.utils.ImagePickerUtils;

import java.util.List;

/**
 * 权限管理器 - 统一处理所有权限请求
 */
public class PermissionManager {


    // 权限被拒绝后，再次弹出系统申请前的间隔时间（48 小时）
    public static final long REQUEST_INTERVAL_MS = 48 * 60 * 60 * 1000;

    private static PermissionManager instance;

    /**
     * Lazily creates the shared instance on the first call, with no synchronisation. The class has
     * no other fields, so every method works only from its arguments and from stored settings.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * 确认已同意用户协议并已登录，必要时加载宝宝信息后再回调
     */
    public void ensureAgreedAndLoggedIn(AppCompatActivity activity, GrantCallback grantCallback) {
        // Gates run in order: agreement, then login, then current baby. On this path grantCallback
        // runs only when all three pass. Otherwise the user is routed to login or baby creation
        // and the activity finishes, so the screen reached next starts it anew.
        if (ConfigSettingAction.isAgreeAgreement()) {
            // With the agreement already accepted, a logged-in user moves on to the baby check;
            // without a user, login takes over.
            if (MyApplication.getInstance().getUser() != null){
                if (MyApplication.getInstance().getCurrentBaby() == null){
                    // When there is no current baby, babies are fetched from the server. Success
                    // calls grantCallback without rechecking that a current baby was set, and
                    // failure sends the user to create one.
                    BabySyncManager.getInstance().loadBabiesFromServer(new BabySyncManager.SyncCallback() {
                        @Override
                        public void onSuccess() {
                            if (grantCallback != null){
                                grantCallback.onGranted();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Finishing any open AddBabyActivity first leaves a single fresh
                            // instance on the stack.
                            ActivityUtils.finishActivity(AddBabyActivity.class);
                            ActivityUtils.startActivity(AddBabyActivity.class);
                            activity.finish();
                        }
                    });
                }else{
                    // A current baby is already set, so the grant runs at once with no server
                    // call.
                    if (grantCallback != null){
                        grantCallback.onGranted();
                    }
                }



            }else{
                // With no user, the same pattern leaves one fresh LoginActivity and closes this
                // activity.
                ActivityUtils.finishActivity(LoginActivity.class);
                ActivityUtils.startActivity(LoginActivity.class);
                activity.finish();
            }
            // Returning here keeps the agreement dialog from showing once consent is stored.
            return;
        }

        // The agreement is not yet accepted, so ask for it. Consent in either dialog leads
        // straight to the user check and skips the current-baby check that the accepted branch
        // performs.
        new UserAgreementDialog()
                .setListener(new UserAgreementDialog.AgreementCallback() {
                    @Override
                    public void onAgree() {

                        // Analytics is initialised only after the user consents, in both agree
                        // paths.
                        UMConfigure.init(MyApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, "");
                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                        // Storing consent makes isAgreeAgreement true, so later calls take the
                        // accepted branch and never show these dialogs again.
                        ConfigSettingAction.acceptAgreement();
                        if (MyApplication.getInstance().getUser() != null){
                            if (grantCallback != null){
                                grantCallback.onGranted();
                            }
                        }else{
                            ActivityUtils.finishActivity(LoginActivity.class);
                            ActivityUtils.startActivity(LoginActivity.class);
                            activity.finish();
                        }

                    }

                    @Override
                    public void cancel() {
                        // Declining shows a second agreement dialog whose agree branch repeats
                        // onAgree above step for step.
                        UserAgreementDefineDialog.newInstance()
                                .setListener(new UserAgreementDefineDialog.AgreementDefineCallback() {
                                    @Override
                                    public void onAgree() {

                                        UMConfigure.init(MyApplication.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, "");
                                        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                                        ConfigSettingAction.acceptAgreement();
                                        if (MyApplication.getInstance().getUser() != null){
                                            if (grantCallback != null){
                                                grantCallback.onGranted();
                                            }
                                        }else{
                                            ActivityUtils.finishActivity(LoginActivity.class);
                                            ActivityUtils.startActivity(LoginActivity.class);
                                            activity.finish();
                                        }

                                    }

                                    @Override
                                    public void cancel() {
                                        // A second refusal closes the activity, and grantCallback
                                        // is never called.
                                        activity.finish();
                                    }
                                }).show(activity.getSupportFragmentManager(), "userAgreementDefine");
                    }
                }).show(activity.getSupportFragmentManager(), "userAgreement");
    }

    /**
     * 检查定位权限
     */
    public boolean hasLocationPermission() {
        // PermissionUtils.isGranted is true only when every listed permission is granted, so fine
        // and coarse location are both needed.
        return PermissionUtils.isGranted(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        );
    }
    /**
     * 检查相机权限
     */
    public boolean hasCameraPermission() {
        return PermissionUtils.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * 申请定位权限
     */
    public void requestLocationPermission(AppCompatActivity activity, GrantCallback callback) {
        if (hasLocationPermission()) {
            // A callback is required on this path and on a later grant, since both call it.
            callback.onGranted();
            return;
        }
        
        // 检查权限申请间隔
        if (System.currentTimeMillis() - PermissionHistoryAction.getPermissionLastCheckTime("LOCATION") > REQUEST_INTERVAL_MS) {
            // 显示权限申请说明
            TopInfoDialog tipDialog = TopInfoDialog.newInstance("定位权限使用说明", "获取定位，查找并获取地理位置信息，为任务添加位置信息");
            // The explanation dialog stays on top while the system prompt is up, and both result
            // branches dismiss it. dismissAllowingStateLoss avoids the exception that a plain
            // dismiss throws after the activity has saved state.
            tipDialog.show(activity.getSupportFragmentManager(), "tip");

            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> granted) {
                            tipDialog.dismissAllowingStateLoss();
                            if (callback != null) {
                                callback.onGranted();
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            // Only a denial stores the time, which starts the window. For example,
                            // after a denial at time T, calls before T + 172,800,000 ms go to the
                            // settings dialog, and later calls show the system prompt again.
                            PermissionHistoryAction.recordPermissionCheck("LOCATION");
                            tipDialog.dismissAllowingStateLoss();
                        }
                    }).request();
        } else {
            // 间隔期内不再弹系统申请，引导用户去设置页授权
            PermissionTipDialog.create(
                    "提示",
                    "为了能正常使用定位功能，需要获取您的定位权限？",
                    "去授权",
                    activity.getString(R.string.cancel)
            ).setListener(new PermissionTipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    // Opening the settings page reports nothing back, so callback is not invoked
                    // in this branch even if the user grants the permission there.
                    PermissionUtils.launchAppDetailsSettings();
                }

                @Override
                public void cancel() {
                }
            }).show(activity.getSupportFragmentManager(), "tip");
        }
    }


    /**
     * 申请相机权限
     */
    public void requestCameraPermission(AppCompatActivity activity, GrantCallback callback) {
        if (hasCameraPermission()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // 检查权限申请间隔
        if (System.currentTimeMillis() - PermissionHistoryAction.getPermissionLastCheckTime("CAMERA") > REQUEST_INTERVAL_MS) {
            // 显示权限申请说明
            TopInfoDialog tipDialog = TopInfoDialog.newInstance(
                    "相机权限使用说明",
                    "使用扫码拍照功能添加物品，拍照上传图片至物品详情"
            );
            tipDialog.show(activity.getSupportFragmentManager(), "tip");

            PermissionUtils.permission("CAMERA").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    tipDialog.dismissAllowingStateLoss();
                    if (callback != null) {
                        callback.onGranted();
                    }

                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    // The "CAMERA" history key is shared with showCameraPermissionTip, so a denial
                    // from either method delays the system prompt for both.
                    PermissionHistoryAction.recordPermissionCheck("CAMERA");
                    tipDialog.dismissAllowingStateLoss();
                    
                }
            }).request();
        } else {
            // 间隔期内不再弹系统申请，引导用户去设置页授权
            PermissionTipDialog.create(
                    "提示",
                    "使用扫码拍照功能添加物品，拍照上传图片至物品详情",
                    "去授权",
                    activity.getString(R.string.cancel)
            ).setListener(new PermissionTipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.launchAppDetailsSettings();
                }

                @Override
                public void cancel() {
                }
            }).show(activity.getSupportFragmentManager(), "tip");

        }
    }

    /**
     * Runs the same interval logic as requestCameraPermission, but checks no current grant and
     * reports to no caller.
     */
    public void showCameraPermissionTip(FragmentActivity activity) {
        // 检查权限申请间隔
        if (System.currentTimeMillis() - PermissionHistoryAction.getPermissionLastCheckTime("CAMERA") > REQUEST_INTERVAL_MS) {
            // 显示权限申请说明
            TopInfoDialog tipDialog = TopInfoDialog.newInstance(
                    "相机权限使用说明",
                    "使用扫码拍照功能添加物品，拍照上传图片至物品详情"
            );
            tipDialog.show(activity.getSupportFragmentManager(), "tip");

            PermissionUtils.permission("CAMERA").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    // A grant here only removes the explanation dialog; nothing else reacts to it.
                    tipDialog.dismissAllowingStateLoss();

                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    PermissionHistoryAction.recordPermissionCheck("CAMERA");
                    tipDialog.dismissAllowingStateLoss();

                }
            }).request();
        } else {
            // 间隔期内不再弹系统申请，引导用户去设置页授权
            PermissionTipDialog.create(
                    "提示",
                    "使用扫码拍照功能添加物品，拍照上传图片至物品详情",
                    "去授权",
                    activity.getString(R.string.cancel)
            ).setListener(new PermissionTipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.launchAppDetailsSettings();
                }

                @Override
                public void cancel() {
                }
            }).show(activity.getSupportFragmentManager(), "tip");

        }
    }

    /**
     * 检查媒体权限
     */
    public boolean hasMediaPermission() {
        // When ImagePickerUtils reports picker support, media access counts as granted without any
        // runtime permission.
        if (ImagePickerUtils.isPickerSupported()) {
            return true;
        }
        // API 33 and above check the image and video media permissions. Older versions need both
        // storage read and write for true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtils.isGranted(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            );
        }
        return PermissionUtils.isGranted(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * 申请媒体权限
     */
    public void requestMediaPermission(AppCompatActivity activity, String tip, GrantCallback callback) {
        // Picker support returns before any permission check, dialog or history lookup.
        if (ImagePickerUtils.isPickerSupported()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        
        // If the version-specific permissions are already held, the grant runs at once and no
        // history is touched.
        if (hasMediaPermission()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // History is keyed by the READ_MEDIA_IMAGES name here and by "STORAGE" in the older
            // branch, so each API branch keeps its own 48-hour window.
            if (System.currentTimeMillis() - PermissionHistoryAction.getPermissionLastCheckTime(Manifest.permission.READ_MEDIA_IMAGES) > REQUEST_INTERVAL_MS) {
                // An empty or null tip falls back to the default text. The pre-API-33 branch
                // ignores tip and always shows its own text.
                TopInfoDialog tipDialog = TopInfoDialog.newInstance("媒体文件权限使用说明", TextUtils.isEmpty(tip) ? "获取相册中的图片和视频，选择并添加至任务附件，在其他场景下，还将用于头像设置、识别本地二维码" : tip);
                tipDialog.show(activity.getSupportFragmentManager(), "tip");
                PermissionUtils.permission(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                ).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        tipDialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onGranted();
                        }

                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        tipDialog.dismissAllowingStateLoss();
                        PermissionHistoryAction.recordPermissionCheck(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                }).request();
            } else {
                // Inside the window, the same settings-only dialog text serves both API branches.
                PermissionTipDialog.create("提示", "需要获取您的媒体文件权限，来访问相册中的图片，添加至任务附件，头像设置、识别本地二维码", "去授权", activity.getString(R.string.cancel)).setListener(new PermissionTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        PermissionUtils.launchAppDetailsSettings();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(activity.getSupportFragmentManager(), "tip");
            }
        } else {
            if (System.currentTimeMillis() - PermissionHistoryAction.getPermissionLastCheckTime("STORAGE") > REQUEST_INTERVAL_MS) {
                TopInfoDialog tipDialog = TopInfoDialog.newInstance("文件权限使用说明", "获取存储访问权限，选择文件添加至任务附件，在其他场景下，还将用于头像设置、识别本地二维码");
                tipDialog.show(activity.getSupportFragmentManager(), "tip");
                PermissionUtils.permission("STORAGE").callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        tipDialog.dismissAllowingStateLoss();
                        if (callback != null) {
                            callback.onGranted();
                        }

                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        tipDialog.dismissAllowingStateLoss();
                        PermissionHistoryAction.recordPermissionCheck("STORAGE");

                    }
                }).request();
            } else {
                PermissionTipDialog.create("提示", "需要获取您的媒体文件权限，来访问相册中的图片，添加至任务附件，头像设置、识别本地二维码", "去授权", activity.getString(R.string.cancel)).setListener(new PermissionTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        PermissionUtils.launchAppDetailsSettings();
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(activity.getSupportFragmentManager(), "tip");
            }
        }
    }

    /**
     * 申请麦克风权限
     */
    public void requestMicrophonePermission(AppCompatActivity activity, GrantCallback callback) {
        // The already-granted path null-checks callback, but the grant handler below calls it
        // unchecked, so a non-null callback is required for a grant to work.
        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // "MICROPHONE" keys this window separately from the location, camera and media windows.
        if (System.currentTimeMillis() - PermissionHistoryAction.getPermissionLastCheckTime("MICROPHONE") > REQUEST_INTERVAL_MS) {
            // 显示权限申请说明
            TopInfoDialog tipDialog = TopInfoDialog.newInstance("录音权限使用说明", "在语音记录喂养中，用于语音识别文字并生成相关喂养信息");
            tipDialog.show(activity.getSupportFragmentManager(), "tip");
            
            PermissionUtils.permission("MICROPHONE").callback(new PermissionUtils.FullCallback() {
                @Override
                public void onGranted(List<String> granted) {
                    tipDialog.dismissAllowingStateLoss();
                    callback.onGranted();
                }

                @Override
                public void onDenied(List<String> deniedForever, List<String> denied) {
                    PermissionHistoryAction.recordPermissionCheck("MICROPHONE");
                    tipDialog.dismissAllowingStateLoss();
                }
            }).request();
        } else {
            // 间隔期内不再弹系统申请，引导用户去设置页授权
            PermissionTipDialog.create(
                    "提示",
                    "为了能正常使用语音识别功能，需要获取您的麦克风权限？",
                    "去授权",
                    "取消"
            ).setListener(new PermissionTipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    PermissionUtils.launchAppDetailsSettings();
                }

                @Override
                public void cancel() {
                }
            }).show(activity.getSupportFragmentManager(), "tip");
        }
    }

    /**
     * 权限申请回调接口
     */
    public interface GrantCallback {
        /**
         * Invoked only on success. Denial, cancelling a dialog and the settings route never call
         * it, so callers get no failure signal.
         */
        void onGranted();
    }
    /**
     * Builds a Storage Access Framework tree URI for a fixed app folder under Documents on the
     * primary volume, with no permission or existence check. The document id
     * "primary:Documents/Name" becomes "primary%3ADocuments%2FName" after the tree path of the
     * external storage provider.
     */
    public Uri getDocumentTreeUri() {
        String volumePath = "primary";
        String relativePath = android.os.Environment.DIRECTORY_DOCUMENTS + "/一木宝宝";
        String treeDocId = volumePath + ":" + relativePath;
        Uri treeUri;
        // Only ':' and '/' are replaced; every other character in the id goes to Uri.parse as it
        // is.
        String encodedTreeDocId = treeDocId.replace(":", "%3A").replace("/", "%2F");
        treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + encodedTreeDocId);

        return treeUri;
    }
}
