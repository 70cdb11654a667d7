/*
 * Connects CalendarMorePopup to its layout. It assigns the views that the popup's fields need: the
 * growth label and icon, three switches and the record-member row. It also attaches debouncing
 * click listeners for the six menu buttons, which call the matching popup methods. The three
 * switches and the record-member row get no click binding here; the popup attaches their listeners
 * itself in showAt. unbind clears the fields and listeners, and it may be called only once.
 */
package com.galvono.baby.popup;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.R;

public class CalendarMorePopup_ViewBinding implements Unbinder {
    private CalendarMorePopup target;

    /**
     * These views are kept only so that unbind can remove the click listeners it set on them.
     */
    private View searchView;
    private View listView;
    private View widgetView;
    private View analysisView;
    private View feedingReferenceView;
    private View toggleGrowthView;

    @UiThread
    public CalendarMorePopup_ViewBinding(CalendarMorePopup target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has a different type, so a
        // mismatched layout fails when the popup is constructed rather than on first use.
        target.tvToggleGrowth = Utils.findRequiredViewAsType(source, R.id.tv_toggle_growth, "field 'tvToggleGrowth'", TextView.class);
        target.icToggleGrowth = Utils.findRequiredViewAsType(source, R.id.ic_toggle_growth, "field 'icToggleGrowth'", ImageView.class);
        target.switchFloatWindow = Utils.findRequiredViewAsType(source, R.id.switch_float_window, "field 'switchFloatWindow'", SwitchButton.class);
        target.switchFeedRemind = Utils.findRequiredViewAsType(source, R.id.switch_feed_remind, "field 'switchFeedRemind'", SwitchButton.class);
        // Found as a plain View because the popup only changes its visibility and its click
        // listener.
        target.btnRecordMember = Utils.findRequiredView(source, R.id.btn_record_member, "field 'btnRecordMember'");
        target.switchRecordMember = Utils.findRequiredViewAsType(source, R.id.switch_record_member, "field 'switchRecordMember'", SwitchButton.class);

        View view;
        // One local variable is reused for all six buttons; each view is also copied into its
        // field for unbind.
        view = Utils.findRequiredView(source, R.id.btn_search, "method 'btnSearch'");
        searchView = view;
        // Debouncing keeps a quick double tap from starting the same activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_list, "method 'btnList'");
        listView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnList();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_widget, "method 'btnWidget'");
        widgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnWidget();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_analysis, "method 'btnAnalysis'");
        analysisView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnAnalysis();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_feeding_reference, "method 'btnFeedingReference'");
        feedingReferenceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnFeedingReference();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_toggle_growth, "method 'btnToggleGrowth'");
        toggleGrowthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnToggleGrowth();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CalendarMorePopup target = this.target;
        // A second unbind finds target already null and throws, so each binding is released only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The popup's fields are nulled, so the popup must not be shown again after unbind; showAt
        // would dereference them.
        target.tvToggleGrowth = null;
        target.icToggleGrowth = null;
        target.switchFloatWindow = null;
        target.switchFeedRemind = null;
        target.btnRecordMember = null;
        target.switchRecordMember = null;

        // Removing the listeners drops the anonymous classes that capture the popup, so the button
        // views no longer hold it.
        searchView.setOnClickListener(null);
        searchView = null;
        listView.setOnClickListener(null);
        listView = null;
        widgetView.setOnClickListener(null);
        widgetView = null;
        analysisView.setOnClickListener(null);
        analysisView = null;
        feedingReferenceView.setOnClickListener(null);
        feedingReferenceView = null;
        toggleGrowthView.setOnClickListener(null);
        toggleGrowthView = null;
    }
}
