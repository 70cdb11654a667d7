/*
 * Lists the members of a baby. Each row gets a label built from nickname and remark, and an avatar
 * that is a loaded image or a role icon picked by remark. It also shows a permission label and an
 * edit button that appears only on the signed-in user's own row or when the current baby allows
 * invitations. Tapping edit opens a MemberEditPopup given the listener stored by
 * setMemberEditListener, so that listener must be set before clicks to receive updates. The user
 * and the current baby are read from MyApplication on every bind.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.popup.MemberEditPopup;
import com.galvono.baby.utils.MediaUtils;

import java.util.List;

public class MemberAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BabyUser, BaseViewHolder> {

    private MemberEditPopup.OnUpdateListener memberEditListener;

    public MemberAdapter(List<BabyUser> data) {
        super(R.layout.item_member, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull BabyUser item) {
        if (item.getUserId() == MyApplication.getInstance().getUser().getUserId()) {
            // For the signed-in user, the remark replaces the nickname and gets a "me" suffix:
            // remark 妈妈 shows 妈妈（我）. With no remark, the bare nickname is shown without the
            // suffix.
            helper.setText(R.id.name, TextUtils.isEmpty(item.getRemark()) ? item.getNickName() : item.getRemark() + "（我）");
        } else {
            if (TextUtils.isEmpty(item.getRemark())) {
                helper.setText(R.id.name, item.getNickName());
            } else {
                // Other members show the nickname followed by the remark in full-width
                // parentheses, for example nickname Lin with remark 爸爸 shows Lin（爸爸）.
                helper.setText(R.id.name, item.getNickName() + "（" + item.getRemark() + "）");
            }
        }

        // Without an avatar, the remark picks a family-role icon. Paternal and maternal
        // grandparents share the same two icons, and any other remark, including an empty one,
        // gets the default head.
        if (TextUtils.isEmpty(item.getAvatar())) {
            if (("爷爷").equals(item.getRemark())) {
                helper.setImageResource(R.id.photo, R.mipmap.ic_grandfather);
            } else if (("奶奶").equals(item.getRemark())) {
                helper.setImageResource(R.id.photo, R.mipmap.ic_grandmother);
            } else if (("外公").equals(item.getRemark())) {
                helper.setImageResource(R.id.photo, R.mipmap.ic_grandfather);
            } else if (("外婆").equals(item.getRemark())) {
                helper.setImageResource(R.id.photo, R.mipmap.ic_grandmother);
            } else if (("爸爸").equals(item.getRemark())) {
                helper.setImageResource(R.id.photo, R.mipmap.ic_father);
            } else if (("妈妈").equals(item.getRemark())) {
                helper.setImageResource(R.id.photo, R.mipmap.ic_mother);
            } else {
                helper.setImageResource(R.id.photo, R.mipmap.ic_baby_default_header);
            }

        } else {
            MediaUtils.loadHeadImage(getContext(), item.getAvatar(),
                    helper.findView(R.id.photo));
        }

        // Maps the four permission codes to display labels meaning view only, edit own records,
        // edit all records, and edit and invite.
        switch (item.getPermission()) {
            case "PREVIEW":
                helper.setText(R.id.permission, "仅浏览");
                break;
            case "EDIT_SELF":
                helper.setText(R.id.permission, "仅编辑自己记录");
                break;
            case "EDIT_ALL":
                helper.setText(R.id.permission, "可编辑所有记录");
                break;
            case "EDIT_INVITE":
                helper.setText(R.id.permission, "可编辑和邀请");
                break;
        }

        // The edit button is shown for the user's own row. On other rows it is shown only when the
        // current baby grants invitation rights, and otherwise it is gone and takes no space.
        if (item.getUserId() == MyApplication.getInstance().getUser().getUserId() ||
                MyApplication.getInstance().getCurrentBaby().canInvitation()) {
            helper.setVisible(R.id.user_edit, true);
        } else {
            helper.setGone(R.id.user_edit, true);
        }

        // The click listener is set again on each bind so that it captures the item now in this
        // row.
        helper.findView(R.id.user_edit).setOnClickListener(v -> onEditClick(item, helper, v));
    }

    /**
     * Creates a new popup for each click and passes whether the row is the signed-in user's own.
     * The popup is anchored to the edit button.
     */
    private void onEditClick(BabyUser item, BaseViewHolder helper, View v) {
        MemberEditPopup memberEditPopup = new MemberEditPopup(getContext());
        memberEditPopup.setListener(memberEditListener);
        memberEditPopup.show(item, item.getUserId() == MyApplication.getInstance().getUser().getUserId(), helper.findView(R.id.user_edit));
    }

    public void setMemberEditListener(MemberEditPopup.OnUpdateListener memberEditListener) {
        this.memberEditListener = memberEditListener;
    }
}
