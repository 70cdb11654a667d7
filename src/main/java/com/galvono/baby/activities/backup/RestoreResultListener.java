/*
 * Reports the result of restoring a downloaded backup. On success it clears the disk cache before
 * storing the isRestoreData flag, so the flag survives, and exits the app after 2000 ms; on error
 * it shows the message as given.
 */
package com.galvono.baby.activities.backup;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.BackupUtils;

class RestoreResultListener implements BackupUtils.BackupCallback {
    final RestoreConfirmListener confirmListener;

    RestoreResultListener(RestoreConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showShort("恢复成功，即将关闭应用，重启后生效");
        CacheDiskStaticUtils.clear();
        CacheDiskStaticUtils.put("isRestoreData", true);
        AppExecutors.postToMainThreadDelayed(AppUtils::exitApp, 2000);
    }

    @Override
    public void onError(String msg) {
        ToastUtils.showShort(msg);
    }
}
