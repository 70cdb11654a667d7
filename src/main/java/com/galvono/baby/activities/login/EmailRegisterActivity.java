/*
 * Registers a new account from an email address, a password and a mailed verification code. The
 * send button is clickable only while the email field holds a valid address. Pressing it first
 * asks the server whether the address exists, then fetches an encrypted code, decrypts it into
 * verificationCode and mails it. btnComplete checks the address, a password of 6–20 characters and
 * the code, then posts a new User with an encrypted password together with the code. On success it
 * stores the email, token and user and opens the main screen; when no baby is selected it syncs
 * babies first and falls back to the add-baby screen if that sync fails.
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
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.BabySyncManager;
import com.galvono.baby.utils.AesCipherUtils;
import com.galvono.baby.utils.ExportUtils;
import com.galvono.baby.utils.NumberUtils;

import java.util.ArrayList;

import retrofit2.Response;
import skin.support.content.res.SkinCompatResources;

public class EmailRegisterActivity extends BaseNotFullActivity {
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.send_code)
    TextView sendCode;
    @BindView(R.id.send_success_tip)
    TextView sendSuccessTip;

    /**
     * Zero means no code is held. It is reset on every email edit, so a code fetched for one
     * address cannot be used after the address changes.
     */
    private int verificationCode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_email_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        addEmailWatcher();
        // Starts disabled because the email field starts empty.
        setSendButtonEnabled(false);
    }

    private void addEmailWatcher() {
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Any edit drops the previous code, so a new code must be sent for the edited
                // address.
                verificationCode = 0;
                // Follows the RegexUtils email check on every change. This can also re-enable the
                // button while a send is still running, if the user keeps typing a valid address.
                setSendButtonEnabled(RegexUtils.isEmail(text));
            }
        });
    }

    private void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            sendCode.setBackgroundResource(R.drawable.selectable_item_primary_background);
            sendCode.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            sendCode.setClickable(true);
        } else {
            sendCode.setBackgroundResource(R.drawable.selectable_item_light_primary_background);
            sendCode.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryLightNoAlpha));
            sendCode.setClickable(false);
        }
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        KeyboardUtils.hideSoftInput(this);
        String emailText = email.getText().toString();
        String passwordText = password.getText().toString();
        String codeText = code.getText().toString();
        if (!RegexUtils.isEmail(emailText)) {
            ToastUtils.showShort("请输入正确的邮箱地址");
            return;
        }
        if (TextUtils.isEmpty(passwordText)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        // Both bounds are inclusive: 6 and 20 characters pass, while 5 and 21 fail.
        if (!(passwordText.length() <= 20 && passwordText.length() >= 6)) {
            ToastUtils.showShort("请输入6-20位的密码");
            return;
        }
        if (TextUtils.isEmpty(codeText)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // "0" is refused so that an unfetched or reset code, which is held as zero, can never
        // match. Otherwise the text must equal the decimal form of verificationCode exactly.
        if (codeText.equals("0") || !codeText.equals("" + verificationCode)) {
            ToastUtils.showShort("验证码错误");
            return;
        }
        User user = new User();
        user.setNickName("萌芽育儿");
        // The User carries only the encrypted form of the password.
        user.setPassword(AesCipherUtils.encryptDefault(passwordText));
        user.setEmail(emailText);
        user.setRegisterTime(System.currentTimeMillis());
        // The code is sent along with the user. The local match above decides only whether the
        // request is made.
        HttpManager.getInstance().registerEmail(user, verificationCode, new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("注册失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                // Here success means code 0 in the body. If the code is 0 but the result is null,
                // nothing happens: no toast and no navigation.
                if (response.body() != null && response.body().getCode() == 0) {
                    User user = response.body().getResult();
                    if (user != null) {
                        ConfigSettingAction.setEmail(emailText);
                        // The token and user are stored before the baby check, which reads the
                        // current baby from the same application object.
                        MyApplication.getInstance().setVerifyToken(response.body().getToken());
                        MyApplication.getInstance().setUser(user, true);
                        // 进行宝宝信息的同步
                        if (MyApplication.getInstance().getCurrentBaby() == null) {
                            // With no baby selected, the server load decides where the user goes:
                            // the main screen after a successful load, the add-baby screen
                            // otherwise.
                            BabySyncManager.getInstance().loadBabiesFromServer(new BabySyncManager.SyncCallback() {
                                @Override
                                public void onSuccess() {
                                    ActivityUtils.startActivity(MainActivity.class);
                                    // finishOtherActivities closes every activity except
                                    // MainActivity, which removes the login and register screens
                                    // from the back stack.
                                    ActivityUtils.finishOtherActivities(MainActivity.class);
                                }

                                @Override
                                public void onFailure() {
                                    ActivityUtils.startActivity(AddBabyActivity.class);
                                    ActivityUtils.finishOtherActivities(AddBabyActivity.class);
                                }
                            });
                        } else {
                            ActivityUtils.startActivity(MainActivity.class);
                            ActivityUtils.finishOtherActivities(MainActivity.class);
                        }
                    }
                } else {
                    // A failure message of "exist" means the address is already registered. Every
                    // other failure, including a missing body, gets the generic toast.
                    if (response.body() != null && "exist".equals(response.body().getMsg())) {
                        ToastUtils.showShort("该邮箱已注册");
                    } else {
                        ToastUtils.showShort("注册失败");
                    }
                }
            }
        });
    }

    @OnClick(R.id.send_code)
    void sendCode() {
        // Stays disabled until the whole chain ends. Each failure branch below re-enables it, as
        // does the mail callback.
        setSendButtonEnabled(false);
        KeyboardUtils.hideSoftInput(this);
        String emailAddress = email.getText().toString();
        HttpManager.getInstance().existEmail(emailAddress, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("邮箱验证失败");
                setSendButtonEnabled(true);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null) {
                    // Code 0 from the existence check means the address is free, and only then is
                    // a code requested.
                    if (response.body().getCode() == 0) {
                        requestEmailCode(emailAddress);
                    } else {
                        ToastUtils.showShort("该邮箱已被注册");
                        setSendButtonEnabled(true);
                    }
                } else {
                    ToastUtils.showShort("邮箱验证失败");
                    setSendButtonEnabled(true);
                }
            }
        });
    }

    /**
     * Called from the existence-check callback after the server reports the address as free.
     */
    void requestEmailCode(String emailAddress) {
        HttpManager.getInstance().sendEmailCode(emailAddress, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("获取验证码失败");
                setSendButtonEnabled(true);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    String encryptedCode = response.body().getResult();
                    if (!TextUtils.isEmpty(encryptedCode)) {
                        // The server returns the code encrypted. It is decrypted with a fixed key
                        // and must be numeric before it is stored; a null or non-numeric result
                        // ends the flow with a toast.
                        String codeText = AesCipherUtils.decryptWithKey(encryptedCode, "YOUR_AES_KEY_16B");
                        if (codeText != null && NumberUtils.isNumeric(codeText)) {
                            // For example, "483920" becomes 483920. Only this path sets
                            // verificationCode, and each early return leaves it unchanged.
                            verificationCode = Integer.parseInt(codeText);
                        } else {
                            ToastUtils.showShort("获取验证码失败");
                            setSendButtonEnabled(true);
                            return;
                        }
                    } else {
                        ToastUtils.showShort("获取验证码失败");
                        setSendButtonEnabled(true);
                        return;
                    }
                } else {
                    ToastUtils.showShort("获取验证码失败");
                    setSendButtonEnabled(true);
                    return;
                }
                // Reached only after a numeric code has been stored, because each failure branch
                // above returns first.
                String text = "请在邮箱验证界面输入以下验证码："
                        + verificationCode;
                ArrayList<String> addresses = new ArrayList<>();
                addresses.add(emailAddress);
                // Either outcome re-enables the button, and the tip appears only when the mail was
                // sent.
                ExportUtils.sendQqMail("验证您的萌芽育儿邮箱账户",
                        text,
                        addresses,
                        success -> {
                            setSendButtonEnabled(true);
                            if (success) {
                                sendSuccessTip.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
    }
}
