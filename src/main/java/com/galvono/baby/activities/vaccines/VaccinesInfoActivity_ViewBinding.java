/*
 * Binds the vaccine detail screen's views and click handlers onto a VaccinesInfoActivity and
 * releases them again. The constructor runs the base toolbar binding first. It then looks up each
 * required view by id and stores it in the activity's package-visible fields, and wires four
 * clickable views to activity methods through debouncing listeners. unbind undoes this in reverse:
 * it clears the activity fields, detaches the listeners and calls the base unbind last. The stored
 * activity reference doubles as the bound flag, so each binding can be released only once.
 */
package com.galvono.baby.activities.vaccines;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * 疫苗记录-详情
 */

public class VaccinesInfoActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    /**
     * Activity being bound; set in the constructor and cleared by unbind, so null means the
     * bindings are already released.
     */
    private VaccinesInfoActivity activity;
    /**
     * Click-target views have no matching activity fields; they are kept here only so unbind can
     * remove their listeners.
     */
    private View viewRightIcon;
    private View viewAddImage;
    private View viewTimeLayout;
    private View viewCompleteLayout;

    /**
     * Searches the whole window's decor view, so the activity's content view must already be
     * attached when this runs.
     */
    @UiThread
    public VaccinesInfoActivity_ViewBinding(VaccinesInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VaccinesInfoActivity_ViewBinding(VaccinesInfoActivity target, View source) {
        // The base binding runs before this class's lookups; unbind mirrors the order by calling
        // super last.
        super(target, source);

        this.activity = target;

        // findRequiredViewAsType throws, naming the description string, when the id is absent or
        // the view is not of the given class, so each id here must exist in the layout with that
        // type.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.orderInfo = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'orderInfo'", TextView.class);
        target.costInfo = Utils.findRequiredViewAsType(source, R.id.cost_info, "field 'costInfo'", TextView.class);
        target.timeTitle = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'timeTitle'", TextView.class);
        target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
        target.completeCheck = Utils.findRequiredViewAsType(source, R.id.complete_check, "field 'completeCheck'", ImageView.class);
        target.completeInfo = Utils.findRequiredViewAsType(source, R.id.complete_info, "field 'completeInfo'", TextView.class);

        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.preventDisease = Utils.findRequiredViewAsType(source, R.id.prevent_disease, "field 'preventDisease'", TextView.class);
        target.vaccinesPart = Utils.findRequiredViewAsType(source, R.id.vaccines_part, "field 'vaccinesPart'", TextView.class);
        target.vaccinesPrice = Utils.findRequiredViewAsType(source, R.id.vaccines_price, "field 'vaccinesPrice'", TextView.class);
        target.unableVaccines = Utils.findRequiredViewAsType(source, R.id.unable_vaccines, "field 'unableVaccines'", TextView.class);
        target.adverseReaction = Utils.findRequiredViewAsType(source, R.id.adverse_reaction, "field 'adverseReaction'", TextView.class);
        target.precautions = Utils.findRequiredViewAsType(source, R.id.precautions, "field 'precautions'", TextView.class);
        target.replantRules = Utils.findRequiredViewAsType(source, R.id.replant_rules, "field 'replantRules'", TextView.class);
        target.vaccinesNumberList = Utils.findRequiredViewAsType(source, R.id.vaccines_number_list, "field 'vaccinesNumberList'", RecyclerView.class);
        target.imageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
        target.vaccinesInfo = Utils.findRequiredViewAsType(source, R.id.vaccines_info, "field 'vaccinesInfo'", LinearLayout.class);
        target.vaccinesReplant = Utils.findRequiredViewAsType(source, R.id.vaccines_replant, "field 'vaccinesReplant'", LinearLayout.class);
        target.vaccinesWarn = Utils.findRequiredViewAsType(source, R.id.vaccines_warn, "field 'vaccinesWarn'", LinearLayout.class);

        // Click-only views are found without a cast; the description names the handler method so a
        // missing id is reported against it.
        viewRightIcon = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
        // DebouncingOnClickListener ignores a click that arrives before the previous debounced
        // click has been let through on the main thread, which stops a rapid double tap from
        // calling rightIcon twice.
        viewRightIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rightIcon();
            }
        });

        viewAddImage = Utils.findRequiredView(source, R.id.add_image, "method 'addImage'");
        viewAddImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addImage();
            }
        });

        viewTimeLayout = Utils.findRequiredView(source, R.id.time_layout, "method 'timeLayout'");
        viewTimeLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeLayout();
            }
        });

        viewCompleteLayout = Utils.findRequiredView(source, R.id.complete_layout, "method 'completeLayout'");
        viewCompleteLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.completeLayout();
            }
        });
    }

    @Override
    public void unbind() {
        VaccinesInfoActivity target = this.activity;
        // A second unbind on the same binding throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first marks the binding as released, so any later call fails the
        // check above.
        this.activity = null;

        target.name = null;
        target.orderInfo = null;
        target.costInfo = null;
        target.timeTitle = null;
        target.timeInfo = null;
        target.completeCheck = null;
        target.completeInfo = null;
        target.remark = null;

        target.preventDisease = null;
        target.vaccinesPart = null;
        target.vaccinesPrice = null;
        target.unableVaccines = null;
        target.adverseReaction = null;
        target.precautions = null;
        target.replantRules = null;
        target.vaccinesNumberList = null;
        target.imageList = null;
        target.vaccinesInfo = null;
        target.vaccinesReplant = null;
        target.vaccinesWarn = null;

        // Removing the listeners drops the anonymous classes' hold on the activity through target.
        viewRightIcon.setOnClickListener(null);
        viewRightIcon = null;
        viewAddImage.setOnClickListener(null);
        viewAddImage = null;
        viewTimeLayout.setOnClickListener(null);
        viewTimeLayout = null;
        viewCompleteLayout.setOnClickListener(null);
        viewCompleteLayout = null;

        // Base bindings are released last, the reverse of the constructor order.
        super.unbind();
    }
}
