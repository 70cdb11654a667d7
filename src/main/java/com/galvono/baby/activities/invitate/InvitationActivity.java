/*
 * Hosts the invite screen for one baby, with two pager pages: the invitation code at index 0 and
 * the QR code at index 1. The user switches pages by tapping the matching tab or by swiping, and a
 * page-change listener keeps the tab colors in step. The baby id comes from the "babyId" extra and
 * falls back to the current baby's id. A permission key, starting as EDIT_INVITE, is picked
 * through a dialog and shown as a label, and public getters expose both the id and the key. Views
 * must be bound before the pager is built, because setup touches them.
 */
package com.galvono.baby.activities.invitate;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.activities.invitate.fragment.CooperationCodeFragment;
import com.galvono.baby.activities.invitate.fragment.CooperationQrFragment;
import com.galvono.baby.adapter.PagerFragmentAdapter;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.dialog.CooperationPermissionDialog;
import com.galvono.baby.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class InvitationActivity extends BaseNotFullActivity {

    @BindView(R.id.content_pager)
    ViewPagerFixed contentPager;
    @BindView(R.id.code_title)
    TextView codeTitle;
    @BindView(R.id.code_icon)
    ImageView codeIcon;
    @BindView(R.id.qr_title)
    TextView qrTitle;
    @BindView(R.id.qr_icon)
    ImageView qrIcon;
    @BindView(R.id.code_layout)
    LinearLayout codeLayout;
    @BindView(R.id.qr_layout)
    LinearLayout qrLayout;
    @BindView(R.id.permission_info)
    TextView permissionInfo;

    private CooperationCodeFragment codeFragment;
    private CooperationQrFragment qrFragment;
    /**
     * Resolved in onCreate; stays 0 when neither the extra nor a current baby is available.
     */
    private long babyId;

    /**
     * Key shown in permissionInfo. Only the four keys handled in updatePermissionText change the
     * label, and it must be non-null because a switch on a null String throws.
     */
    private String permission = "EDIT_INVITE";

    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.code_layout)
    void codeLayout() {
        // Index 0 is the code fragment, since setupPager adds it first; the page listener then
        // recolors the tabs.
        contentPager.setCurrentItem(0);
    }

    @OnClick(R.id.qr_layout)
    void qrLayout() {
        contentPager.setCurrentItem(1);
    }

    /**
     * Highlights the selected tab with white title and icon on the primary background, and paints
     * the other tab black on white. Any index other than 0 or 1 leaves the colors as they were.
     */
    private void updateTabColors() {
        if (contentPager.getCurrentItem() == 0) {
            codeTitle.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            codeIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.white));
            qrTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            qrIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            codeLayout.setBackgroundResource(R.drawable.shape_bg_primary_10);
            qrLayout.setBackgroundResource(R.drawable.shape_bg_white_10);
        } else if (contentPager.getCurrentItem() == 1) {
            codeTitle.setTextColor(SkinCompatResources.getColor(this, R.color.black));
            codeIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.black));
            qrTitle.setTextColor(SkinCompatResources.getColor(this, R.color.white));
            qrIcon.setImageTintList(SkinCompatResources.getColorStateList(this, R.color.white));
            codeLayout.setBackgroundResource(R.drawable.shape_bg_white_10);
            qrLayout.setBackgroundResource(R.drawable.shape_bg_primary_10);
        }
    }

    @OnClick(R.id.right_icon)
    void complete() {
        finish();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Baby currentBaby = MyApplication.getInstance().getCurrentBaby();
        long defaultBabyId = currentBaby != null ? currentBaby.getBabyId() : 0L;
        // Example: with no extra and a current baby with id 42, babyId becomes 42; with neither,
        // it becomes 0.
        babyId = getIntent().getLongExtra("babyId", defaultBabyId);
        // Binding must come before setupPager, which reads the bound pager and tab views.
        ButterKnife.bind(this);
        setupPager();
        initExtras();
    }

    private void initExtras() {
    }

    private void updatePermissionText() {
        // A key outside these four leaves the previous label in place.
        switch (permission) {
            case "PREVIEW":
                permissionInfo.setText("仅浏览");
                break;
            case "EDIT_SELF":
                permissionInfo.setText("仅编辑自己记录");
                break;
            case "EDIT_INVITE":
                permissionInfo.setText("可编辑和邀请");
                break;
            case "EDIT_ALL":
                permissionInfo.setText("可编辑所有记录");
                break;
        }
    }

    private void setupPager() {
        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), 1);

        List<Fragment> fragments = new ArrayList<>();
        codeFragment = CooperationCodeFragment.newInstance();
        qrFragment = CooperationQrFragment.newInstance();
        // List order must match the tab indices used by codeLayout (0) and qrLayout (1).
        fragments.add(codeFragment);
        fragments.add(qrFragment);

        pagerAdapter.setFragments(fragments);
        contentPager.setBackground(SkinCompatResources.getDrawable(this, R.drawable.shape_bg_white_10));
        contentPager.setAdapter(pagerAdapter);
        contentPager.setCurrentItem(0);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                updateTabColors();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The listener is added after setCurrentItem(0), so it does not fire for the first page;
        // this call paints the starting tab state.
        updateTabColors();
        updatePermissionText();
    }

    @OnClick(R.id.permission_layout)
    void permissionLayout() {
        CooperationPermissionDialog.newInstance()
                .setCallback(permission -> {
                    setPermission(permission);
                })
                .show(getSupportFragmentManager(), "choice_permission");
    }

    private void setPermission(String permission) {
        this.permission = permission;
        updatePermissionText();
    }

    /**
     * Public accessors for the resolved baby id and the currently chosen permission key.
     */
    public long getBabyId(){
        return babyId;
    }

    public String getPermission() {
        return permission;
    }
}
