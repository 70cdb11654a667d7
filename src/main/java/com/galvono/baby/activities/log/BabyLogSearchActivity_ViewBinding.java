/*
 * Wires BabyLogSearchActivity's view fields and click methods to views in its layout, and undoes
 * this in unbind. The two-argument constructor finds each required view by id and casts it to the
 * field's type; a missing or mistyped view makes the lookup fail with the description string.
 * Clicks go through DebouncingOnClickListener, which ignores rapid repeat clicks. Views that get
 * listeners are kept in fields so unbind can detach them. unbind can succeed only once.
 */
package com.galvono.baby.activities.log;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MyEditText;

public class BabyLogSearchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private BabyLogSearchActivity target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View clearInputView;
    private View backView;
    private View clearHistoryView;

    @UiThread
    public BabyLogSearchActivity_ViewBinding(BabyLogSearchActivity target) {
        // Uses the window's decor view as the root, so lookups cover the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BabyLogSearchActivity_ViewBinding(final BabyLogSearchActivity target, View source) {
        this.target = target;

        View view;
        // btn_clear is both a field and a click target, so one lookup serves both; the description
        // names both for the failure message.
        view = Utils.findRequiredView(source, R.id.btn_clear, "field 'clearBtn' and method 'clearInput'");
        target.clearBtn = Utils.castView(view, R.id.btn_clear, "field 'clearBtn'", ImageView.class);
        clearInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearInput();
            }
        });
        // Views with no click handler are looked up and cast in a single step.
        target.searchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'searchInput'", MyEditText.class);
        target.searchTipLayout = Utils.findRequiredViewAsType(source, R.id.search_tip_layout, "field 'searchTipLayout'", RelativeLayout.class);
        target.searchNoTipLayout = Utils.findRequiredViewAsType(source, R.id.search_no_tip_layout, "field 'searchNoTipLayout'", RelativeLayout.class);
        target.searchHistory = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'searchHistory'", LinearLayout.class);
        target.searchHistoryList = Utils.findRequiredViewAsType(source, R.id.search_history_list, "field 'searchHistoryList'", RecyclerView.class);
        target.searchActionLayout = Utils.findRequiredViewAsType(source, R.id.search_action_layout, "field 'searchActionLayout'", LinearLayout.class);
        target.searchActionList = Utils.findRequiredViewAsType(source, R.id.search_action_list, "field 'searchActionList'", RecyclerView.class);
        target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'searchResultLayout'", LinearLayout.class);
        target.searchResultList = Utils.findRequiredViewAsType(source, R.id.search_result_list, "field 'searchResultList'", RecyclerView.class);
        target.resultNum = Utils.findRequiredViewAsType(source, R.id.result_num, "field 'resultNum'", TextView.class);
        // btn_back has a click handler but no field, so its view is kept only in backView.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.clear_history_btn, "method 'clearHistory'");
        clearHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearHistory();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyLogSearchActivity target = this.target;
        // A second unbind throws instead of silently running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the cleared state holds even if a later step fails.
        this.target = null;

        target.clearBtn = null;
        target.searchInput = null;
        target.searchTipLayout = null;
        target.searchNoTipLayout = null;
        target.searchHistory = null;
        target.searchHistoryList = null;
        target.searchActionLayout = null;
        target.searchActionList = null;
        target.searchResultLayout = null;
        target.searchResultList = null;
        target.resultNum = null;

        // Detaching the listeners stops a kept view from calling the activity after unbind.
        clearInputView.setOnClickListener(null);
        clearInputView = null;
        backView.setOnClickListener(null);
        backView = null;
        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;
    }
}
