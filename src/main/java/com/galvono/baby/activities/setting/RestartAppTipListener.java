/*
 * Restarts the app when the user confirms the font-size tip dialog: every activity is finished,
 * and MainActivity is started on the main thread 500 ms later.
 */
package com.galvono.baby.activities.setting;

import com.blankj.utilcode.util.ActivityUtils;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.AppExecutors;

class RestartAppTipListener implements CommonTipDialog.TipCallback {
    final SettingActivity activity;
    RestartAppTipListener(SettingActivity activity){
        this.activity=activity;}

    @Override
    public void onConfirm() {
        ActivityUtils.finishAllActivities();
        // The static method reference means the delayed task holds no reference to this listener
        // or its activity.
        AppExecutors.postToMainThreadDelayed(RestartAppTipListener::navigateToMain, 500L);
    }

    private static void navigateToMain(){
        ActivityUtils.startActivity(MainActivity.class);
    }

    @Override
    public void cancel() {

    }
}
