/*
 * Holds a menu popup with sort and filter buttons, shown directly below an anchor view. Tapping
 * either button only closes the popup, and ButterKnife.bind connects the buttons to those
 * handlers. Focusability and outside touchability let a touch outside close it as well.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvono.baby.R;

public class HomeMorePopup {

    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup popupView;

    public HomeMorePopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_home_more, null);
        ButterKnife.bind(this, popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    /**
     * Anchors the menu directly below parent, with no offset.
     */
    public void show(View parent){
        popupWindow.showAsDropDown(parent, 0, 0);
    }

    @OnClick(R.id.btn_sort)
    void btnSort(){
        dismiss();
    }

    @OnClick(R.id.btn_filter)
    void btnFilter(){
        dismiss();
    }
}
