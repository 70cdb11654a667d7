/*
 * Shows a text tip in a popup just below an anchor view, lifted by 20dp and pushed further up when
 * it would run past the navigation bar. showTip sets the text, closes any open tip, measures the
 * content and computes the upward shift from the anchor's position on screen.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class CommonTipPopup {
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup popupView;
    @BindView(R.id.content)
    TextView content;

    public CommonTipPopup(Context context){
        this.context = context;

        init(context);
    }

    private void init(Context context) {
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_common_tip, null);
        ButterKnife.bind(this, popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable with a transparent background, so the tip closes on a touch outside it.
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

    public void showTip(String text, View parent){
        // The text is set before measuring so that the measured height used below reflects the new
        // tip.
        content.setText(text);
        dismiss();

        int[] location = new int[2];
        // location[1] is the anchor's top edge in screen pixels, which the overflow check compares
        // with the usable screen height.
        parent.getLocationOnScreen(location);
        popupView.measure(0, 0);
        // Excess past ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight() becomes an upward shift. For example, top 1500 + tip 300
        // + anchor 100 = 1900 against a limit of 1800 gives offsetY 100.
        int offsetY = location[1] + popupView.getMeasuredHeight() + parent.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight() ?
                location[1] + popupView.getMeasuredHeight() + parent.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight() : 0;

        // A negative y offset moves the tip up from its default spot under the anchor: always
        // 20dp, plus any overflow, so 60 px at density 3 plus an overflow of 100 gives -160.
        popupWindow.showAsDropDown(parent, 0, -1 * ConvertUtils.dp2px(20) - offsetY);
    }
}
