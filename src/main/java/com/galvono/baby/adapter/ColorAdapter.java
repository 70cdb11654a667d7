/*
 * Shows a palette of color ints as tinted images and marks the entry equal to selectedColor with a
 * choice indicator. Callers change the selection through setSelectedColor, which rebinds every row
 * so the old mark goes away and the new one appears.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Starts as black until set, so a black entry in the list is marked from the start.
     */
    private int selectedColor = Color.BLACK;

    public ColorAdapter(List<Integer> data) {
        super(R.layout.item_color, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Integer integer) {
        ImageView imageView = holder.findView(R.id.color_image);
        imageView.setImageTintList(ColorStateList.valueOf(integer));
        // Both branches are needed because rows are recycled, and a reused row could still show
        // the mark from a previous color.
        if (selectedColor == integer) {
            holder.setVisible(R.id.color_choice, true);
        } else {
            holder.setGone(R.id.color_choice, true);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        notifyDataSetChanged();
    }
}
