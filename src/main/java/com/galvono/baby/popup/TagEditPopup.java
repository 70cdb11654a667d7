/*
 * Shows an anchored action menu for one tag. Edit opens AddTagActivity with the tag's id, and
 * delete asks for confirmation, removes the tag through TagAction and posts a DataChangedEvent so
 * that subscribers can reload. The info row only closes the menu. Edit and delete both run only
 * when the current baby allows editing everything or the tag is the user's own; otherwise a toast
 * is shown. show must set the tag before any row is tapped.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.tag.AddTagActivity;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.IntentUtils;

import com.galvono.baby.event.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class TagEditPopup {
    /**
     * Must be an AppCompatActivity, because delete casts it to show its confirmation dialog.
     */
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Set by show and read by edit and delete; it is null until show is first called.
     */
    private Tag tag;
    private ViewGroup contentView;

    public TagEditPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_tag_edit, null);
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
        // Access is granted if either condition holds. For example, a tag for which isSelf is true
        // can be edited even when canEditAll is false. The popup closes whether or not access is
        // granted.
        if (MyApplication.getInstance().getCurrentBaby().canEditAll()||tag.isSelf()) {
            Bundle bundle = new Bundle();
            // The tag id goes under the key "id" in the extras.
            bundle.putLong("id",tag.getTagId());
            IntentUtils.startActivityWithExtras(context, AddTagActivity.class, bundle);
        }else {
            ToastUtils.showShort("您没有权限进行编辑");
        }
        dismiss();
    }

    @OnClick(R.id.delete)
    void delete() {
        // Same rule as edit, so a user without access sees only the toast and no dialog.
        if (MyApplication.getInstance().getCurrentBaby().canEditAll()||tag.isSelf()) {
            CommonTipDialog.newInstanceWithCancel("是否删除当前标签？", "确定", "取消")
                    .setCallback(new CommonTipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            // Removal happens locally and no server call is made. The event posted
                            // next is the only notice to other screens.
                            TagAction.removeTag(tag);
                            EventBus.getDefault().post(new DataChangedEvent());
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        }else{
            ToastUtils.showShort("您没有权限进行删除");
        }
        dismiss();
    }

    public void show(Tag tag, View view) {
        this.tag = tag;
        // Closes any popup already open so it can reopen at the new anchor with the new tag.
        dismiss();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // The popup is measured with no limits so its natural height can be tested against the
        // bottom limit below.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // shift the popup up when it would run past the bottom of the screen
        int offset = 0;
        // Same bottom-edge rule as the other popups: offset equals the amount by which the popup's
        // lower edge passes ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight().
        if (loc[1] + contentView.getMeasuredHeight() + view.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            offset = loc[1] + contentView.getMeasuredHeight() + view.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // Lifts the popup by ConvertUtils.dp2px(20) even when offset is 0.
        popupWindow.showAsDropDown(view, 0, -ConvertUtils.dp2px(20) - offset);
    }

    /**
     * Only closes the popup, so a tap on the info row does nothing else.
     */
    @OnClick(R.id.item_info)
    void itemInfo() {
        dismiss();
    }
}
