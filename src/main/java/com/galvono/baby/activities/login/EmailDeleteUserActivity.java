/*
 * Lets a signed-in user delete their account after confirming a code mailed to their stored
 * address. onCreate sends the user to the login screen when no user is held; otherwise it shows
 * the email and enables the send button. sendCode draws a random six-digit code, keeps it in
 * verificationCode and mails it. btnComplete compares the typed text with that code and, on a
 * match, runs two requests in order: clearUserInfo, then deleteUser only after the first reports
 * success. One loading dialog spans both requests and is dismissed by whichever step ends the
 * chain.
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

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.ExportUtils;
import com.galvono.baby.utils.IntentUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

import retrofit2.Response;
import skin.support.content.res.SkinCompatResources;

public class EmailDeleteUserActivity extends BaseNotFullActivity {
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.send_code)
    TextView sendCode;
    @BindView(R.id.send_success_tip)
    TextView sendSuccessTip;

    private User user;
    private LoadingDialog loadingDialog;
    /**
     * Zero until sendCode runs, and each send replaces it, so only the most recently mailed code
     * is accepted.
     */
    private int verificationCode;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_email_delete_user;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The user is read once here, but deleteAccount and deleteUser read it again from the
        // application when they run.
        user = MyApplication.getInstance().getUser();
        if (user == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
            // Finishing here keeps the screen from staying open with no user; on this path
            // loadingDialog stays null and the email is never shown.
            finish();
        } else {
            loadingDialog = new LoadingDialog(this)
                    .initView().setText("正在删除...");
            showUserEmail();
        }
    }

    private void showUserEmail() {
        email.setText(user.getEmail());
        setSendButtonEnabled(true);
    }

    /**
     * Passed to the mail sender as its result callback: the button is re-enabled whether or not
     * the mail went out, and the tip is shown only on success.
     */
    private void showSendSuccess (boolean success) {
        setSendButtonEnabled(true);
        if (success) {
            sendSuccessTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the primary and light styles and sets clickability. A disabled button
     * ignores taps until showSendSuccess re-enables it.
     */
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

    /**
     * 清除用户数据，成功后注销账号
     */
    private void deleteAccount() {
        loadingDialog.show();
        HttpManager.getInstance().clearUserInfo(MyApplication.getInstance().getUser().getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismissDelayed();
                ToastUtils.showShort("清除数据失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Success is judged by the body's message text being "success", not by a code. A
                // missing body counts as failure. On success the dialog stays up so deleteUser can
                // keep using it.
                if (response.body() != null && "success".equals(response.body().getMsg())) {
                    deleteUser();
                } else {
                    loadingDialog.dismissDelayed();
                    ToastUtils.showShort("清除数据失败");
                }
            }
        });
    }

    /**
     * 删除账号
     */
    private void deleteUser() {
        // 删除账户
        HttpManager.getInstance().deleteUser(MyApplication.getInstance().getUser().getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismissDelayed();
                ToastUtils.showShort("注销账号失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Dismissed before the result is checked because this is the last step of the
                // chain, whatever the outcome.
                loadingDialog.dismissDelayed();
                if (response.body() != null && "success".equals(response.body().getMsg())) {
                    ToastUtils.showShort("注销账号成功");
                    // The stored user is cleared before the login screen opens.
                    // finishOtherActivities then closes every activity except the login screen, so
                    // back navigation cannot reach screens of the deleted account.
                    MyApplication.getInstance().setUser(null, false);
                    IntentUtils.startActivity(EmailDeleteUserActivity.this, LoginActivity.class);
                    ActivityUtils.finishOtherActivities(LoginActivity.class);
                } else {
                    ToastUtils.showShort("注销账号失败");
                }
            }
        });
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        String c = code.getText().toString();
        if (TextUtils.isEmpty(c)) {
            ToastUtils.showShort("请输入验证码");
            return;
        }
        // "0" is refused because verificationCode is still zero before any code is sent, so an
        // unsent state can never match. Example: after 123456 is sent, typing "123456" passes, and
        // typing "0" fails before the comparison.
        if (c.equals("0") || !c.equals("" + verificationCode)) {
            ToastUtils.showShort("验证码错误");
            return;
        }
        deleteAccount();
    }

    @OnClick(R.id.send_code)
    void sendCode() {
        setSendButtonEnabled(false);
        String emailAddress = email.getText().toString();
        // six-digit code in the range 100000..999999
        verificationCode = 100000 + new SecureRandom().nextInt(900000);
        String text = "请在邮箱验证界面输入以下验证码："
                + verificationCode;
        ArrayList<String> addresses = new ArrayList<>();
        addresses.add(emailAddress);
        // The send result reaches showSendSuccess, which re-enables the button that was disabled
        // above.
        ExportUtils.sendQqMail("验证您的萌芽育儿邮箱账户",
                text,
                addresses,
                this::showSendSuccess);
    }
}
