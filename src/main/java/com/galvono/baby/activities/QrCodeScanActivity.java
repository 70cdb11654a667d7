/*
 * Scans a QR code, either live through the camera preview or from one image picked in
 * GalleryActivity, and returns the decoded text to the caller as the "content" extra with
 * RESULT_OK. onCreate binds the views and then calls startScanning, which builds a
 * DefaultCameraScan on the bound preview. The camera starts once camera permission is present, and
 * permission is requested first when it is missing. Camera results arrive through
 * onScanResultCallback and gallery results through onActivityResult, and both end in
 * handleScanResult. The scanner field is shared by these paths and released in onDestroy.
 */
package com.galvono.baby.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.Result;
import com.king.zxing.CameraScan;
import com.king.zxing.DefaultCameraScan;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.utils.IntentUtils;

import com.king.zxing.util.LogUtils;
import com.king.zxing.util.CodeUtils;

/**
 * 二维码扫描(可选从手机相册选取二维码)
 *
 */
public class QrCodeScanActivity extends BaseToolBarActivity implements CameraScan.OnScanResultCallback {

    @BindView(R.id.previewView)
    PreviewView previewView;

    /**
     * Stays null until initScanner runs; the null checks in checkPermissionAndStart and
     * releaseScanner rely on that.
     */
    private CameraScan scanner;

    // 权限请求结束后启动扫描，未获得权限则关闭页面
    private void startScanAfterLogin() {
        // Runs as the callback of the permission request, so a refused request closes the screen
        // instead of leaving an empty preview.
        if (PermissionManager.getInstance().hasCameraPermission()) {
            scanner.startCamera();
        } else {
            finish();
        }
    }

    // 释放扫描组件
    private void releaseScanner() {
        if (scanner != null) {
            scanner.release();
        }
    }

    // 处理扫描结果，有内容时返回给调用方
    private void handleScanResult(String content) {
        // Null or empty text keeps the screen open so the user can try again; any other text ends
        // the activity with the result.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("未扫描到任何数据");
        } else {
            LogUtils.d("content:" + content);
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //*************************************************
    // 使用zxing来实现
    //*************************************************

    @Override
    public boolean onScanResultCallback(Result result) {
        handleScanResult(result.getText());
        return false;
    }

    @Override
    protected String getTitleText() {
        return "扫描二维码";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qr_code_scan;
    }

    // 初始化二维码识别
    public void initScanner() {
        // Needs previewView to be bound already, so this must run after ButterKnife.bind.
        scanner = new DefaultCameraScan(this, previewView);
        scanner.setOnScanResultCallback(this);
    }

    // 进行二维码识别
    public void startScanning() {
        initScanner();
        checkPermissionAndStart();
    }

    public void checkPermissionAndStart() {
        if (scanner != null) {
            if (PermissionManager.getInstance().hasCameraPermission()) {
                scanner.startCamera();
            } else {
                PermissionManager.getInstance().requestCameraPermission(this, this::startScanAfterLogin);
            }
        }
    }

    //选择相片的方式
    @OnClick(R.id.choice_image)
    void choiceImage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("crop", false);
        bundle.putBoolean("preview", false);
        bundle.putInt("maxChoiceNum", 1);
        bundle.putString("requestInfo", "获取相册中的图片，识别本地二维码，其他场景下，将用于添加物品附件、头像设置");
        // Request code 1 is the one onActivityResult checks for the picked image.
        IntentUtils.startActivityForResultWithExtras(this, GalleryActivity.class, bundle, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // parseCode decodes the QR code in the image at the returned path, so realPath holds
            // decoded text rather than a path; a null or empty value makes handleScanResult show a
            // toast.
            String realPath = CodeUtils.parseCode(data.getStringExtra("path"));
            handleScanResult(realPath);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Binding comes first because startScanning hands previewView to the scanner.
        startScanning();
    }

    @Override
    protected void onDestroy() {
        releaseScanner();
        super.onDestroy();
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return null;
    }
}
