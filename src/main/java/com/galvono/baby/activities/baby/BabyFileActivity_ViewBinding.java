/*
 * Extends the base toolbar binding with the gallery screen's list and empty-state layout. The
 * super constructor binds the base views first. unbind clears this class's two fields before
 * calling the base unbind.
 */
package com.galvono.baby.activities.baby;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class BabyFileActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private BabyFileActivity target;

  @UiThread
  public BabyFileActivity_ViewBinding(BabyFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyFileActivity_ViewBinding(BabyFileActivity target, View source) {
    super(target, source);
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BabyFileActivity target = this.target;
    // This class keeps its own target reference, so a repeated unbind throws here before the base
    // class is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.noDataLayout = null;

    super.unbind();
  }
}
