/*
 * Shows an anchored action menu for one member of the current baby, with rows to change the
 * member's permission, edit their remark and remove them. The constructor inflates the layout and
 * binds views and click handlers once, and the popup is reused after that. show stores the member,
 * sets which rows are visible, then places the popup under the anchor. Each row handler opens a
 * dialog through the context's support fragment manager and closes the popup. A confirmed change
 * goes to the server through HttpManager, and the OnUpdateListener is called when the reply has
 * code 0. babyUser is shared by every handler, so show must run before any row is tapped.
 */
package com.galvono.baby.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.CooperationPermissionDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 成员列表更多操作
 */
public class MemberEditPopup {
    /**
     * Must be an AppCompatActivity, because each click handler casts it to reach the support
     * fragment manager.
     */
    private Context context;

    private PopupWindow popupWindow;
    /**
     * The member passed to the latest show call; it is null until show runs, and all three row
     * actions act on it.
     */
    private BabyUser babyUser;

    /**
     * Optional refresh hook, called only after the server accepts a change or a removal; a null
     * listener is skipped.
     */
    OnUpdateListener listener;

    @BindView(R.id.permission_layout)
    LinearLayout permissionLayout;
    @BindView(R.id.remove_layout)
    LinearLayout removeLayout;
    /**
     * The inflated root is kept so show can measure its height before each placement.
     */
    private ViewGroup contentView;

    public MemberEditPopup(Context context) {
        this.context = context;
        initPopup(context);
    }

    private void initPopup(Context context) {
        // The layout is inflated without a parent, so its size comes from the WRAP_CONTENT values
        // given to the PopupWindow below.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_member_edit, null);
        // Binding assigns permissionLayout and removeLayout and attaches the three row click
        // handlers; show depends on both row fields being set.
        ButterKnife.bind(this, contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a non-null background and outside touch enabled, lets the popup
        // close when the user taps outside it or presses back.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Checks isShowing first, so show and every click handler can call this whether or not the
     * popup is open.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * disableAll hides the permission and remove rows no matter what the current baby allows;
     * otherwise canInvitation decides. For example, disableAll false with canInvitation true shows
     * both rows. The remark row is never hidden here.
     */
    public void show(BabyUser babyUser, boolean disableAll, View view) {
        this.babyUser = babyUser;
        if (disableAll) {
            permissionLayout.setVisibility(View.GONE);
            removeLayout.setVisibility(View.GONE);
        } else if (MyApplication.getInstance().getCurrentBaby().canInvitation()) {
            permissionLayout.setVisibility(View.VISIBLE);
            removeLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
            removeLayout.setVisibility(View.GONE);
        }

        // Closes any popup already open, for example one opened for another member, before it
        // opens again at the new anchor.
        dismiss();
        int[] loc = new int[2];
        // loc[1] is the anchor's top edge in screen pixels, which is the same space as the screen
        // height used below.
        view.getLocationOnScreen(loc);
        // An UNSPECIFIED measure gives the popup's natural height before it is shown, so
        // getMeasuredHeight can be used in the bottom-edge test.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // shift the popup up when it would run past the bottom of the screen
        int offset = 0;
        // Example: loc[1]=1500, popup 300, anchor 100 and a limit ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight() of 1800 give
        // 1900 > 1800, so offset = 100, exactly the overrun.
        if (loc[1] + contentView.getMeasuredHeight() + view.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight()) {
            // This subtracts the two sides of the test above, so the popup's bottom lands exactly
            // on the limit.
            offset = loc[1] + contentView.getMeasuredHeight() + view.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight();
        }
        // The y offset subtracts ConvertUtils.dp2px(20) plus any overrun, so a zero offset still lifts the
        // popup by ConvertUtils.dp2px(20).
        popupWindow.showAsDropDown(view, 0, -ConvertUtils.dp2px(20) - offset);
    }

    /**
     * The dialog reports the chosen permission to updatePermission. The popup is closed at once,
     * but babyUser stays set, so the callback still acts on this member.
     */
    @OnClick(R.id.permission_layout)
    void permissionLayout() {
        CooperationPermissionDialog.newInstance().setCallback(permission -> {
            updatePermission(permission);
        }).show(((AppCompatActivity) context).getSupportFragmentManager(), "choice_permission");
        dismiss();
    }

    @OnClick(R.id.remark_layout)
    void remarkLayout() {
        // The dialog is prefilled with the current remark. An empty entry shows a toast and sends
        // no request.
        CommonEditDialog.newInstance("编辑身份", babyUser.getRemark(), "这是宝宝的____？", 1).setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void onConfirm(String str) {
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showShort("请输入您的身份");
                    return;
                }
                // Set before the request; the previous remark is restored if the server does not
                // accept it.
                final BabyUser target = babyUser;
                // target is kept so the rollback restores the same object that was changed, even
                // if show is later called with another member.
                final String oldRemark = target.getRemark();
                babyUser.setRemark(str);
                HttpManager.getInstance().updateBabyUser(babyUser, new MyCallback<CommonBaseJson<String>>() {
                    @Override
                    public void onFailure(Throwable t) {
                        target.setRemark(oldRemark);
                        ToastUtils.showShort("网络异常，请求失败");
                    }

                    @Override
                    public void onResponse(Response<CommonBaseJson<String>> response) {
                        // Success means a non-null body with code 0. Any other reply restores the
                        // old remark and shows the server message, or the network-failure text
                        // when the body is null.
                        if (response.body() != null && response.body().getCode() == 0) {
                            if (listener != null) {
                                listener.update();
                            }
                        } else {
                            target.setRemark(oldRemark);
                            ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                        }
                    }
                });
            }

            @Override
            public void cancel() {
            }
        }).show(((AppCompatActivity) context).getSupportFragmentManager(), "edit_name");
        dismiss();
    }

    @OnClick(R.id.remove_layout)
    void removeLayout() {
        // Asks for confirmation with the member's nickname. No local field changes before the
        // request, so nothing needs restoring on failure.
        CommonTipDialog.newInstance(context.getString(R.string.baby_remove_user,babyUser.getNickName()), context.getString(R.string.confirm))
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        List<Long> ids = new ArrayList<>();
                        ids.add((long) babyUser.getUserId());
                        HttpManager.getInstance().deleteBabyUser(babyUser, new MyCallback<CommonBaseJson<String>>() {
                            @Override
                            public void onFailure(Throwable t) {
                                ToastUtils.showShort("网络异常，请求失败");
                            }

                            @Override
                            public void onResponse(Response<CommonBaseJson<String>> response) {
                                // Same success rule as the other requests. The listener is the
                                // only signal that the member is gone, because the popup holds no
                                // list.
                                if (response.body() != null && response.body().getCode() == 0) {
                                    if (listener != null) {
                                        listener.update();
                                    }
                                } else {
                                    ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(((AppCompatActivity) context).getSupportFragmentManager(), "tip");
        dismiss();
    }

    /**
     * 修改权限
     */
    private void updatePermission(String permission) {
        // Changed on the object before the request, as with the remark, and restored on failure.
        final BabyUser target = babyUser;
        final String oldPermission = target.getPermission();
        babyUser.setPermission(permission);
        // The member is sent with the new permission already set, so the server receives the new
        // value.
        HttpManager.getInstance().updateBabyUser(babyUser, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                target.setPermission(oldPermission);
                ToastUtils.showShort("网络异常，请求失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // A reply with a null body or a nonzero code leaves the old permission restored
                // and shows a toast. The listener is called only on code 0.
                if (response.body() != null && response.body().getCode() == 0) {
                    if (listener != null) {
                        listener.update();
                    }
                } else {
                    target.setPermission(oldPermission);
                    ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                }
            }
        });
    }

    /**
     * Takes no arguments, so the receiver must reload whatever member data it shows.
     */
    public interface OnUpdateListener {
        void update();
    }
}
