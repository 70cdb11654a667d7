/*
 * Hosts a statistics screen with two pages and a header bar: a line page at index 0 and a feed
 * page at index 1, each picked by its own tab button, plus a report button that opens
 * FeedReportActivity. onCreateView binds the views through ButterKnife, pads the header and rounds
 * the tabs, then builds the pager with scrolling turned off through setCanScroll(false). The
 * selected tab is marked by painting its button's background: colorPrimary in night mode, white
 * otherwise. This repaint runs when a page is selected, when a tab is clicked and on resume. Page
 * views are reported to MobclickAgent between onResume and onPause.
 */
package com.galvono.baby.fragment.statistics;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.FeedReportActivity;
import com.galvono.baby.adapter.PagerFragmentAdapter;
import com.galvono.baby.fragment.BaseFragment;
import com.galvono.baby.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class StatisticsFragment extends BaseFragment {

    @BindView(R.id.report_btn)
    TextView reportBtn;
    @BindView(R.id.info_layout)
    RelativeLayout menuLayout;
    @BindView(R.id.feed_btn)
    TextView feedBtn;
    @BindView(R.id.line_btn)
    TextView lineBtn;
    @BindView(R.id.view_pager)
    ViewPagerFixed viewPager;

    /**
     * Order sets the page index: 0 is lineFragment and 1 is feedFragment, which updateTabColors
     * and the tab click handlers rely on.
     */
    private List<Fragment> pages;
    private LineFragment lineFragment;
    private FeedFragment feedFragment;
    private Unbinder unbinder;


    // Clips the tab buttons to a rounded rectangle
    ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // The drawing rect gives the view's current size, so the rounded outline follows the
            // button's bounds; the 8dp radius is converted to pixels for the screen density.
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            outline.setRoundRect(rect, ConvertUtils.dp2px(8.0F));
        }
    };


    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_statistics, container, false);
        // Binding must happen before both setup calls because they use the bound fields; the
        // Unbinder is kept so onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, root);

        setupMenuLayout(root);
        setupViewPager();

        return root;
    }

    private void setupViewPager() {
        // Uses the child fragment manager, so the two pages are nested under this fragment.
        PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(getChildFragmentManager(), 1);
        pages = new ArrayList<>();

        lineFragment = LineFragment.newInstance();
        feedFragment = FeedFragment.newInstance();

        pages.add(lineFragment);
        pages.add(feedFragment);

        pagerFragmentAdapter.setFragments(pages);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerFragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs after the pager's current item has changed, so updateTabColors reads the
                // new index.
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentItem(0) ran before the listener was added, so the first paint has to be done
        // here.
        updateTabColors();
    }

    /**
     * Clears both tabs to transparent, then highlights only the button for the current item; any
     * index other than 0 or 1 leaves both tabs transparent.
     */
    private void updateTabColors() {
        lineBtn.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));
        feedBtn.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.transparent));

        switch (viewPager.getCurrentItem()) {
            case 0:
                // Night mode is read on every call, so a repaint on resume picks up a mode change.
                if (MyApplication.getInstance().isNightMode()) {
                    lineBtn.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

                } else {
                    lineBtn.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
                }
                break;
            case 1:
                if (MyApplication.getInstance().isNightMode()) {
                    feedBtn.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));

                } else {
                    feedBtn.setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
                }
                break;
        }


    }

    private void setupMenuLayout(View root) {
        // Uses BarUtils.getStatusBarHeight() as top padding when it is non-zero, otherwise ConvertUtils.dp2px(24.0F).
        menuLayout.setPadding(0, (BarUtils.getStatusBarHeight() == 0)
                ? ConvertUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight(), 0, 0);
        // setClipToOutline is what makes the outline clip the button's background; setting the
        // provider alone does not clip.
        lineBtn.setOutlineProvider(outlineProvider);
        lineBtn.setClipToOutline(true);
        feedBtn.setOutlineProvider(outlineProvider);
        feedBtn.setClipToOutline(true);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(StatisticsFragment.class.getSimpleName());

        // The unbinder sets viewPager to null in onDestroyView, so this skips the repaint when no
        // view is bound.
        if (viewPager != null) {
            updateTabColors();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StatisticsFragment.class.getSimpleName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting unbinder to null afterwards keeps unbind from running twice, since the binding
        // throws IllegalStateException on a second call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.report_btn)
    void reportBtn() {
        FeedReportActivity.start(getContext());
    }

    @OnClick(R.id.feed_btn)
    void feedBtn() {
        // Repaints directly instead of relying only on onPageSelected; a second paint does no harm
        // because the colours depend only on the current item.
        viewPager.setCurrentItem(1);
        updateTabColors();
    }

    @OnClick(R.id.line_btn)
    void lineBtn() {
        viewPager.setCurrentItem(0);
        updateTabColors();

    }
}
