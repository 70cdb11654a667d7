/*
 * Wires ChoiceMonthAlertDialog to its layout. The picker view found by id is stored in the
 * dialog's field. The cancel and confirm buttons get click listeners that call the dialog's cancel
 * and confirm. unbind clears the field and both listeners, then drops its reference to the dialog.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.datePicker.DatePickerView;

public class ChoiceMonthAlertDialog_ViewBinding implements Unbinder
{
  private ChoiceMonthAlertDialog target;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public ChoiceMonthAlertDialog_ViewBinding(final ChoiceMonthAlertDialog target, View source)
  {
    this.target = target;

    // findRequiredViewAsType throws an error naming the field if the id is missing or the view has
    // another type, instead of leaving the field null.
    target.choiceMonthPicker = Utils.findRequiredViewAsType(source, R.id.choice_month_picker, "field 'choiceMonthPicker'", DatePickerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ChoiceMonthAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views are released, so a second call fails at the check above.
    this.target = null;

    target.choiceMonthPicker = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
