/*
 * Lets the current user attach an email address and set a password. Typing in the email field
 * enables the send-code button only while the text matches an email pattern. sendCode asks the
 * server whether the address is free, and requestEmailCode then fetches an encrypted code,
 * decrypts it into verifyCode and mails it to that address. btnComplete checks the whole form
 * against verifyCode before saving. verifyCode is the state these steps share; saving runs in a
 * fixed order, with updateUserInfo first and the local config write and password update only after
 * it succeeds.
 */
package com.galvono.baby.activities.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AesCipherUtils;
import com.galvono.baby.utils.ExportUtils;
import com.galvono.baby.utils.NumberUtils;

import java.util.ArrayList;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

public class EmailSettingActivity extends BaseNotFullActivity {

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_again)
    EditText passwordAgain;
    @BindView(R.id.send_code)
    TextView sendCode;
    @BindView(R.id.send_success_tip)
    TextView sendSuccessTip;

    /**
     * Code the user must type back. It is 0 when no code has been received for the address now in
     * the field, and btnComplete rejects "0", so the form cannot pass before a code arrives.
     */
    private int verifyCode;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        watchEmailInput();
        // Starts disabled because the email field is empty; only the text watcher can enable it.
        setSendCodeState(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_email_setting;
    }

    /**
     * 监听输入框输入
     */
    private void watchEmailInput() {
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                verifyCode = 0;
                // Runs on every change, so the button turns grey again as soon as the text stops
                // looking like an email.
                setSendCodeState(RegexUtils.isEmail(input));
            }
        });
    }

    /**
     * Switches the send-code button between its active look (primary background, white text,
     * clickable) and its disabled look. Colours are read through SkinCompatResources so they
     * follow the current skin.
     */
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
        // Disabled for the whole request chain so repeated taps cannot start parallel checks. Each
        // failure branch below re-enables it; on success it is re-enabled only when the mail
        // attempt reports back.
        setSendCodeState(false);
        KeyboardUtils.hideSoftInput(this);
        String inputEmail = email.getText().toString();
        // 判断邮箱是否已经被注册
        HttpManager.getInstance().existEmail(inputEmail, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("邮箱验证失败");
                setSendCodeState(true);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null) {
                    // A result code of 0 from existEmail is read as "not registered" and is the
                    // only case that goes on to request a code. Any other code means the address
                    // is taken.
                    if (response.body().getCode() == 0) {
                        requestEmailCode(inputEmail);
                    } else {
                        ToastUtils.showShort("该邮箱已被注册");
                        setSendCodeState(true);
                    }
                } else {
                    ToastUtils.showShort("邮箱验证失败");
                    setSendCodeState(true);
                }
            }
        });
    }

    /**
     * 向邮箱发送验证码
     * @param inputEmail 邮箱地址
     */
    void requestEmailCode(final String inputEmail) {
        // 向服务器请求加密后的验证码
        HttpManager.getInstance().sendEmailCode(inputEmail, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("获取验证码失败");
                setSendCodeState(true);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Needs both a body and a result code of 0; anything else is handled as a failed
                // code request.
                if (response.body() != null && response.body().getCode() == 0) {
                    String encrptVerifyCode = response.body().getResult();
                    if (!TextUtils.isEmpty(encrptVerifyCode)) {
                        // The server returns the code encrypted. It is decrypted with a fixed key
                        // here, and only a non-null, numeric result is kept.
                        String decrptVerifyCode = AesCipherUtils.decryptWithKey(encrptVerifyCode,
                                "YOUR_AES_KEY_16B");
                        if (decrptVerifyCode != null && NumberUtils.isNumeric(decrptVerifyCode)) {
                            // Stored before the mail goes out, so btnComplete can accept the code
                            // as soon as the user receives it.
                            verifyCode = Integer.parseInt(decrptVerifyCode);
                            String body = "请在邮箱验证界面输入以下验证码：" + verifyCode;
                            ArrayList<String> toAddress = new ArrayList<>();
                            toAddress.add(inputEmail);
                            // 发送验证邮件
                            ExportUtils.sendQqMail("验证您的一木宝宝邮箱账户", body,
                                    toAddress, sent -> {
                                        // 邮件发送结果
                                        setSendCodeState(true);
                                        // The tip appears only when the mail was sent. On failure
                                        // the button is just re-enabled, with no message.
                                        if (sent) {
                                            sendSuccessTip.setVisibility(View.VISIBLE);
                                        }
                                    });
                        } else {
                            ToastUtils.showShort("获取验证码失败");
                            setSendCodeState(true);
                        }
                    } else {
                        ToastUtils.showShort("获取验证码失败");
                        setSendCodeState(true);
                    }
                } else {
                    ToastUtils.showShort("获取验证码失败");
                    setSendCodeState(true);
                }
            }
        });
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        KeyboardUtils.hideSoftInput(this);
        String inputEmail = email.getText().toString();
        final String inputPassword = password.getText().toString();
        String inputPasswordAgain = passwordAgain.getText().toString();
        String inputCode = code.getText().toString();
        // Checks run in a fixed order and stop at the first failure with one toast: email format,
        // non-empty password, length, matching repeat, non-empty code, then equality with
        // verifyCode.
        if (!RegexUtils.isEmail(inputEmail)) {
            ToastUtils.showShort("请输入正确的邮箱地址");
        } else if (TextUtils.isEmpty(inputPassword)) {
            ToastUtils.showShort("密码不能为空");
        } else if (inputPassword.length() > 20 || inputPassword.length() < 6) {
            // Bounds are inclusive: passwords of 6 or 20 characters pass, while 5 or 21 are
            // rejected.
            ToastUtils.showShort("请输入6-20位的密码");
        } else if (!inputPassword.equals(inputPasswordAgain)) {
            ToastUtils.showShort("两次密码输入不一致");
        } else if (TextUtils.isEmpty(inputCode)) {
            ToastUtils.showShort("请输入验证码");
        } else if (inputCode.equals("0") || !inputCode.equals("" + verifyCode)) {
            // 未获取验证码时为0，不予通过
            ToastUtils.showShort("验证码错误");
        } else {
            // 验证成功
            User user = MyApplication.getInstance().getUser();
            // setEmail changes the shared user object before the server has answered. The old
            // address is kept so onFailure can put it back.
            final String oldEmail = user.getEmail();
            user.setEmail(inputEmail);

            // 先更新用户信息
            MyApplication.getInstance().updateUserInfo(user, new MyApplication.ResultCallback() {
                @Override
                public void onSuccess() {
                    // 数据库中保存邮箱地址
                    ConfigSettingAction.setEmail(inputEmail);
                    // Reached only after the profile update succeeded. The password is encrypted
                    // with the default key and sent together with the address and verifyCode.
                    HttpManager.getInstance().updateUserPassword(inputEmail,
                            AesCipherUtils.encryptDefault(inputPassword), verifyCode, new MyCallback<CommonBaseJson<User>>() {
                        @Override
                        public void onFailure(Throwable t) {
                            // By now the new email is already saved in the profile and the local
                            // config; this failure does not undo that.
                            ToastUtils.showShort("设置密码失败");
                        }

                        @Override
                        public void onResponse(Response<CommonBaseJson<User>> response) {
                            // Success is judged by the message text "success", not by the result
                            // code used in the earlier requests.
                            if (response.body() != null && "success".equals(response.body().getMsg())) {
                                User newUser = response.body().getResult();
                                MyApplication.getInstance().setUser(newUser, false);
                                ToastUtils.showShort("设置成功");
                                finish();
                            } else {
                                ToastUtils.showShort("设置密码失败");
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // Restores the previous address so a failed save does not leave the new one on
                    // the in-memory user.
                    user.setEmail(oldEmail);
                    ToastUtils.showShort("设置邮箱失败");
                }
            });
        }
    }
}
