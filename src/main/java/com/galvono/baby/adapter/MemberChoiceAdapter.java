/*
 * Shows BabyUser members with an avatar, a display name and a checkbox, and keeps a
 * multi-selection as a list of user ids. Tapping a row toggles its id in selectedUserIds and
 * updates only that row's checkbox image. getSelectedUserIds reads the list. setSelectedUserIds
 * replaces the field but does not rebind any rows.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.utils.MediaUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class MemberChoiceAdapter extends BaseQuickAdapter<BabyUser, BaseViewHolder> {

    /**
     * Holds each selected id at most once, because toggleMember adds an id only when it is absent.
     * The field is public, and the getter and setter share it by reference.
     */
    public List<Integer> selectedUserIds = new ArrayList<>();

    public MemberChoiceAdapter(List<BabyUser> list) {
        super(R.layout.item_choice_member, list);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull BabyUser babyUser) {
        // The checkbox image is set in both branches so a recycled row never keeps another
        // member's state.
        if (selectedUserIds.contains(babyUser.getUserId())) {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }
        // With no avatar, a remark equal to one of six fixed strings picks a bundled portrait, and
        // two pairs of those strings share the same image. Any other remark, including an empty
        // one, gets the default header image.
        if (TextUtils.isEmpty(babyUser.getAvatar())) {
            if ("\u7237\u7237".equals(babyUser.getRemark())) {
                holder.setImageResource(R.id.photo, R.mipmap.ic_grandfather);
            } else if ("\u5976\u5976".equals(babyUser.getRemark())) {
                holder.setImageResource(R.id.photo, R.mipmap.ic_grandmother);
            }  else if ("\u5916\u516c".equals(babyUser.getRemark())) {
                holder.setImageResource(R.id.photo, R.mipmap.ic_grandfather);
            } else if ("\u5916\u5a46".equals(babyUser.getRemark())) {
                holder.setImageResource(R.id.photo, R.mipmap.ic_grandmother);
            }  else if ("\u7238\u7238".equals(babyUser.getRemark())) {
                holder.setImageResource(R.id.photo, R.mipmap.ic_father);
            } else if ("\u5988\u5988".equals(babyUser.getRemark())) {
                holder.setImageResource(R.id.photo, R.mipmap.ic_mother);
            } else {
                holder.setImageResource(R.id.photo, R.mipmap.ic_baby_default_header);
            }
        } else {
            MediaUtils.loadHeadImage(
                    getContext(),
                    babyUser.getAvatar(),
                    holder.findView(R.id.photo)
            );
        }
        // A non-empty remark is preferred over the nickname.
        holder.setText(R.id.name,
                TextUtils.isEmpty(babyUser.getRemark()) ? babyUser.getNickName() : babyUser.getRemark());
        holder.findView(R.id.total_layout).setOnClickListener(view -> toggleMember(babyUser, holder, view));
    }

    private void toggleMember(BabyUser babyUser, BaseViewHolder holder, View view) {
        if (selectedUserIds.contains(babyUser.getUserId())) {
            // Integer.valueOf makes the argument an object, so List.remove(Object) is called
            // rather than remove(int index).
            selectedUserIds.remove(Integer.valueOf(babyUser.getUserId()));
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        } else {
            selectedUserIds.add(Integer.valueOf(babyUser.getUserId()));
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        }
    }

    public List<Integer> getSelectedUserIds() {
        return selectedUserIds;
    }

    /**
     * Replaces the list by reference without notifying, so visible rows show the new selection
     * only after their next rebind.
     */
    public void setSelectedUserIds(List<Integer> selectedUserIds) {
        this.selectedUserIds = selectedUserIds;
    }
}
