/*
 * Connects LiveImagePreviewActivity to its layout. The constructor finds each view by id inside a
 * root view and stores it in the activity's fields. It also attaches click listeners that call
 * imageDelete, saveLocal and imageShare. The three clicked views are kept in this object too, so
 * that unbind can detach their listeners after clearing the activity's fields. A second unbind
 * throws.
 */
package com.galvono.baby.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

/**
 * LiveImagePreviewActivity的ButterKnife视图绑定实现类，用于:
 * 1. 将布局文件中的视图绑定到活动类的字段
 * 2. 绑定视图上的点击事件到活动类中的方法
 * 3. 处理视图绑定的生命周期（绑定和解绑）
 *
 * 实况视频预览页面视图绑定:
 * 1. imageIndex: 显示当前图片索引的文本框，格式为"当前位置/总数量"
 * 2. viewPager: ViewPager2导航组件，用于在多个图片之间切换
 */
public class LiveImagePreviewActivity_ViewBinding implements Unbinder {
  /** 持有的LiveImagePreviewActivity实例引用 */
  private LiveImagePreviewActivity target;

  /**
   * Kept only so that unbind can remove the listener from the same view.
   */
  private View imageDeleteView;

  private View saveLocalView;

  private View imageShareView;

  /**
   * 构造函数，使用当前窗口的装饰视图进行绑定
   * 
   * @param target 要绑定视图的LiveImagePreviewActivity实例
   */
  @UiThread
  public LiveImagePreviewActivity_ViewBinding(LiveImagePreviewActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * 主构造函数，执行视图绑定逻辑
   * 
   * @param target 要绑定视图的LiveImagePreviewActivity实例
   * @param source 包含视图的根视图
   */
  @UiThread
  public LiveImagePreviewActivity_ViewBinding(LiveImagePreviewActivity target, View source) {
    this.target = target;
    View view;

    // 将imageIndex字段绑定到R.id.image_index视图
    target.imageIndex = Utils.findRequiredViewAsType(source, R.id.image_index, "field 'imageIndex'", TextView.class);
    
    // 将viewPager字段绑定到R.id.file_pager视图
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.file_pager, "field 'viewPager'", ViewPager2.class);
    
    // A missing view or one of the wrong type fails here at bind time, with the quoted description
    // in the error.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'",
            RelativeLayout.class);
    
    target.livePhotoHint = Utils.findRequiredViewAsType(source, R.id.live_photo_hint, "field 'livePhotoHint'",
            TextView.class);

    // One lookup serves both the imageDelete field and its click handler. castView checks that the
    // view is an ImageView.
    view = Utils.findRequiredView(source, R.id.image_delete, "field 'imageDelete' and method 'imageDelete'");
    target.imageDelete = Utils.castView(view,
        R.id.image_delete, "field 'imageDelete'", ImageView.class);
    imageDeleteView = view;
    // Clicks arrive through DebouncingOnClickListener, which calls doClick, and doClick calls the
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageDelete();
      }
    });

    // save_local and image_share are not stored on the activity; only their click handlers are
    // wired.
    view = Utils.findRequiredView(source, R.id.save_local, "method 'saveLocal'");
    saveLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveLocal();
      }
    });

    view = Utils.findRequiredView(source, R.id.image_share, "method 'imageShare'");
    imageShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageShare();
      }
    });
  }

  /**
   * 解绑视图，将所有视图引用设为null，释放资源
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveImagePreviewActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIndex = null;
    target.viewPager = null;

    target.parentLayout = null;
    target.livePhotoHint = null;
    target.imageDelete = null;

    // Removing the listeners drops the anonymous listeners' hold on target.
    imageDeleteView.setOnClickListener(null);
    imageDeleteView = null;
    saveLocalView.setOnClickListener(null);
    saveLocalView = null;
    imageShareView.setOnClickListener(null);
    imageShareView = null;
  }
}
