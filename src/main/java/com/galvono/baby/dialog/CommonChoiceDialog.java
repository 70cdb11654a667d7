/*
 * Shows a list of strings in single-choice or multi-choice mode and returns the selection to a
 * listener on confirm. Before the dialog is shown, the caller configures it with chainable
 * setters. setSingleChoice or setMultiChoice set the items, the preselection and the mode, while
 * setCancelText, setTipText and setBottomVisible adjust the frame. onCreateView builds a
 * CommonChoiceAdapter from these plain fields, and confirmBtn reads the adapter's selection back.
 * The dialog cannot be cancelled, so only its two buttons close it.
 */
package com.galvono.baby.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.adapter.CommonChoiceAdapter;
import com.galvono.baby.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonChoiceDialog extends DialogFragment {
    private ChoiceListener callback;

    private CommonChoiceAdapter adapter;
    private List<String> items;
    private String singleValue;
    /**
     * Defaults to false. If neither setSingleChoice nor setMultiChoice is called, the dialog runs
     * in multi-choice mode with null items and a null selection.
     */
    private boolean singleMode;
    private List<String> selectedItems;
    private String cancelText;

    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    /**
     * True by default; setBottomVisible(false) hides the button row when the view is created.
     */
    private boolean bottomVisible = true;
    private String tipText;
    @BindView(R.id.tip_text)
    TextView tipTextView;


    private void dismissDialog() {
        dismiss();
    }

    public static CommonChoiceDialog newInstance() {
        return new CommonChoiceDialog();
    }

    /**
     * The dialog is dismissed before the listener hears of the cancel, which is the reverse of the
     * order used in confirmBtn.
     */
    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissDialog();
        if (callback != null) {
            callback.cancel();
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {
        if (callback != null) {
            // mustChoose is passed as true on every path.
            if (singleMode) {
                //单选不一定会选中，所以未选中时，默认返回传进来的值
                if (!adapter.getSelectedItems().isEmpty()) {
                    // Only the first selected entry is returned.
                    callback.onSingleConfirm(adapter.getSelectedItems().get(0), true);
                } else {
                    // For example, if the default is "A" and no row is selected, the listener
                    // receives onSingleConfirm("A", true).
                    callback.onSingleConfirm(singleValue, true);
                }
            } else {
                // Passes the selection exactly as the adapter returns it, with no check for an
                // empty selection.
                callback.onMultiConfirm(adapter.getSelectedItems(), true);
            }
        }
        dismissDialog();
    }

    public CommonChoiceDialog setCallback(ChoiceListener callback) {
        this.callback = callback;
        return this;
    }

    public CommonChoiceDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * Turns on single-choice mode. defaultValue is preselected in the adapter and is also returned
     * on confirm when nothing is selected. This must be called before onCreateView, because that
     * is the only place these fields are read.
     */
    public CommonChoiceDialog setSingleChoice(List<String> data, String defaultValue) {
        this.items = data;
        singleValue = defaultValue;
        singleMode = true;

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_choice, container, false);
        ButterKnife.bind(this, view);

        // A null or empty cancelText keeps the label from the layout. In the same way, the tip
        // view is shown only when the tip text is non-empty.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }

        if (!TextUtils.isEmpty(tipText)) {
            tipTextView.setText(tipText);
            tipTextView.setVisibility(View.VISIBLE);
        }

        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with an empty list. The selection mode and the preselected values are
        // applied first, and only then does setList load the real items.
        adapter = new CommonChoiceAdapter(new ArrayList<String>());
        if (singleMode) {
            adapter.setSingleChoice(true);
            adapter.addSelected(singleValue);
        } else {
            adapter.setSingleChoice(false);
            adapter.setSelectedItems(selectedItems);
        }
        adapter.setList(items);
        dataList.setAdapter(adapter);

        if (!bottomVisible) {
            bottomLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        // Back presses and outside taps are ignored, so the dialog closes only through the cancel
        // or confirm button, each of which dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    public interface ChoiceListener {
        void cancel();

        void onSingleConfirm(String data, boolean mustChoose);

        void onMultiConfirm(List<String> data, boolean mustChoose);
    }

    /**
     * Turns off single-choice mode; selectedData becomes the adapter's preselection when the view
     * is created.
     */
    public CommonChoiceDialog setMultiChoice(List<String> data, List<String> selectedData) {
        this.items = data;
        this.selectedItems = selectedData;
        singleMode = false;

        return this;
    }

    public CommonChoiceDialog setBottomVisible(boolean b) {
        bottomVisible = b;
        return this;
    }

    public CommonChoiceDialog setTipText(String text) {
        tipText = text;

        return this;
    }
}
