/*
 * Base for screens with a custom toolbar. onCreate sets the toolbar shell layout, sizes the
 * toolbar to cover the status bar, inflates the subclass content into content_layout, and then
 * fills the title and the two right-hand text and icon slots from the abstract and overridable
 * hooks. The back button finishes the activity through the binding class.
 */
package com.galvono.baby.activities.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.galvono.baby.R;

public abstract class BaseToolBarActivity extends BaseActivity {

    protected abstract String getRightText();

    protected String getSecondRightText() {
        return "";
    }


    protected abstract int getContentLayoutId();

    protected abstract int getRightIconResId();

    protected int getSecondRightIconResId() {
        return 0;
    }

    protected abstract String getTitleText();


    /**
     * Assigned only in onCreate, so these are null until super.onCreate has returned.
     */
    public TextView titleView, rightTextView, secondRightTextView;
    public ImageView rightIconView, secondRightIconView;

    @OnClick(R.id.btn_back)
    protected void back() {
        finish();
    }




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_tool_bar);

        FrameLayout contentFl = findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Falls back to 24dp when the status-bar height reads 0. The toolbar is that height plus
        // 50dp; for example, at a density of 3 with a 24dp bar, 72 + 150 = 222 pixels. The top
        // padding keeps the toolbar's contents below the status bar.
        int statusH = BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24) : BarUtils.getStatusBarHeight();
        p.height = statusH + SizeUtils.dp2px(50);
        findViewById(R.id.tool_bar).setLayoutParams(p);
        findViewById(R.id.tool_bar).setPadding(0, statusH, 0, 0);
        LayoutInflater.from(this).inflate(getContentLayoutId(), contentFl);
        titleView = findViewById(R.id.title);
        rightIconView = findViewById(R.id.right_icon);
        rightTextView = findViewById(R.id.right_text);
        secondRightIconView = findViewById(R.id.right_icon_two);
        secondRightTextView = findViewById(R.id.right_text_two);
        titleView.setText(getTitleText());
        // A null return from getRightText leaves the text view empty.
        rightTextView.setText(getRightText());
        secondRightTextView.setText(getSecondRightText());

        // A 0 here leaves the first icon as the layout defines it, whereas the second icon below
        // is hidden when its id is 0.
        if (getRightIconResId() != 0) {
            rightIconView.setImageResource(getRightIconResId());
        }


        if (getSecondRightIconResId() != 0) {
            secondRightIconView.setImageResource(getSecondRightIconResId());
            secondRightIconView.setVisibility(View.VISIBLE);
        } else {
            secondRightIconView.setVisibility(View.GONE);
        }
    }


}
