/*
 * Entry login screen, where the user must tick the agreement toggle before any sign-in path runs.
 * From here the user either opens the email login screen or signs in through a third-party
 * provider using ShareLoginHelper. A provider login yields an openid and an access token, which
 * loginWithThirdParty sends to HttpManager.addUserInfo. A successful reply stores the token and
 * user in MyApplication, then routes to MainActivity, or to AddBabyActivity when no baby is known
 * and the server sync fails. onCreate must run before any click handler, because it binds the
 * views and creates thirdPartyLogin and loadingDialog.
 */
package com.galvono.baby.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.entity.ThirdParty;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.BabySyncManager;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.share.login.LoginCallback;
import com.galvono.share.login.ShareLoginHelper;

import java.util.Map;

import retrofit2.Response;

public class LoginActivity extends BaseFullActivity {

    /**
     * Both views are assigned by LoginActivity_ViewBinding when ButterKnife.bind runs in onCreate,
     * and they are null before that.
     */
    @BindView(R.id.agreement_text)
    TextView agreementText;
    @BindView(R.id.agreement_check)
    ImageView agreementCheck;

    /**
     * Only agreementLayout changes this flag. It starts false each time the activity is created,
     * and the email, QQ and WeChat entry points all check it first.
     */
    private boolean agreementChecked = false;

    /**
     * Created in onCreate and shared by the two provider buttons and onActivityResult.
     */
    private ShareLoginHelper thirdPartyLogin;

    /**
     * Built once in onCreate. It is shown when a provider login starts, and every later outcome
     * path of that login dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shows a toast with the failing code appended and closes the dialog. Callers pass -1 for a
     * network failure, 0 when the QQ login is cancelled, the provider status on a provider error,
     * and the HTTP status for a rejected reply. For example, an HTTP 200 reply whose body code is
     * 1 shows 200.
     */
    private void showLoginError(int code) {
        ToastUtils.showShort("登录失败：" + code);
        loadingDialog.dismissDelayed();
    }

    /**
     * Exchanges the provider's openid and token for an app User. Success needs a non-null body, a
     * body code of 0 and a non-null result. Any other reply goes to showLoginError with the HTTP
     * status.
     */
    private void loginWithThirdParty(ThirdParty thirdParty) {
        HttpManager.getInstance().addUserInfo(thirdParty, new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onFailure(Throwable t) {
                showLoginError(-1);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    User user = response.body().getResult();
                    if (user != null) {
                        loadingDialog.dismissDelayed();
                        // The token and user are stored in MyApplication before getCurrentBaby is
                        // checked and before either next screen is started.
                        MyApplication.getInstance().setVerifyToken(response.body().getToken());
                        MyApplication.getInstance().setUser(user, true);
                        // With no current baby, the server list decides the destination: a
                        // successful sync opens MainActivity and a failed one opens
                        // AddBabyActivity. Every branch calls finish, so going back from the next
                        // screen does not return to login.
                        if (MyApplication.getInstance().getCurrentBaby() == null) {
                            BabySyncManager.getInstance().loadBabiesFromServer(new BabySyncManager.SyncCallback() {
                                @Override
                                public void onSuccess() {
                                    //跳转首页
                                    ActivityUtils.startActivity(MainActivity.class);
                                    finish();
                                }

                                @Override
                                public void onFailure() {
                                    //跳转新增宝宝界面
                                    ActivityUtils.startActivity(AddBabyActivity.class);
                                    finish();
                                }
                            });
                        } else {
                            //跳转首页
                            ActivityUtils.startActivity(MainActivity.class);
                            finish();
                        }
                    } else {
                        showLoginError(response.code());
                    }
                } else {
                    showLoginError(response.code());
                }
            }
        });
    }

    @OnClick(R.id.agreement_layout)
    void agreementLayout() {
        // Flips the flag and swaps the checkbox image in the same step, so the image always
        // matches agreementChecked.
        if (agreementChecked) {
            agreementChecked = false;
            agreementCheck.setImageResource(R.mipmap.ic_not_check);
        } else {
            agreementChecked = true;
            agreementCheck.setImageResource(R.mipmap.ic_check);
        }
    }

    @OnClick(R.id.login_by_email)
    void loginByEmail() {
        // The email screen keeps its own agreement flag, so the tick made here is not passed
        // along.
        if (agreementChecked) {
            ActivityUtils.startActivity(LoginByEmailActivity.class);
        } else {
            ToastUtils.showShort("请先阅读并勾选《用户协议》与《隐私政策》");
        }
    }

    @OnClick(R.id.login_qq)
    void loginQQBtn() {
        if (agreementChecked) {
            // The provider app must be installed. Otherwise only a toast appears and no dialog or
            // login starts.
            if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                loadingDialog.show();
                thirdPartyLogin.loginWithQQ(this, new LoginCallback() {
                    @Override
                    public void onComplete(Map<String, String> info) {
                        // Reads the result map by the keys openid and accessToken. A missing key
                        // gives null, which is passed to ThirdParty unchanged, tagged QQ.
                        ThirdParty thirdParty = new ThirdParty(info.get("openid"), info.get("accessToken"), "QQ");
                        loginWithThirdParty(thirdParty);
                    }

                    @Override
                    public void onError(int status) {
                        showLoginError(status);
                    }

                    @Override
                    public void cancel() {
                        // Cancelling reuses showLoginError with code 0, so the user still sees a
                        // failure toast.
                        showLoginError(0);
                    }
                });
            } else {
                ToastUtils.showShort("未检测到QQ，请先下载");
            }
        } else {
            ToastUtils.showShort("请先阅读并勾选《用户协议》与《隐私政策》");
        }
    }

    @OnClick(R.id.login_wechat)
    void loginWechatBtn() {
        if (agreementChecked) {
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                loadingDialog.show();
                thirdPartyLogin.loginWithWeixin(this, new LoginCallback() {
                    @Override
                    public void onComplete(Map<String, String> info) {
                        // Same exchange as the QQ path, tagged WECHAT.
                        ThirdParty thirdParty = new ThirdParty(info.get("openid"), info.get("accessToken"), "WECHAT");
                        loginWithThirdParty(thirdParty);
                    }

                    @Override
                    public void onError(int status) {
                        // Unlike the QQ path, a provider error or a cancel here only closes the
                        // dialog and shows no toast.
                        loadingDialog.dismissDelayed();
                    }

                    @Override
                    public void cancel() {
                        loadingDialog.dismissDelayed();
                    }
                });
            } else {
                ToastUtils.showShort("未检测到微信，请先下载");
            }
        } else {
            ToastUtils.showShort("请先阅读并勾选《用户协议》与《隐私政策》");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, whatever its request code, to thirdPartyLogin together with this
        // activity, after the superclass has handled it.
        thirdPartyLogin.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because agreementText is read a few lines below and would
        // otherwise be null.
        ButterKnife.bind(this);

        //清空enc_last_p
        ConfigSettingAction.setLastP("");

        thirdPartyLogin = new ShareLoginHelper();

        // The dialog is only prepared here; a provider button shows it later.
        loadingDialog = new LoadingDialog(this).initView().setText("正在登录...");
        // The spans use fixed character offsets into the layout's agreement text: 5 to 11 opens
        // the user agreement and 12 to 18 the privacy policy, with both ends exclusive. If that
        // text changes, these offsets must move, and offsets beyond its length make setSpan throw.
        SpannableString spannableString = new SpannableString(agreementText.getText());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.startActivity(LoginActivity.this, UserAgreementActivity.class);
            }
        }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.startActivity(LoginActivity.this, PrivacyPolicyActivity.class);
            }
        }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it the
        // spans do not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        registry.ActivityRegistry.getInstance().register(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }
}
