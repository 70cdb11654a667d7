/*
 * Connects WebDavSetupDialog to its layout. The constructor fills the url, userName and passWord
 * fields and attaches debounced listeners that call webdavConfig, confirm and cancel. unbind
 * clears all of them and can run only once.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class WebDavSetupDialog_ViewBinding implements Unbinder {
  private WebDavSetupDialog target;

  private View webdavConfigView;

  private View confirmView;

  private View cancelView;

  @UiThread
  public WebDavSetupDialog_ViewBinding(WebDavSetupDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or is not an EditText, naming the quoted field.
    target.url = Utils.findRequiredViewAsType(source, R.id.url, "field 'url'", EditText.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.password, "field 'passWord'", EditText.class);
    view = Utils.findRequiredView(source, R.id.webdav_config, "method 'webdavConfig'");
    webdavConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webdavConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    // Debouncing keeps a fast double tap from saving the settings and calling the callback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebDavSetupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind fails the null check above.
    this.target = null;

    target.url = null;
    target.userName = null;
    target.passWord = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // fragment.
    webdavConfigView.setOnClickListener(null);
    webdavConfigView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
