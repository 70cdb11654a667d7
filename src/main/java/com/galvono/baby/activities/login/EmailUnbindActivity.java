/*
 * Removes the email address from the current user after the user proves access to it. The address
 * shown comes from the stored user. sendCode picks a random six-digit code on the device, keeps it
 * in verifyCode and mails it to that address. btnComplete compares the typed code with verifyCode
 * before clearing the email through updateUserInfo. If no user is stored, the screen opens login
 * and closes.
 */
package com.galvono.baby.activities.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.utils.ExportUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

/**
 * 解绑邮箱
 */

public class EmailUnbindActivity extends BaseNotFullActivity {

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.send_code)
    TextView sendCode;
    @BindView(R.id.send_success_tip)
    TextView sendSuccessTip;

    /**
     * Zero until sendCode runs. btnComplete rejects "0", so completing without requesting a code
     * always fails.
     */
    private int verifyCode;
    /**
     * Cached in onCreate for display only; btnComplete fetches the user again from MyApplication.
     */
    private User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        user = MyApplication.getInstance().getUser();
        if (user == null) {
            // With no user there is no address to show, so the screen redirects to login and
            // finishes instead of filling the view.
            ActivityUtils.startActivity(this, LoginActivity.class);
            finish();
        } else {
            showCurrentEmail();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_email_unbind;
    }

    /**
     * 显示当前绑定的邮箱
     */
    private void showCurrentEmail() {
        email.setText(user.getEmail());
        // Enabled at once because the address comes from the account and needs no pattern check.
        setSendCodeState(true);
    }

    private void setSendCodeState(boolean state) {
        if (state) {
            sendCode.setBackgroundResource(R.drawable.selectable_item_primary_background);
            sendCode.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            sendCode.setClickable(true);
        } else {
            sendCode.setBackgroundResource(R.drawable.selectable_item_light_primary_background);
            sendCode.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryLightNoAlpha));
            sendCode.setClickable(false);
        }
    }

    @OnClick(R.id.send_code)
    void sendCode() {
        setSendCodeState(false);
        KeyboardUtils.hideSoftInput(this);
        // Read back from the displayed text, which showCurrentEmail filled from the user.
        String inputEmail = email.getText().toString();

        // 生成6位随机数字
        verifyCode = new SecureRandom().nextInt(900000) + 100000;

        // The code set just above lies between 100000 and 999999: nextInt(900000) gives 0 to
        // 899999, plus 100000. It therefore always has six digits and is never 0. It is stored
        // before sending, and each tap replaces it.
        String body = "请在邮箱验证界面输入以下验证码：" + verifyCode;
        ArrayList<String> toAddress = new ArrayList<>();
        toAddress.add(inputEmail);
        // 发送验证邮件
        ExportUtils.sendQqMail("验证您的一木宝宝邮箱账户", body,
                toAddress, this::showCodeSentTip);
    }

    /**
     * Mail callback. It re-enables the button whatever the outcome and shows the tip only on
     * success.
     */
    private void showCodeSentTip(boolean isSuccess) {
        // 邮件发送结果
        setSendCodeState(true);
        if (isSuccess) {
            sendSuccessTip.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        String inputCode = code.getText().toString();
        // An empty field is reported separately from a wrong code. Only the most recently
        // generated code matches.
        if (TextUtils.isEmpty(inputCode)) {
            ToastUtils.showShort("请输入验证码");
        } else if (inputCode.equals("0") || !inputCode.equals("" + verifyCode)) {
            // 未获取验证码时为0，不予通过
            ToastUtils.showShort("验证码错误");
        } else {
            // 验证成功，解绑邮箱
            User user = MyApplication.getInstance().getUser();
            // 将邮箱设为null
            final String oldEmail = user.getEmail();
            // Clearing the field on the shared user object is the unbinding itself. oldEmail lets
            // onFailure restore it.
            user.setEmail(null);
            MyApplication.getInstance().updateUserInfo(user, new MyApplication.ResultCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showShort("解绑成功");
                    // The screen closes only on success, so it stays open for a retry after a
                    // failure.
                    finish();
                }

                @Override
                public void onFailure() {
                    user.setEmail(oldEmail);
                    ToastUtils.showShort("解绑失败");
                }
            });
        }
    }
}
