/*
 * Lets the logged-in user change their password. btnComplete validates the three fields, then
 * sends the session user's email and the current and new passwords to
 * HttpManager.modifyUserPassword, each password encrypted with AesCipherUtils.encryptDefault. On a
 * success reply it rewrites the saved per-user password copy, passes the reply's user to
 * MyApplication, and closes the screen. Each failed check returns early with a toast.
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
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AesCipherUtils;

import retrofit2.Response;

public class ModifyPasswordActivity extends BaseNotFullActivity {

    @BindView(R.id.origin_password)
    EditText originPassword;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_again)
    EditText passwordAgain;

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.btn_complete)
    void btnComplete() {
        KeyboardUtils.hideSoftInput(this);
        String currentPassword = originPassword.getText().toString();
        final String newPassword = password.getText().toString();
        String confirm = passwordAgain.getText().toString();

        if (TextUtils.isEmpty(currentPassword)) {
            ToastUtils.showShort("请输入当前密码");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShort("新密码不能为空");
            return;
        }
        // Length counts chars: 6 and 20 both pass, while 5 or 21 are rejected. This check runs
        // after the empty check, so an empty password gets its own message.
        if (newPassword.length() > 20 || newPassword.length() < 6) {
            ToastUtils.showShort("请输入6-20位的密码");
            return;
        }
        if (!newPassword.equals(confirm)) {
            ToastUtils.showShort("两次密码输入不一致");
            return;
        }
        // The session user supplies the email for the request and, inside the callback, the id
        // that keys the saved password copy.
        final User user = MyApplication.getInstance().getUser();
        HttpManager.getInstance().modifyUserPassword(user.getEmail(), AesCipherUtils.encryptDefault(currentPassword), AesCipherUtils.encryptDefault(newPassword), new MyCallback<CommonBaseJson<User>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("修改失败，请检查网络");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<User>> response) {
                if (response.body() != null && "success".equals(response.body().getMsg())) {
                    // Runs before the local user below is declared, so this id comes from the
                    // captured session user, not from the reply.
                    ConfigSettingAction.setLastP(AesCipherUtils.encryptWithIntKey(AesCipherUtils.encryptDefault(newPassword), user.getUserId()));
                    User user = response.body().getResult();
                    // The reply's result goes to setUser with false, whereas both login screens
                    // pass true.
                    MyApplication.getInstance().setUser(user, false);
                    ToastUtils.showShort("修改成功");
                    finish();
                } else {
                    // A missing body or any msg other than success is reported as a wrong current
                    // password.
                    ToastUtils.showShort("修改失败，请检查原密码是否正确");
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_modify_password;
    }
}
