/*
 * Finds the search screen's views under a root view, stores them in the activity's fields, and
 * routes taps on three views to activity methods through debouncing click listeners. The
 * constructor does all lookups at once, so the layout must already be in place when the binding is
 * created. `unbind` undoes this: it nulls the activity's fields, detaches each stored listener and
 * drops the target. After that the binding is spent, and a second `unbind` throws.
 */
package com.galvono.baby.activities.record;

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

public class FeedRecordSearchActivity_ViewBinding implements Unbinder {

    /**
     * Holds the bound activity until `unbind`; a null value is how `unbind` tells that the
     * bindings were already cleared.
     */
    private FeedRecordSearchActivity target;

    /**
     * The clickable views are kept only so `unbind` can remove their listeners later.
     */
    private View clearButton;
    private View backButton;
    private View clearHistoryButton;

    @UiThread
    public FeedRecordSearchActivity_ViewBinding(FeedRecordSearchActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must be
        // set before this runs or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedRecordSearchActivity_ViewBinding(final FeedRecordSearchActivity target, View source) {
        this.target = target;
        // One lookup serves both the `clearBtn` field and the `clearInput` click handler; the
        // description string appears in the exception if the id is missing.
        View view = Utils.findRequiredView(source, R.id.btn_clear, "field 'clearBtn' and method 'clearInput'");
        target.clearBtn = Utils.castView(view, R.id.btn_clear, "field 'clearBtn'", ImageView.class);
        clearButton = view;
        // The debouncing listener ignores taps that arrive before it re-enables itself, so a quick
        // double tap calls `clearInput` once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures `target`, which is why the parameter is declared
                // final.
                target.clearInput();
            }
        });
        // Each typed lookup throws if the id is absent under `source` or the view is not of the
        // given class.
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

        // The back and clear-history views are bound only as click targets, so the local `view` is
        // reused and no activity field is set.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });

        view = Utils.findRequiredView(source, R.id.clear_history_btn, "method 'clearHistory'");
        clearHistoryButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearHistory();
            }
        });
    }
    
    @Override
    @CallSuper
    public void unbind() {
        FeedRecordSearchActivity target = this.target;
        // A repeated `unbind` fails here instead of hitting the already-nulled listener views
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the rest of the cleanup, so later calls take the guard
        // above.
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

        // Detaching each listener releases the reference it holds to the activity, so the views no
        // longer keep the activity reachable.
        clearButton.setOnClickListener(null);
        clearButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
        clearHistoryButton.setOnClickListener(null);
        clearHistoryButton = null;
    }

}
