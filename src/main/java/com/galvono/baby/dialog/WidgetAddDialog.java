/*
 * Shows the widget-add layout in a FullScreenBottomSheetDialog themed by the night-mode flag,
 * collapsed at three quarters of the screen height and closed by the back key or an outside touch.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.view.FullScreenBottomSheetDialog;

public class WidgetAddDialog {
    public void show(Context context) {
        int style = MyApplication.getInstance().isNightMode() ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle;
        FullScreenBottomSheetDialog dialog = new FullScreenBottomSheetDialog(context, style);

        View view = View.inflate(context, R.layout.dialog_widget_add, null);

        ButterKnife.bind(this, view);

        dialog.setContentView(view);

        // Three quarters of ScreenUtils.getScreenHeight(), truncated: 2001 gives 1500.
        int peekHeight = (int) (ScreenUtils.getScreenHeight() * 0.75f);

        // The behavior comes from the container that wraps the view, which exists only after
        // setContentView.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight(peekHeight);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
