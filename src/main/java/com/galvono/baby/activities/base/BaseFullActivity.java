/*
 * Base for screens that can draw edge to edge: it loads the shared frame layout and inflates the
 * subclass's content layout into it, with no top inset. When the navigation bar is short and
 * MainActivity is on top, the window also extends behind the system bars.
 */
package com.galvono.baby.activities.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;

public abstract class BaseFullActivity extends BaseActivity {


    protected abstract int getContentLayoutId();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout goes behind the status and navigation bars only when the navigation bar is under
        // 30dp tall and the topmost activity is MainActivity; otherwise the default window insets
        // are kept.
        if (BarUtils.getNavBarHeight() < SizeUtils.dp2px(30) && ActivityUtils.getTopActivity() instanceof MainActivity) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            BarUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_base_not_full);

        FrameLayout contentFl = findViewById(R.id.content_layout);


        // Inflating with a parent attaches the content directly into content_layout.
        LayoutInflater.from(this).inflate(getContentLayoutId(), contentFl);
    }


}
