/*
 * Offers four permission choices and hands the chosen one to PermissionCallback as a fixed string:
 * PREVIEW, EDIT_INVITE, EDIT_ALL or EDIT_SELF. Each choice handler reports first and then
 * dismisses, and with no callback set a tap only closes the dialog. The dialog takes no arguments.
 * onCreate sets the untitled style, onCreateView inflates and binds, and onResume sizes the
 * window.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class CooperationPermissionDialog extends DialogFragment {

    private PermissionCallback callback;

    public static CooperationPermissionDialog newInstance() {
        return new CooperationPermissionDialog();
    }

    @OnClick(R.id.preview_layout)
    void previewLayout() {
        // The callback runs before dismiss().
        if (callback != null) {
            callback.onPermissionSelected("PREVIEW");
        }
        dismiss();
    }

    /**
     * Same report-then-dismiss order as previewLayout; only the string differs.
     */
    @OnClick(R.id.edit_invite_layout)
    void editInviteLayout() {
        if (callback != null) {
            callback.onPermissionSelected("EDIT_INVITE");
        }
        dismiss();
    }

    @OnClick(R.id.edit_all_layout)
    void editAllLayout() {
        if (callback != null) {
            callback.onPermissionSelected("EDIT_ALL");
        }
        dismiss();
    }

    @OnClick(R.id.edit_self_layout)
    void editSelfLayout() {
        if (callback != null) {
            callback.onPermissionSelected("EDIT_SELF");
        }
        dismiss();
    }

    public CooperationPermissionDialog setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, for STYLE_NO_TITLE and
        // the theme to apply.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_cooperation_permission, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the size is set again each time the dialog returns to the
        // front.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // Passes 30 to ConvertUtils.dp2px, where CommonTipDialog passes 60.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        // The height follows the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(params);
        // A back press and a tap outside both close the dialog without calling the callback, so
        // the caller hears nothing in that case.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        super.onResume();
    }

    public interface PermissionCallback {
        void onPermissionSelected(String level);
    }
}
