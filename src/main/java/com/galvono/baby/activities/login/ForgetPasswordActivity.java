/*
 * Sets a new password for an account named by an email and a verification code that arrive in the
 * launching Intent. onCreate reads both extras. btnComplete validates the two password fields,
 * encrypts the password and sends it with the email and code to updateUserPassword. On a "success"
 * reply it stores the returned token and user in MyApplication and closes.
 */
package com.galvono.baby.activities.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AesCipherUtils;

import retrofit2.Response;

/**
 * 修改用户登录密码
 */

public class ForgetPasswordActivity extends BaseNotFullActivity {

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_again)
    EditText passwordAgain;

    private String email;
    private int verifyCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply the "email" and "code" extras. A missing code reads as 0 and a
        // missing email as null, and both are sent unchanged.
        email = getIntent().getStringExtra("email");
        verifyCode = getIntent().getIntExtra("code", 0);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_forget_password;
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        KeyboardUtils.hideSoftInput(this);
        final String inputPassword = password.getText().toString();
        String inputPasswordAgain = passwordAgain.getText().toString();
        // Same rules as the email setting screen: not empty, 6 to 20 characters inclusive, and
        // both fields equal. The first failing rule shows its toast and nothing is sent.
        if (TextUtils.isEmpty(inputPassword)) {
            ToastUtils.showShort("新密码不能为空");
        } else if (inputPassword.length() > 20 || inputPassword.length() < 6) {
            ToastUtils.showShort("请输入6-20位的密码");
        } else if (!inputPassword.equals(inputPasswordAgain)) {
            ToastUtils.showShort("两次密码输入不一致");
        } else {
            // 向服务器请求修改密码
            HttpManager.getInstance().updateUserPassword(email,
                    AesCipherUtils.encryptDefault(inputPassword), verifyCode, new MyCallback<CommonBaseJson<User>>() {
                // Network failures and non-success replies show the same toast and leave the
                // screen open.
                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort("修改失败");
                }

                @Override
                public void onResponse(Response<CommonBaseJson<User>> response) {
                    // Success is recognised by the message text "success"; a body with any other
                    // message counts as failure.
                    if (response.body() != null && "success".equals(response.body().getMsg())) {
                        User newUser = response.body().getResult();
                        // 保存新的token
                        MyApplication.getInstance().setVerifyToken(response.body().getToken());
                        // Stored after the token, and then the screen closes.
                        MyApplication.getInstance().setUser(newUser, false);
                        ToastUtils.showShort("修改成功");
                        finish();
                    } else {
                        ToastUtils.showShort("修改失败");
                    }
                }
            });
        }
    }
}
