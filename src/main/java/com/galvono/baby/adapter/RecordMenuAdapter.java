/*
 * Shows RecordMenu entries as tiles with an icon and a name. Tapping a tile opens the dialog that
 * adds a record of that menu's type, starting at startTime. A current baby limited to preview gets
 * a toast instead. Menu type 1 opens BreastMilkFeedDialog, and every other type opens
 * AddRecordDialog with the type passed along.
 */
package com.galvono.baby.adapter;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.utils.BitmapUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class RecordMenuAdapter extends BaseQuickAdapter<RecordMenu, BaseViewHolder> {

    private OnMenuClickListener listener;

    /**
     * Handed unchanged to each dialog opened from a tile. It is read when the tile is tapped, so
     * setStartTime must run before the tap.
     */
    private long startTime;

    public RecordMenuAdapter(List<RecordMenu> data) {
        super(R.layout.item_record_menu, data);
    }

    public interface OnMenuClickListener {
        void onMenuClick(View view, long time);
        void onMenuLongClick(View view, long time);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull RecordMenu recordMenu) {
        BitmapUtils.loadIconInto(getContext(),
                holder.findView(R.id.icon),
                recordMenu.getIcon());
        holder.setText(R.id.name, recordMenu.getName());
        View view = holder.findView(R.id.total_layout);
        view.setOnClickListener(view1 -> openRecordDialog(recordMenu, view1));
        // Only rows bound after setOnMenuClickListener has set a listener get this long-press
        // handler.
        if (listener != null) {
            view.setOnLongClickListener(RecordMenuAdapter::consumeLongClick);
        }
    }

    // Consumes the long click without further action.
    private static boolean consumeLongClick(View view) {
        return true;
    }

    private void openRecordDialog(RecordMenu recordMenu, View view) {
        // Permission is checked against the current baby when the tile is tapped, before any
        // dialog is built.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("\u60a8\u6ca1\u6709\u6743\u9650\u8fdb\u884c\u65b0\u589e");
            return;
        }
        // Type 1L selects the breast-milk dialog, which receives no menu type, while
        // AddRecordDialog is told which type to record.
        if (recordMenu.getMenuType() == 1L) {
            BreastMilkFeedDialog breastMilkFeedDialog = new BreastMilkFeedDialog();
            breastMilkFeedDialog.setStartTime(startTime);
            breastMilkFeedDialog.show(getContext());
        } else {
            AddRecordDialog addRecordDialog = new AddRecordDialog();
            addRecordDialog.setStartTime(startTime);
            addRecordDialog.show(getContext(), recordMenu.getMenuType());
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }
}
