/*
 * Shows fixed reference tables for milk amounts, complementary food stages and sleep hours under
 * three tabs. Each tab method passes its own table to showTab. showTab highlights that tab,
 * rebuilds the single shared content list from the rows and scrolls back to the top, so only one
 * table is shown at a time. The milk tab is shown when the screen opens.
 */
package com.galvono.baby.activities.reference;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;

/**
 * Reference values by age: milk amounts, complementary food stages and sleep hours, one tab each
 * over the same content list.
 */
public class FeedingReferenceActivity extends BaseFullActivity {

    View statusBarView;
    TextView tabMilkText, tabFoodText, tabSleepText;
    View tabMilkIndicator, tabFoodIndicator, tabSleepIndicator;
    LinearLayout contentContainer;
    NestedScrollView scrollView;

    /** Each row: age, then the reference for it. */
    private static final String[][] MILK = {
            {"0-1个月", "每次60-120ml，每天8-12次，按需喂养"},
            {"1-2个月", "每次90-150ml，每天6-8次"},
            {"2-4个月", "每次120-180ml，每天5-6次"},
            {"4-6个月", "每次150-210ml，每天5次左右"},
            {"6-9个月", "每天600-800ml，分3-4次，开始添加辅食"},
            {"9-12个月", "每天500-700ml，分2-3次"},
            {"1-3岁", "每天400-500ml"},
    };
    /**
     * Uses the same two-column layout as MILK; showTab reads only indexes 0 and 1, so each row
     * needs at least two entries.
     */
    private static final String[][] FOOD = {
            {"6个月", "从强化铁的米粉开始，泥糊状，每天1次，每次一种新食物"},
            {"7-9个月", "末状、碎状食物，每天2次；蛋黄、肉泥、菜泥、果泥"},
            {"10-12个月", "碎块和手指食物，每天2-3次；软烂的面条、粥"},
            {"1-2岁", "软饭和切碎的菜肉，每天3餐加2次点心，少盐少糖"},
            {"2-3岁", "接近家庭饮食，清淡为主，食物多样"},
    };
    /**
     * Same two-column layout, with four age bands.
     */
    private static final String[][] SLEEP = {
            {"0-3个月", "每天14-17小时"},
            {"4-11个月", "每天12-15小时，白天小睡2-3次"},
            {"1-2岁", "每天11-14小时，白天小睡1-2次"},
            {"3-5岁", "每天10-13小时"},
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feeding_reference;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Falls back to 24dp when the reported status bar height is 0, so the spacer never
        // collapses to nothing.
        int statusH = BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24) : BarUtils.getStatusBarHeight();
        // The spacer takes the status bar's height so the content starts below it.
        statusBarView.getLayoutParams().height = statusH;
        tabMilk();
    }

    void backBtn() {
        finish();
    }

    void tabMilk() {
        showTab(tabMilkText, tabMilkIndicator, MILK);
    }

    void tabFood() {
        showTab(tabFoodText, tabFoodIndicator, FOOD);
    }

    void tabSleep() {
        showTab(tabSleepText, tabSleepIndicator, SLEEP);
    }

    private void showTab(TextView text, View indicator, String[][] rows) {
        for (TextView t : new TextView[]{tabMilkText, tabFoodText, tabSleepText}) {
            // Dark text for the chosen tab and grey for the other two; tabs are matched by
            // reference.
            t.setTextColor(t == text ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        }
        for (View v : new View[]{tabMilkIndicator, tabFoodIndicator, tabSleepIndicator}) {
            // INVISIBLE rather than GONE keeps each indicator's space, so the tab row does not
            // shift.
            v.setVisibility(v == indicator ? View.VISIBLE : View.INVISIBLE);
        }
        // Cleared first so that switching tabs replaces the table instead of adding to it.
        contentContainer.removeAllViews();
        // Adds two TextViews per row: a bold age label with 12dp top padding, then its reference
        // text. The seven milk rows give fourteen views, plus the note below.
        for (String[] row : rows) {
            TextView age = new TextView(this);
            age.setText(row[0]);
            age.setTextSize(15);
            age.setTextColor(Color.parseColor("#333333"));
            age.setTypeface(Typeface.DEFAULT_BOLD);
            age.setPadding(0, SizeUtils.dp2px(12), 0, SizeUtils.dp2px(4));
            contentContainer.addView(age);
            TextView value = new TextView(this);
            value.setText(row[1]);
            value.setTextSize(14);
            value.setTextColor(Color.parseColor("#666666"));
            contentContainer.addView(value);
        }
        TextView note = new TextView(this);
        note.setText("以上数据仅供参考，宝宝个体差异较大，具体请遵医嘱");
        note.setTextSize(12);
        note.setTextColor(Color.parseColor("#999999"));
        note.setPadding(0, SizeUtils.dp2px(20), 0, 0);
        contentContainer.addView(note);
        // Returns to the top, since the previous tab may have been scrolled down.
        scrollView.scrollTo(0, 0);
    }
}
