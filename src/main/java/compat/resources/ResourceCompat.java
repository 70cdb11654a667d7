package compat.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * 资源兼容层：封装获取颜色选择器与图片资源的写法。
 */
@SuppressLint("RestrictedAPI")
public final class ResourceCompat {
  /**
   * Holds only static helpers and is never instantiated.
   */
  private ResourceCompat() {}

  /**
   * 封装 颜色选择器的获取写法
   *
   * @param context 上下文
   * @param color 颜色 id
   * @return 返回颜色 id 对应的 ColorStateList 对象
   */
  public static ColorStateList getColorStateList(
      @NonNull Context context, @ColorRes int color) {
    // Resolves the color state list against the given context's theme.
    return ContextCompat.getColorStateList(context, color);
  }

  /**
   * 封装 图片的获取写法
   *
   * @param context 上下文
   * @param drawable 图片 id
   * @return 返回图片 id 对应的 Drawable 对象
   */
  @Nullable
  public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawable) {
    // May return null when the resource cannot be loaded, as the Nullable annotation states.
    return ResourceManagerInternal.get().getDrawable(context, drawable);
  }
}
