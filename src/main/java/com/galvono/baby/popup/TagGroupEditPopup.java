/*
 * Shows an anchored action menu for a tag group, with rename and delete rows. Rename checks the
 * new name, writes it into every tag in the group and saves each tag with TagAction.updateTag.
 * Delete, after confirmation, removes every tag in the group. Each action posts one
 * DataChangedEvent after its loop so that subscribers can reload. Unlike the single-tag popup, no
 * permission check is made here. show must set tagGroup before any row is tapped.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.entity.TagGroup;

import com.galvono.baby.event.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class TagGroupEditPopup {
    /**
     * Must be an AppCompatActivity, because both handlers cast it to show their dialogs.
     */
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Set by show; both handlers work on its tag list.
     */
    private TagGroup tagGroup;
    private ViewGroup contentView;

    public TagGroupEditPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_tag_group_edit, null);
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @OnClick(R.id.edit)
    void edit() {
        // The dialog is prefilled with the current group name.
        CommonEditDialog.newInstance("重命名", tagGroup.getGroupName(), "请输入标签组名", 1).setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void onConfirm(String str) {
                // An empty name or one longer than 10 characters only shows a toast and saves
                // nothing. For example, a name of 11 characters is refused and one of 10 is
                // accepted. length counts UTF-16 units.
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showShort("请输入标签组名");
                } else if (str.length() > 10) {
                    ToastUtils.showShort("名称长度不能超过10");
                } else {
                    // The group is renamed by giving every member tag the new name and saving each
                    // tag in turn. An empty tag list saves nothing, but the event below is still
                    // posted.
                    for (Tag tag : tagGroup.getTagList()) {
                        tag.setGroupName(str);
                        TagAction.updateTag(tag);
                    }
                    // Posted once after the loop, so subscribers reload a single time.
                    EventBus.getDefault().post(new DataChangedEvent());
                }
            }

            @Override
            public void cancel() {
            }
        }).show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_name");
        dismiss();
    }

    @OnClick(R.id.delete)
    void delete() {
        CommonTipDialog.newInstanceWithCancel("是否删除当前组的所有标签？", "确定", "取消")
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        // Each tag is removed one at a time. An empty group removes nothing, but
                        // the event is still posted.
                        for (Tag tag : tagGroup.getTagList()) {
                            TagAction.removeTag(tag);
                        }
                        EventBus.getDefault().post(new DataChangedEvent());
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        dismiss();
    }

    public void show(TagGroup tagGroup, View view) {
        this.tagGroup = tagGroup;
        // Closes any popup already open so it can reopen at the new anchor with the new group.
        dismiss();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // shift the popup up when it would run past the bottom of the screen
        int offset = 0;
        // Example: an anchor top of 1500, an anchor height of 100, a popup height of 300 and a
        // limit of 1800 give 1900 > 1800, so offset becomes 100.
        if (loc[1] + contentView.getMeasuredHeight() + view.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            offset = loc[1] + contentView.getMeasuredHeight() + view.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // Lifts the popup by ConvertUtils.dp2px(20) plus any overrun past ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight().
        popupWindow.showAsDropDown(view, 0, -ConvertUtils.dp2px(20) - offset);
    }
}
