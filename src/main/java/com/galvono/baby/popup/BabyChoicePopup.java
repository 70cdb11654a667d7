/*
 * Shows a drop-down list of the user's babies and makes the tapped one the current baby. The
 * constructor inflates the layout, binds the RecyclerView field through ButterKnife and fills the
 * adapter from BabyDao once. The list is not reloaded after that. A tap on a row sets the current
 * baby on MyApplication, posts a BabyRemovedEvent and closes the window. show places the window
 * below an anchor view, closing any showing instance first.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.BabyPopupAdapter;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;

import org.greenrobot.eventbus.EventBus;

import com.galvono.baby.event.BabyRemovedEvent;

public class BabyChoicePopup {
    private ViewGroup contentView;

    private Context context;
    private PopupWindow popupWindow;

    @BindView(R.id.baby_list)
    RecyclerView babyList;
    /**
     * Built from BabyDao.listUserBabies() at construction time, so babies added later only appear
     * in a newly created popup.
     */
    private BabyPopupAdapter adapter;

    public BabyChoicePopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_baby_choice, null);
        ButterKnife.bind(this, contentView);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the window does not take key focus from the screen beneath it.
        popupWindow.setFocusable(false);
        // A background drawable is set so that the outside-touch setting below can close the
        // window; the colour is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // 初始化宝宝列表
        adapter = new BabyPopupAdapter(BabyDao.listUserBabies());
        babyList.setLayoutManager(new LinearLayoutManager(context));
        babyList.setAdapter(adapter);
        // The lambda parameter named adapter shadows the field; onItemClick reads the row from
        // this parameter.
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast relies on the adapter having been built from a list of Baby entities.
        Baby item = (Baby) adapter.getData().get(position);
        // 只切换，更新
        MyApplication.getInstance().setCurrentBaby(item);
        // The event carries no data; subscribers must read the new current baby from
        // MyApplication, which is set on the line before.
        EventBus.getDefault().post(new BabyRemovedEvent());
        dismiss();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(View anchor) {
        // Closing first lets repeated calls re-anchor the window instead of leaving it at its old
        // place.
        if (isShowing()) {
            dismiss();
        }
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the content is measured at its
        // natural size.
        contentView.measure(0, 0);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }
}
