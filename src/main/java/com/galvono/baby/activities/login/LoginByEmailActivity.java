/*
 * Email and password sign-in screen, which also leads to password recovery and registration. login
 * validates the inputs and sends the email and the password, encrypted with
 * AesCipherUtils.encryptDefault, through HttpManager.getUserEmail. On a success reply it saves a
 * per-user encrypted copy of the password and the email in ConfigSettingAction, and sets the token
 * and user in MyApplication. It then opens MainActivity or AddBabyActivity and closes every other
 * activity. The agreement flag gates login and registration but not the forgot-password link.
 */
package com.galvono.baby.activities.login;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.BabySyncManager;
import com.galvono.baby.utils.AesCipherUtils;
import com.galvono.baby.utils.IntentUtils;

import retrofit2.Response;

public class LoginByEmailActivity extends BaseToolBarActivity {

    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.agreement_check)
    ImageView agreementCheck;
    @BindView(R.id.agreement_text)
    TextView agreementText;

    /**
     * This flag is separate from LoginActivity's and starts false on each creation.
     */
    private boolean agreementChecked = false;

    @Override
    protected String getTitleText() {
        return "邮箱登录";
    }

    /**
     * Reached through the debounced listener set in onCreate. The checks run in order and stop at
     * the first failure: agreement, then email format through RegexUtils.isEmail, then a non-empty
     * password. Unlike a password change, no length limit is applied here.
     */
    void login() {
        KeyboardUtils.hideSoftInput(this);
        if (agreementChecked) {
            final String _email = email.getText().toString();
            final String _password = password.getText().toString();
            if (!RegexUtils.isEmail(_email)) {
                ToastUtils.showShort("请输入正确的邮箱地址");
            } else if (TextUtils.isEmpty(_password)) {
                ToastUtils.showShort("密码不能为空");
            } else {
                // Only the encrypted password is sent. _email and _password are final so that the
                // callback can use them again on success.
                HttpManager.getInstance().getUserEmail(_email, AesCipherUtils.encryptDefault(_password), new MyCallback<CommonBaseJson<User>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showShort("登录失败，请检查网络连接");
                    }

                    @Override
                    public void onResponse(Response<CommonBaseJson<User>> response) {
                        // The reply is judged by its msg text, not by the body code that the
                        // provider login uses. Only exactly success takes the login path; any
                        // other msg shows the email-and-password failure toast.
                        switch (response.body().getMsg()) {
                            case "success":
                                User user = response.body().getResult();
                                // The saved copy is the default-encrypted password, encrypted
                                // again with the user id as an int key, so it is tied to this
                                // user. ModifyPasswordActivity rewrites it the same way, and
                                // LoginActivity's onCreate clears it.
                                if (user != null) {
                                    //存储 enc_last_p
                                    ConfigSettingAction.setLastP(AesCipherUtils.encryptWithIntKey(AesCipherUtils.encryptDefault(_password), user.getUserId()));
                                    //存储邮箱
                                    ConfigSettingAction.setEmail(_email);
                                    MyApplication.getInstance().setVerifyToken(response.body().getToken());
                                    MyApplication.getInstance().setUser(user, true);
                                    // Same routing rule as the provider login. Instead of finish,
                                    // finishOtherActivities closes every activity except the one
                                    // just started, which also removes LoginActivity beneath this
                                    // screen.
                                    if (MyApplication.getInstance().getCurrentBaby() == null) {
                                        BabySyncManager.getInstance().loadBabiesFromServer(new BabySyncManager.SyncCallback() {
                                            @Override
                                            public void onSuccess() {
                                                //跳转首页
                                                ActivityUtils.startActivity(MainActivity.class);
                                                ActivityUtils.finishOtherActivities(MainActivity.class);
                                            }

                                            @Override
                                            public void onFailure() {
                                                //跳转新增宝宝界面
                                                ActivityUtils.startActivity(AddBabyActivity.class);
                                                ActivityUtils.finishOtherActivities(AddBabyActivity.class);
                                            }
                                        });
                                    } else {
                                        ActivityUtils.startActivity(MainActivity.class);
                                        ActivityUtils.finishOtherActivities(MainActivity.class);
                                    }
                                }
                                break;
                            default:
                                ToastUtils.showShort("登录失败，请检查邮箱地址和密码");
                                break;
                        }
                    }
                });
            }
        } else {
            ToastUtils.showShort("请先阅读并勾选《用户协议》与《隐私政策》");
        }
    }

    @OnClick(R.id.agreement_layout)
    void agreementLayout() {
        if (agreementChecked) {
            agreementChecked = false;
            agreementCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            agreementChecked = true;
            agreementCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    @OnClick(R.id.forget_password)
    void forgetPassword() {
        // Passes whatever the email field holds, even if empty or malformed, under the key email.
        // No validation happens before VerifyEmailActivity opens.
        String emailAddress = email.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("email", emailAddress);
        IntentUtils.startActivityWithExtras(this, VerifyEmailActivity.class, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Pre-fills the address saved by the last successful email login.
        if (!TextUtils.isEmpty(ConfigSettingAction.getEmail())) {
            email.setText(ConfigSettingAction.getEmail());
        }

        // Same offsets as LoginActivity: 5 to 11 opens the user agreement and 12 to 18 the privacy
        // policy. They must match this layout's agreement text.
        SpannableString spannableString = new SpannableString(agreementText.getText());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.startActivity(LoginByEmailActivity.this, UserAgreementActivity.class);
            }
        }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.startActivity(LoginByEmailActivity.this, PrivacyPolicyActivity.class);
            }
        }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        // The login button is wired here with ClickUtils' debouncing listener; the binding class
        // has no entry for it.
        findViewById(R.id.login).setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                login();
            }
        });

        if (agreementChecked) {
            agreementCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    @OnClick(R.id.register_btn)
    void registerBtn() {
        // Registration is gated by the agreement tick in the same way as login.
        if (agreementChecked) {
            ActivityUtils.startActivity(EmailRegisterActivity.class);
        } else {
            ToastUtils.showShort("请先阅读并勾选《用户协议》与《隐私政策》");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login_by_email;
    }

    /**
     * These two overrides supply no text and no icon resource for the right side of the toolbar.
     */
    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }
}
