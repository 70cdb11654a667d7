/*
 * Shows strings as rows with a check icon and keeps the picked ones in selectedItems. convert
 * draws each icon from that list and wires a row click. In single-choice mode the click replaces
 * the selection and reports it through ChoiceListener; otherwise it toggles only that row. Callers
 * can seed the selection with addSelected or setSelectedItems before rows bind, and read it back
 * with getSelectedItems.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.util.ArrayList;
import java.util.List;

public class CommonChoiceAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Matched by String equality, so two rows with the same text share one selected state.
     */
    public List<String> selectedItems = new ArrayList<>();
    private boolean singleChoice;

    public CommonChoiceAdapter(List<String> data) {
        super(R.layout.item_common_choice, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull String content) {
        if (selectedItems.contains(content)) {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }
        holder.setText(R.id.content, content);
        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(content, holder, v));

    }

    private void onItemClick(String content, BaseViewHolder holder, View v) {
        if (singleChoice) {
            selectedItems.clear();
            selectedItems.add(content);
            // A full refresh is needed because the previously checked row, wherever it sits, must
            // lose its check.
            notifyDataSetChanged();
            if (choiceListener != null) {
                choiceListener.onItemChosen(content);
            }
        } else {
            LogUtils.d("sssss", content, selectedItems.contains(content));
            // Multi-choice changes only this holder's icon and does not call the listener.
            if (selectedItems.contains(content)) {
                selectedItems.remove(content);
                holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
            } else {
                selectedItems.add(content);
                holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
            }
        }
    }


    public void addSelected(String role) {
        selectedItems.add(role);
    }

    public List<String> getSelectedItems() {
        return selectedItems;
    }


    private ChoiceListener choiceListener;

    public void setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    public interface ChoiceListener {
        void onItemChosen(String item);
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }


    /**
     * The given list is kept by reference, so later clicks add to and remove from the caller's
     * list.
     */
    public void setSelectedItems(List<String> selectedItems) {
        this.selectedItems = selectedItems;
    }

}
