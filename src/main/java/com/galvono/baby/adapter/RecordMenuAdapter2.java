/*
 * Lists record menus with an icon, a name, an edit tap and a hide button. Editing opens
 * AddRecordMenuActivity with the menu id under "id", but only when the current permission allows
 * editing everything or the menu is the user's own. Hiding marks the menu hidden, saves it through
 * RecordMenuAction, drops it from this list and then tells RemoveListener.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.menu.AddRecordMenuActivity;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.BitmapUtils;

import java.util.List;

public class RecordMenuAdapter2 extends BaseQuickAdapter<RecordMenu, BaseViewHolder> {

    public RecordMenuAdapter2(List<RecordMenu> data) {
        super(R.layout.item_record_menu_show, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull RecordMenu menu) {
        BitmapUtils.loadIconInto(getContext(), holder.findView(R.id.icon), menu.getIcon());
        holder.setText(R.id.name, menu.getName());
        holder.findView(R.id.total_layout).setOnClickListener(v -> onEditClick(menu, v));
        holder.findView(R.id.delete_btn).setOnClickListener(v -> onHideClick(menu, v));
    }

    private void onEditClick(RecordMenu menu, View v) {
        // Because canEditAll is checked first, users with full permission can also edit menus not
        // marked isSelf.
        if (MyApplication.getInstance().getPermission().canEditAll() || menu.isSelf()) {
            Bundle extras = new Bundle();
            extras.putLong("id", menu.getMenuId());
            IntentUtils.startActivityWithExtras(getContext(), AddRecordMenuActivity.class, extras);
        } else {
            ToastUtils.showShort("您没有权限进行编辑");
        }
    }

    private void onHideClick(RecordMenu menu, View v) {
        // The hide flag is set and saved before the row is removed, so the stored menu is updated
        // even though the row disappears at once.
        menu.setHide(true);
        RecordMenuAction.updateMenu(menu);
        remove(menu);
        if (removeListener != null) {
            removeListener.remove();
        }
    }


    private RemoveListener removeListener;

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public interface RemoveListener {
        void remove();
    }
}
