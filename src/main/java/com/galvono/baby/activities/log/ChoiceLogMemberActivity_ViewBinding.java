/*
 * Wires ChoiceLogMemberActivity's tick views, member summary and four click handlers to its
 * layout. It extends the toolbar activity's binding, so the parent constructor binds its own views
 * before these lookups, and unbind clears this class's references before handing off to the
 * parent. Each handler goes through DebouncingOnClickListener, which ignores rapid repeat clicks.
 * The views that get listeners are kept in fields so unbind can detach them.
 */
package com.galvono.baby.activities.log;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class ChoiceLogMemberActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    /**
     * Held separately from the parent's own target reference; nulling it marks this level of the
     * binding as cleared.
     */
    private ChoiceLogMemberActivity target;
    private View allLayoutView;
    private View onlySelfLayoutView;
    private View partMemberLayoutView;
    private View rightTextView;

    @UiThread
    public ChoiceLogMemberActivity_ViewBinding(ChoiceLogMemberActivity target) {
        // Uses the window's decor view as the root, so lookups cover the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChoiceLogMemberActivity_ViewBinding(final ChoiceLogMemberActivity target, View source) {
        // The parent binding runs first, before this class looks up its own views.
        super(target, source);
        this.target = target;

        View view;
        target.allTick = Utils.findRequiredViewAsType(source, R.id.all_tick, "field 'allTick'", ImageView.class);
        target.onlySelfTick = Utils.findRequiredViewAsType(source, R.id.only_self_tick, "field 'onlySelfTick'", ImageView.class);
        target.partMemberTick = Utils.findRequiredViewAsType(source, R.id.part_member_tick, "field 'partMemberTick'", ImageView.class);
        target.partMemberInfo = Utils.findRequiredViewAsType(source, R.id.part_member_info, "field 'partMemberInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
        allLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.allLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.only_self_layout, "method 'onlySelfLayout'");
        onlySelfLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlySelfLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.part_member_layout, "method 'partMemberLayout'");
        partMemberLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.partMemberLayout();
            }
        });
        // right_text is the "done" text whose click posts the chosen viewers.
        view = Utils.findRequiredView(source, R.id.right_text, "method 'rightText'");
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.rightText();
            }
        });
    }

    @Override
    public void unbind() {
        ChoiceLogMemberActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allTick = null;
        target.onlySelfTick = null;
        target.partMemberTick = null;
        target.partMemberInfo = null;

        allLayoutView.setOnClickListener(null);
        allLayoutView = null;
        onlySelfLayoutView.setOnClickListener(null);
        onlySelfLayoutView = null;
        partMemberLayoutView.setOnClickListener(null);
        partMemberLayoutView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;

        // The parent's unbind runs last, after this class has released its own views and
        // listeners.
        super.unbind();
    }
}
