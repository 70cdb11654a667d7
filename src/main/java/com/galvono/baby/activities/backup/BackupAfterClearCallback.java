/*
 * Server callback used by syncAllData. Once the server reports that the user's cloud data is
 * cleared, it puts a loading dialog on the activity and calls startLocalBackup, which dismisses
 * that dialog through onBackupFinished.
 */
package com.galvono.baby.activities.backup;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import retrofit2.Response;

class BackupAfterClearCallback extends MyCallback<CommonBaseJson<String>> {
    final BackupActivity backupActivity;

    BackupAfterClearCallback(BackupActivity backupActivity) {
        this.backupActivity = backupActivity;
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showShort("清除数据失败");
    }

    @Override
    public void onResponse(Response<CommonBaseJson<String>> response) {
        // Success needs a body whose message is exactly "success". A null body or any other
        // message shows the same failure toast as a network error.
        if (response.body() != null && "success".equals(response.body().getMsg())) {
            backupActivity.loadingDialog = new LoadingDialog(backupActivity).initView().setText("数据正在备份...");
            backupActivity.loadingDialog.show();
            backupActivity.startLocalBackup();
        } else {
            ToastUtils.showShort("清除数据失败");
        }
    }
}
