/*
 * Loads the shared frame layout and inflates the subclass's content below a top padding equal to
 * the status-bar height.
 */
package com.galvono.baby.activities.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.galvono.baby.R;

/**
 * 与Windows的顶部对齐 而不是全屏
 */
public abstract class BaseNotFullActivity extends BaseActivity {

    protected abstract int getContentLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_not_full);

        FrameLayout contentFl = findViewById(R.id.content_layout);
        // If the status-bar height is reported as 0, a 24dp fallback is used so the content still
        // clears the bar.
        contentFl.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);
        LayoutInflater.from(this).inflate(getContentLayoutId(), contentFl);
    }


}
