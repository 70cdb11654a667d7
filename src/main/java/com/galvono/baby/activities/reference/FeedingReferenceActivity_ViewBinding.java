/*
 * Connects the feeding reference screen's views and click handlers to its activity through
 * ButterKnife, and releases them again. The constructor looks up each view under a root view and
 * writes it into a field of the activity. It also installs debounced listeners that forward taps
 * on the back button and the milk, food and sleep tabs to the activity's methods. unbind may run
 * only once; afterwards the activity's fields are null and the four clickable views hold no
 * listeners.
 */
package com.galvono.baby.activities.reference;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class FeedingReferenceActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and set to null there, which is how a second unbind is detected.
     */
    private FeedingReferenceActivity target;

    /**
     * Kept only so unbind can detach the back button's listener; the three tab view fields below
     * serve the same purpose for their tabs.
     */
    private View viewBackBtn;

    private View viewTabMilk;

    private View viewTabFood;

    private View viewTabSleep;

    @UiThread
    public FeedingReferenceActivity_ViewBinding(FeedingReferenceActivity target) {
        // Uses the window's decor view as the search root, so every id must exist somewhere in the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedingReferenceActivity_ViewBinding(final FeedingReferenceActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is missing, and the typed variants also throw if
        // the view has another class; the quoted text names the field in that error.
        target.statusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBarView'");
        target.tabMilkText = Utils.findRequiredViewAsType(source, R.id.tab_milk_text, "field 'tabMilkText'", TextView.class);
        target.tabFoodText = Utils.findRequiredViewAsType(source, R.id.tab_food_text, "field 'tabFoodText'", TextView.class);
        target.tabSleepText = Utils.findRequiredViewAsType(source, R.id.tab_sleep_text, "field 'tabSleepText'", TextView.class);
        target.tabMilkIndicator = Utils.findRequiredView(source, R.id.tab_milk_indicator, "field 'tabMilkIndicator'");
        target.tabFoodIndicator = Utils.findRequiredView(source, R.id.tab_food_indicator, "field 'tabFoodIndicator'");
        target.tabSleepIndicator = Utils.findRequiredView(source, R.id.tab_sleep_indicator, "field 'tabSleepIndicator'");
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        // One local variable is reused for each clickable view, and each view is stored in its
        // field before its listener is set so that unbind can reach it later.
        view = Utils.findRequiredView(source, R.id.back_btn, "method 'backBtn'");
        viewBackBtn = view;
        // A DebouncingOnClickListener ignores further clicks until a reset it posts to the main
        // thread has run, so a fast double tap calls backBtn once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_milk, "method 'tabMilk'");
        viewTabMilk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tabMilk();
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_food, "method 'tabFood'");
        viewTabFood = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tabFood();
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_sleep, "method 'tabSleep'");
        viewTabSleep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tabSleep();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedingReferenceActivity target = this.target;
        // A second call finds target null and throws, so each binding must be unbound exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so the binding already counts as released if anything
        // below throws.
        this.target = null;

        target.statusBarView = null;
        target.tabMilkText = null;
        target.tabFoodText = null;
        target.tabSleepText = null;
        target.tabMilkIndicator = null;
        target.tabFoodIndicator = null;
        target.tabSleepIndicator = null;
        target.contentContainer = null;
        target.scrollView = null;

        // Removing the listeners drops the anonymous classes, which capture the activity through
        // the final target parameter.
        viewBackBtn.setOnClickListener(null);
        viewBackBtn = null;
        viewTabMilk.setOnClickListener(null);
        viewTabMilk = null;
        viewTabFood.setOnClickListener(null);
        viewTabFood = null;
        viewTabSleep.setOnClickListener(null);
        viewTabSleep = null;
    }
}
