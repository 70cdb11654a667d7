/*
 * Looks for a share invite code on the clipboard and, if one is found, asks the user whether to
 * join the family group. checkClipboard stores the context weakly in the shared singleton and
 * schedules readClipboard one second later on the main thread. readClipboard hands the clipboard
 * text to handleClipboardText, which parses the code, clears the clipboard and shows the confirm
 * dialog. Each checkClipboard call replaces the stored context, so a pending read uses whichever
 * context was passed last.
 */
package com.galvono.baby.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ClipboardUtils;
import com.galvono.baby.R;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.AppExecutors;

import java.lang.ref.WeakReference;

public class ClipboardInviteChecker {

    public interface InviteResultCallback {
        void onResult(boolean success);
    }

    private static ClipboardInviteChecker instance;
    private WeakReference<Context> contextRef;
    /**
     * Returns false for null or for any context that is not an AppCompatActivity. A dialog
     * fragment can only be shown while the activity is live and its fragment manager has not saved
     * state, because committing a fragment after state is saved throws.
     */
    private static boolean isActivityAlive(Context context) {
        if (!(context instanceof AppCompatActivity)) return false;

        AppCompatActivity activity = (AppCompatActivity) context;
        // 1. 检查 Activity 是否正在销毁或已销毁
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        // 2. 检查 FragmentManager 状态，不可用时不能再显示弹窗
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isDestroyed() || fm.isStateSaved()) {
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the dialog was shown, whatever the user later picks; a wrong prefix,
     * an empty code or a dead activity gives false.
     */
    private boolean handleClipboardText(String clipboardText) {
        Context context = contextRef == null ? null : contextRef.get();
        if (!isActivityAlive(context)) return false;

        String shareCode = context.getString(R.string.share_code_start);
        if (clipboardText.startsWith(shareCode)) {
            // Removes every copy of the prefix and every bracket, not just the leading ones: with
            // prefix P, "P[AB12]" gives "AB12", and text equal to P alone leaves an empty code.
            String code = clipboardText.replace(shareCode, "").replace("[", "").replace("]", "");
            if (!TextUtils.isEmpty(code)) {
                // Cleared before the dialog appears, so a later check finds no text and does not
                // offer the same code again.
                ClipboardUtils.clear();

                CommonTipDialog.newInstance("检测到宝宝邀请码，是否加入亲友团？", "加入亲友团")
                        .setCallback(new CommonTipDialog.TipCallback() {
                            @Override
                            public void onConfirm() {
                                CloudSyncManager.getInstance().acceptShareInvite(code, new CloudSyncManager.SyncCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ClipboardUtils.clear();
                                    }

                                    @Override
                                    public void onFailure() {}
                                });
                            }

                            @Override
                            public void cancel() {}
                        })
                        .show(((AppCompatActivity) context).getSupportFragmentManager(), "buy");
                return true;
            }
        }
        return false;
    }

    public static ClipboardInviteChecker getInstance() {
        if (instance == null) {
            instance = new ClipboardInviteChecker();
        }
        return instance;
    }

    /**
     * Null or empty text reports false. On OutOfMemoryError the callback is not invoked at all.
     */
    private void readClipboard(InviteResultCallback callback) {
        try {
            CharSequence clipboardText = ClipboardUtils.getText();
            String clipboardString = clipboardText == null ? "" : clipboardText.toString();

            if (!TextUtils.isEmpty(clipboardString)) {
                boolean isProcessed = handleClipboardText(clipboardString);
                callback.onResult(isProcessed);
            }else{
                callback.onResult(false);
            }
        } catch (OutOfMemoryError e) {
            // 剪贴板内容过大时直接忽略
        }
    }

    /**
     * The callback is called without a null check, so pass a non-null one; it runs on the main
     * thread after the one-second delay.
     */
    public void checkClipboard(Context context, InviteResultCallback callback) {
        this.contextRef = new WeakReference<>(context);
        AppExecutors.postToMainThreadDelayed(
                () -> readClipboard(callback),
                1000L
        );
    }

}
