/*
 * Shows a blocking loading card with an animated icon and a text line ending in bouncing dots. The
 * constructor builds the whole dialog once through initView. show and dismissDelayed act only
 * while the host Activity is not finishing. show records showTime so that dismissDelayed can keep
 * the card visible for at least 300 ms, posting a later dismissIfAttached through AppExecutors
 * when asked to close sooner. setTextAsync lets other threads change the text by posting the
 * change to the main thread.
 */
package com.galvono.baby.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.galvono.baby.R;
import com.galvono.baby.utils.AppExecutors;

public class LoadingDialog {
    private Context context;

    private View view;

    private Dialog dialog;

    private TextView loadingText;

    /**
     * Holds the wall-clock milliseconds of the last successful show, which dismissDelayed reads.
     * It is 0 until the first show.
     */
    private long showTime;

    public LoadingDialog(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Each call inflates a new view and creates a new Dialog, replacing the fields that show and
     * the dismiss methods use.
     */
    public LoadingDialog initView() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        ImageView loadingIcon = view.findViewById(R.id.loading_icon);
        Glide.with(context)
                .load(R.mipmap.ic_loading)
                .fitCenter()
                .into(loadingIcon);

        loadingText = view.findViewById(R.id.loading_text);
        loadingText.setText("Loading");
        // The dots are appended after the text set just above.
        net.frakbot.jumpingbeans.JumpingBeans.with(loadingText).appendJumpingDots().build();

        dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // Set after setContentView so these params apply. The width is ConvertUtils.dp2px(300) and the
        // height is WRAP_CONTENT.
        view.setLayoutParams(new FrameLayout.LayoutParams(ConvertUtils.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public LoadingDialog setText(String text) {
        // Only the empty string falls back to "Loading". Any other value, null included, goes to
        // the TextView unchanged.
        if ("".equals(text)) {
            loadingText.setText("Loading");
        } else {
            loadingText.setText(text);
        }
        // The card wraps its content, so it is re-measured for the new text length.
        view.requestLayout();
        return this;
    }

    private void setTextInternal(String text) {
        if ("".equals(text)) {
            loadingText.setText("Loading");
        } else {
            loadingText.setText(text);
        }
        view.requestLayout();
    }

    public void setTextAsync(String text) {
        // The text appears only once the posted task runs on the main thread, not when this call
        // returns.
        AppExecutors.postToMainThread(() -> setTextInternal(text));
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            // The isShowing guard makes a repeated show a no-op, so showTime keeps the moment the
            // card first appeared.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
                showTime = System.currentTimeMillis();
            }
        }
    }

    private void dismissIfAttached() {
        if (context != null && !((Activity) context).isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void dismissDelayed() {
        try {
            if (context != null && !((Activity) context).isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    // Worked cases: shown 120 ms ago, the dismiss is posted 180 ms later; shown
                    // 450 ms ago, it closes at once. Any exception in this path is swallowed.
                    long diffSecond = System.currentTimeMillis() - showTime;
                    if (diffSecond > 300L) { //显示不足300毫秒时延迟关闭
                        dialog.dismiss();
                    } else {
                        // The delayed task checks the Activity and isShowing again, so it does
                        // nothing if the dialog was closed or the Activity began finishing in the
                        // meantime.
                        AppExecutors.postToMainThreadDelayed(() -> dismissIfAttached(), 300L - diffSecond);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }
}
