/*
 * Binds VaccinesResetActivity's five check icons into its fields. It also routes taps on the five
 * plan rows and the reset button to the matching activity methods. Construction runs the base
 * toolbar binding before its own lookups, and unbind clears fields and listeners before calling
 * the base unbind. The stored activity reference acts as the bound flag, so a second unbind
 * throws.
 */
package com.galvono.baby.activities.vaccines;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

/**
 * 疫苗计划重置
 */

public class VaccinesResetActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    /**
     * Cleared by unbind; null means the bindings are already released.
     */
    private VaccinesResetActivity activity;
    /**
     * Row and button views are held only so unbind can detach their listeners; the activity has no
     * fields for them.
     */
    private View viewPlanOne;
    private View viewPlanTwo;
    private View viewPlanThree;
    private View viewPlanFour;
    private View viewPlanFive;
    private View viewResetBtn;

    /**
     * Uses the window's decor view, so the content view must already be attached when this runs.
     */
    @UiThread
    public VaccinesResetActivity_ViewBinding(VaccinesResetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VaccinesResetActivity_ViewBinding(VaccinesResetActivity target, View source) {
        super(target, source);

        this.activity = target;

        // Each id must be present in the layout as an ImageView, or the lookup throws with the
        // field named in the message.
        target.oneCheckBtn = Utils.findRequiredViewAsType(source, R.id.one_check_btn, "field 'oneCheckBtn'", ImageView.class);
        target.twoCheckBtn = Utils.findRequiredViewAsType(source, R.id.two_check_btn, "field 'twoCheckBtn'", ImageView.class);
        target.threeCheckBtn = Utils.findRequiredViewAsType(source, R.id.three_check_btn, "field 'threeCheckBtn'", ImageView.class);
        target.fourCheckBtn = Utils.findRequiredViewAsType(source, R.id.four_check_btn, "field 'fourCheckBtn'", ImageView.class);
        target.fiveCheckBtn = Utils.findRequiredViewAsType(source, R.id.five_check_btn, "field 'fiveCheckBtn'", ImageView.class);

        // Tap targets are the plan row views, not the check icons, which only display the current
        // choice.
        viewPlanOne = Utils.findRequiredView(source, R.id.plan_one, "method 'planOne'");
        viewPlanOne.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.planOne();
            }
        });

        viewPlanTwo = Utils.findRequiredView(source, R.id.plan_two, "method 'planTwo'");
        viewPlanTwo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.planTwo();
            }
        });

        viewPlanThree = Utils.findRequiredView(source, R.id.plan_three, "method 'planThree'");
        viewPlanThree.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.planThree();
            }
        });

        viewPlanFour = Utils.findRequiredView(source, R.id.plan_four, "method 'planFour'");
        viewPlanFour.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.planFour();
            }
        });

        viewPlanFive = Utils.findRequiredView(source, R.id.plan_five, "method 'planFive'");
        viewPlanFive.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.planFive();
            }
        });

        viewResetBtn = Utils.findRequiredView(source, R.id.reset_btn, "method 'resetBtn'");
        // Debounced like the other listeners, which guards against a rapid double tap opening two
        // confirmation dialogs.
        viewResetBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetBtn();
            }
        });
    }

    @Override
    public void unbind() {
        VaccinesResetActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.oneCheckBtn = null;
        target.twoCheckBtn = null;
        target.threeCheckBtn = null;
        target.fourCheckBtn = null;
        target.fiveCheckBtn = null;

        // Detaching the listeners drops the anonymous classes' reference to the activity.
        viewPlanOne.setOnClickListener(null);
        viewPlanOne = null;
        viewPlanTwo.setOnClickListener(null);
        viewPlanTwo = null;
        viewPlanThree.setOnClickListener(null);
        viewPlanThree = null;
        viewPlanFour.setOnClickListener(null);
        viewPlanFour = null;
        viewPlanFive.setOnClickListener(null);
        viewPlanFive = null;
        viewResetBtn.setOnClickListener(null);
        viewResetBtn = null;

        // Base bindings are released last, the reverse of construction.
        super.unbind();
    }
}
