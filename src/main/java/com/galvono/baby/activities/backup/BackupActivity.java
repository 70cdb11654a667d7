/*
 * Runs the data backup screen. Each switch writes one backup preference through
 * ConfigSettingBackupAction, and each button leads to one task: a local zip export, a WebDAV
 * backup or restore, a cloud sync, clearing the cloud data, or moving data between two devices
 * over Wi-Fi. Document pickers and the QR scanner come back through onActivityResult, which picks
 * a branch by request code (4, 25, 26 or 27). Downloads and uploads run on AppExecutors background
 * threads and post their dialogs back to the main thread. The shared loadingDialog field is
 * created when a sync or upload starts, and onBackupFinished or the RefreshEvent subscriber
 * dismisses it.
 */
package com.galvono.baby.activities.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.QrCodeScanActivity;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.CommentAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.action.StorageSpaceAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.StorageSpace;
import com.galvono.baby.dialog.BackupFileDialog;
import com.galvono.baby.dialog.ClearDataDialog;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonListDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.DataSyncAllDialog;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.dialog.QrCodeDialog;
import com.galvono.baby.dialog.SAFBackupDialog;
import com.galvono.baby.dialog.StorageExpandDialog;
import com.galvono.baby.dialog.WebDavSetupDialog;
import com.galvono.baby.entity.BackupFile;
import com.galvono.baby.entity.TransferData;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.manager.SyncManager;
import com.galvono.baby.server.LocalFileServer;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.BackupUtils;
import com.galvono.baby.utils.FileMediaUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.view.CircleLineView;
import app.config.AppConstants;
import com.galvono.baby.event.RefreshEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class BackupActivity extends BaseToolBarActivity {
    @BindView(R.id.switch_remote)
    SwitchButton switchRemote;
    @BindView(R.id.auto_backup)
    SwitchButton autoBackup;
    @BindView(R.id.auto_webdav_backup)
    SwitchButton autoWebdavBackup;
    @BindView(R.id.local_backup_path)
    TextView localBackupPath;
    @BindView(R.id.switch_file_auto)
    SwitchButton switchFileAuto;
    @BindView(R.id.switch_photo_zip)
    SwitchButton switchPhotoZip;
    @BindView(R.id.switch_video_zip)
    SwitchButton switchVideoZip;
    @BindView(R.id.webdav_status)
    TextView webdavStatus;
    @BindView(R.id.webdav_backup_num)
    TextView webdavBackupNum;
    @BindView(R.id.file_storage_progress)
    CircleLineView fileStorageProgress;
    @BindView(R.id.file_storage_info)
    TextView fileStorageInfo;
    /**
     * Read from the "restore" intent extra in onCreate. When true, initSwitches opens the restore
     * document picker as soon as the screen is set up.
     */
    private boolean restoreOnStart = false;
    /**
     * Package-visible so that BackupAfterClearCallback can assign it. onBackupFinished and
     * onDataSyncEvent dismiss whatever dialog was stored here last, so a flow must assign it
     * before its finish signal arrives.
     */
    LoadingDialog loadingDialog;

    /**
     * WebDAV counts as configured only when both the stored username and the stored password are
     * non-empty. The backup, restore and file-manager buttons all check this before doing
     * anything.
     */
    private boolean isWebdavConfigured() {
        String host = ConfigSettingBackupAction.getWebDAVUsername();
        String user = ConfigSettingBackupAction.getWebDAVPassword();
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(user);
    }

    private void showLocalBackupDialog() {
        // The suggested name is the app version name followed by "_" and the current month, day,
        // hour, minute and second as ten digits. The user can still edit it in the dialog.
        String defaultName = AppUtils.getAppVersionName() + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss");
        CommonEditDialog.newInstance("本地备份", defaultName, "请输入备份的文件名", 1)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String text) {
                        // An empty entry does nothing. Otherwise ".zip" is appended, so typing
                        // "mybackup" passes "mybackup.zip" to BackupUtils.exportBackupToDocuments.
                        if (!TextUtils.isEmpty(text)) {
                            String fileName = text + ".zip";
                            BackupUtils.exportBackupToDocuments(fileName, true);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getSupportFragmentManager(), "tip");
    }

    /**
     * The explanation dialog comes first, and the system picker opens only when its listener
     * fires. requestId becomes the picker's result code: 26 restores a backup and 27 prepares a
     * transfer to another device.
     */
    private void showSafDialog(int requestId) {
        SAFBackupDialog.create().setListener(() -> openDocumentPicker(requestId))
                .show(getSupportFragmentManager(), "saf");
    }

    private void updateWebdavStatus() {
        if (isWebdavConfigured()) {
            webdavStatus.setText("已配置");
        } else {
            webdavStatus.setText("未配置");
        }
    }

    /**
     * Asks the server for the user's storage quota, then draws it as a ring percentage plus a
     * used/total label, and caches the result locally.
     */
    private void loadStorageSpace() {
        fileStorageProgress.setColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.colorPrimary));
        HttpManager.getInstance().getStorageSpace(MyApplication.getInstance().getUser().getUserId(),
                new MyCallback<CommonBaseJson<StorageSpace>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showShort("网络异常，请求失败");
                    }

                    @Override
                    public void onResponse(Response<CommonBaseJson<StorageSpace>> response) {
                        if (response.body() != null && response.body().getCode() == 0) {
                            StorageSpace space = response.body().getResult();
                            float freeSpace = space.getFreeSpace();
                            float paySpace = space.getPaySpace();
                            float allSpace = freeSpace + paySpace;
                            float usedSpace = space.getUsedSpace();
                            // Total space is free plus paid. For example, free 1000, paid 1000 and
                            // used 500 gives 500*100/2000 = 25. A total of zero or less shows 0 so
                            // there is no division by zero, and usage over quota is capped at 100.
                            int percent = allSpace <= 0 ? 0 : (int) (usedSpace * 100 / allSpace);
                            if (percent > 100) {
                                percent = 100;
                            }
                            fileStorageProgress.setProgress(percent, 0);
                            fileStorageInfo.setText("已用 " + NumberUtils.formatSize(Math.round(usedSpace)) + " / 共 " + NumberUtils.formatSize(Math.round(allSpace)));
                            // The space record is cached only after a successful response.
                            // Failures leave the earlier cached value as it was.
                            StorageSpaceAction.saveStorageSpace(space);
                        } else {
                            // A null body gets the generic network message; a non-zero code shows
                            // the server's own message.
                            ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                        }
                    }
                });
    }

    /**
     * The loading dialog is shown before remote sync is switched on and started. It stays up until
     * onDataSyncEvent receives a RefreshEvent that is no longer refreshing.
     */
    private void startRemoteBackup() {
        loadingDialog = new LoadingDialog(this).initView().setText("数据正在备份...");
        loadingDialog.show();
        ConfigSettingBackupAction.setRemote(true);
        SyncManager.getInstance().startSync();
    }

    /**
     * Each switch is set from its stored value before its listener is attached, so restoring the
     * display does not write the preference back.
     */
    private void initSwitches() {
        switchRemote.setChecked(ConfigSettingBackupAction.isRemote());
        switchRemote.setOnCheckedChangeListener(remoteSwitchListener);
        autoBackup.setChecked(ConfigSettingBackupAction.isLocalBackup());
        autoBackup.setOnCheckedChangeListener((buttonView, isChecked) -> saveRemoteSwitch(buttonView, isChecked));
        autoWebdavBackup.setChecked(ConfigSettingBackupAction.isWebdavBackup());
        autoWebdavBackup.setOnCheckedChangeListener((buttonView, isChecked) -> saveWebdavAutoBackup(buttonView, isChecked));
        // The label is fixed text built from the public Documents folder name. It is not read from
        // any setting.
        localBackupPath.setText(Environment.DIRECTORY_DOCUMENTS + "/成长记录/");
        switchFileAuto.setChecked(ConfigSettingBackupAction.isFileUpload());
        switchFileAuto.setOnCheckedChangeListener((buttonView, isChecked) -> saveFileAutoBackup(buttonView, isChecked));
        switchPhotoZip.setChecked(ConfigSettingBackupAction.isPhotoZip());
        switchPhotoZip.setOnCheckedChangeListener((buttonView, isChecked) -> savePhotoZip(buttonView, isChecked));
        switchVideoZip.setChecked(ConfigSettingBackupAction.isVideoZip());
        switchVideoZip.setOnCheckedChangeListener((buttonView, isChecked) -> saveVideoZip(buttonView, isChecked));
        BaseActivity.applySwitchTheme(switchFileAuto);
        BaseActivity.applySwitchTheme(switchRemote);
        BaseActivity.applySwitchTheme(autoBackup);
        BaseActivity.applySwitchTheme(autoWebdavBackup);
        BaseActivity.applySwitchTheme(switchPhotoZip);
        BaseActivity.applySwitchTheme(switchVideoZip);
        updateWebdavStatus();
        // Runs after the views are bound and the switches are set, so the picker opens over a
        // fully built screen.
        if (restoreOnStart) {
            restoreBackup();
        }
        updateWebdavBackupNum();
        loadStorageSpace();
    }

    /**
     * A stored limit of 0 means unlimited and is shown as such. Any other value is shown as the
     * number itself.
     */
    private void updateWebdavBackupNum() {
        int num = ConfigSettingBackupAction.getWebdavBackupNum();
        if (num == 0) {
            webdavBackupNum.setText("无限制");
        } else {
            webdavBackupNum.setText(num + "");
        }
    }

    /**
     * Opens the system document picker and limits it to SQLite, zip and generic binary files, so
     * that both database and zip backups can be chosen.
     */
    private void openDocumentPicker(int code) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Uri previousUri = PermissionManager.getInstance().getDocumentTreeUri();
        intent.setDataAndType(previousUri, "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                new String[]{"application/x-sqlite3", "application/zip", "application/octet-stream"});
        startActivityForResult(intent, code);
    }

    /**
     * clearCloudData and syncAllData send the same clear request to the server and differ only in
     * the callback. ClearDataCallback resets local sync records afterwards, while
     * BackupAfterClearCallback goes on to upload everything again.
     */
    private void clearCloudData() {
        HttpManager.getInstance().clearUserInfo(MyApplication.getInstance().getUser().getUserId(), new ClearDataCallback(this));
    }

    private void syncAllData() {
        HttpManager.getInstance().clearUserInfo(MyApplication.getInstance().getUser().getUserId(), new BackupAfterClearCallback(this));
    }

    private void refreshStorageSpace() {
        loadStorageSpace();
    }

    /**
     * Attached to the autoBackup switch; it stores the local auto-backup flag. This and the four
     * helpers below each save one switch and ignore buttonView.
     */
    private static void saveRemoteSwitch(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingBackupAction.setLocalBackup(isChecked);
    }

    private static void saveWebdavAutoBackup(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingBackupAction.setWebdavBackup(isChecked);
    }

    private static void saveFileAutoBackup(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingBackupAction.setFileUpload(isChecked);
    }

    private static void savePhotoZip(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingBackupAction.setPhotoZip(isChecked);
    }

    private static void saveVideoZip(CompoundButton buttonView, boolean isChecked) {
        ConfigSettingBackupAction.setVideoZip(isChecked);
    }

    /**
     * Index 0 is the old device sending its data: pick a file with request code 27 and serve it.
     * Any other index is the new device: scan a QR code with request code 4.
     */
    private void handleMoveChoice(int index) {
        if (index == 0) {
            showSafDialog(27);
        } else {
            IntentUtils.startActivityForResult(this, QrCodeScanActivity.class, 4);
        }
    }

    CompoundButton.OnCheckedChangeListener remoteSwitchListener =
            (buttonView, isChecked) -> onRemoteSwitchChanged(buttonView, isChecked);

    /**
     * Turning the switch on needs VIP status. For non-VIP users the switch is turned back off and
     * the membership dialog is shown instead. Turning it off only clears the stored remote flag.
     */
    private void onRemoteSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (CloudBackupTipHelper.isVip()) {
                startRemoteBackup();
            } else {
                switchRemote.setChecked(false);
                CloudBackupTipHelper.showOpenVipDialog(this, "数据云备份", "开通会员后可将数据备份在云端");
            }
        } else {
            ConfigSettingBackupAction.setRemote(false);
        }
    }

    /**
     * Called on a background thread for a single-file "/download" URL. It saves the file into the
     * home directory, then asks on the main thread whether to restore it. Any exception is printed
     * and shown in a toast, and no dialog appears.
     */
    private void confirmRestoreDownloaded(String url) {
        try {
            String downloadPath = MediaUtils.downloadToHomeDir(url);
            // Runs on a background thread (the download); the dialog is shown on the main thread.
            AppExecutors.postToMainThread(() -> CommonTipDialog.newInstanceWithCancel("数据迁移成功，是否恢复数据",
                            "去恢复", getString(R.string.cancel))
                    .setCallback(new RestoreConfirmListener(this, downloadPath))
                    .show(getSupportFragmentManager(), "tip"));
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShort("迁移失败:" + ex.getMessage());
        }
    }

    /**
     * Runs on the main thread after downloadTransferFiles has finished. dbPath stays null if the
     * list had no .db or .zip entry, and it is passed on to the restore listener as it is.
     */
    private void confirmRestoreTransferred(LoadingDialog dialog, String dbPath) {
        dialog.dismissDelayed();
        CommonTipDialog.newInstanceWithCancel("数据迁移成功，选择迁移的数据文件，恢复备份",
                        "去恢复", getString(R.string.cancel))
                .setCallback(new TransferRestoreConfirmListener(this, dbPath))
                .show(getSupportFragmentManager(), "tip");
    }

    /**
     * Runs on a background thread for a "/transfer" URL. It fetches a JSON TransferData file list
     * from that URL, downloads every listed file from the same host, then hands the database or
     * zip path to confirmRestoreTransferred on the main thread.
     */
    private void downloadTransferFiles(String url, LoadingDialog dialog) {
        try {
            String jsonText = MediaUtils.fetchText(url);
            if (!TextUtils.isEmpty(jsonText)) {
                Gson gson = new Gson();
                TransferData transferData = gson.fromJson(jsonText, TransferData.class);
                String dbPath = null;
                if (transferData != null && transferData.getFileList() != null) {
                    int portIndex = url.indexOf(":8066/");
                    String baseUrl = url.substring(0, portIndex);
                    baseUrl = baseUrl + ":8066";
                    for (int i = 0; i < transferData.getFileList().size(); i++) {
                        String fileName = transferData.getFileList().get(i);
                        // Null names, and names containing a ".." path segment, are skipped, so
                        // each download URL stays under the server's download paths.
                        if (fileName == null || hasParentSegment(fileName)) {
                            continue;
                        }
                        // .db and .zip files are saved to the home directory and become the
                        // restore candidate; when several are listed, the last one wins. Every
                        // other file is taken from the server's upload directory path and saved to
                        // the backup directory.
                        if (fileName.endsWith(".db") || fileName.endsWith(".zip")) {
                            dbPath = MediaUtils.downloadToHomeDir(baseUrl + "/download" + fileName);
                        } else {
                            MediaUtils.saveToBackupDir(baseUrl + "/download" + AppConstants.uploadDir + fileName);
                        }
                        // The counter is zero-based and is updated after each file finishes. With
                        // three files it shows [0/3], [1/3] and [2/3].
                        dialog.setTextAsync("正在转移[" + i + "/" + transferData.getFileList().size() + "]...");
                    }
                }
                String finalDbPath = dbPath;
                AppExecutors.postToMainThread(() -> confirmRestoreTransferred(dialog, finalDbPath));
            } else {
                // An empty reply dismisses the dialog without a restore prompt. Exceptions below
                // also dismiss it, after showing the failure toast.
                dialog.dismissDelayed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShort("迁移失败:" + ex.getMessage());
            dialog.dismissDelayed();
        }
    }

    private void restoreFromWebdavFile(String fileName) {
        // WebDAV restores go through the same confirmation dialog as local ones, with isLocal
        // false.
        confirmRestore(fileName, false);
    }

    /**
     * Splits on both "/" and "\" and reports true only when a whole segment is "..". For example,
     * "a/../b" gives true, while "a..b/c" gives false.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the text after the last "/" or "\". For example, "dir/sub\\x.zip" gives "x.zip". A
     * name with no separator gives index -1 and is returned whole.
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    private void showWebdavFileList(List<BackupFile> files) {
        // An empty list is treated as a failed fetch. Otherwise the files are sorted in
        // BackupFile's natural order, and the chosen name goes to the WebDAV restore.
        if (files.isEmpty()) {
            ToastUtils.showShort("获取文件列表失败");
        } else {
            Collections.sort(files);
            BackupFileDialog.show(this, files, name -> restoreFromWebdavFile(name));
        }
    }

    /**
     * Posted to the main thread by clearLocalDatabases. It relies on loadingDialog having been
     * assigned, which BackupAfterClearCallback does before calling startLocalBackup.
     */
    private void onBackupFinished() {
        ToastUtils.showShort("数据备份完毕");
        loadingDialog.dismissDelayed();
    }

    /**
     * Called by BackupAfterClearCallback after the server copy has been cleared. The work moves to
     * a cached background thread so the uploads do not block the UI.
     */
    public void startLocalBackup() {
        AppExecutors.executeCached(() -> clearLocalDatabases());
    }

    /**
     * Refreshes the baby list, then calls each record type's upload method in turn on the current
     * background thread. Only after the last one returns does it post onBackupFinished to the main
     * thread.
     */
    private void clearLocalDatabases() {
        BabyDao.refreshBabies();
        BabyFileAction.uploadPendingFiles();
        BabyLogAction.uploadPendingLogs();
        CommentAction.uploadPendingComments();
        FeedRecordAction.uploadUnsyncedRecords();
        RecordMenuAction.uploadPendingMenus();
        RecordTagAction.uploadUserRecordTags();
        TagAction.uploadUserTags();
        VaccineDataAction.uploadAllUpdated();
        AppExecutors.postToMainThread(() -> onBackupFinished());
    }

    private void confirmRestore(String fileName, boolean isLocal) {
        // The warning asks users with cloud backup on to clear the cloud data first. Otherwise,
        // after a restore, the cloud data would overwrite the restored local data.
        CommonTipDialog.newInstanceWithCancel("注意：\n" +
                        "1.如开启了云备份，请先执行“云数据清除”，以免恢复后云数据覆盖本地数据\n" +
                        "2.建议更新至最新版本恢复数据", getString(R.string.confirm), getString(R.string.cancel))
                .setCallback(new CommonTipDialog.TipCallback() {

                    @Override
                    public void onConfirm() {
                        // isLocal picks between restoring from a file already on the device and
                        // BackupUtils.restoreFromWebdavAsync. The two success paths are the same,
                        // but a WebDAV error gets a "restore failed" prefix.
                        if (isLocal) {
                            BackupUtils.restoreFromFile(fileName, new BackupUtils.BackupCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showShort("恢复成功，即将关闭应用，重启后生效");
                                    // The disk cache is cleared before isRestoreData is stored; in
                                    // the opposite order the flag would be wiped. The app then
                                    // exits after 2000 ms, and the restored data takes effect on
                                    // the next launch.
                                    CacheDiskStaticUtils.clear();
                                    CacheDiskStaticUtils.put("isRestoreData", true);
                                    AppExecutors.postToMainThreadDelayed(AppUtils::exitApp, 2000);
                                }

                                @Override
                                public void onError(String msg) {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        } else {
                            BackupUtils.restoreFromWebdavAsync(fileName, new BackupUtils.BackupCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.showShort("恢复成功，即将关闭应用，重启后生效");
                                    CacheDiskStaticUtils.clear();
                                    CacheDiskStaticUtils.put("isRestoreData", true);
                                    AppExecutors.postToMainThreadDelayed(AppUtils::exitApp, 2000);
                                }

                                @Override
                                public void onError(String msg) {
                                    ToastUtils.showShort("恢复备份失败：" + msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "tip");
    }

    @Override
    protected String getTitleText() {
        return "数据备份";
    }

    /**
     * A confirmation dialog comes before the server clear. Only its confirm listener calls
     * clearCloudData.
     */
    @OnClick(R.id.data_clear)
    protected void dataClear() {
        //清除云数据
        ClearDataDialog.newInstance()
                .setOnClearConfirmListener(() -> clearCloudData())
                .show(getSupportFragmentManager(), "clear_data");
    }

    @OnClick(R.id.data_sync)
    protected void dataSyncAll() {
        // After confirmation, clears the server data and then uploads all local data again,
        // through syncAllData and BackupAfterClearCallback.
        DataSyncAllDialog.newInstance()
                .setCallback(() -> syncAllData())
                .show(getSupportFragmentManager(), "sync_data");
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @OnClick(R.id.feed_export)
    protected void feedDataExport() {
        IntentUtils.startActivity(this, FeedDataExportActivity.class);
    }

    @OnClick(R.id.feed_import)
    protected void feedDataImport() {
        IntentUtils.startActivity(this, FeedDataImportActivity.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_backup;
    }

    @OnClick(R.id.local_backup)
    protected void localBackup() {
        showLocalBackupDialog();
    }

    @OnClick(R.id.restore_backup)
    protected void restoreBackup() {
        // Request code 26: onActivityResult copies the chosen file into the backup directory and
        // asks to restore it. initSwitches also calls this when restoreOnStart is set.
        showSafDialog(26);
    }

    @OnClick(R.id.local_backup_move)
    protected void localBackupMove() {
        // The order of the list matters: handleMoveChoice treats index 0 as the old, sending
        // device and everything else as the new, receiving device.
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add("我是数据转出设备（旧设备）");
        dataList.add("我是数据转入设备（新设备）");
        CommonListDialog.newInstance(dataList)
                .setCallback(this::handleMoveChoice)
                .show(getSupportFragmentManager(), "moveType");
    }

    @OnClick(R.id.remote_backup_file_manager)
    protected void remoteBackupFileManager() {
        if (isWebdavConfigured()) {
            // The "remote" extra is set to true before BackupFileEditActivity is opened.
            Bundle bundle = new Bundle();
            bundle.putBoolean("remote", true);
            IntentUtils.startActivityWithExtras(this, BackupFileEditActivity.class, bundle);
        } else {
            ToastUtils.showShort("请先配置WebDAV");
        }
    }

    @OnClick(R.id.webdav_backup)
    protected void webdavBackup() {
        if (isWebdavConfigured()) {
            String defaultName = AppUtils.getAppVersionName() + TimeUtils.millis2String(System.currentTimeMillis(), "_MMddHHmmss");
            CommonEditDialog.newInstance("网盘备份", defaultName, "请输入备份的文件名", 1)
                    .setCallback(new CommonEditDialog.EditListener() {
                        @Override
                        public void onConfirm(String text) {
                            if (!TextUtils.isEmpty(text)) {
                                // Only a non-empty name starts the upload. Any failure shows a
                                // hint to check the WebDAV settings, whatever msg says.
                                BackupUtils.backupToWebdav(false, text, new BackupUtils.BackupCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.showShort("备份成功");
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        ToastUtils.showShort("备份失败，请检查配置参数");
                                    }
                                });
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show(getSupportFragmentManager(), "tip");
        } else {
            ToastUtils.showShort("请先配置WebDAV");
        }
    }

    @OnClick(R.id.restore_webdav_backup)
    protected void restoreWebdavBackup() {
        if (isWebdavConfigured()) {
            // The result list is sent to showWebdavFileList, which handles the empty case and the
            // user's choice.
            BackupUtils.fetchRemoteBackups(this::showWebdavFileList, true);
        } else {
            ToastUtils.showShort("请先配置WebDAV");
        }
    }

    @OnClick(R.id.webdav_setup)
    protected void webdavSetup() {
        // When the setup dialog calls back, the status label is redrawn from the newly stored
        // credentials.
        WebDavSetupDialog.newInstance().setCallback(() -> updateWebdavStatus())
                .show(getSupportFragmentManager(), "webdav_setup");
    }

    @OnClick(R.id.webdav_backup_num_layout)
    protected void webdavBackupNumLayout() {
        CommonEditDialog.newInstance("备份次数", "", "请输入次数上限，0为无限制", 2)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String text) {
                        // Only numeric text is saved, and the label is redrawn straight away. For
                        // example, "5" shows 5 and "0" shows unlimited; empty or non-numeric text
                        // gets an error toast.
                        if (!TextUtils.isEmpty(text) && NumberUtils.isNumeric(text)) {
                            ConfigSettingBackupAction.setWebdavBackupNum(Integer.parseInt(text));
                            updateWebdavBackupNum();
                        } else {
                            ToastUtils.showShort("请输入正确的数字");
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(getSupportFragmentManager(), "tip");
    }

    @OnClick(R.id.file_storage_expand_layout)
    void fileStorageExpandLayout() {
        // After the storage expansion dialog calls back, the quota is fetched again so the ring
        // and the label match the new total.
        StorageExpandDialog.create().setListener(this::refreshStorageSpace)
                .show(getSupportFragmentManager(), "storage_expand");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the QR scan. Its "content" extra must be a URL on port 8066 ending in
        // .db or .zip. "/download" is one file fetched directly, while "/transfer" is a JSON list
        // handled by downloadTransferFiles.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("content");
            if (url.contains(":8066/download") && (url.endsWith(".db") || url.endsWith(".zip"))) {
                AppExecutors.executeCached(() -> confirmRestoreDownloaded(url));
            } else if (url.contains(":8066/transfer") && (url.endsWith(".db") || url.endsWith(".zip"))) {
                // This dialog is a local variable, separate from the loadingDialog field.
                // downloadTransferFiles or confirmRestoreTransferred dismisses it.
                LoadingDialog loadingDialog = new LoadingDialog(this).initView().setText("正在转移...");
                loadingDialog.show();
                AppExecutors.executeCached(() -> downloadTransferFiles(url, loadingDialog));
            } else {
                ToastUtils.showShort("无效的数据");
            }
        } else if (requestCode == 25 && resultCode == RESULT_OK) {
            // 获取用户选择的目录URI
            Uri uri = data.getData();
            // Request code 25 makes the chosen directory grant persistent, with read and write
            // access. A SecurityException is only logged and nothing is shown to the user.
            if (uri != null) {
                // 持久化权限
                try {
                    getContentResolver().takePersistableUriPermission(uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    LogUtils.d("SAF", "权限持久化成功" + uri.toString());
                } catch (SecurityException e) {
                    LogUtils.d("SAF", "权限持久化失败: " + e.getMessage());
                }
            }
        } else if (requestCode == 26 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Request code 26 reads the whole picked file into memory, and an empty or unreadable
            // file is silently ignored. baseName strips any path from the display name, so the
            // copy lands directly in backupDir before the local restore is confirmed.
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                byte[] bytes = UriUtils.uri2Bytes(uri);
                if (bytes != null && bytes.length > 0) {
                    String fileName = baseName(FileMediaUtils.getDisplayName(this, uri));
                    String fileNamePath = AppConstants.backupDir + fileName;
                    FileUtils.createOrExistsFile(fileNamePath);
                    FileMediaUtils.saveBytes(bytes, fileNamePath);
                    confirmRestore(fileNamePath, true);
                }
            }
        } else if (requestCode == 27 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                byte[] bytes = UriUtils.uri2Bytes(uri);
                if (bytes != null && bytes.length > 0) {
                    String fileName = baseName(FileMediaUtils.getDisplayName(this, uri));
                    String fileNamePath = AppConstants.backupDir + fileName;
                    FileUtils.createOrExistsFile(fileNamePath);
                    FileMediaUtils.saveBytes(bytes, fileNamePath);
                    // Request code 27 copies the picked file the same way, then starts a
                    // LocalFileServer and passes the copy's path to QrCodeDialog. The dialog's
                    // listener stops the server, so it runs only while the dialog is open.
                    LocalFileServer server = new LocalFileServer();
                    server.startServer();
                    String text = "两台设备连接至同一WIFI或热点后扫码迁移";
                    QrCodeDialog.newInstance(fileNamePath, text).setListener(server::stop)
                            .show(getSupportFragmentManager(), "qrCode");
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore extra is read and the views are bound before initSwitches runs, because
        // initSwitches uses both.
        restoreOnStart = getIntent().getBooleanExtra("restore", false);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initSwitches();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSyncEvent(RefreshEvent event) {
        // Runs on the main thread. Only the event that marks the end of a refresh dismisses the
        // dialog that startRemoteBackup created.
        if (!event.isRefreshing()) {
            ToastUtils.showShort("数据备份完毕");
            loadingDialog.dismissDelayed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration in onCreate, so a destroyed activity gets no more
        // RefreshEvents.
        EventBus.getDefault().unregister(this);
    }
}
