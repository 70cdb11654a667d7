/*
 * Extends a Material bottom sheet so that, once shown, its window lays out edge to edge under the
 * status and navigation bars. A content view is then padded at the bottom by the navigation bar
 * height to keep it from sitting under that bar. The work happens in show() because the window and
 * the inflated content only exist after the base class has shown the dialog.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galvono.baby.R;

/**
 * 真全面屏沉浸式 BottomSheetDialog
 * 修复：布局内容被底部导航条遮挡的问题
 */
public class FullScreenBottomSheetDialog extends BottomSheetDialog {


    public FullScreenBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public FullScreenBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected FullScreenBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // Must run first: before this call there is no window or content to adjust.
        super.show();
        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen insets instead of being
        // fitted inside them.
        if (window != null) {
            // 开启沉浸式全面屏模式
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );

            // 内容延伸到状态栏和导航栏下方
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );

            // 给内容区域加底部导航栏高度的 padding，防止被遮挡
            View contentView = findViewById(R.id.total_layout);
            // Looks up the padding target by two layout ids in turn; if neither exists in this
            // dialog's layout, no padding is applied.
            if (contentView == null) {
                // 如果弹窗根布局不是 total_layout，使用 parent_layout
                contentView = findViewById(R.id.parent_layout);
            }
            if (contentView != null) {
                int navBarHeight = BarUtils.getNavBarHeight();
                // The new bottom padding is the view's current top padding plus the navigation bar
                // height, so calling show() again gives the same value instead of adding up.
                contentView.setPadding(
                        contentView.getPaddingLeft(),
                        contentView.getPaddingTop(),
                        contentView.getPaddingRight(),
                        contentView.getPaddingTop() + navBarHeight
                );
            }
        }
    }


}
