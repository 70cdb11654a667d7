/*
 * Binds the export screen's views onto the activity on top of what the base toolbar binding
 * already does. The super constructor first binds the base class's views from the same root. This
 * class then sets five activity fields and sends taps on six views to matching activity methods
 * through debouncing listeners. `unbind` reverses this binding's own work before handing over to
 * the base class's `unbind`, and it can run only once.
 */
package com.galvono.baby.activities.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class RecordExportActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {

    /**
     * A separate typed reference to the activity, used to reach this subclass's fields and
     * handlers; it is nulled on `unbind` to mark the bindings as cleared.
     */
    private RecordExportActivity target;

    /**
     * These views are kept only so `unbind` can detach their click listeners.
     */
    private View tipTextView;
    private View rightTextView;
    private View allLayoutView;
    private View selfLayoutView;
    private View dateLayoutView;
    private View menuLayoutView;

    @UiThread
    public RecordExportActivity_ViewBinding(RecordExportActivity target) {
        // Uses the decor view as the root, so every required id must already be in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecordExportActivity_ViewBinding(final RecordExportActivity target, View source) {
        // Java requires the super call to come first, so the base views are bound before any of
        // this class's lookups run.
        super(target, source);

        this.target = target;

        // Each typed lookup throws if the id is missing or the view has another class.
        target.itemNumInfo = Utils.findRequiredViewAsType(source, R.id.item_num_info, "field 'itemNumInfo'", TextView.class);
        target.menuList = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'menuList'", RecyclerView.class);
        target.allCheck = Utils.findRequiredViewAsType(source, R.id.all_check, "field 'allCheck'", ImageView.class);
        target.selfCheck = Utils.findRequiredViewAsType(source, R.id.self_check, "field 'selfCheck'", ImageView.class);
        target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);

        // The six views below are click targets only, so no activity field is set for them, and
        // the local `view` is reused for each.
        View view = Utils.findRequiredView(source, R.id.tip_text, "method 'tipText'");
        tipTextView = view;
        // The debouncing listener drops repeat taps until it re-enables itself, so a fast double
        // tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tipText();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_text, "method 'rightText'");
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rightText();
            }
        });
        view = Utils.findRequiredView(source, R.id.all_layout, "method 'allLayout'");
        allLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.allLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.self_layout, "method 'selfLayout'");
        selfLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selfLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
        dateLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.dateLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.menu_layout, "method 'menuLayout'");
        menuLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.menuLayout();
            }
        });
    }

    @Override
    public void unbind() {
        RecordExportActivity target = this.target;
        // A second call stops here, before touching listener views that the first call already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its view references, and a stale use fails
        // fast with a null reference.
        target.itemNumInfo = null;
        target.menuList = null;
        target.allCheck = null;
        target.selfCheck = null;
        target.dateInfo = null;

        // Detaching each listener drops the captured activity reference held by the anonymous
        // handler.
        tipTextView.setOnClickListener(null);
        tipTextView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;
        allLayoutView.setOnClickListener(null);
        allLayoutView = null;
        selfLayoutView.setOnClickListener(null);
        selfLayoutView = null;
        dateLayoutView.setOnClickListener(null);
        dateLayoutView = null;
        menuLayoutView.setOnClickListener(null);
        menuLayoutView = null;

        // The base cleanup runs last, after this class's own fields and listeners are cleared.
        super.unbind();
    }

}
