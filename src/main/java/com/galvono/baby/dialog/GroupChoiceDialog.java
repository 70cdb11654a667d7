/*
 * Lets the user pick a tag group name, either by tapping one of the existing names loaded from
 * TagAction or by typing one and pressing complete. Either way the chosen string goes to the
 * SelectListener, if one is set, and the dialog closes. Close only dismisses, and clear only
 * empties the text field. The listener is held in a field set through the chained setListener.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.R;
import com.galvono.baby.adapter.TagGroupNameAdapter;
import com.galvono.baby.database.action.TagAction;

import java.util.ArrayList;

public class GroupChoiceDialog extends DialogFragment {

    @BindView(R.id.group_list)
    RecyclerView groupList;
    @BindView(R.id.group_name)
    EditText groupName;
    private SelectListener listener;
    private TagGroupNameAdapter adapter;

    private void dismissDialog() {
        dismiss();
    }

    public static GroupChoiceDialog newInstance(){
        return new GroupChoiceDialog();
    }

    private void initList(){
        // The adapter starts empty and is filled at once with the current group names. The names
        // are read only once, when the view is built.
        adapter = new TagGroupNameAdapter(new ArrayList<>());
        adapter.setList(TagAction.listGroupNames());
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        groupList.setLayoutManager(new LinearLayoutManager(getContext()));
        groupList.setAdapter(adapter);
    }

    /**
     * Reads the name from the adapter handed to the click callback at the tapped position, then
     * closes the dialog even when no listener is set.
     */
    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
        if (listener != null) {
            listener.onSelected((String) adapter1.getData().get(position));
        }
        dismissDialog();
    }

    @OnClick(R.id.btn_clear)
    void btnClear(){
        // Empties the typed name only; the dialog stays open.
        groupName.setText("");
    }

    @OnClick(R.id.btn_close)
    void cancel() {
        dismissDialog();
    }

    @OnClick(R.id.btn_complete)
    void confirm() {
        // Empty text is not reported, but the dialog still closes, so complete on an empty field
        // acts like close. TextUtils.isEmpty checks only length, so whitespace-only text is passed
        // on.
        if(listener!=null && !TextUtils.isEmpty(groupName.getText())){
            listener.onSelected(groupName.getText().toString());
        }
        dismissDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_group_choice, container, false);
        // Binding must come before initList, which uses the bound groupList.
        ButterKnife.bind(this, view);
        initList();
        return view;
    }

    @Override
    public void onResume() {
        // Sets the window width to screen width less 30 dp once the window exists.
        WindowManager.LayoutParams wm = getDialog().getWindow().getAttributes();
        wm.width = ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(30);
        // Unlike the other dialogs here, cancel-on-touch-outside is left at its default.
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(wm);
        super.onResume();
    }

    public GroupChoiceDialog setListener(SelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SelectListener {
        void onSelected(String groupName);
    }
}
