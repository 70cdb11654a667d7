/*
 * Lets the user set a gesture password, or verify the stored one when the intent's check extra is
 * true, on a grid of 6 columns by 5 rows. Cells reported by the grid collect in gesturePattern
 * until the gesture ends. onGestureEvent then enforces the minimum length and either acts on the
 * match flag against the stored password or runs the draw-twice setup, clearing gesturePattern for
 * the next attempt. The adapter's getPassword supplies the pattern the grid compares against, so
 * confirmedPattern must be filled before the second drawing. In check mode a forgotten password
 * can be reset, which also signs the user out.
 */
package com.galvono.baby.activities.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.database.action.GestureAction;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.view.gesturelock.GestureLock;
import com.galvono.baby.view.gesturelock.GestureLockView;
import com.galvono.baby.view.gesturelock.NexusStyleLockView;

import java.util.ArrayList;
import java.util.List;

public class GestureSettingActivity extends BaseToolBarActivity {

    @BindView(R.id.gesture_lock)
    GestureLock gestureLock;
    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    //手势密码集合
    private List<Integer> gesturePattern=new ArrayList<>();
    //第一次绘制的手势密码
    private List<Integer> confirmedPattern=new ArrayList<>();
    //是否检验手势密码
    private boolean checkMode=false;

    /**
     * Unboxes the list into a new array in the same order; a null element would throw
     * NullPointerException.
     */
    private int[] toIntArray(List<Integer> list){
        int[] ints=new int[list.size()];
        for(int i=0;i<list.size();i++){
            ints[i]=list.get(i);
        }
        return ints;
    }

    private void setupGestureLock(){
        // The reset link is shown only in check mode, when an existing password is being verified.
        if (checkMode){
            forgetPassword.setVisibility(View.VISIBLE);
        }else {
            forgetPassword.setVisibility(View.GONE);
        }

        //设置适配器
        gestureLock.setAdapter(new GestureLock.GestureLockAdapter() {
            @Override
            public int[] getPassword() {
                // The stored password is read again on each call. If none is stored, this falls
                // back to confirmedPattern, which stays empty in check mode because only setup
                // mode fills it.
                if(checkMode) {
                    List<Integer> pwd = GestureAction.getGesture().getPassword();
                    if(pwd != null) {
                        return toIntArray(pwd);
                    }
                    return toIntArray(confirmedPattern);
                }else {
                    return toIntArray(confirmedPattern);
                }
            }

            @Override
            public int getColumnCount() {
                // Together with getRowCount this gives 30 cells, and the indices recorded through
                // onCellAdded refer to this layout.
                return 6;
            }

            @Override
            public int getRowCount() {
                return 5;
            }

            @Override
            public GestureLockView createLockView(Context activity, int index) {
                return new NexusStyleLockView(activity);
            }

            @Override
            public int getCellSpacing() {
                return 3;
            }
        });

        //设置监听器
        gestureLock.setOnGestureEventListener(new GestureLock.GestureEventListener() {
            //手势开始
            @Override
            public void onGestureStart() {
                //什么也不用做
            }

            @Override
            public void onCellAdded(int cellIndex) {
                // Clears any earlier error text as soon as a new drawing is under way.
                showTip("");
                gesturePattern.add(cellIndex);
            }

            @Override
            public void onGestureEvent(boolean matched) {
                // The drawing is cleared before any branch runs, so the grid resets even when the
                // attempt is rejected.
                gestureLock.clear();
                // With 3 cells drawn, for example, the attempt is rejected and the list is emptied
                // here, because the early return skips the clear at the end.
                if (gesturePattern.size() < 4) {
                    showErrorTip("请至少设置4个连接点");
                    gesturePattern.clear();
                    return;
                }
                if(checkMode){
                    if(!matched) {
                        showErrorTip("验证失败");
                    }else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }else {
                    // Setup takes two drawings. The first only copies the pattern into
                    // confirmedPattern, which getPassword then returns, and refresh follows that
                    // change; on the second drawing, matched means the two drawings agree.
                    if (confirmedPattern.isEmpty()) {
                        showTip("请再次绘制图案");
                        confirmedPattern = new ArrayList<>(gesturePattern);
                        gestureLock.refresh();
                    } else if (!matched) {
                        showErrorTip("两次图案绘制不一致");
                    }else {
                        // Saves the gesture as enabled and finishes without setting a result,
                        // whereas check mode returns RESULT_OK.
                        GestureAction.saveGesture(true,confirmedPattern);
                        finish();
                    }
                }
                gesturePattern.clear();
            }
        });
    }

    private void showErrorTip(String text) {
        // The colour is resolved through the skin library so it follows the active skin; showTip
        // does the same in black.
        tipText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.red));
        tipText.setText(text);
    }

    private void showTip(String text) {
        tipText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.black));
        tipText.setText(text);
    }

    @Override
    protected String getTitleText() {
        if(checkMode) {
            return "验证手势密码";
        }
        return "设置手势密码";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_gesture_setting;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @OnClick(R.id.forget_password)
    void forgetPassword(){
        // Disables the gesture and passes no pattern, then signs the user out; finishing every
        // activity except LoginActivity leaves the login screen as the only one open.
        GestureAction.saveGesture(false, null);
        ToastUtils.showShort("手势密码已关闭，请重新登录");
        //退出登录
        MyApplication.getInstance().setUser(null,false);
        //跳转到登录页
        IntentUtils.startActivity(this, LoginActivity.class);
        ActivityUtils.finishOtherActivities(LoginActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so any override the base class calls during that call, such
        // as getTitleText, already sees the requested mode.
        checkMode = getIntent().getBooleanExtra("check",false);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Runs after bind because setupGestureLock uses the bound forgetPassword, tipText and
        // gestureLock views.
        setupGestureLock();
    }
}
