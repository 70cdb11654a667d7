/*
 * Shows a dialog listing the current baby's other users so the caller can tick members, then
 * returns the ticked ids through a listener. Callers chain newInstance, setSelectedIds and
 * setListener before showing it. onCreateView reads the stored selection and queries the database,
 * so both setters must run before the view is built. Confirm passes the adapter's current
 * selection to the listener and closes the dialog. Cancel closes it without calling the listener.
 */
package com.galvono.baby.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.MemberChoiceAdapter;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceMemberDialog extends DialogFragment
{
    @BindView(R.id.data_list)
    MaxHeightRecyclerView dataList;
    /**
     * Pre-selected member ids from the caller. They are kept only in this field, not in the
     * fragment arguments, and are handed to the adapter once in onCreateView.
     */
    private List<Integer> selectedIds;
    private MemberChoiceAdapter adapter;
    private void dismissDialog()
    {
        dismiss();
    }

    /**
     * Optional. When it is null, confirming still closes the dialog but reports nothing.
     */
    private OnMembersSelectedListener listener;

    public interface OnMembersSelectedListener
    {
        void onMembersSelected(List<Integer> selectedMemberIds);
    }

    public static ChoiceMemberDialog newInstance()
    {
        return new ChoiceMemberDialog();
    }

    @OnClick(R.id.cancel_btn)
    void cancelBtn()
    {
        dismissDialog();
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn()
    {
        if (this.listener != null)
        {
            // The ids are read from the adapter, not from selectedIds, so they include the ticks
            // made while the dialog was open.
            this.listener.onMembersSelected(adapter.getSelectedUserIds());
        }
        dismiss();
    }

    public ChoiceMemberDialog setListener(OnMembersSelectedListener listener)
    {
        this.listener = listener;
        return this;
    }

    public ChoiceMemberDialog setSelectedIds(List<Integer> selectedIds)
    {
        this.selectedIds = selectedIds;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.dialog_choice_member, container, false);
        ButterKnife.bind(this, view);
        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MemberChoiceAdapter(new ArrayList<>());
        adapter.setSelectedUserIds(selectedIds);
        // The baby id is read when the view is created, so the list follows whichever baby is
        // current app-wide at that moment.
        adapter.setList(BabyUserAction.findOtherBabyUsers(MyApplication.getInstance().getCurrentBaby().getBabyId()));
        dataList.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume()
    {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 60 dp. On a 1080 px screen at 3x density, that is
        // 1080 - 180 = 960 px. The height follows the content.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // Neither a back press nor an outside touch closes the dialog, so it ends only through the
        // cancel or confirm button.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }
}
