/*
 * Adds a new record menu button or edits an existing one, depending on whether the id extra
 * resolves to a menu in onCreate. The name field, color popup and icon dialog fill the shared
 * fields menu, iconPath and color. populateFields seeds these fields in edit mode, and rightIcon
 * writes them back through RecordMenuAction before posting MenuChangedEvent. In edit mode a tag
 * editor lists the menu type's tags plus an add chip, and a delete action removes the menu
 * together with the feed records of its type. A cropped image result is scaled, saved locally and
 * uploaded, and the returned object key becomes the icon path.
 */
package com.galvono.baby.activities.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.yalantis.ucrop.UCrop;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.RecordTagChipAdapter;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.IconChoiceDialog;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.popup.ColorChoicePopup;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.RecordTagDragCallback;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.RoundImage.RoundedImageView;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import app.config.AppConstants;
import com.galvono.baby.event.MenuChangedEvent;
import com.galvono.baby.event.RecordChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增或编辑记录菜单按钮
 */
public class AddRecordMenuActivity extends BaseToolBarActivity {
    /**
     * Null means add mode. After a new menu is saved in rightIcon, this holds the saved entity.
     * Tag management, deletion and the edit title all read it.
     */
    private RecordMenu menu;
    /**
     * Holds either the name chosen in IconChoiceDialog or an uploaded object key from
     * onActivityResult. Saving is refused while it is empty.
     */
    private String iconPath;
    /**
     * A value of 0 means no color was chosen. It is then saved as 0, and updateIconView paints the
     * skin's default record menu color instead.
     */
    private int color;

    /**
     * Created only when a delete is confirmed. It is shown only if feed records have to be deleted
     * in the background.
     */
    private LoadingDialog loadingDialog;
    private RecordTagChipAdapter tagAdapter;
    private ItemTouchHelper tagTouchHelper;

    @BindView(R.id.name)
    MyEditText nameView;
    @BindView(R.id.tag_manage_layout)
    LinearLayout tagManageLayout;
    @BindView(R.id.tag_manage_list)
    RecyclerView tagManageList;
    @BindView(R.id.icon)
    ImageView iconView;
    @BindView(R.id.color_preview)
    RoundedImageView colorPreview;

    @Override
    protected String getTitleText() {
        // In add mode menu is null, so the title reads as new. Once onCreate has resolved a menu,
        // it reads as edit.
        return menu == null ? "新增按钮" : "编辑按钮";
    }

    private void updateIconView() {
        // Loads the icon from iconPath into the view, then gives it a rounded tinted backing. A
        // color of 0 falls back to the skin color, with a 10dp radius and an alpha of 120 out of
        // 255, roughly 47% opacity.
        BitmapUtils.loadIconInto(this, iconView, iconPath);
        iconView.setBackground(createRoundedBackground(color == 0 ? skin.support.content.res.SkinCompatResources.getColor(this, R.color.recordMenuDefault) : color, 10, 120));
    }


    /**
     * Builds a new drawable on each call, so views never share one mutable background. The third
     * argument goes straight to setAlpha, whose scale is 0 to 255.
     */
    public GradientDrawable createRoundedBackground(int color, int radiusDp, int alphaPercentage) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE); // 设置为矩形
        shape.setCornerRadius(ConvertUtils.dp2px(radiusDp)); // 设置圆角半径
        shape.setColor(color); // 设置颜色
        shape.setAlpha(alphaPercentage); // 设置透明度，0-255
        return shape;
    }

    @OnClick(R.id.color_layout)
    void colorLayout() {
        // Hides the soft keyboard before the popup is anchored at colorPreview. A color picked in
        // the popup arrives in applyColor.
        KeyboardUtils.hideSoftInput(this);
        ColorChoicePopup colorChoicePopup = new ColorChoicePopup(this);
        colorChoicePopup.setListener(this::applyColor);
        colorChoicePopup.show(colorPreview);
    }

    /**
     * Updates only the stored color and the preview swatch. The icon background is not redrawn
     * here; it takes the new color the next time updateIconView runs.
     */
    private void applyColor(int color) {
        this.color = color;
        colorPreview.setImageDrawable(new ColorDrawable(color));
    }

    @OnClick(R.id.icon_layout)
    void iconLayout() {
        KeyboardUtils.hideSoftInput(this);
        IconChoiceDialog.newInstance()
                .setListener(this::applyIcon)
                .show(getSupportFragmentManager(), "choiceIcon");

    }

    /**
     * The dialog's chosen name replaces any earlier path, including an uploaded key, and the icon
     * is redrawn with the current color.
     */
    private void applyIcon(String iconName) {
        iconPath = iconName;
        updateIconView();
    }

    private void initTagManager() {
        // A menu that has not been saved yet has no menu type to attach tags to, so add mode hides
        // the whole tag section.
        if (menu == null) {
            tagManageLayout.setVisibility(View.GONE);
            return;
        }

        tagManageLayout.setVisibility(View.VISIBLE);
        long menuType = menu.getMenuType();
        // 标签为空时补种默认标签
        if (menuType == 24L
                && RecordTagAction.listRecordTags(menuType).isEmpty()) {
            // Default tags are seeded only for menu types 24 and 13, and only when their tag list
            // is empty. Each check queries the database before seeding, so reopening the screen
            // never adds duplicates.
            RecordTagAction.addDefaultSupplementTags(menuType);
        } else if (menuType == 13L
                && RecordTagAction.listRecordTags(menuType).isEmpty()) {
            RecordTagAction.addDefaultFruitTags(menuType);
        }

        tagManageList.setLayoutManager(new SafeFlexboxLayoutManager(this, 0, 1));
        // The adapter starts empty and is filled by refreshTags at the end of this method. Tapping
        // a tag chip asks to delete it, and the trailing add chip opens the add dialog.
        tagAdapter = new RecordTagChipAdapter(new ArrayList<>());
        tagAdapter.setOnChipActionListener(new RecordTagChipAdapter.OnChipActionListener() {
            @Override
            public void onAddClicked() {
                showAddTagDialog(menuType);
            }

            @Override
            public void onTagClicked(RecordTag tag) {
                confirmDeleteTag(tag);
            }
        });

        tagManageList.setAdapter(tagAdapter);

        // Attaches drag handling for the chips through RecordTagDragCallback, which works on the
        // same adapter instance that holds the list.
        RecordTagDragCallback callback = new RecordTagDragCallback();
        callback.setAdapter(tagAdapter);
        tagTouchHelper = new ItemTouchHelper(callback);
        tagTouchHelper.attachToRecyclerView(tagManageList);

        refreshTags(menuType);
    }

    private void populateFields() {
        RecordMenu m = menu;
        if (m != null) {
            nameView.setText(m.getName());
            // Puts the cursor after the existing name so typing continues at the end.
            nameView.setSelection(nameView.getText().length());
            // A stored color of 0 leaves the field at 0 and the preview untouched, so the default
            // color keeps applying.
            if (menu.getColor() != 0) {
                color = menu.getColor();
                colorPreview.setImageDrawable(new ColorDrawable(menu.getColor()));
            }
            iconPath = menu.getIcon();
            updateIconView();
        }
        // Called in both modes; in add mode it only hides the tag section.
        initTagManager();
        // The keyboard is shown 200 ms later on the main thread, not at once.
        AppExecutors.postToMainThreadDelayed(this::focusNameInput, 200);
    }

    private void focusNameInput() {
        KeyboardUtils.showSoftInput(nameView);
    }

    private void refreshTags(long menuType) {
        // Always rebuilds the whole chip list from the database and appends the add item last. For
        // example, 3 stored tags produce 4 chips, with the add chip in the fourth slot.
        List<RecordTag> tags = RecordTagAction.listRecordTags(menuType);
        List<RecordTag> chipItems = new ArrayList<>(tags);
        chipItems.add(RecordTagChipAdapter.createAddItem());
        tagAdapter.setList(chipItems);
    }

    private void showAddTagDialog(long menuType) {
        // Preview-only babies are refused first, then non-VIP users get the membership dialog, so
        // no edit dialog opens for either of them.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            return;
        }
        if (!CloudBackupTipHelper.isVip()){
            CloudBackupTipHelper.showOpenVipDialog(this,"喂养标签","开通会员后可自定义喂养标签");
            return;
        }

        CommonEditDialog dialog = CommonEditDialog.newInstance("新增标签", "", "请输入标签名称", 1);
        dialog.setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void onConfirm(String text) {
                // Rejects empty names and names longer than 10 characters. The dialog's callback
                // returns after the toast, and nothing is stored.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShort("标签名称不能为空");
                    return;
                }
                if (text.length() > 10) {
                    ToastUtils.showShort("名称长度不能超过10");
                    return;
                }
                RecordTag tag = new RecordTag();
                // The tag is keyed by the menu type, the same key refreshTags lists by.
                tag.setMenuId(menuType);
                tag.setName(text);
                // Appends after the current last tag: if the highest stored position is 4, the new
                // tag gets 5.
                tag.setPosition(RecordTagAction.maxRecordTagPosition(menuType) + 1);
                RecordTagAction.createRecordTag(tag);
                refreshTags(menuType);
            }

            @Override
            public void cancel() {
                // no-op
            }
        });
        dialog.show(getSupportFragmentManager(), "add_record_tag");
    }

    private void confirmDeleteTag(RecordTag tag) {
        CommonTipDialog dialog = CommonTipDialog.newInstanceWithCancel("删除当前标签？", "删除", "取消");
        dialog.setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // Removes the tag, then reloads the chips from the database for the current menu's
                // type, so the list matches what is stored.
                RecordTagAction.removeRecordTag(tag);
                refreshTags(menu.getMenuType());
            }

            @Override
            public void cancel() {
                // nothing todo
            }
        });
        dialog.show(getSupportFragmentManager(), "delete_record_tag");
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        String name = nameView.getText().toString();
        // Checks run in order, name first and then icon. The first missing value shows its toast
        // and nothing is saved.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("名称不能为空");
        } else if (TextUtils.isEmpty(iconPath)) {
            ToastUtils.showShort("请选择按钮图标");
        } else {
            if (menu == null) {
                // Only creating a new button requires VIP. Editing an existing menu skips this
                // check.
                if (!CloudBackupTipHelper.isVip()) {
                    CloudBackupTipHelper.showOpenVipDialog(this,"自定义按钮","开通会员后可自定义喂养菜单按钮");
                    return;
                }
                menu = new RecordMenu();
                menu.setName(name);
                menu.setColor(color);
                menu.setIcon(iconPath);
                // A new menu goes after the current highest position, for example 7 becomes 8, and
                // only a new menu gets an update time.
                menu.setPosition(RecordMenuAction.getMaxMenuPosition() + 1);
                menu.setUpdateTime(System.currentTimeMillis());
                RecordMenuAction.saveMenu(menu);
            } else {
                menu.setName(name);
                menu.setColor(color);
                menu.setIcon(iconPath);
                // The edit path overwrites name, color and icon only; position and update time are
                // left as loaded.
                RecordMenuAction.updateMenu(menu);
            }
            // The event is posted only after a save or an update, then the screen closes.
            EventBus.getDefault().post(new MenuChangedEvent());
            finish();
        }
    }

    @OnClick(R.id.right_icon_two)
    void rightIconTwo() {
        CommonTipDialog dialog = CommonTipDialog.newInstanceWithCancel("删除后相关的喂养记录数据将被清除，确认删除吗？", "删除", "取消");
        dialog.setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // The menu row is removed first. Its type is then used to find the feed records
                // created with it.
                RecordMenuAction.removeMenu(menu);
                loadingDialog = new LoadingDialog(AddRecordMenuActivity.this).initView()
                        .setText("正在删除...");
                List<FeedRecord> records = FeedRecordAction.findByMenuType(menu.getMenuType());
                if (!records.isEmpty()) {
                    loadingDialog.show();
                    // Record deletions run on a cached background thread. The dialog dismissal,
                    // both change events and finish are posted back to the main thread once the
                    // loop ends.
                    AppExecutors.executeCached(() -> {
                        for (FeedRecord record : records) {
                            FeedRecordAction.deleteRecord(record);
                        }
                        AppExecutors.postToMainThread(() -> {
                            loadingDialog.dismissDelayed();
                            EventBus.getDefault().post(new RecordChangedEvent());
                            EventBus.getDefault().post(new MenuChangedEvent());
                            finish();
                        });
                    });
                } else {
                    EventBus.getDefault().post(new MenuChangedEvent());
                    finish();
                }
            }

            @Override
            public void cancel() { }
        });
        dialog.show(getSupportFragmentManager(), "delete");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_record_menu;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_tick;
    }

    @Override
    protected int getSecondRightIconResId() {
        // menuType >= 33 时才展示删除按钮
        if (menu != null && menu.getMenuType() >= 33) {
            return R.mipmap.ic_delete;
        }
        return 0;
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // With no id extra, 0 is looked up; a null result leaves the screen in add mode. Menu is
        // set before super.onCreate, so the title and delete-icon overrides, which read it,
        // already see it if they are asked for during creation.
        if (getIntent() != null) {
            menu = RecordMenuAction.findMenuById(getIntent().getLongExtra("id", 0));
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind, since it writes into the bound views.
        populateFields();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 11 with a successful result and non-null data; any other
        // result is passed to the superclass only.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
            Uri resultUri = UCrop.getOutput(data);
            File iconFile = UriUtils.uri2File(resultUri);
            Bitmap bitmap = ImageUtils.getBitmap(iconFile);
            // The cropped image is scaled to fill 100 by 100 pixels before saving.
            Bitmap headerBitMap = BitmapUtils.scaleToFill(bitmap, 100, 100);
            // The output format follows the cropped file's extension, checked without regard to
            // case. Any file not ending in .png is saved as JPEG.
            boolean isPng = iconFile.getPath().toLowerCase().endsWith(".png");
            String iconName;
            if (!isPng) {
                // The name is the user id followed by the current milliseconds. For user id 42, a
                // PNG crop gives 42 plus the millis plus .png, and object key 42/icon/ plus that
                // name.
                iconName = MyApplication.getInstance().getUser().getUserId() + System.currentTimeMillis() + ".jpg";
            } else {
                iconName = MyApplication.getInstance().getUser().getUserId() + System.currentTimeMillis() + ".png";
            }
            String objectName = MyApplication.getInstance().getUser().getUserId() + "/icon/" + iconName;
            // The local copy mirrors the object key under the app files directory, so the saved
            // file and the uploaded object share one relative path.
            String path = AppConstants.filesDir + "/" + objectName;
            if (!isPng) {
                ImageUtils.save(headerBitMap, path, Bitmap.CompressFormat.JPEG);
            } else {
                ImageUtils.save(headerBitMap, path, Bitmap.CompressFormat.PNG);
            }
            OssTransferManager.getInstance().uploadFile("yimu-baby-file", objectName, path, new OssTransferManager.TransferListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSuccess(String objectKey) {
                    // Only a successful upload replaces iconPath, with the object key returned by
                    // the upload, and redraws the icon. On failure the previous icon stays.
                    iconPath = objectKey;
                    com.blankj.utilcode.util.LogUtils.d("sssss", iconPath);
                    updateIconView();
                }

                @Override
                public void onFailure() {
                    ToastUtils.showShort("上传图标失败");
                }
            });
        }
    }
}
