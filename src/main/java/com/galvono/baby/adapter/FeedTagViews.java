/*
 * Puts a feed record's tags as coloured chips into a row layout, directly after a given text view.
 * addTagViews first removes chips left from an earlier bind, found by a view-tag marker. It then
 * looks up the record's tags for its baby and inflates one chip per tag in list order, spacing
 * each with applyTagMargins. The boolean result tells the caller whether any chip was added.
 */
package com.galvono.baby.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.List;

public final class FeedTagViews {
    private FeedTagViews() {
    }

    public static boolean addTagViews(@NotNull ViewGroup contentLayout, @NotNull View textView, @NotNull FeedRecord record) {
        // Walks backwards so removing a child doesn't shift indices still to visit; only views
        // carrying the marker are removed.
        for (int i = contentLayout.getChildCount() - 1; i >= 0; i--) {
            View child = contentLayout.getChildAt(i);
            if (Boolean.TRUE.equals(child.getTag(R.id.tag_record_tag_view))) {
                contentLayout.removeViewAt(i);
            }
        }
        List<Long> tagIds = record.getTagList();
        if (tagIds == null || tagIds.isEmpty()) {
            return false;
        }
        List<RecordTag> tags = RecordTagAction.findRecordTagsForBaby(tagIds, record.getBabyId());
        if (tags == null || tags.isEmpty()) {
            return false;
        }
        LayoutInflater inflater = LayoutInflater.from(contentLayout.getContext());
        // Taken after the removals, e.g. a text view at index 0 puts chips at 1, 2, 3 in tag
        // order.
        int insertIndex = contentLayout.indexOfChild(textView) + 1;
        int gap = ConvertUtils.dp2px(6f);
        boolean added = false;
        for (RecordTag tag : tags) {
            // Null entries are skipped, so the result can be false even when tags were found.
            if (tag == null) {
                continue;
            }
            TextView tagView = (TextView) inflater.inflate(R.layout.item_feed_tag, contentLayout, false);
            tagView.setTag(R.id.tag_record_tag_view, Boolean.TRUE);
            tagView.setText(tag.getName());
            ThemeColorUtils.applySolidBackground(tagView, tag.getColor());
            contentLayout.addView(tagView, insertIndex);
            applyTagMargins(tagView, gap);
            added = true;
            insertIndex++;
        }
        return added;
    }

    public static void applyTagMargins(@NotNull View view, int end) {
        // The view must carry MarginLayoutParams or this cast throws; the end margin is the gap
        // and top and bottom get 2dp each.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int vertical = ConvertUtils.dp2px(2f);
        params.setMarginStart(0);
        params.setMarginEnd(end);
        params.topMargin = vertical;
        params.bottomMargin = vertical;
        view.setLayoutParams(params);
    }
}
