/*
 * Shows an anchored menu with a single account-cancellation row. Tapping the row closes the menu
 * and opens CancellationDialog. On confirmation, the signed-in user's register type chooses one of
 * three OnMoreActionListener callbacks. The popup does nothing else to the account; the listener
 * carries out the follow-up.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.dialog.CancellationDialog;

public class UserInfoMorePopup {
    /**
     * Must be an AppCompatActivity, because destroy_user casts it to show the dialog.
     */
    private Context context;
    /**
     * Optional; if it is null, a confirmed cancellation does nothing further.
     */
    private OnMoreActionListener listener;
    private PopupWindow popupWindow;

    private ViewGroup contentView;

    public UserInfoMorePopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_user_info_more, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick(R.id.destroy_user)
    void destroy_user() {
        // The popup closes before the dialog appears, so the dialog is not stacked on top of an
        // open menu.
        dismiss();
        CancellationDialog.newInstance().setConfirmListener(() -> notifyRegisterType())
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "cancellation");
    }

    private void notifyRegisterType() {
        // String cases match exactly and are case-sensitive. Any value other than "EMAIL" or
        // "WECHAT" goes to onOtherAction.
        switch (MyApplication.getInstance().getUser().getRegisterType()) {
            case "EMAIL":
                if (listener != null) {
                    listener.onEmailAction();
                }
                break;
            case "WECHAT":
                if (listener != null) {
                    listener.onWechatAction();
                }
                break;
            default:
                if (listener != null) {
                    listener.onOtherAction();
                }
                break;
        }
    }

    public void setListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    public void show(View view) {
        dismiss();
        // Fixed offsets: left by ConvertUtils.dp2px(160) and up by ConvertUtils.dp2px(10). No bottom-edge adjustment is made
        // here.
        popupWindow.showAsDropDown(view, -ConvertUtils.dp2px(160) , -ConvertUtils.dp2px(10));
    }

    /**
     * One callback is called per confirmed cancellation, chosen by register type.
     */
    public interface OnMoreActionListener {
        void onWechatAction();

        void onEmailAction();

        void onOtherAction();
    }
}
