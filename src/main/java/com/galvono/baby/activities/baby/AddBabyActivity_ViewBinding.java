/*
 * Binds the add-baby screen's views to fields of an AddBabyActivity and routes clicks on ten views
 * to the matching no-argument methods on that activity. The constructor looks up each id in the
 * given source view tree. A missing id or a view of the wrong type fails at binding time, and the
 * quoted description names the field or method in the error. Views that get a click listener are
 * kept in private fields here so that unbind can detach those listeners. Views that are only
 * fields live on the target. unbind may run once; after it, every bound field on the target is
 * null.
 */
package com.galvono.baby.activities.baby;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.RoundImage.RoundedImageView;

public class AddBabyActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * cleared.
   */
  private AddBabyActivity target;

  /**
   * This field and each View field below it hold a view that carries a click listener, so unbind
   * can remove the listener later.
   */
  private View btnCloseView;

  private View babyHeaderView;

  private View sexManLayoutView;

  private View sexWomenLayoutView;

  private View birthdayView;

  private View babyMotherView;

  private View babyFatherView;

  private View babyOtherView;

  private View qrCodeButton;

  private View saveButton;

  @UiThread
  public AddBabyActivity_ViewBinding(AddBabyActivity target) {
    // Searches the activity's whole window from its decor view, so every required id must already
    // be in the content that was set; otherwise the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBabyActivity_ViewBinding(final AddBabyActivity target, View source) {
    this.target = target;

    View view;
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    // The view is found once as a plain View and then cast, because it backs both a field and a
    // click method; the description covers both for the error text.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'btnClose'");
    target.btnClose = Utils.castView(view, R.id.btn_close, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    // A DebouncingOnClickListener ignores a click that arrives before the reset posted after the
    // previous click has run, so a quick double tap calls btnClose only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_header, "field 'babyHeader' and method 'babyHeader'");
    target.babyHeader = Utils.castView(view, R.id.baby_header, "field 'babyHeader'", RoundedImageView.class);
    babyHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyHeader();
      }
    });
    // babyName is only a field with no listener, so it has no tracked view here and unbind only
    // nulls it on the target.
    target.babyName = Utils.findRequiredViewAsType(source, R.id.baby_name, "field 'babyName'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.sex_man_layout, "field 'sexManLayout' and method 'sexManLayout'");
    target.sexManLayout = Utils.castView(view, R.id.sex_man_layout, "field 'sexManLayout'", LinearLayout.class);
    sexManLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sexManLayout();
      }
    });
    target.sexManIcon = Utils.findRequiredViewAsType(source, R.id.sex_man_icon, "field 'sexManIcon'", ImageView.class);
    target.sexManText = Utils.findRequiredViewAsType(source, R.id.sex_man_text, "field 'sexManText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sex_women_layout, "field 'sexWomenLayout' and method 'sexWomenLayout'");
    target.sexWomenLayout = Utils.castView(view, R.id.sex_women_layout, "field 'sexWomenLayout'", LinearLayout.class);
    sexWomenLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sexWomenLayout();
      }
    });
    target.sexWomenIcon = Utils.findRequiredViewAsType(source, R.id.sex_women_icon, "field 'sexWomenIcon'", ImageView.class);
    target.sexWomenText = Utils.findRequiredViewAsType(source, R.id.sex_women_text, "field 'sexWomenText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birthday, "field 'birthday' and method 'birthday'");
    target.birthday = Utils.castView(view, R.id.birthday, "field 'birthday'", TextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_mother, "field 'babyMother' and method 'babyMother'");
    target.babyMother = Utils.castView(view, R.id.baby_mother, "field 'babyMother'", TextView.class);
    babyMotherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyMother();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_father, "field 'babyFather' and method 'babyFather'");
    target.babyFather = Utils.castView(view, R.id.baby_father, "field 'babyFather'", TextView.class);
    babyFatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyFather();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_other, "field 'babyOther' and method 'babyOther'");
    target.babyOther = Utils.castView(view, R.id.baby_other, "field 'babyOther'", TextView.class);
    babyOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.babyOther();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The QR-code button has no field on the activity, only a click method, so this class holds
    // the sole reference needed to detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_qr_code, "method 'btnQrCode'");
    qrCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnQrCode();
      }
    });
    // The save button is bound the same way as the QR-code button: listener only, with the view
    // kept in saveButton.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'btnSave'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBabyActivity target = this.target;
    // Reading and nulling target first makes a second unbind call throw instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to views of a window that is going
    // away.
    target.toolBar = null;
    target.btnClose = null;
    target.babyHeader = null;
    target.babyName = null;
    target.sexManLayout = null;
    target.sexManIcon = null;
    target.sexManText = null;
    target.sexWomenLayout = null;
    target.sexWomenIcon = null;
    target.sexWomenText = null;
    target.birthday = null;
    target.babyMother = null;
    target.babyFather = null;
    target.babyOther = null;
    target.title = null;

    // Each anonymous listener captures the final target, so removing the listeners keeps a late
    // click from reaching an unbound activity and drops that reference.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    babyHeaderView.setOnClickListener(null);
    babyHeaderView = null;
    sexManLayoutView.setOnClickListener(null);
    sexManLayoutView = null;
    sexWomenLayoutView.setOnClickListener(null);
    sexWomenLayoutView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    babyMotherView.setOnClickListener(null);
    babyMotherView = null;
    babyFatherView.setOnClickListener(null);
    babyFatherView = null;
    babyOtherView.setOnClickListener(null);
    babyOtherView = null;
    qrCodeButton.setOnClickListener(null);
    qrCodeButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}
