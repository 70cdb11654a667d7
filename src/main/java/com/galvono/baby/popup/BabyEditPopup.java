/*
 * Shows a small menu beside a baby row with Edit and Delete actions for that baby. showAt must run
 * before either action, because it stores the baby the actions work on and positions the window.
 * Edit opens AddBabyActivity with the baby id. Delete asks for confirmation in a CommonTipDialog,
 * then removes the baby through BabyDao. If the removed baby was the current one, it asks
 * CloudSyncManager to choose another. The click handlers are wired by BabyEditPopup_ViewBinding.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.manager.CloudSyncManager;
import com.galvono.baby.utils.IntentUtils;

public class BabyEditPopup {
    private ViewGroup contentView;

    private Context context;
    private PopupWindow popupWindow;

    public BabyEditPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_baby_edit, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable, unlike the baby choice popup, so the window takes focus while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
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

    /**
     * Set by showAt. delete and edit dereference it, so either one throws if showAt has not been
     * called.
     */
    private Baby baby;

    @OnClick(R.id.delete)
    void delete() {
        CommonTipDialog.newInstanceWithCancel("是否删除当前宝宝？", "确定", "取消")
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        BabyDao.removeBaby(baby.getBabyId(), true);
                        Baby current = MyApplication.getInstance().getCurrentBaby();
                        // The current baby may be null, for example when none is selected; the
                        // check avoids a replacement in that case.
                        if (current != null && current.getBabyId() == baby.getBabyId()) {
                            CloudSyncManager.replaceRemovedCurrentBaby();
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        dismiss();
    }

    public void showAt(Baby item, View anchor) {
        this.baby = item;

        // Closes a window still open for another row before showing this one.
        dismiss();

        int[] location = new int[2];
        // location[0] is the anchor's left edge and location[1] its top edge, both in screen
        // pixels.
        anchor.getLocationOnScreen(location);

        // The popup's height is needed below to check whether it fits, and measuring gives that
        // height before it is shown.
        contentView.measure(0, 0);

        // anchor在屏幕中的位置
        int h = location[1];

        int yOffset = 0;

        // 总高度超过屏幕高度的部分
        if (h + contentView.getMeasuredHeight() + anchor.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            yOffset = h + contentView.getMeasuredHeight() + anchor.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }

        // 以anchor为锚点下拉显示，左对齐
        popupWindow.showAsDropDown(anchor, 0, ConvertUtils.dp2px(20.0F) * -1 - yOffset);
    }

    @OnClick(R.id.edit)
    void edit() {
        Bundle arguments = new Bundle();
        // AddBabyActivity receives the baby id under the key "id".
        arguments.putLong("id", baby.getBabyId());
        IntentUtils.startActivityWithExtras(context, AddBabyActivity.class, arguments);
        dismiss();
    }
}
