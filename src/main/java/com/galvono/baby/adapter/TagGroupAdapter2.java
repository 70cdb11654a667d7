/*
 * Shows tag groups, each a collapsible header over a wrapping flexbox list of its tags. Every bind
 * builds a new TagAdapter2 and hands it the selectedTags list held here, so every child list gets
 * the same list object. Tapping the header toggles the group's height. The add button opens
 * AddTagActivity with the group name unless the current baby is preview-only.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.tag.AddTagActivity;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.entity.TagGroup;
import com.galvono.baby.utils.HeightAnimation;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TagGroupAdapter2 extends com.chad.library.adapter.base.BaseQuickAdapter<TagGroup, BaseViewHolder> {

    private OnTagSelectedListener onTagSelectedListener;
    /**
     * getSelectedTags returns this same object, the one that was handed to each child adapter when
     * it was bound.
     */
    private List<Tag> selectedTags = new ArrayList<>();

    public TagGroupAdapter2(List<TagGroup> data) {
        super(R.layout.item_dialog_tag, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull TagGroup item) {
        helper.setText(R.id.group_name, item.getGroupName());
        RecyclerView tagRecyclerView = helper.findView(R.id.child_list);
        // A new layout manager and child adapter are made on each bind, so a recycled row's inner
        // list shows the new group's tags instead of the old ones.
        tagRecyclerView.setLayoutManager(new SafeFlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        TagAdapter2 tagAdapter = new TagAdapter2(new ArrayList<>());
        tagAdapter.setSelectedTags(selectedTags);
        tagAdapter.setList(item.getTagList());
        tagRecyclerView.setAdapter(tagAdapter);

        // The header tap works on the row's own views, so each group expands and collapses on its
        // own.
        helper.findView(R.id.total_layout).setOnClickListener(v -> toggleChildList(helper, tagRecyclerView, v));
        helper.findView(R.id.add).setOnClickListener(v -> onAddTagClick(item, v));
    }

    private void toggleChildList(BaseViewHolder helper, RecyclerView tagRecyclerView, View v) {
        View totalLayout = helper.getView(R.id.total_layout);
        ImageView arrow = helper.getView(R.id.arrow);
        animateChildList(totalLayout, tagRecyclerView, arrow);
    }

    /**
     * A preview-only baby gets a toast instead of the add screen. Otherwise, the group name is
     * passed to AddTagActivity under the key "group".
     */
    private void onAddTagClick(TagGroup item, View v) {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
        } else {
            Bundle b = new Bundle();
            b.putString("group", item.getGroupName());
            IntentUtils.startActivity(getContext(), AddTagActivity.class, b);
        }
    }

    public List<Tag> getSelectedTags() {
        return selectedTags;
    }

    public void setOnTagSelectedListener(OnTagSelectedListener onTagSelectedListener) {
        this.onTagSelectedListener = onTagSelectedListener;
    }

    /**
     * Only replaces the reference. Rows already bound keep the old list until they are bound
     * again, so call this before the list is shown or refresh the adapter afterwards.
     */
    public void setSelectedTags(List<Tag> data) {
        this.selectedTags = data;
    }

    public interface OnTagSelectedListener {
        void onTagSelected(Tag tag);
    }

    // Expands the group to show its tags when collapsed, otherwise collapses it to the header height
    private void animateChildList(View totalLayout, View tagRecyclerView, ImageView arrow) {
        HeightAnimation heightAnimation = new HeightAnimation(totalLayout);
        // A duration of 0 makes the new height apply at once instead of growing over time.
        heightAnimation.setDuration(0L);
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) totalLayout.getLayoutParams();
        // A header at or below 50dp counts as collapsed. Expanding measures the tag list at up to
        // screen width with unbounded height, then targets 40dp plus that height. For example, a
        // 120px list at 3x density gives 120 + 120 = 240px. Collapsing targets 40dp.
        if (totalLayout.getMeasuredHeight() <= com.blankj.utilcode.util.ConvertUtils.dp2px(50.0F)) {
            tagRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            heightAnimation.setHeightRange(layoutParams.height, com.blankj.utilcode.util.ConvertUtils.dp2px(40.0F) + tagRecyclerView.getMeasuredHeight());
            // The down arrow marks an expanded group, and the right arrow below marks a collapsed
            // one.
            arrow.setImageResource(R.mipmap.ic_more_down);
        } else {
            heightAnimation.setHeightRange(layoutParams.height, com.blankj.utilcode.util.ConvertUtils.dp2px(40.0F));
            arrow.setImageResource(R.mipmap.ic_more_right);
        }
        totalLayout.startAnimation(heightAnimation);
    }

}
