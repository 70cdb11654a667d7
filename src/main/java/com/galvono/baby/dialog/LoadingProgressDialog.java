/*
 * Shows a loading card with a determinate progress bar and a percent label under the text, built
 * once by the constructor through initView. The card and text colours come from
 * SkinCompatResources and follow the skin active at build time. show resets progress to 0 before
 * showing, and dismissIfAttached closes the card. Both act only while the host Activity is not
 * finishing. The async setters post through AppExecutors, so worker threads can report text and
 * progress.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.galvono.baby.R;
import com.galvono.baby.utils.AppExecutors;

import skin.support.content.res.SkinCompatResources;

public class LoadingProgressDialog {
    private Context context;

    private View rootView;

    private Dialog dialog;

    private CardView card;
    private TextView loadingText;
    private TextView percentText;
    private ProgressBar progressBar;

    public LoadingProgressDialog(Context context) {
        this.context = context;
        initView();
    }

    public LoadingProgressDialog initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_progress, null);

        ImageView loadingIcon = rootView.findViewById(R.id.loading_icon);
        Glide.with(context)
                .load(R.mipmap.ic_loading)
                .fitCenter()
                .into(loadingIcon);

        card = rootView.findViewById(R.id.loading_card);
        loadingText = rootView.findViewById(R.id.loading_text);
        percentText = rootView.findViewById(R.id.loading_percent);
        progressBar = rootView.findViewById(R.id.loading_progress);

        loadingText.setText("Loading");
        // This runs after card, loadingText and percentText are looked up, because it reads all
        // three. The colours are read once here.
        applyTheme();

        dialog = new Dialog(context, R.style.LoadingDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(rootView);
        // This is set after setContentView so that the card is 300 dp wide with content height.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ConvertUtils.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    private void applyTheme() {
        card.setCardBackgroundColor(SkinCompatResources.getColor(context, R.color.white));
        loadingText.setTextColor(SkinCompatResources.getColor(context, R.color.black));
        percentText.setTextColor(SkinCompatResources.getColor(context, R.color.grey));
    }

    public LoadingProgressDialog setText(String text) {
        // Both null and the empty string fall back to "Loading".
        if (text == null || "".equals(text)) {
            loadingText.setText("Loading");
        } else {
            loadingText.setText(text);
        }
        rootView.requestLayout();
        return this;
    }

    private void setTextInternal(String text) {
        setText(text);
    }

    public void setTextAsync(String text) {
        AppExecutors.postToMainThread(() -> setTextInternal(text));
    }

    /**
     * Clamped to 0..100 before use, so the bar and label always get the same value. For example,
     * -5 shows "0%", 130 shows "100%" and 42 shows "42%".
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
    }

    private void setProgressInternal(int progress) {
        setProgress(progress);
    }

    public void setProgressAsync(int progress) {
        // The progress value is captured at call time, and the bar changes only when the posted
        // task runs on the main thread.
        AppExecutors.postToMainThread(() -> setProgressInternal(progress));
    }

    public boolean isShowing() {
        // This also returns false before a dialog exists.
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (context != null && !((Activity) context).isFinishing()) {
            if (dialog != null && !dialog.isShowing()) {
                // The reset keeps a reused dialog from briefly showing the previous run's percent.
                setProgress(0);
                dialog.show();
            }
        }
    }

    /**
     * This closes at once, with no minimum display time, and swallows any exception.
     */
    public void dismissIfAttached() {
        try {
            if (context != null && !((Activity) context).isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception ignore) {
        }
    }
}
