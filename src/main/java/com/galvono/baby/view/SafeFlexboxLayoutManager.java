/*
 * Wraps the flexbox layout manager so that an IndexOutOfBoundsException during child layout is
 * caught and not thrown. After a first failure it asks the manager to recompute its flex lines and
 * lays out once more. It keeps the RecyclerView from the attach callback and clears it on detach,
 * because the recompute step needs that view.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

public class SafeFlexboxLayoutManager extends FlexboxLayoutManager {
    private static final String TAG = "SafeFlexboxLM";
    /**
     * Set only while attached; null means the recompute step is skipped and the retry runs on the
     * existing flex lines.
     */
    private RecyclerView recyclerView;

    public SafeFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        super(context, flexDirection, flexWrap);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // 布局失败时重新计算 flex 行后重试一次
            Log.w(TAG, "onLayoutChildren failed, recompute flex lines and retry", e);
            if (recyclerView != null) {
                // onItemsChanged makes the flexbox manager discard its cached flex lines, so the
                // retry rebuilds them from the current adapter.
                onItemsChanged(recyclerView);
            }
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException retryException) {
                // A second failure is logged and swallowed; this layout pass then ends without
                // completing.
                Log.e(TAG, "onLayoutChildren retry failed", retryException);
            }
        }
    }
}
