/*
 * Server callback used by clearCloudData. On a "success" message it deletes all CurdHistory and
 * DataUpdate records locally; if cloud backup was on, it also turns it off in settings and on the
 * activity's switch.
 */
package com.galvono.baby.activities.backup;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.CurdHistoryAction;
import com.galvono.baby.database.action.DataUpdateAction;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import retrofit2.Response;

class ClearDataCallback extends MyCallback<CommonBaseJson<String>> {
    final BackupActivity backupActivity;

    ClearDataCallback(BackupActivity backupActivity) {
        this.backupActivity = backupActivity;
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showShort("清除数据失败");
    }

    @Override
    public void onResponse(Response<CommonBaseJson<String>> response) {
        if (response.body() != null && "success".equals(response.body().getMsg())) {
            CurdHistoryAction.deleteAllHistories();
            DataUpdateAction.deleteAllDataUpdates();
            // Both the stored flag and the visible switch are reset, so the screen keeps matching
            // the settings. The toast tells the user that cloud backup was turned off.
            if (ConfigSettingBackupAction.isRemote()) {
                ConfigSettingBackupAction.setRemote(false);
                backupActivity.switchRemote.setChecked(false);
                ToastUtils.showShort("清除数据成功，已关闭云备份");
            } else {
                ToastUtils.showShort("清除数据成功");
            }
        } else {
            ToastUtils.showShort("清除数据失败");
        }
    }
}
