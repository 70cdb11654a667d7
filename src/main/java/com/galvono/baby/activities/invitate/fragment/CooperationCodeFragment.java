/*
 * Shows a screen whose share button asks HttpManager for an invitation code, using the permission
 * held by the hosting InvitationActivity. On success it puts the code into a text message and
 * offers it through the system share chooser. A loading dialog covers the request and is closed on
 * success and on failure. CooperationCodeFragment_ViewBinding routes taps on share_code to
 * shareCode.
 */
package com.galvono.baby.activities.invitate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.invitate.InvitationActivity;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.InviteInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import retrofit2.Response;

public class CooperationCodeFragment extends Fragment {

    // Set on each view creation; the first resume afterwards loads the data.
    private boolean loadPending = true;

    public static CooperationCodeFragment newInstance() {
        return new CooperationCodeFragment();
    }

    private void loadData() {
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            @Nullable Bundle bundle) {
        // Reset on every view creation, so a view rebuilt after the fragment returns from the back
        // stack loads again on its next resume.
        loadPending = true;
        View view = layoutInflater.inflate(R.layout.fragment_cooperation_code, viewGroup, false);
        // Creates the CooperationCodeFragment_ViewBinding that sends share_code clicks to
        // shareCode.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag limits loading to once per created view. For example, coming back from the
        // share chooser resumes the fragment again, but loadPending is already false, so nothing
        // reloads.
        if (loadPending) {
            loadPending = false;
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OnClick(R.id.share_code)
    void shareCode() {
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setText("正在生成口令...");
        loadingDialog.show();
        // The cast requires the host activity to be an InvitationActivity; any other host throws
        // ClassCastException here.
        HttpManager.getInstance().generateInvitationCode(((InvitationActivity)getActivity()).getPermission(), new MyCallback<CommonBaseJson<InviteInfo>>(){

            @Override
            public void onFailure(Throwable throwable) {
                // Both callbacks dismiss the dialog, so it does not stay on screen after the
                // request ends either way.
                loadingDialog.dismissDelayed();
                ToastUtils.showShort("网络异常，请求失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<InviteInfo>> response) {
                loadingDialog.dismissDelayed();
                // Success needs a non-null body and code 0. Any other code shows the server's
                // message, and a null body shows the network-error toast.
                if (response.body() != null && response.body().getCode() == 0){
                    // The code goes in square brackets after fixed text; for an invite code ABC123
                    // the message ends in "[ABC123]".
                    String shareInfo = "复制这段话并打开一木宝宝APP" + "[" + response.body().getResult().getInviteCode() + "]";
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
                    // The user may have left the screen before the answer came.
                    if (isAdded()) {
                        startActivity(Intent.createChooser(shareIntent, "分享至"));
                    }
                }
                else {
                    ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                }
            }
        });
    }
}
