/*
 * Shows a list of strings, reports the position of the tapped row to a listener, and then closes.
 * newInstance stores the list in arguments, onCreate reads it into items, and onCreateView hands
 * it to a DialogTextAdapter with a click listener that calls onItemClick. The dialog has no
 * buttons, so a back press or an outside tap closes it without any callback.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.R;
import com.galvono.baby.adapter.DialogTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonListDialog extends DialogFragment {
    private SelectListener callback;

    private DialogTextAdapter adapter;
    /**
     * Null if the "content" argument is absent, because getStringArrayList returns null for a
     * missing key.
     */
    List<String> items;

    @BindView(R.id.data_list)
    RecyclerView dataList;


    public static CommonListDialog newInstance(ArrayList<String> content) {

        CommonListDialog fragment = new CommonListDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forwards the position given by the adapter's item-click callback, so the caller maps it back
     * to its own list. The dialog dismisses after any tap, even when no callback is set.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (callback != null) {
            callback.onItemSelected(position);
        }
        dismiss();
    }

    public CommonListDialog setCallback(SelectListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is used without a null check, so the dialog must be created through
        // newInstance.
        items = args.getStringArrayList("content");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_list, container, false);
        ButterKnife.bind(this, view);

        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DialogTextAdapter(items);
        dataList.setAdapter(adapter);
        // Row taps reach onItemClick only through this listener, so it must be set for any
        // selection to be reported.
        adapter.setOnItemClickListener((baseAdapter, itemView, position) -> onItemClick(baseAdapter, itemView, position));

        return view;
    }

    @Override
    public void onResume() {
        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface SelectListener {
        void onItemSelected(int position);
    }
}
