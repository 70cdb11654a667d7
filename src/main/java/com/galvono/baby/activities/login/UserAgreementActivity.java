/*
 * Shows the user agreement page in a WebView under the shared toolbar screen, with JavaScript
 * enabled. Title, content layout and right-side toolbar values reach the base class through the
 * overridden getters.
 */
package com.galvono.baby.activities.login;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;

public class UserAgreementActivity extends BaseToolBarActivity {
    /**
     * ButterKnife.bind fills this field, and onCreate reassigns it from findViewById with the same
     * id.
     */
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected String getTitleText() {
        return "用户协议";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        webView= findViewById(R.id.web_view);
        webView.loadUrl("https://www.sample-host.example/app/userAgreement.html");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected int getContentLayoutId() {
        // This screen reuses the privacy policy screen's layout, so that layout must contain a
        // view with the web_view id.
        return R.layout.activity_user_guide;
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
