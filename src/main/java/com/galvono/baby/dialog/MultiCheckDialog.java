/*
 * Lets the user check several entries in a list of strings, with the given ones pre-checked, and
 * hands the checked strings to a MultiSelectListener on confirm. The items, checked items, tip and
 * listener are plain fields set through chained setters. They are read only in onCreateView and
 * confirmBtn, so setData and setTip take effect only if called before the view is built. Cancel
 * dismisses without calling the listener.
 */
package com.galvono.baby.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.adapter.MultiCheckAdapter;
import com.galvono.baby.view.MaxHeightRecyclerView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckDialog extends DialogFragment {

    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;
    
    private MultiCheckAdapter adapter;
    private MultiSelectListener listener;
    private List<String> items;
    private List<String> checkedItems;
    @BindView(R.id.tip_text)
    TextView tipTextView;
    /**
     * Optional text shown above the list; it is read once, in onCreateView.
     */
    private String tip;

    public static MultiCheckDialog newInstance() {
        return new MultiCheckDialog();
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn(){
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn(){
        if (listener != null) {
            // Passes a new ArrayList copy of the adapter's selection, so the listener can keep or
            // change that list without altering the adapter's own.
            listener.onConfirm(new ArrayList<>(adapter.getSelectedItems()));
        }
        dismiss();
    }

    public MultiCheckDialog setListener(MultiSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the given references without copying, so changes to these lists before the view is
     * built show up in the dialog.
     */
    public MultiCheckDialog setData(List<String> items,List<String> checkedItems){
        this.items = items;
        this.checkedItems=checkedItems;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_choice, container, false);
        ButterKnife.bind(this, view);
        // A null or empty tip leaves the tip view with the visibility set in the layout.
        if(tip!=null && !tip.isEmpty()){
            tipTextView.setText(tip);
            tipTextView.setVisibility(View.VISIBLE);
        }
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiCheckAdapter(new ArrayList<>());
        // The checked set is given to the adapter before the items, so it is already present when
        // the list data is set.
        adapter.setSelectedItems(checkedItems);
        adapter.setList(items);
        dataList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        // Sets the window size once the window exists, and lets back press and outside taps
        // dismiss it.
        WindowManager.LayoutParams wm = getDialog().getWindow().getAttributes();
        wm.width = ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(60);
        // The width subtracts 60 here, where the other dialogs subtract 30.
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(wm);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public MultiCheckDialog setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public interface MultiSelectListener {
        void onConfirm(List<String> item);
    }
}
