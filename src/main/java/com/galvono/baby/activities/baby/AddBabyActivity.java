/*
 * Form for creating a baby or editing an existing one, and for joining a shared baby by scanning a
 * QR code. onCreate looks up the baby by the "id" extra. When a baby is found, loadBabyInfo copies
 * its sex, birth time, avatar, name and the current user's relation into fields that the refresh
 * methods draw. Click handlers change fields and redraw, the avatar is cropped and uploaded before
 * its URL is kept, and btnSave writes the baby and the user-to-baby link. Gallery, camera and QR
 * results all return through onActivityResult, told apart by request code.
 */
package com.galvono.baby.activities.baby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.yalantis.ucrop.UCrop;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.GalleryActivity;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.QrCodeScanActivity;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.manager.CloudSyncManager;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import app.config.AppConstants;
import com.galvono.baby.event.BabyChangedEvent;
import com.galvono.baby.event.BabyRemovedEvent;
import org.greenrobot.eventbus.EventBus;
import skin.support.content.res.SkinCompatResources;

import java.io.File;

/**
 * 添加或编辑宝宝
 */
public class AddBabyActivity extends BaseFullActivity {
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.baby_header)
    RoundedImageView babyHeader;
    @BindView(R.id.baby_name)
    MyEditText babyName;
    @BindView(R.id.sex_man_text)
    TextView sexManText;
    @BindView(R.id.sex_man_icon)
    ImageView sexManIcon;
    @BindView(R.id.sex_man_layout)
    LinearLayout sexManLayout;
    @BindView(R.id.sex_women_text)
    TextView sexWomenText;
    @BindView(R.id.sex_women_icon)
    ImageView sexWomenIcon;
    @BindView(R.id.sex_women_layout)
    LinearLayout sexWomenLayout;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.baby_mother)
    TextView babyMother;
    @BindView(R.id.baby_father)
    TextView babyFather;
    @BindView(R.id.baby_other)
    TextView babyOther;

    /**
     * Null while adding; btnSave creates it then and reuses the same object on later saves.
     */
    private Baby baby;//小孩宝宝

    /**
     * Defaults to the moment the screen opened; it is replaced by the stored birth time when
     * editing, or by the date dialog.
     */
    private long birthTime = System.currentTimeMillis();
    private int sex = 0;//0男 1女
    /**
     * Free text stored as the BabyUser remark; "妈妈" and "爸爸" select the two fixed buttons, and
     * anything else is shown on the third.
     */
    private String relation = "妈妈";
    /**
     * Null until an existing baby supplies one or an upload succeeds; it is written onto the baby
     * only in btnSave.
     */
    private String avatarUrl;

    // 刷新出生日期
    private void refreshBirthday() {
        // A birth time of 0 or less shows an empty field instead of a date.
        if (birthTime > 0) {
            birthday.setText(TimeUtils.millis2String(birthTime, "yyyy年MM月dd日"));
        } else {
            birthday.setText("");
        }
    }

    //是否是编辑
    private void loadBabyInfo() {
        if (baby != null) {
            title.setText("编辑宝宝");
            sex = baby.getSex();
            birthTime = baby.getBirthTime();
            avatarUrl = baby.getAvatar();

            babyName.setText(baby.getName());//设置宝宝名字
            showHeader();
            // Looked up by the baby id and the signed-in user's id; it replaces the default
            // relation only when editing.
            relation = BabyUserAction.getBabyUserRemark(baby.getBabyId(), MyApplication.getInstance().getUser().getUserId());//获取关系，妈妈爸爸还是其它
        }
        // 刷新男女
        refreshSex();
        // All three redraws run whether or not a baby was found, so the add form still shows its
        // defaults: boy, today's date and mother selected.
        refreshBirthday();
        refreshRelation();
    }

    // 换头像
    private void showHeader() {
        BitmapUtils.loadIconInto(this, babyHeader, avatarUrl);
    }

    private void refreshRelation() {
        if ("妈妈".equals(relation)) {
            babyMother.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_choice));
            babyFather.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
            babyOther.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
        } else if ("爸爸".equals(relation)) {
            babyMother.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
            babyFather.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_choice));
            babyOther.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
        } else {
            // A custom relation replaces the third button's label, so the button shows what was
            // typed.
            babyOther.setText(relation);
            babyMother.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
            babyFather.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
            babyOther.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_choice));
        }
    }

    //刷新男女显示
    private void refreshSex() {
        // Any value other than 0 is drawn as girl.
        if (sex == 0) {//男
            sexManLayout.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_choice));
            sexManText.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            sexManIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            sexWomenLayout.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
            sexWomenText.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryNoAlpha));
            sexWomenIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.colorPrimaryNoAlpha));
        } else {
            sexManLayout.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_edit_frame));
            sexManText.setTextColor(SkinCompatResources.getColor(this, R.color.colorPrimaryNoAlpha));
            sexManIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.colorPrimaryNoAlpha));
            sexWomenLayout.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_choice));
            sexWomenText.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            sexWomenIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
        }
    }

    // 适配刘海屏状态栏
    private void adjustToolbarMargin() {
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no reported status bar height the toolbar gets a fixed 30dp top margin, otherwise
        // the height plus 6dp; for example, a 72px status bar at density 3 gives 72 + 18 = 90px.
        int statusBarHeight = BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(30) :
                BarUtils.getStatusBarHeight() + SizeUtils.dp2px(6);
        params.setMargins(0, statusBarHeight, 0, 0);
        // The new params replace the toolbar's existing ones, so any other layout settings it had
        // are dropped.
        toolBar.setLayoutParams(params);
    }

    // 缩放头像并保存到本地，然后上传
    private void uploadAvatar(File file) {
        boolean jpg = false;

        Bitmap image = ImageUtils.getBitmap(file);
        // The picked image is scaled by scaleToFill to 150 by 150 before it is saved and uploaded.
        Bitmap resizedImage = BitmapUtils.scaleToFill(image, 150, 150);

        String path = file.getPath();
        String extension;
        // Only a path ending in .png, in any letter case, stays PNG; every other file is named and
        // saved as JPEG.
        if (path.toLowerCase().endsWith(".png")) {
            extension = MyApplication.getInstance().getUser().getUserId() + System.currentTimeMillis() + ".png";
        } else {
            extension = MyApplication.getInstance().getUser().getUserId() + System.currentTimeMillis() + ".jpg";
            jpg = true;
        }
        // The key groups avatars per user; for example, user id 42 at time t with a.PNG gives file
        // name 42t.png and key 42/babyHeader/42t.png, and the same key is the relative path of the
        // local copy.
        String objectKey = MyApplication.getInstance().getUser().getUserId() + "/" + "babyHeader" + "/" + extension;

        String localPath = AppConstants.filesDir + "/" + objectKey;
        if (jpg) {
            ImageUtils.save(resizedImage, localPath, Bitmap.CompressFormat.JPEG);
        } else {
            ImageUtils.save(resizedImage, localPath, Bitmap.CompressFormat.PNG);
        }
        // The upload sends the saved local copy. Success only updates avatarUrl and the preview,
        // so the new avatar reaches the baby only if the user then saves.
        OssTransferManager.getInstance().uploadFile(AppConstants.fileAuthority, objectKey, localPath, new OssTransferManager.TransferListener() {
            @Override
            public void onSuccess(String url) {
                avatarUrl = url;
                showHeader();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure() {
                ToastUtils.showShort("上传头像失败");
            }
        });
    }

    @OnClick(R.id.baby_mother)
    void babyMother() {
        relation = "妈妈";
        refreshRelation();
    }

    @OnClick(R.id.baby_father)
    void babyFather() {
        relation = "爸爸";
        refreshRelation();
    }

    @OnClick(R.id.baby_other)
    void babyOther() {
        CommonEditDialog.newInstance("你是宝宝的", "", "请输入与宝宝的关系", 1).setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void onConfirm(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("关系不能为空");
                } else if (content.length() > 10) {
                    ToastUtils.showShort("关系长度不能超过10");
                } else {
                    relation = content;
                    refreshRelation();
                }
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "edit_name");
    }

    //宝宝的生日
    @OnClick(R.id.birthday)
    void birthday() {
        KeyboardUtils.hideSoftInput(this);
        // The dialog opens on the current birth time, which is today by default.
        DateChoiceDialog.newInstance().setSelectedTime(birthTime).setCallback(new DateChoiceDialog.DateCallback() {
            @Override
            public void onDateSelected(long selectedTime) {
                birthTime = selectedTime;
                refreshBirthday();
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "choice_time");
    }

    //退出应用、退出登录
    @OnClick(R.id.btn_close)
    void btnClose() {
        // With no current baby, closing offers two ways out; with one, the screen simply closes.
        if (MyApplication.getInstance().getCurrentBaby() == null) {
            CommonTipDialog.newInstanceWithCancel("当前还未添加宝宝，您可以选择退出应用或者退出登录",
                    "退出应用", "退出登录").setCallback(new CommonTipDialog.TipCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void cancel() {
                    // The cancel button reads 退出登录: it clears the user, opens login and closes
                    // every other activity.
                    MyApplication.getInstance().setUser(null, false);
                    ActivityUtils.startActivity(LoginActivity.class);
                    ActivityUtils.finishOtherActivities(LoginActivity.class);
                }
            }).show(getSupportFragmentManager(), "tip");
        } else {
            finish();
        }
    }

    //图片上传
    @OnClick(R.id.baby_header)
    void babyHeader() {
        KeyboardUtils.hideSoftInput(this);

        Bundle bundle = new Bundle();
        bundle.putBoolean("crop", true);
        bundle.putBoolean("preview", false);
        bundle.putInt("maxChoiceNum", 1);
        // Request code 12 marks the cropped image that onActivityResult hands to uploadAvatar.
        IntentUtils.startActivityForResultWithExtras(this, GalleryActivity.class, bundle, 12);
    }

    //扫描分享的二维码添加宝宝
    @OnClick(R.id.btn_qr_code)
    void btnQrCode() {
        // Request code 4: QrCodeScanActivity returns the scanned text as the "content" extra.
        IntentUtils.startActivityForResult(this, QrCodeScanActivity.class, 4);
    }

    //保存数据，更新宝宝信息
    @OnClick(R.id.btn_save)
    void btnSave() {
        String name = babyName.getText().toString();
        // An empty name stops the save before anything is written.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入宝宝的名字");
            return;
        }
        if (baby == null) {
            baby = new Baby();
        }
        baby.setAvatar(avatarUrl);
        baby.setName(name);
        baby.setSex(sex);
        baby.setBirthTime(birthTime);

        // The returned id keys the lookup of the current user's link to this baby. When no link
        // exists, a new one is built from the user's profile; otherwise only its remark is
        // updated.
        long babyId = BabyDao.saveBaby(baby);//保存宝宝信息
        User user = MyApplication.getInstance().getUser();
        BabyUser babyUser = BabyUserAction.findBabyUserByIds(babyId, user.getUserId());
        if (babyUser == null) {
            // 已登录用户和宝宝
            babyUser = new BabyUser(user.getUserId(), babyId, user.getNickName(), relation,
                    user.getVipInfo(), user.getAvatar());
        } else {
            babyUser.setRemark(relation);
        }
        BabyUserAction.saveBabyUser(babyUser, true);//保存与宝宝的关系

        // The first baby becomes current and the main page opens; otherwise the saved baby becomes
        // current and BabyChangedEvent and BabyRemovedEvent (as switching babies posts) tell listeners to refresh.
        if (MyApplication.getInstance().getCurrentBaby() == null) {//如果没有当前宝宝，就切换到主页
            MyApplication.getInstance().setCurrentBaby(baby);
            ActivityUtils.startActivity(MainActivity.class);
        } else {
            MyApplication.getInstance().setCurrentBaby(baby);
            EventBus.getDefault().post(new BabyChangedEvent());
            EventBus.getDefault().post(new BabyRemovedEvent());
        }
        finish();
    }

    @OnClick(R.id.sex_man_layout)
    void sexManLayout() {
        sex = 0;
        refreshSex();
    }

    @OnClick(R.id.sex_women_layout)
    void sexWomenLayout() {
        sex = 1;
        refreshSex();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 reads the photo path kept by MediaUtils rather than the returned intent,
        // and an empty path is reported as a failed photo.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            String photo = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(photo)) {
                ToastUtils.showShort("拍照失败");
                return;
            }

            uploadAvatar(new File(photo));
        } else if (requestCode == 12 && resultCode == RESULT_OK) {
            if (data != null) {
                // The cropped image comes back as a UCrop output URI, which is converted to a file
                // before upload.
                uploadAvatar(UriUtils.uri2File(UCrop.getOutput(data)));
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // 成功扫到二维码
            String content = data.getStringExtra("content");
            // Only text starting with "yimubb:" is treated as a baby share; any other scanned text
            // shows an invalid-code toast.
            if (!TextUtils.isEmpty(content) && content.startsWith("yimubb:")) { // 判断是否为宝宝分享二维码
                // String.replace removes every occurrence of "yimubb:"; the remainder is used
                // as the invite code.
                String inviteCode = content.replace("yimubb:", "");
                // The invite goes to CloudSyncManager with null as its second argument, and this
                // screen stays open without waiting for or showing a result.
                CloudSyncManager.getInstance().acceptShareInvite(inviteCode, null);
            } else {
                ToastUtils.showShort("无效的二维码");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The baby is looked up before super.onCreate; with no "id" extra, the lookup is for
            // id 0.
            long babyId = getIntent().getLongExtra("id", 0);
            baby = BabyDao.findBabyById(babyId);
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The margin and the baby info need the bound views, so both follow ButterKnife.bind.
        adjustToolbarMargin();
        loadBabyInfo();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_baby;
    }
}
