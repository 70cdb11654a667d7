package com.galvono.baby.activities.backup;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.h_2;
import com.blankj.utilcode.util.n_2;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.BackupUtils;

class TransferRestoreResultListener implements BackupUtils.BackupCallback {
    final TransferRestoreConfirmListener confirmListener;

    TransferRestoreResultListener(TransferRestoreConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * On success, this follows the same sequence as RestoreResultListener and closes the app after
     * 2000 ms.
     */
    @Override
    public void onSuccess() {
        ToastUtils.U("恢复成功，即将关闭应用，重启后生效");
        n_2.a();
        n_2.Z("isRestoreData", true);
        AppExecutors.j(h_2::a, 2000);
    }

    @Override
    public void onError(String msg) {
        ToastUtils.U(msg);
    }
}
