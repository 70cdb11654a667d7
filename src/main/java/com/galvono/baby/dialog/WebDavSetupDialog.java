/*
 * Edits the WebDAV address, account and password used for backup. onCreateView fills the three
 * inputs from ConfigSettingBackupAction and focuses the user name with the keyboard up. confirm
 * requires all three to be non-empty, writes them back through ConfigSettingBackupAction,
 * dismisses and then calls ConfirmListener. cancel hides the keyboard and closes without saving,
 * and a link button opens a help page in a browser.
 */
package com.galvono.baby.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingBackupAction;

public class WebDavSetupDialog extends DialogFragment {

    /**
     * This may be null, and confirm then only saves and closes.
     */
    private ConfirmListener callback;

    public static WebDavSetupDialog newInstance() {
        return new WebDavSetupDialog();
    }

    /**
     * WebDavSetupDialog_ViewBinding assigns this during ButterKnife.bind, which is why it has
     * package access.
     */
    @BindView(R.id.url)
    EditText url;

    @BindView(R.id.user_name)
    EditText userName;

    @BindView(R.id.password)
    EditText passWord;

    @OnClick(R.id.webdav_config)
    void webdavConfig() {
        // Builds an implicit VIEW intent in the browsable category. If no app handles it,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        Uri uri = Uri.parse("https://help.jianguoyun.com/?p=2064");
        intent.setData(uri);
        getActivity().startActivity(intent);
    }

    @OnClick(R.id.cancel)
    void cancel() {
        KeyboardUtils.hideSoftInput(userName);
        KeyboardUtils.hideSoftInput(passWord);
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        KeyboardUtils.hideSoftInput(userName);
        KeyboardUtils.hideSoftInput(passWord);
        KeyboardUtils.hideSoftInput(url);

        // The locals shadow the fields, so this. is needed to reach the EditTexts.
        String userName = this.userName.getText().toString();
        String passWord = this.passWord.getText().toString();
        String url = this.url.getText().toString();
        // Checks run in the order address, account, password and stop at the first empty one. For
        // example, with the address filled and the user name empty, only the account toast
        // appears, nothing is saved and the dialog stays open. TextUtils.isEmpty does not trim, so
        // input made only of spaces passes.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("请输入WebDAV地址");
            return;
        } else if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort("请输入授权账号");
            return;
        } else if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showShort("请输入授权密码");
            return;
        } else {
            // These three writes happen only when all three checks pass.
            ConfigSettingBackupAction.setWebDAVUrl(url);
            ConfigSettingBackupAction.setWebDAVUsername(userName);
            ConfigSettingBackupAction.setWebDAVPassword(passWord);
        }
        // The dialog is already dismissing when the callback runs.
        dismiss();
        if (callback != null) {
            callback.onConfirmed();
        }
    }

    public WebDavSetupDialog setCallback(ConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_webdav_setup, container, false);
        ButterKnife.bind(this, view);

        url.setText(ConfigSettingBackupAction.getWebDAVUrl());
        userName.setText(ConfigSettingBackupAction.getWebDAVUsername());
        passWord.setText(ConfigSettingBackupAction.getWebDAVPassword());

        KeyboardUtils.showSoftInput(userName);
        // Moves the cursor to the end of the pre-filled user name.
        userName.setSelection(userName.length());

        return view;
    }

    /**
     * Width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(60) and height wraps the content. Both are set before
     * super.onResume().
     */
    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface ConfirmListener {
        void onConfirmed();
    }
}
