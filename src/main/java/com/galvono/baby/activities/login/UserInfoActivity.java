/*
 * Runs the user profile screen for the user held by MyApplication: avatar, nickname, email,
 * WeChat, QQ and membership, each of which the user can change. onCreate loads that user into
 * currentUser and draws the avatar, nickname and third-party rows, while onStart redraws the email
 * and membership rows every time the screen comes to the front. Every edit follows the same
 * pattern: change currentUser, send it with MyApplication.updateUserInfo, redraw on success, and
 * put the old values back on failure. Binding, unbinding and account deletion first run a WeChat
 * or QQ login through ShareLoginHelper, whose results come back through onActivityResult. Deletion
 * clears the server data, then deletes the user, then signs out.
 */
package com.galvono.baby.activities.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.config.AppConstants;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.yalantis.ucrop.UCrop;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.GalleryActivity;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.activities.vip.OpenVipActivity;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.popup.UserInfoMorePopup;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.view.RoundImage.RoundedImageView;
import com.galvono.share.login.LoginCallback;
import com.galvono.share.login.ShareLoginHelper;

import java.io.File;
import java.util.Map;

import retrofit2.Response;

/**
 * The screen is its own listener for UserInfoMorePopup, so the popup's three actions
 * (onEmailAction, onOtherAction, onWechatAction) arrive as methods of this class.
 */
public class UserInfoActivity extends BaseToolBarActivity implements UserInfoMorePopup.OnMoreActionListener {

    /**
     * One helper serves every WeChat and QQ login started here, and onActivityResult hands it each
     * returned result.
     */
    private ShareLoginHelper loginHelper;
    /**
     * One progress dialog is shared by binding, unbinding and identity checks, and each flow sets
     * its own text just before showing it.
     */
    private LoadingDialog bindingDialog;
    /**
     * Stays visible across both requests in deleteAccount and is dismissed on each path that ends
     * the deletion.
     */
    private LoadingDialog deletingDialog;
    /**
     * Set in onCreate and set again in refreshEmailStatus. onCreate makes sure it is non-null
     * before any click handler or refresh can read it.
     */
    private User currentUser;
    @BindView(R.id.photo_image)
    RoundedImageView photoImage;
    @BindView(R.id.nickname)
    TextView nickName;
    @BindView(R.id.wechat_status)
    TextView wechatStatus;
    @BindView(R.id.email_status)
    TextView emailStatus;
    @BindView(R.id.qq_status)
    TextView qqStatus;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.wechat_name)
    TextView wechatName;
    @BindView(R.id.qq_name)
    TextView qqName;
    @BindView(R.id.password_layout)
    RelativeLayout passwordLayout;
    @BindView(R.id.vip_info)
    TextView vipInfo;
    @Override
    protected String getTitleText() {
        return "用户信息";
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_more;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    /**
     * The popup is anchored to the toolbar icon, and the choice made in it comes back through the
     * listener set here.
     */
    @OnClick(R.id.right_icon)
    void rightIcon() {
        UserInfoMorePopup morePopup = new UserInfoMorePopup(this);
        morePopup.setListener(this);
        morePopup.show(rightIconView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // If no user is signed in, the screen sends the user to login and ends here. Because
        // finish() is called inside onCreate, Android skips onStart, so the email and VIP
        // refreshes never run on a null user.
        currentUser = MyApplication.getInstance().getUser();
        if (currentUser == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
            finish();
            return;
        }
        loginHelper = new ShareLoginHelper();
        // Both dialogs are built once and reused by every flow, so later code only changes their
        // text and shows or dismisses them.
        bindingDialog = new LoadingDialog(this)
                .initView()
                .setText("正在绑定...");
        deletingDialog = new LoadingDialog(this)
                .initView()
                .setText("正在注销...");
        // Only the avatar, nickname and third-party rows are drawn here; the email and membership
        // rows are drawn in onStart.
        refreshProfile();
    }

    @OnClick(R.id.head_layout)
    void headLayout() {
        // Asks the gallery for a single cropped image without preview. Request code 1 is the value
        // onActivityResult matches, and that method reads the result as UCrop output.
        Bundle bundle = new Bundle();
        bundle.putBoolean("crop", true);
        bundle.putBoolean("preview", false);
        bundle.putInt("maxChoiceNum", 1);
        bundle.putString("requestInfo", "获取相册中的图片，设置用户头像，在其他场景下，还将用于添加物品附件、识别本地二维码");
        IntentUtils.startActivityForResultWithExtras(this, GalleryActivity.class, bundle, 1);
    }

    @OnClick(R.id.nickname_layout)
    void nicknameLayout() {
        // The edit dialog opens pre-filled with the current nickname.
        CommonEditDialog.newInstance("修改昵称", currentUser.getNickName(), "请输入用户昵称", 1)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Empty or null input and anything longer than 20 characters are rejected
                        // with a toast, and nothing is sent. For example, a 20-character name is
                        // accepted and a 21-character name is refused. The length is counted in
                        // Java chars.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showShort("昵称不能为空");
                        } else if (content.length() > 20) {
                            ToastUtils.showShort("昵称长度不能超过20");
                        } else {
                            // The old nickname is kept so onFailure can restore currentUser if the
                            // server rejects the change.
                            final String oldNickName = currentUser.getNickName();
                            currentUser.setNickName(content);
                            MyApplication.getInstance().updateUserInfo(currentUser, new MyApplication.ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    nickName.setText(currentUser.getNickName());
                                    // The local copy through BabyUserAction is updated only after
                                    // the server has accepted the new name.
                                    BabyUserAction.updateNickName(currentUser.getNickName());
                                }

                                @Override
                                public void onFailure() {
                                    currentUser.setNickName(oldNickName);
                                    ToastUtils.showShort("修改昵称失败");
                                }
                            });
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "edit_name");
    }

    @OnClick(R.id.email_layout)
    void emailLayout() {
        // Without an email the user is sent to set one up. With an email, unbinding is offered
        // unless email was the registration method.
        if (TextUtils.isEmpty(currentUser.getEmail())) {
            ActivityUtils.startActivity(EmailSettingActivity.class);
        } else {
            // An account registered by email cannot drop its email; the dialog points the user to
            // deletion in the top-right menu instead.
            if (currentUser.getRegisterType().equals("EMAIL")) {
                CommonTipDialog.newInstanceWithCancel("当前邮箱为初始注册账户，无法进行解绑，如要彻底删除，请使用右上角注销功能", getString(R.string.confirm), "")
                        .show(getSupportFragmentManager(), "tip");
                return;
            }
            ActivityUtils.startActivity(EmailUnbindActivity.class);
        }
    }

    @OnClick(R.id.password_layout)
    void passwordLayout() {
        // One fixed demo address is blocked from changing its password. The check reads the user
        // from MyApplication rather than currentUser.
        if ("demo-account@mail.example".equals(MyApplication.getInstance().getUser().getEmail())) {
            ToastUtils.showShort("体验账号不支持修改密码");
        } else {
            ActivityUtils.startActivity(ModifyPasswordActivity.class);
        }
    }

    @OnClick(R.id.wechat_layout)
    void wechatLayout() {
        // An empty WeChat token means the row starts binding; otherwise it starts unbinding.
        if (TextUtils.isEmpty(currentUser.getWechatToken())) {
            // WeChat login is attempted only when the WeChat package is installed; otherwise the
            // user is only shown a toast.
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                bindingDialog.setText("微信验证中...");
                bindingDialog.show();
                loginHelper.loginWithWeixin(this, new LoginCallback() {
                    @Override
                    public void onError(int errorCode) {
                        ToastUtils.showShort("绑定失败");
                        bindingDialog.dismissDelayed();
                    }

                    @Override
                    public void onComplete(Map<String, String> map) {
                        bindingDialog.dismissDelayed();
                        // The WeChat unionid becomes the stored token and screen_name becomes the
                        // displayed name.
                        String unionId = map.get("unionid");
                        String nickName = map.get("screen_name");
                        // The progress dialog has already been dismissed, so the server check in
                        // bindThirdAccount runs without it.
                        bindThirdAccount("WECHAT", unionId, nickName);
                    }

                    @Override
                    public void cancel() {
                        ToastUtils.showShort("取消绑定");
                        bindingDialog.dismissDelayed();
                    }
                });
            } else {
                ToastUtils.showShort("未检测到微信，请先下载");
            }
            return;
        }
        // A WeChat account used for the original registration cannot be unbound; only deletion
        // removes it.
        if ("WECHAT".equals(currentUser.getRegisterType())) {
            CommonTipDialog.newInstance("当前微信账号为初始注册账户，无法进行解绑，如要彻底删除，请使用右上角注销功能", getString(R.string.confirm))
                    .show(getSupportFragmentManager(), "tip");
            return;
        }
        // The confirmation text names the WeChat account that will be detached.
        String msg = "解除绑定后，将无法使用微信账号：\u201c" + currentUser.getWechatName() + "\u201d登录并关联当前账号，确定要解除绑定吗";
        CommonTipDialog.newInstanceWithCancel(msg, getString(R.string.confirm), getString(R.string.cancel))
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        if (AppUtils.isAppInstalled("com.tencent.mm")) {
                            bindingDialog.setText("微信验证中...");
                            bindingDialog.show();
                            // Unbinding needs only a completed WeChat login. The returned map is
                            // not read before unbindThirdAccount runs.
                            loginHelper.loginWithWeixin(UserInfoActivity.this, new LoginCallback() {
                                @Override
                                public void onError(int errorCode) {
                                    ToastUtils.showShort("解绑失败");
                                    bindingDialog.dismissDelayed();
                                }

                                @Override
                                public void onComplete(Map<String, String> map) {
                                    bindingDialog.dismissDelayed();
                                    unbindThirdAccount("WECHAT");
                                }

                                @Override
                                public void cancel() {
                                    ToastUtils.showShort("取消解绑");
                                    bindingDialog.dismissDelayed();
                                }
                            });
                        } else {
                            ToastUtils.showShort("未检测到微信，请先下载");
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "tip");
    }

    /**
     * @param type 第三方类型（"WECHAT"、"QQ"）
     * @param token 第三方唯一标识
     * @param name  第三方昵称
     */
    private void bindThirdAccount(String type, final String token, final String name) {
        // Binding needs existUser to answer with code 0 before the token is stored. Any other
        // code, or an empty body, is reported as already registered. A network failure here shows
        // a failure toast, and the dialog is already gone.
        if ("WECHAT".equals(type)) {
            HttpManager.getInstance().existUser(token, "WECHAT", new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort("绑定失败");
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    if (response.body() != null && response.body().getCode() == 0) {
                        // The setters change the shared user object before the update request is
                        // sent. The old token and name are put back if the server does not accept
                        // the update.
                        final String oldToken = currentUser.getWechatToken();
                        final String oldName = currentUser.getWechatName();
                        currentUser.setWechatToken(token);
                        currentUser.setWechatName(name);
                        MyApplication.getInstance().updateUserInfo(currentUser, new MyApplication.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                // This runs once the server accepts the update and redraws from
                                // the modified currentUser.
                                refreshWechatStatus();
                                ToastUtils.showShort("绑定成功");
                            }

                            @Override
                            public void onFailure() {
                                currentUser.setWechatToken(oldToken);
                                currentUser.setWechatName(oldName);
                                ToastUtils.showShort("绑定失败");
                            }
                        });
                    } else {
                        ToastUtils.showShort("该微信已注册");
                    }
                }
            });
        } else if ("QQ".equals(type)) {
            // Same existence check and rollback as the WeChat branch, but it writes the QQ token
            // and name fields and redraws with refreshQqStatus.
            HttpManager.getInstance().existUser(token, "QQ", new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort("绑定失败");
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    if (response.body() != null && response.body().getCode() == 0) {
                        final String oldToken = currentUser.getQqToken();
                        final String oldName = currentUser.getQqName();
                        currentUser.setQqToken(token);
                        currentUser.setQqName(name);
                        MyApplication.getInstance().updateUserInfo(currentUser, new MyApplication.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                refreshQqStatus();
                                ToastUtils.showShort("绑定成功");
                            }

                            @Override
                            public void onFailure() {
                                currentUser.setQqToken(oldToken);
                                currentUser.setQqName(oldName);
                                ToastUtils.showShort("绑定失败");
                            }
                        });
                    } else {
                        ToastUtils.showShort("该QQ已注册");
                    }
                }
            });
        }
    }

    /**
     * Clears the token and name for the given type to null, sends the user, and restores both
     * values if the update fails. A type other than "WECHAT" or "QQ" does nothing.
     */
    private void unbindThirdAccount(String type) {
        if ("WECHAT".equals(type)) {
            final String oldToken = currentUser.getWechatToken();
            final String oldName = currentUser.getWechatName();
            currentUser.setWechatToken(null);
            currentUser.setWechatName(null);
            MyApplication.getInstance().updateUserInfo(currentUser, new MyApplication.ResultCallback() {
                @Override
                public void onSuccess() {
                    // The row is redrawn from the cleared fields, so it shows the unbound state
                    // and hides the name.
                    refreshWechatStatus();
                    ToastUtils.showShort("解绑成功");
                }

                @Override
                public void onFailure() {
                    currentUser.setWechatToken(oldToken);
                    currentUser.setWechatName(oldName);
                    ToastUtils.showShort("解绑失败");
                }
            });
        } else if ("QQ".equals(type)) {
            final String oldToken = currentUser.getQqToken();
            final String oldName = currentUser.getQqName();
            currentUser.setQqToken(null);
            currentUser.setQqName(null);
            MyApplication.getInstance().updateUserInfo(currentUser, new MyApplication.ResultCallback() {
                @Override
                public void onSuccess() {
                    refreshQqStatus();
                    ToastUtils.showShort("解绑成功");
                }

                @Override
                public void onFailure() {
                    currentUser.setQqToken(oldToken);
                    currentUser.setQqName(oldName);
                    ToastUtils.showShort("解绑失败");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to loginHelper first, so the WeChat and QQ
        // logins started on this screen can finish.
        loginHelper.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled pick or a missing intent leaves the avatar unchanged.
            if (resultCode == RESULT_OK && data != null) {
                // The cropped image is read back from UCrop's output URI and then resized by
                // BitmapUtils.scaleToFill to 150 by 150.
                File file = UriUtils.uri2File(UCrop.getOutput(data));
                Bitmap bitmap = ImageUtils.getBitmap(file);
                bitmap = BitmapUtils.scaleToFill(bitmap, 150, 150);
                final String fileName;
                // isKG is true only when the lower-cased path ends in ".png", so "a.PNG" is saved
                // as PNG and "a.jpeg" as JPEG.
                boolean isKG = file.getPath().toLowerCase().endsWith(".png");
                if (!isKG) {
                    // The name is the user id followed directly by the current millisecond time.
                    // For example, user id 42 at 123456 ms gives "42123456.jpg". The timestamp
                    // keeps successive uploads from the same user under different names.
                    fileName = MyApplication.getInstance().getUser().getUserId() + System.currentTimeMillis() + ".jpg";
                } else {
                    fileName = MyApplication.getInstance().getUser().getUserId() + System.currentTimeMillis() + ".png";
                }
                // The resized image is written under the headImage folder of
                // AppConstants.filesDir, and that local copy is what gets uploaded.
                String filePath = AppConstants.filesDir + "/headImage/" + fileName;
                if (!isKG) {
                    ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                } else {
                    ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG);
                }

                // The upload's progress callback is ignored; only success or failure matters to
                // this screen.
                OssTransferManager.getInstance().uploadFile("yimu-baby-file", fileName, filePath, new OssTransferManager.TransferListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(String objectKey) {
                        // The object key returned by the upload becomes the avatar value, and the
                        // previous value is kept for rollback.
                        final String oldAvatar = currentUser.getAvatar();
                        currentUser.setAvatar(objectKey);
                        MyApplication.getInstance().updateUserInfo(currentUser, new MyApplication.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                // The new avatar is drawn, and stored through BabyUserAction, only
                                // after the server has accepted it.
                                MediaUtils.loadHeadImage(UserInfoActivity.this, currentUser.getAvatar(), photoImage);
                                //用户头像更新了
                                BabyUserAction.updateAvatar(currentUser.getAvatar());
                            }

                            @Override
                            public void onFailure() {
                                currentUser.setAvatar(oldAvatar);
                                ToastUtils.showShort("更换头像失败");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // If the upload fails, currentUser has not been changed yet, so a toast is
                        // all that is needed.
                        ToastUtils.showShort("更换头像失败");
                    }
                });
            }
        }
    }


    @Override
    public void onEmailAction() {
        // The email option in the popup hands deletion to a separate screen.
        ActivityUtils.startActivity(EmailDeleteUserActivity.class);
    }

    @OnClick(R.id.qq_layout)
    void qqLayout() {
        // Same layout as the WeChat row: an empty QQ token means binding, and QQ must be installed
        // for its login to start.
        if (TextUtils.isEmpty(currentUser.getQqToken())) {
            if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                bindingDialog.setText("QQ验证中...");
                bindingDialog.show();
                loginHelper.loginWithQQ(UserInfoActivity.this, new LoginCallback() {
                    @Override
                    public void onError(int errorCode) {
                        ToastUtils.showShort("绑定失败");
                        bindingDialog.dismissDelayed();
                    }

                    @Override
                    public void onComplete(Map<String, String> map) {
                        bindingDialog.dismissDelayed();
                        // The QQ openid becomes the stored token and screen_name becomes the
                        // displayed name.
                        String openId = map.get("openid");
                        String screenName = map.get("screen_name");
                        bindThirdAccount("QQ", openId, screenName);
                    }

                    @Override
                    public void cancel() {
                        ToastUtils.showShort("取消绑定");
                        bindingDialog.dismissDelayed();
                    }
                });
            } else {
                ToastUtils.showShort("未检测到QQ，请先下载");
            }
            return;
        }
        // A QQ account used for the original registration cannot be unbound.
        if ("QQ".equals(currentUser.getRegisterType())) {
            CommonTipDialog.newInstance("当前QQ账号为初始注册账户，无法进行解绑，如要彻底删除，请使用右上角注销功能", getString(R.string.confirm))
                    .show(getSupportFragmentManager(), "tip");
            return;
        }
        // The confirmation text is built from the name currently shown in the QQ row, not from
        // currentUser.
        CommonTipDialog.newInstance(getString(R.string.qq_unbind_tip, qqName.getText()), getString(R.string.confirm))
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                            bindingDialog.setText("QQ验证中...");
                            bindingDialog.show();
                            // As with WeChat, any completed QQ login leads to unbindThirdAccount
                            // without reading the returned map.
                            loginHelper.loginWithQQ(UserInfoActivity.this, new LoginCallback() {
                                @Override
                                public void onError(int errorCode) {
                                    ToastUtils.showShort("解绑失败");
                                    bindingDialog.dismissDelayed();
                                }

                                @Override
                                public void onComplete(Map<String, String> map) {
                                    bindingDialog.dismissDelayed();
                                    unbindThirdAccount("QQ");
                                }

                                @Override
                                public void cancel() {
                                    ToastUtils.showShort("取消解绑");
                                    bindingDialog.dismissDelayed();
                                }
                            });
                        } else {
                            ToastUtils.showShort("未检测到QQ，请先下载");
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "unbind_qq");
    }

    //##############################################################################################
    //=========================================注销===============================================
    //##############################################################################################
    @Override
    public void onOtherAction() {
        // Confirms identity by QQ before deletion: the login must return an openid equal to the
        // stored QQ token, or deletion is refused with a toast.
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            bindingDialog.setText("QQ验证中...");
            bindingDialog.show();
            loginHelper.loginWithQQ(UserInfoActivity.this, new LoginCallback() {
                @Override
                public void onError(int errorCode) {
                    ToastUtils.showShort("验证失败");
                    bindingDialog.dismissDelayed();
                }

                @Override
                public void onComplete(Map<String, String> map) {
                    bindingDialog.dismissDelayed();
                    String openId = map.get("openid");
                    // The stored token is compared against the freshly returned openid, so only
                    // the bound QQ account can trigger deleteAccount.
                    if (currentUser.getQqToken().equals(openId)) {
                        deleteAccount();
                    } else {
                        ToastUtils.showShort("请使用绑定的QQ进行验证");
                    }
                }

                @Override
                public void cancel() {
                    ToastUtils.showShort("取消验证");
                    bindingDialog.dismissDelayed();
                }
            });
        } else {
            ToastUtils.showShort("未检测到QQ，请先下载");
        }
    }


    @Override
    public void onWechatAction() {
        // Same identity check as the QQ path, comparing the returned WeChat unionid with the
        // stored WeChat token.
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            bindingDialog.setText("微信验证中...");
            bindingDialog.show();
            loginHelper.loginWithWeixin(UserInfoActivity.this, new LoginCallback() {
                @Override
                public void onError(int errorCode) {
                    ToastUtils.showShort("验证失败");
                    bindingDialog.dismissDelayed();
                }

                @Override
                public void onComplete(Map<String, String> map) {
                    bindingDialog.dismissDelayed();
                    String unionId = map.get("unionid");
                    if (currentUser.getWechatToken().equals(unionId)) {
                        deleteAccount();
                    } else {
                        ToastUtils.showShort("请使用绑定的微信进行验证");
                    }
                }

                @Override
                public void cancel() {
                    ToastUtils.showShort("取消验证");
                    bindingDialog.dismissDelayed();
                }
            });
        } else {
            ToastUtils.showShort("未检测到微信，请先下载");
        }
    }


    /**
     * 清除数据后才可以进行用户删除
     */
    private void deleteAccount() {
        // Deletion is two server calls in sequence: clearUserInfo must succeed before deleteUser
        // is sent, and loginOut runs only after both succeed.
        deletingDialog.show();
        HttpManager.getInstance().clearUserInfo(MyApplication.getInstance().getUser().getUserId(), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                deletingDialog.dismissDelayed();
                ToastUtils.showShort("清除数据失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // A step counts as successful only when the body is present and its msg is exactly
                // "success"; the code field is not checked.
                if (response.body() == null || !("success".equals(response.body().getMsg()))) {
                    deletingDialog.dismissDelayed();
                    ToastUtils.showShort("清除数据失败");
                } else {
                    HttpManager.getInstance().deleteUser(MyApplication.getInstance().getUser().getUserId(), new MyCallback<CommonBaseJson<String>>() {
                        @Override
                        public void onFailure(Throwable t) {
                            deletingDialog.dismissDelayed();
                            ToastUtils.showShort("注销账号失败");
                        }

                        @Override
                        public void onResponse(Response<CommonBaseJson<String>> response) {
                            // The dialog is dismissed before the result is checked, so it closes
                            // on success and on failure alike.
                            deletingDialog.dismissDelayed();
                            if (response.body() == null || !("success".equals(response.body().getMsg()))) {
                                ToastUtils.showShort("注销账号失败");
                            } else {
                                ToastUtils.showShort("注销账号成功");
                                // After deletion, the same sign-out as the logout button clears
                                // the local user and returns to login.
                                loginOut();
                            }
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.user_vip)
    void userVip() {
        ActivityUtils.startActivity(OpenVipActivity.class);
    }

    @OnClick(R.id.login_out)
    void loginOut() {
        // Clears the application's user first, then opens login and finishes every other activity,
        // including this one, so no screen still holds the old user.
        MyApplication.getInstance().setUser(null, false);
        ActivityUtils.startActivity(LoginActivity.class);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }

    @Override
    protected void onStart() {
        // Runs on every return to the screen, so email and membership changes made on other
        // screens appear without recreating the activity.
        super.onStart();
        refreshEmailStatus();
        refreshVipInfo();
    }

    private void refreshEmailStatus() {
        // currentUser is re-read from MyApplication, so the other refreshes and click handlers
        // also use the latest user object.
        currentUser = MyApplication.getInstance().getUser();
        if (!TextUtils.isEmpty(currentUser.getEmail())) {
            emailStatus.setText("已绑定");
            // The password row is shown only when an email is bound and hidden otherwise.
            passwordLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentUser.getEmail())) {
                email.setText(currentUser.getEmail());
                email.setVisibility(View.VISIBLE);
            } else {
                email.setVisibility(View.GONE);
            }
        } else {
            emailStatus.setText("未绑定");
            email.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
        }
    }

    private void refreshVipInfo() {
        // A null user leaves the row untouched.
        User user = MyApplication.getInstance().getUser();
        if (user != null) {
            // 0 shows an ordinary user and 2 a permanent member. 1 shows the expiry date formatted
            // from vipTime in milliseconds with the year-month-day pattern. Any other value leaves
            // the previous text in place.
            if (user.getVipInfo() == 0) {
                vipInfo.setText("普通用户");
            } else if (user.getVipInfo() == 2) {
                vipInfo.setText("永久会员");
            } else if (user.getVipInfo() == 1) {
                vipInfo.setText(getString(R.string.vip_time_info, TimeUtils.millis2String(user.getVipTime(), "yyyy年MM月dd日")));
            }
        }
    }

    private void refreshProfile() {
        // Reads currentUser, so it can be called only after onCreate has confirmed a user exists.
        MediaUtils.loadHeadImage(this, currentUser.getAvatar(), photoImage);
        nickName.setText(currentUser.getNickName());
        refreshWechatStatus();
        refreshQqStatus();
    }

    private void refreshWechatStatus() {
        // The row counts as bound when the token is non-empty. The name line is shown only when a
        // name is also stored, so a bound account without a name shows just the bound status.
        if (!TextUtils.isEmpty(currentUser.getWechatToken())) {
            wechatStatus.setText("已绑定");
            if (!TextUtils.isEmpty(currentUser.getWechatName())) {
                wechatName.setText(currentUser.getWechatName());
                wechatName.setVisibility(View.VISIBLE);
            } else {
                wechatName.setVisibility(View.GONE);
            }
        } else {
            wechatStatus.setText("未绑定");
            wechatName.setVisibility(View.GONE);
        }
    }

    private void refreshQqStatus() {
        // Same rule as the WeChat row: the token decides the bound status and the name line
        // appears only when a QQ name is stored.
        if (!TextUtils.isEmpty(currentUser.getQqToken())) {
            qqStatus.setText("已绑定");
            if (!TextUtils.isEmpty(currentUser.getQqName())) {
                qqName.setText(currentUser.getQqName());
                qqName.setVisibility(View.VISIBLE);
            } else {
                qqName.setVisibility(View.GONE);
            }
        } else {
            qqStatus.setText("未绑定");
            qqName.setVisibility(View.GONE);
        }
    }
}
