/*
 * A modal two-button tip dialog whose title, body and button labels travel from create() through
 * the fragment arguments Bundle into fields read in onCreate, then into the views bound in
 * onCreateView. Button clicks, wired by the generated binding, dismiss the dialog and then forward
 * to the optional TipCallback. onResume sizes the window and turns off back-press and
 * outside-touch cancellation, so the dialog stays open until a button is tapped or it is dismissed
 * in code.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class PermissionTipDialog extends DialogFragment {
    String confirmText;
    String cancelText;
    String titleText;
    String contentText;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.confirm)
    TextView confirm;
    private TipCallback listener;

    /**
     * The texts go into the arguments rather than fields because arguments are restored with the
     * fragment, and onCreate reads them back from the Bundle. A null or empty cancelText hides the
     * cancel button.
     */
    public static PermissionTipDialog create(String title, String content, String confirmText, String cancelText) {
        PermissionTipDialog dialog = new PermissionTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("confirmText", confirmText);
        bundle.putString("cancelText", cancelText);
        dialog.setArguments(bundle);
        return dialog;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // dismiss() runs before the listener and also runs when no listener has been set.
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Returns this so it can be chained after create(). The listener is held only in this field,
     * not in the arguments.
     */
    public PermissionTipDialog setListener(TipCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an instance built by create(), because the arguments Bundle is read without a
        // null check.
        Bundle arguments = getArguments();
        contentText = arguments.getString("content");
        titleText = arguments.getString("title");
        confirmText = arguments.getString("confirmText");
        cancelText = arguments.getString("cancelText");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        ButterKnife.bind(this, view);
        content.setText(contentText);
        title.setText(titleText);
        // TextUtils.isEmpty treats both null and "" as empty, so a dialog created with no cancel
        // text shows only the confirm button.
        if (TextUtils.isEmpty(cancelText)) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(cancelText);
        }
        confirm.setText(confirmText);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(60.0F), and the height follows the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    /**
     * Callback for the two buttons; each method is called after dismiss().
     */
    public interface TipCallback {
        void onConfirm();

        void cancel();
    }
}
