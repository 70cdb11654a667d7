/*
 * Shows a small drop-down menu for one vaccine record, offering delete, share and edit, and passes
 * the tapped choice to a caller-supplied ActionListener. The constructor inflates the menu layout,
 * binds its views and click handlers through ButterKnife, and then wraps the layout in a focusable
 * PopupWindow that closes on outside touch. Callers set the listener and call updateEditVisibility
 * before showAsDropDown. Each click handler notifies the listener and then dismisses the popup.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvono.baby.R;
import com.galvono.baby.database.entity.Vaccines;

public class VaccinesPopup {
    /**
     * Callbacks for the three menu entries. While no listener is set, a tap only closes the popup.
     */
    public interface ActionListener {
        void delete();

        void edit();

        void share();
    }

    @BindView(R.id.edit)
    LinearLayout edit;


    private PopupWindow popupWindow;

    private ViewGroup contentView;

    private Context context;
    private ActionListener listener;

    public VaccinesPopup(Context context) {
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // popup's WRAP_CONTENT size decides its bounds.
        contentView = (ViewGroup) (LayoutInflater.from(context).inflate(R.layout.popup_vaccines, null));
        // Binding must run before the edit field or any handler is used, because it fills edit and
        // wires the delete, share and edit clicks.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // With setOutsideTouchable(true), a background lets a touch outside the popup dismiss it;
        // colour 0 is fully transparent, so the layout's own styling shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    @OnClick(R.id.delete)
    void delete() {
        // The listener runs before dismiss, so it is called while the popup is still on screen.
        if (listener != null) {
            listener.delete();
        }
        dismiss();
    }

    @OnClick(R.id.share)
    void share() {
        if (listener != null) {
            listener.share();
        }
        dismiss();
    }

    @OnClick(R.id.edit)
    void edit() {
        if (listener != null) {
            listener.edit();
        }
        dismiss();
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        // The guard makes a call on an already hidden popup do nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Edit is shown only for a non-null item whose detail info is empty. A record with detail
     * text, or a null item, hides the row with GONE so that it takes no space.
     */
    public void updateEditVisibility(Vaccines item) {
        if (item != null && TextUtils.isEmpty(item.getDetailInfo())) {
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
        }
    }
}
