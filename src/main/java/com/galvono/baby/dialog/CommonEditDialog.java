/*
 * Shows a titled text input with a clear button and returns the typed text to a listener.
 * newInstance puts the title, initial text, hint and input type into arguments, and onCreate
 * copies them into fields. onCreateView binds the views and then calls bindInput, which fills the
 * input, moves the cursor to the end and posts a delayed keyboard show. The cancel and confirm
 * buttons each notify the listener, hide the keyboard and then dismiss the dialog, in that order.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.utils.AppExecutors;

public class CommonEditDialog extends DialogFragment {

    String titleText;
    String initialText;
    private String hintText;
    /**
     * Passed straight to EditText.setInputType, so it holds InputType flag values. It is 0 when
     * the argument is missing, because getInt returns 0 for an absent key.
     */
    private int inputType;
    private EditListener callback;

    @BindView(R.id.input_text)
    EditText inputText;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_clear)
    ImageView btnClear;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;

    private void dismissDialog() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    public static CommonEditDialog newInstance(String title, String content, String hint, int inputType) {

        CommonEditDialog fragment = new CommonEditDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("title", title);
        args.putString("hint", hint);
        args.putInt("inputType", inputType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The watcher is added before setText, so the initial text already decides the clear button's
     * state: an empty initial text hides the button and a non-empty one shows it.
     */
    private void bindInput() {
        //有输入内容时显示清除按钮，否则隐藏
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // TextUtils.isEmpty is true both for null and for zero length.
                if (TextUtils.isEmpty(s)) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        inputText.setText(initialText);
        inputText.setInputType(inputType);
        inputText.setHint(hintText);
        title.setText(titleText);
        // Places the cursor after the last character. For example, an initial text of "abc" puts
        // the cursor at index 3.
        inputText.setSelection(inputText.getText().length());

        //弹出输入框
        AppExecutors.postToMainThreadDelayed(() -> showKeyboard(), 200);
    }

    /**
     * Runs on the main thread 200 ms after bindInput posts it.
     */
    private void showKeyboard() {
        KeyboardUtils.showSoftInput(inputText);
    }

    @OnClick(R.id.btn_clear)
    void btnClear() {
        // Clearing the text triggers afterTextChanged, which then hides the clear button.
        inputText.setText("");
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
        KeyboardUtils.hideSoftInput(inputText);
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (callback != null) {
            // The listener gets the text exactly as typed, with no trimming or empty check, so an
            // empty string is passed through as it is.
            callback.onConfirm(inputText.getText().toString());
        }
        KeyboardUtils.hideSoftInput(inputText);
        dismissDialog();
    }

    public CommonEditDialog setCallback(EditListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // These keys must match the ones newInstance writes.
        titleText = args.getString("title");
        initialText = args.getString("content");
        hintText = args.getString("hint");
        inputType = args.getInt("inputType");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_edit, container, false);
        ButterKnife.bind(this, view);
        bindInput();
        return view;
    }

    @Override
    public void onResume() {
        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        // A back press or an outside tap closes the dialog without calling the listener's cancel
        // or hideSoftInput.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface EditListener {
        void cancel();

        void onConfirm(String newText);
    }

}
