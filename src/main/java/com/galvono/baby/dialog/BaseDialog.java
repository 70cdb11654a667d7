package com.galvono.baby.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain {@link Dialog} shown with the given theme (for example {@code R.style.AlertDialogStyle});
 * the caller sets the content, window and listeners.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
