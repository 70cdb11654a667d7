/*
 * Looks up the MainActivity views by id inside the given root and assigns them to the activity's
 * fields. The required-view lookups fail when a view is missing or has the wrong type. unbind
 * clears the same fields and throws if it is called twice.
 */
package com.galvono.baby.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galvono.baby.R;
import com.galvono.baby.view.MainViewPager;

/**
 * MainActivity 的 ButterKnife 视图绑定实现类。
 */
public class MainActivity_ViewBinding implements Unbinder {
  /** 持有的 MainActivity 实例引用 */
  private MainActivity target;

  /**
   * 构造函数，使用当前窗口的装饰视图进行绑定
   * 
   * @param target 要绑定视图的 MainActivity 实例
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * 主构造函数，执行视图绑定逻辑
   * 
   * @param target 要绑定视图的 MainActivity 实例
   * @param source 包含视图的根视图
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    // Each lookup needs the view to exist; the quoted description names the field in the error.
    target.bottomNav = Utils.findRequiredViewAsType(source, R.id.bottom_nav_view, "field 'bottomNav'", BottomNavigationView.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_layout, "field 'fragmentLayout'", MainViewPager.class);
    target.lockFrame = Utils.findRequiredView(source, R.id.lock_frame, "field 'lockFrame'");

    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'backgroundImage'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  /**
   * 解绑视图，将所有视图引用设为 null，释放资源
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNav = null;
    target.fragmentLayout = null;
    target.lockFrame = null;

    target.backgroundImage = null;
    target.webView = null;
  }
}
