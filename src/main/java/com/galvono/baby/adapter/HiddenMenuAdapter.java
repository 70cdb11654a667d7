/*
 * Lists hidden RecordMenu entries with an icon, a name and two actions per row. The add button
 * unhides the menu, saves it through RecordMenuAction, removes it from this list and notifies the
 * OnRemoveListener. A tap on the row opens AddRecordMenuActivity for editing when the current baby
 * allows it.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.menu.AddRecordMenuActivity;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.IntentUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HiddenMenuAdapter extends BaseQuickAdapter<RecordMenu, BaseViewHolder> {

    private OnRemoveListener removeListener;

    public HiddenMenuAdapter(List<RecordMenu> data) {
        super(R.layout.item_record_menu_hide, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull RecordMenu recordMenu) {
        BitmapUtils.loadIconInto(getContext(),
                holder.findView(R.id.icon),
                recordMenu.getIcon());
        holder.setText(R.id.name, recordMenu.getName());
        // Both handlers are set again on each bind so they capture the menu now shown in the
        // recycled row.
        holder.findView(R.id.total_layout).setOnClickListener(view -> onEditClick(recordMenu, view));
        holder.findView(R.id.add_btn).setOnClickListener(view -> onUnhideClick(recordMenu, view));
    }

    private void onUnhideClick(RecordMenu recordMenu, View view) {
        // The flag is cleared before updateMenu so the stored menu is saved as visible. remove and
        // the remove listener are called only afterwards.
        recordMenu.setHide(false);
        RecordMenuAction.updateMenu(recordMenu);
        // remove locates the entry in this adapter's data and notifies its removal, so the row
        // disappears without a full refresh.
        remove(recordMenu);
        if (removeListener != null) {
            removeListener.remove();
        }
    }

    private void onEditClick(RecordMenu recordMenu, View view) {
        // Editing is allowed when the user can edit everything or when the menu is marked as the
        // user's own. Anyone else only sees a short toast.
        if (MyApplication.getInstance().getCurrentBaby().canEditAll() || recordMenu.isSelf()) {
            Bundle bundle = new Bundle();
            // The menu id is passed under the key "id" for the edit screen to load.
            bundle.putLong("id", recordMenu.getMenuId());
            IntentUtils.startActivityWithExtras(getContext(), AddRecordMenuActivity.class, bundle);
        } else {
            ToastUtils.showShort("\u60a8\u6ca1\u6709\u6743\u9650\u8fdb\u884c\u7f16\u8f91");
        }
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Called with no arguments after an unhide, once the item has already left this list.
     */
    public interface OnRemoveListener {
        void remove();
    }
}
