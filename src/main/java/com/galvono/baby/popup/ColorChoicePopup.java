/*
 * Shows a six-column grid of colours from AppConstants.colorPalette in a popup below an anchor
 * view. A tap on a cell marks that colour as selected in ColorAdapter, passes it to
 * ColorSelectedListener if one is set, and closes the popup. Closing the popup by an outside touch
 * reports nothing.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.R;
import com.galvono.baby.adapter.ColorAdapter;

import app.config.AppConstants;

public class ColorChoicePopup {
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup popupView;
    @BindView(R.id.color_list)
    RecyclerView colorList;

    private ColorAdapter adapter;

    public interface ColorSelectedListener{
        void onSelected(int color);
    }

    private ColorSelectedListener listener;

    public ColorChoicePopup(Context context){
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_color_choice, null);
        ButterKnife.bind(this, popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so the popup does not take input focus from the window beneath it.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // Six cells per row; a twelve-colour palette, for example, fills two rows.
        colorList.setLayoutManager(new GridLayoutManager(context, 6));
        adapter = new ColorAdapter(AppConstants.colorPalette);
        colorList.setAdapter(adapter);

        // adapter1 is the same ColorAdapter, received through the BaseQuickAdapter callback type.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            onItemClick(adapter1, view, position);
        });
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Palette entries are read back as Integer colour values; an element of any other type
        // would make this cast throw.
        int color = (Integer) adapter.getData().get(position);
        // The selection is stored in the adapter, which lives as long as this popup, so it is
        // still there on the next show.
        this.adapter.setSelectedColor(color);
        if(listener != null){
            listener.onSelected(color);
        }
        dismiss();
    }

    public void dismiss(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setListener(ColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Closes an already open popup first, then anchors the grid directly below parent with no
     * offset.
     */
    public void show(View parent){
        if(isShowing()){
            dismiss();
        }

        popupView.measure(0,0);
        popupWindow.showAsDropDown(parent,0, 0);
    }
}
