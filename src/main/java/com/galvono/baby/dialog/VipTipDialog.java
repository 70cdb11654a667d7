/*
 * Shows a full-screen overlay with a title and a message. confirm opens OpenVipActivity and closes
 * the overlay, while a tap on the background only closes it. The title and content travel through
 * the fragment arguments, and ButterKnife.bind in onCreateView wires views and clicks through
 * VipTipDialog_ViewBinding. onDismiss hands off to a DismissListener at most once per
 * setDismissListener call.
 */
package com.galvono.baby.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.vip.OpenVipActivity;

public class VipTipDialog extends DialogFragment {

    /**
     * onDismiss sets this to null after the first call, so a new listener must be set for each
     * callback.
     */
    public DismissListener dismissListener;

    public interface DismissListener {
        void dismiss();
    }

    /**
     * These are filled from the arguments in onCreate and copied into the views in onCreateView.
     */
    String titleText, contentText;

    public static VipTipDialog newInstance(String title, String content) {
        VipTipDialog dialog = new VipTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * This has package access so that VipTipDialog_ViewBinding can assign it during
     * ButterKnife.bind.
     */
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.title)
    TextView title;

    /**
     * Any tap on the R.id.background view closes the overlay without opening anything.
     */
    @OnClick(R.id.background)
    void background() {
        dismiss();
    }

    /**
     * ActivityUtils.startActivity gets the host activity while the fragment is still attached, so it runs before dismiss().
     */
    @OnClick(R.id.confirm)
    void confirm() {
        ActivityUtils.startActivity(getActivity(), OpenVipActivity.class);
        dismiss();
    }

    public VipTipDialog setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.contentText = bundle.getString("content");
        this.titleText = bundle.getString("title");

        // The overlay reuses the loading dialog's window style.
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip_tip, container, false);
        // This must run before content and title are used below, because they stay null until
        // bound.
        ButterKnife.bind(this, view);

        content.setText(this.contentText);
        title.setText(this.titleText);

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            // The local copy lets the field be cleared before the callback runs.
            DismissListener listener = dismissListener;
            dismissListener = null; //防止重复调用
            listener.dismiss();
        }
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //全屏、铺满屏幕、不获取焦点
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = ScreenUtils.getScreenWidth(); //100%屏幕
        // Together with the full width, this makes the window cover the whole screen from the top
        // edge.
        params.height = ScreenUtils.getScreenHeight();
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
