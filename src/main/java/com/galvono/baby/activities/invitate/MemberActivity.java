/*
 * Shows and manages the family members of one baby. onCreate resolves the baby from the "babyId"
 * extra, then from the current baby, and closes the screen if neither exists; initViews draws the
 * creator header from local data. Each onStart reloads members from the server and stores them
 * locally. It then splits out the creator for the header and the logged-in user's own entry, and
 * lists everyone else. Adding a member may stop at a membership prompt or a cloud-backup prompt
 * before opening InvitationActivity. The top-right icon lets a non-creator leave, which removes
 * the baby locally and reroutes the app.
 */
package com.galvono.baby.activities.invitate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.adapter.MemberAdapter;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.BabySyncManager;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.popup.MemberEditPopup;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MemberActivity extends BaseNotFullActivity {

    @BindView(R.id.right_icon)
    ImageView rightIcon;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.owner_photo)
    RoundedImageView ownerPhoto;
    @BindView(R.id.owner_name)
    TextView ownerName;
    @BindView(R.id.user_edit)
    ImageView userEdit;
    @BindView(R.id.add_member)
    LinearLayout addMember;

    private MemberAdapter memberAdapter;
    /**
     * Last server list, including the creator; null until the first successful load.
     */
    private List<BabyUser> members;
    /**
     * The logged-in user's entry, set from the server list or from the header; it is the target of
     * editing and leaving.
     */
    private BabyUser selfUser;
    private Baby baby;
    /**
     * Creator's entry, taken from the local database first and then from each server load.
     */
    private BabyUser ownerUser;

    @OnClick(R.id.add_member)
    void addMember() {
        // 检查是否需要开通会员
        if (members != null) {
            // 如果还没有其他成员，检查是否需要开通会员
            if (members.size() == 1 && ownerUser != null) {
                // Reached only when the list holds exactly one entry and the creator is known.
                // Example: with size 1 and a creator vipInfo of 0, the membership prompt shows;
                // with a non-zero vipInfo the invitation opens. A null list or a longer one opens
                // the invitation without this check.
                if (ownerUser.getVipInfo() == 0 || members.size() >= 21) {
                    CloudBackupTipHelper.showOpenVipDialog(this, "亲友团", "开通会员即可邀请至多20位亲友");
                } else {
                    openInvitation();
                }
            } else {
                openInvitation();
            }
        } else {
            openInvitation();
        }
    }

    private void openInvitation() {
        // A baby marked as self needs remote backup turned on before inviting. In that case the
        // method returns without opening the invitation, even when the prompt cannot be shown.
        if (baby.isSelf() && !ConfigSettingBackupAction.isRemote()){
            // Showing a DialogFragment after state is saved throws, so the prompt is skipped while
            // finishing or after onSaveInstanceState.
            if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                CommonTipDialog.newInstanceWithCancel("邀请亲友前需要先打开云备份，宝宝数据才能同步给亲友", "去打开", "取消")
                        .setCallback(new CommonTipDialog.TipCallback() {
                            @Override
                            public void onConfirm() {
                                ActivityUtils.startActivity(BackupActivity.class);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show(getSupportFragmentManager(), "invite_backup_tip");
            }
            return;
        }
        Bundle bundle = new Bundle();
        // The key matches the extra that InvitationActivity reads.
        bundle.putLong("babyId", baby.getBabyId());
        IntentUtils.startActivityWithExtras(this, InvitationActivity.class, bundle);
    }

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Baby currentBaby = MyApplication.getInstance().getCurrentBaby();
        long defaultBabyId = currentBaby != null ? currentBaby.getBabyId() : 0L;
        // Example: an extra of 7 with no stored baby 7 falls back to the current baby; the default
        // id is 0 when there is no current baby.
        baby = BabyDao.findBabyById(getIntent().getLongExtra("babyId", defaultBabyId));
        if (baby == null) {
            baby = currentBaby;
        }
        if (baby == null) {
            ToastUtils.showShort("宝宝信息不存在");
            finish();
            // Returning before bind leaves the views unbound; loadMembers in onStart then also
            // returns early, because baby stays null.
            return;
        }
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible again, not only when it is first created.
        loadMembers();
    }

    private void loadMembers() {
        if (baby == null) {
            return;
        }
        HttpManager.getInstance().getBabyUsers(baby.getBabyId(), new MyCallback<CommonBaseJson<List<BabyUser>>>() {
            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("网络异常，请求失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<BabyUser>>> response) {
                // Code 0 marks success, and only then is the local copy replaced and the list
                // redrawn.
                if(response.body()!=null && response.body().getCode()==0){
                    members = response.body().getResult();
                    // Overwrites this baby's stored members with the server list, so the local
                    // cache matches it.
                    BabyUserAction.replaceBabyUsers(baby.getBabyId(), members);
                    refreshMemberList();
                }else {
                    // A missing body gets the generic network message; otherwise the server's own
                    // message is shown.
                    ToastUtils.showShort(response.body()==null?"网络异常，请求失败":response.body().getMsg());
                }
            }
        });
    }

    /**
     * Splits the members three ways: the creator goes to ownerUser, everyone else to the adapter,
     * and the logged-in user's entry to selfUser. Example: with creator 10, me 20 and members [10,
     * 20, 30], the list shows [20, 30], owner is 10 and self is 20. If no entry matches, ownerUser
     * and selfUser keep their earlier values.
     */
    private void refreshMemberList(){
        List<BabyUser> babyUsers = new ArrayList<>();
        if(members!=null){
            for (BabyUser u:members){
                if(u.getUserId() != baby.getCreatorUser()){
                    babyUsers.add(u);
                }else {
                    ownerUser = u;
                }
                if(u.getUserId() == MyApplication.getInstance().getUser().getUserId()){
                    selfUser = u;
                }
            }
        }
        memberAdapter.setList(babyUsers);
        updateOwnerView();
    }

    private void initViews() {
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new MemberAdapter(new ArrayList<>());
        // Edits made from the list trigger a fresh server load.
        memberAdapter.setMemberEditListener(() -> loadMembers());
        memberList.setAdapter(memberAdapter);
        // 有邀请权限时才显示邀请入口
        if (baby.canInvitation()) {
            addMember.setVisibility(View.VISIBLE);
        } else {
            addMember.setVisibility(View.GONE);
        }
        
        // 先从数据库查询创建者记录
        ownerUser = BabyUserAction.findBabyUserByIds(baby.getBabyId(), baby.getCreatorUser());
        
        // 如果创建者是自己但不在数据库中，创建虚拟记录
        if (ownerUser == null && baby.getCreatorUser() == MyApplication.getInstance().getUser().getUserId()) {
            User user = MyApplication.getInstance().getUser();
            // Built from the logged-in user with an empty remark, so the header can show the
            // creator before the server responds.
            BabyUser virtualOwner = new BabyUser(user.getUserId(), baby.getBabyId(), 
                    user.getNickName(), "", 
                    user.getVipInfo(), 
                    user.getAvatar());
            // 保存到数据库
            BabyUserAction.saveBabyUser(virtualOwner, true);
            ownerUser = virtualOwner;
        }
        
        // The header is drawn from local data first; each server load redraws it with the creator's entry.
        updateOwnerView();
    }

    /**
     * Draws the creator header. Without an avatar, the remark picks a family placeholder icon,
     * with two remarks sharing each grandparent icon, and any other remark gets the default icon;
     * with an avatar, the image is loaded from it.
     */
    private void updateOwnerView(){
        if(ownerUser!=null){
            // 设置头像
            if(TextUtils.isEmpty(ownerUser.getAvatar())){
                if("爷爷".equals(ownerUser.getRemark())) {
                    ownerPhoto.setImageResource(R.mipmap.ic_grandfather);
                }else if("奶奶".equals(ownerUser.getRemark())) {
                    ownerPhoto.setImageResource(R.mipmap.ic_grandmother);
                }else if("外公".equals(ownerUser.getRemark())) {
                    ownerPhoto.setImageResource(R.mipmap.ic_grandfather);
                }else if("外婆".equals(ownerUser.getRemark())) {
                    ownerPhoto.setImageResource(R.mipmap.ic_grandmother);
                }else if("爸爸".equals(ownerUser.getRemark())) {
                    ownerPhoto.setImageResource(R.mipmap.ic_father);
                }else if("妈妈".equals(ownerUser.getRemark())) {
                    ownerPhoto.setImageResource(R.mipmap.ic_mother);
                }else {
                    ownerPhoto.setImageResource(R.mipmap.ic_baby_default_header);
                }
            }else {
                MediaUtils.loadHeadImage(this, ownerUser.getAvatar(), ownerPhoto);
            }
            
            // 设置名字和删除按钮
            if(ownerUser.getUserId() == MyApplication.getInstance().getUser().getUserId()){
                rightIcon.setVisibility(View.GONE);
                userEdit.setVisibility(View.VISIBLE);
                // 本地用户VIP信息与记录不一致时更新记录
                if(ownerUser.getVipInfo() != MyApplication.getInstance().getUser().getVipInfo()){
                    ownerUser.setVipInfo(MyApplication.getInstance().getUser().getVipInfo());
                    // Saves locally and uploads, so the creator's vipInfo, which addMember checks,
                    // matches the logged-in user.
                    BabyUserAction.saveAndUploadBabyUser(ownerUser);
                }
                // The ternary binds before the concatenation: an empty remark shows the bare
                // nickname, while a non-empty remark shows the remark plus the self suffix.
                ownerName.setText(TextUtils.isEmpty(ownerUser.getRemark())?ownerUser.getNickName():ownerUser.getRemark() + "（我）");
                // Makes the creator record the one that userEdit opens.
                selfUser = ownerUser;
            }else {
                // For any other creator, the icon becomes the leave action, and it acts on
                // selfUser rather than on the creator.
                rightIcon.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.mipmap.ic_destroy_user);
                // Editing is offered only when the baby allows invitations.
                if(baby.canInvitation()) {
                    userEdit.setVisibility(View.VISIBLE);
                }else {
                    userEdit.setVisibility(View.GONE);
                }
                // 显示名字和备注
                if (TextUtils.isEmpty(ownerUser.getRemark())) {
                    ownerName.setText(ownerUser.getNickName());
                } else {
                    ownerName.setText(ownerUser.getNickName() + "（" + ownerUser.getRemark() + "）");
                }
            }
        }
    }

    @OnClick(R.id.user_edit)
    void userEdit() {
        // Does nothing until selfUser is known from the header or a server load; the popup edits
        // that entry and reloads after a change.
        if (selfUser != null) {
            MemberEditPopup memberEditPopup = new MemberEditPopup(this);
            memberEditPopup.setListener(() -> loadMembers());
            memberEditPopup.show(selfUser, true, userEdit);
        }
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        if (selfUser != null) {
            // Removes the logged-in user's membership of this baby on the server; only a response
            // with code 0 goes on.
            HttpManager.getInstance().deleteBabyUser(selfUser, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort("网络异常，请求失败");
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    if (response.body() != null && response.body().getCode() == 0) {
                        ToastUtils.showShort("已退出" + baby.getName() + "的亲友团");
                        // Local cleanup follows the server change: the member row, then the baby
                        // itself, then the current-baby reference.
                        BabyUserAction.deleteBabyUser(selfUser);
                        BabyDao.removeBaby(baby.getBabyId(), true);
                        // 清除当前宝宝信息，确保不会再继续使用已退出的宝宝
                        MyApplication.getInstance().setCurrentBaby(null);

                        // 重新加载宝宝列表
                        BabySyncManager.getInstance().loadBabiesFromServer(new BabySyncManager.SyncCallback() {
                            @Override
                            public void onSuccess() {
                                // A successful reload of babies resets the task to MainActivity,
                                // finishing every other activity.
                                ActivityUtils.startActivity(MainActivity.class);
                                ActivityUtils.finishOtherActivities(MainActivity.class);
                            }

                            @Override
                            public void onFailure() {
                                // If the reload fails, the task is reset to AddBabyActivity
                                // instead.
                                ActivityUtils.startActivity(AddBabyActivity.class);
                                ActivityUtils.finishOtherActivities(AddBabyActivity.class);
                            }
                        });
                    }
                }
            });
        }
    }
}
