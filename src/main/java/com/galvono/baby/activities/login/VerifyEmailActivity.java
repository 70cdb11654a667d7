/*
 * Screen that checks an email address and then sends a numeric verification code to it. Typing in
 * the email field enables the send button only while the text is a valid address. A send asks the
 * server whether the email exists; if it does, it fetches an encrypted code, decrypts it, stores
 * it and mails it. Next compares the typed code with the stored one and, on a match, opens the
 * password reset screen with the email and code. The send button stays disabled while a request is
 * in flight.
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
import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AesCipherUtils;
import com.galvono.baby.utils.ExportUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.NumberUtils;

import java.util.ArrayList;

import retrofit2.Response;

import skin.support.content.res.SkinCompatResources;

public class VerifyEmailActivity extends BaseNotFullActivity {
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.send_code)
    TextView sendCode;
    @BindView(R.id.send_success_tip)
    TextView sendSuccessTip;
    /**
     * Holds the last decrypted code, where 0 means none. It is reset to 0 on every edit of the
     * email field, so a code fetched for one address cannot confirm a different one.
     */
    private int verifyCode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_verify_email;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupEmailField();
    }

    /**
     * The watcher is added before setText, so an address passed in the "email" extra goes through
     * the same validity check and can enable the send button at once.
     */
    private void setupEmailField() {
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String emailText = editable.toString();
                // Changing the address cancels any code already received.
                verifyCode = 0;
                updateSendButton(RegexUtils.isEmail(emailText));
            }
        });
        String stringExtra = getIntent().getStringExtra("email");
        email.setText(stringExtra);
    }

    /**
     * Toggles background, text color and clickability together. A disabled button ignores taps
     * while still looking like a button.
     */
    private void updateSendButton(boolean isEnabled) {
        if (isEnabled) {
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
        // The button is disabled before the request, so repeated taps cannot start parallel sends.
        // Every failure path below re-enables it.
        updateSendButton(false);
        KeyboardUtils.hideSoftInput(this);
        String address = email.getText().toString();
        HttpManager.getInstance().existEmail(address, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null) {
                    // Only a message of exactly "exist" moves on to requesting a code. Any other
                    // message is treated as an unknown address.
                    if (response.body().getMsg().equals("exist")) {
                        sendVerificationCode(address);
                    } else {
                        ToastUtils.showShort("该邮箱不存在");
                        updateSendButton(true);
                    }
                } else {
                    ToastUtils.showShort("邮箱验证失败");
                    updateSendButton(true);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showShort("邮箱验证失败");
                updateSendButton(true);
            }
        });
    }

    // The server returns the code encrypted; it is decrypted here and mailed to the address.
    void sendVerificationCode(String address) {
        HttpManager.getInstance().sendEmailCode(address, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null) {
                    // A result code of 0 means success here. Anything else falls through to the
                    // shared failure toast below.
                    if (response.body().getCode() == 0) {
                        String code = response.body().getResult();
                        if (!TextUtils.isEmpty(code)) {
                            String deCode = AesCipherUtils.decryptWithKey(code, "YOUR_AES_KEY_16B");
                            // The decrypted text must be non-null and numeric before it is parsed.
                            // Otherwise parseInt could throw, or a non-numeric value would be
                            // stored.
                            if (deCode != null && NumberUtils.isNumeric(deCode)) {
                                verifyCode = Integer.parseInt(deCode);
                                LogUtils.d("sss", verifyCode);
                                String content = "请在邮箱验证界面输入以下验证码：" + verifyCode;
                                ArrayList<String> toList = new ArrayList<>();
                                toList.add(address);
                                // The button stays disabled until the mail callback reports back
                                // through onSendResult.
                                ExportUtils.sendQqMail("验证您的示例应用邮箱账户", content, toList,
                                        result -> {
                                            onSendResult(result);
                                        });
                                // This return skips the failure toast below. That toast is reached
                                // by a null body, a nonzero code, an empty result, or a failed
                                // decrypt.
                                return;
                            }
                        }
                    }
                }
                ToastUtils.showShort("获取验证码失败");
                updateSendButton(true);
            }

            // The button is re-enabled whatever the mail result. The success tip appears only when
            // the mail was sent, and a failed mail shows no toast.
            private void onSendResult(boolean result) {
                updateSendButton(true);
                if (result) {
                    sendSuccessTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showShort("获取验证码失败");
                updateSendButton(true);
            }
        });
    }

    @OnClick(R.id.btn_next)
    void btnNext() {
        KeyboardUtils.hideSoftInput(this);
        String emailStr = email.getText().toString();
        String codeText = code.getText().toString();
        if (!RegexUtils.isEmail(emailStr)) {
            ToastUtils.showShort("请输入正确的邮箱地址");
            return;
        }

        if (TextUtils.isEmpty(codeText)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // 0 means no code has been received yet
        if (codeText.equals("0") || !codeText.equals("" + verifyCode)) {
            ToastUtils.showShort("验证码错误");
        } else {
            // For example, if verifyCode is 4821 and the user typed "4821", the email and 4821 are
            // passed on. The text "0" is always rejected, even when verifyCode is 0.
            Bundle bundle = new Bundle();
            bundle.putString("email", emailStr);
            bundle.putInt("code", verifyCode);
            IntentUtils.startActivityWithExtras(this, ForgetPasswordActivity.class, bundle);
            // Finishing here removes this screen, so going back from the reset screen skips it.
            finish();
        }
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }
}
