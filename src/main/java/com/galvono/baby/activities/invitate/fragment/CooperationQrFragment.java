/*
 * Requests an invitation code on the first resume after each view creation and draws it as a QR
 * bitmap in qr_code. The share button saves a JPEG snapshot of qr_code_layout and offers it
 * through the system chooser. qrBitmap is the state shared between the network callback and
 * shareCode, so sharing does nothing until a code has arrived. Request errors and server errors
 * are shown as toasts.
 */
package com.galvono.baby.activities.invitate.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.invitate.InvitationActivity;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.InviteInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.MediaUtils;

import app.config.AppConstants;

import java.io.File;

import retrofit2.Response;

public class CooperationQrFragment extends Fragment {

    @BindView(R.id.qr_code)
    ImageView qrCode;
    @BindView(R.id.qr_code_layout)
    LinearLayout qrCodeLayout;
    // Set on each view creation; the first resume afterwards loads the data.
    private boolean loadPending = true;
    /**
     * Stays null until a successful response; shareCode uses it as the "code ready" signal.
     */
    private Bitmap qrBitmap;

    public static CooperationQrFragment newInstance() {
        return new CooperationQrFragment();
    }

    private void loadData() {
        generateQrCode();
    }

    private void generateQrCode() {
        // Requires the host activity to be an InvitationActivity; the permission it returns is
        // sent with the request.
        HttpManager.getInstance().generateInvitationCode(((InvitationActivity)getActivity()).getPermission(), new MyCallback<CommonBaseJson<InviteInfo>>(){

            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort("网络异常，请求失败");
            }

            @Override
            public void onResponse(Response<CommonBaseJson<InviteInfo>> response) {
                if (response.body() != null && response.body().getCode() == 0){
                    InviteInfo inviteInfo = response.body().getResult();
                    // Encodes the code with a "yimubb:" prefix into a 200 dp square, converted to
                    // pixels, so at density 3 the image is 600×600.
                    qrBitmap = MediaUtils.createQrCode("yimubb:" + inviteInfo.getInviteCode(), ConvertUtils.dp2px(200.0F), ConvertUtils.dp2px(200.0F));
                    qrCode.setImageBitmap(qrBitmap);
                }
                else {
                    // A null body gets the generic network toast; a non-zero code shows the
                    // server's own message.
                    ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            @Nullable Bundle bundle) {
        // Reset so that each new view fetches and draws a fresh QR code on its first resume.
        loadPending = true;
        View view = layoutInflater.inflate(R.layout.fragment_cooperation_qr, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the load only once per view, so returning from the share chooser does not request a
        // new code.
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
        // A tap before the code arrives, or after a failed request, does nothing.
        if (qrBitmap != null) {
            // Render the QR layout to a JPEG file and share it as an image stream.
            Bitmap qrImg = ConvertUtils.view2Bitmap(qrCodeLayout);
            // The name comes from the current time in milliseconds, so each share writes a new
            // file such as filesDir/<millis>.jpg.
            String shareImgPath = AppConstants.filesDir + "/" + System.currentTimeMillis() + ".jpg";
            ImageUtils.save(qrImg, shareImgPath, Bitmap.CompressFormat.JPEG);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(shareImgPath)));
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "分享至"));
        }
    }
}
