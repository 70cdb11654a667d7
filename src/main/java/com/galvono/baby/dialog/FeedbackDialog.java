/*
 * Shows contact details for feedback. When the view is created, it requests contact info over
 * HTTP; on a successful reply it stores the email and group number and shows them in two text
 * views. The copy buttons put the stored values on the clipboard, and confirm opens a mail
 * composer through a mailto intent. The values copied are whatever the last successful reply
 * stored.
 */
package com.galvono.baby.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.ContactInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import retrofit2.Response;

public class FeedbackDialog extends DialogFragment {
    @BindView(R.id.email_address)
    TextView emailAddress;
    @BindView(R.id.qq_group)
    TextView qqGroup;

    /**
     * Set only by a successful contact-info reply, and read by the copy handlers.
     */
    private String email;
    private String qqGroupNumber;

    public static FeedbackDialog newInstance() {
        return new FeedbackDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_feed_back, container, false);
        ButterKnife.bind(this, root);
        loadContactInfo();
        return root;
    }

    private void loadContactInfo() {
        HttpManager.getInstance().getContactInfo(new MyCallback<CommonBaseJson<ContactInfo>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<ContactInfo>> response) {
                // A missing response or body, or any code other than 0, is ignored. The fields and
                // labels keep whatever they held before.
                if (response == null || response.body() == null ||
                        response.body().getCode() != 0) {
                    return;
                }
                ContactInfo contactInfo = response.body().getResult();
                email = contactInfo.getEmail();
                qqGroupNumber = contactInfo.getQqGroup();
                emailAddress.setText("邮箱：" + email);
                qqGroup.setText("QQ群：" + qqGroupNumber);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 60dp; for example, at 3x density 1080px minus 180px
        // gives 900px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // The dialog is dismissed before the launch, so it closes whether or not a mail app is
        // found.
        dismiss();
        Intent in = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits matches to apps that handle mailto. The
        // recipient comes from EXTRA_EMAIL, not from the loaded address.
        in.setData(Uri.parse("mailto:"));
        in.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        try {
            startActivity(in);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未检测到邮箱");
        }
    }

    @OnClick(R.id.copy_email)
    protected void copyEmail() {//复制邮箱
        ClipboardUtils.copyText(email);
        ToastUtils.showShort("已复制邮箱");
    }

    @OnClick(R.id.copy_qq_group)
    protected void copyQqGroup() {//复制qq群号
        ClipboardUtils.copyText(qqGroupNumber);
        ToastUtils.showShort("已复制QQ群号");
    }
}
