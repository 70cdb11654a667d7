/*
 * Shows a static help layout in a FullScreenBottomSheetDialog, themed by the night-mode flag,
 * opened fully expanded, and closed by the back key or an outside touch.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.view.FullScreenBottomSheetDialog;

public class VoiceHelpDialog {
    public void show(Context context) {
        int style = MyApplication.getInstance().isNightMode() ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle;
        FullScreenBottomSheetDialog dialog = new FullScreenBottomSheetDialog(context, style);

        View view = View.inflate(context, R.layout.dialog_voice_help, null);
        dialog.setContentView(view);

        // This comes after setContentView because the behavior is read from the sheet container
        // that wraps the view. STATE_EXPANDED opens the sheet at full height instead of its peek
        // height.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED); //展开

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
