/*
 * Shows a web page in a WebView, loading the URL from the "url" intent extra with JavaScript
 * enabled and allowed to open windows.
 */
package com.galvono.baby.activities.collect;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;

/**
 * Shows the web page of the "url" extra (the VIP agreement and other guides).
 */
public class UserGuideActivity extends BaseToolBarActivity {
    WebView webView;

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open new windows on their own, beyond just running.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String url = getIntent().getStringExtra("url");
        // Without the extra, the WebView stays blank and nothing else is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getContentLayoutId() {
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
