/*
 * Binds the add-vaccine screen's list and empty-state views into AddVaccinesActivity fields and
 * sends clicks on the right toolbar text to addVaccines. The views come from the given source
 * view, or from the decor view when no source is given. unbind clears the fields and the listener
 * before the base binding unbinds, and throws if called again.
 */
package com.galvono.baby.activities.vaccines;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class AddVaccinesActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AddVaccinesActivity target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View rightTextView;

  @UiThread
  public AddVaccinesActivity_ViewBinding(AddVaccinesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVaccinesActivity_ViewBinding(final AddVaccinesActivity target, View source) {
    super(target, source);

    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_text, "method 'addVaccines'");
    rightTextView = view;
    // Debounced so a quick double tap does not open the custom-vaccine screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addVaccines();
      }
    });
  }

  @Override
  public void unbind() {
    AddVaccinesActivity target = this.target;
    // target is cleared at once, which makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.noDataTip = null;

    // Removing the listener drops the view's reference to the activity.
    rightTextView.setOnClickListener(null);
    rightTextView = null;

    super.unbind();
  }
}
