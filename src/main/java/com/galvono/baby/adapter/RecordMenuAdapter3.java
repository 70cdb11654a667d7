/*
 * Draws record menu entries four to a row. The entry whose menu type matches the selected type
 * gets white text and a visible check view. Every other entry gets translucent text and no check.
 */
package com.galvono.baby.adapter;

import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordMenu;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RecordMenuAdapter3 extends BaseQuickAdapter<RecordMenu, BaseViewHolder> {
    /**
     * This starts at 0, so until setSelectedType is called, only a menu whose type is 0 shows as
     * checked.
     */
    private long selectedType;

    public RecordMenuAdapter3(List<RecordMenu> baseMenuList) {
        super(R.layout.item_check_menu, baseMenuList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull RecordMenu bm) {
        holder.setText(R.id.menu_title, bm.getName());
        ViewGroup.LayoutParams params = holder.findView(R.id.total_layout).getLayoutParams();
        // Each cell is a quarter of the screen width after 60dp is taken off. For example, at
        // density 3 on a 1080 px screen this is (1080 - 180) / 4 = 225 px.
        params.width = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60)) / 4;
        holder.findView(R.id.total_layout).setLayoutParams(params);

        if (bm.getMenuType() == selectedType) {
            holder.setTextColor(R.id.menu_title, SkinCompatResources.getColor(getContext(), R.color.textColorWhite));
            holder.setVisible(R.id.check_view, true);
        } else {
            holder.setTextColor(R.id.menu_title, SkinCompatResources.getColor(getContext(), R.color.whiteAlpha70));
            holder.setGone(R.id.check_view, true);
        }
    }


    /**
     * This only stores the value. Rows already on screen keep their look until they are bound
     * again.
     */
    public void setSelectedType(long selectedType) {
        this.selectedType = selectedType;
    }
}
