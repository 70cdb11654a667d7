/*
 * Shows member avatars for a header strip. It chooses the image the same way as the member list:
 * the avatar is loaded through MediaUtils when present, and otherwise the remark selects a
 * family-role icon. No name, permission or click handler is set here.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.utils.MediaUtils;

import java.util.List;

public class MemberHeaderAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BabyUser,BaseViewHolder> {

    public MemberHeaderAdapter(List<BabyUser> data) {
        super(R.layout.item_member_header, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull BabyUser item) {

        // Grandparent remarks map to two shared icons by gender, and parent remarks map to the
        // father and mother icons. Any other remark, including an empty one, falls back to the
        // default head.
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
    }
}
