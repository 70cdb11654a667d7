/*
 * Screen that creates a new tag or edits an existing one, decided by whether the "id" extra finds
 * a stored tag. populateForm fills the name, colour and group from that tag, from the "group"
 * extra, or from the first stored group name. The colour popup and group dialog only change
 * selectedColor and the group text on screen. Nothing is stored until the tick icon is tapped:
 * rightIcon validates the form, enforces the member limit, creates or updates the tag, posts
 * DataChangedEvent and finishes.
 */
package com.galvono.baby.activities.tag;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.dialog.GroupChoiceDialog;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.popup.ColorChoicePopup;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import com.galvono.baby.event.DataChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddTagActivity extends BaseToolBarActivity {

    @BindView(R.id.tag_name)
    MyEditText tagName;
    @BindView(R.id.color_preview)
    RoundedImageView colorPreview;
    @BindView(R.id.group_name)
    TextView groupName;

    /**
     * Null means create mode. getTitleText and rightIcon both branch on this.
     */
    private Tag editingTag;
    /**
     * Starts at 0 and changes only when the edited tag has a non-zero colour or the user picks
     * one. If neither happens, 0 is what gets saved.
     */
    private int selectedColor;
    /**
     * Set from the "group" extra in onCreate; in edit mode it is overwritten with the tag's own
     * group.
     */
    private String initialGroupName;

    private void populateForm() {
        if (editingTag != null) {
            tagName.setText(editingTag.getName());
            tagName.setSelection(tagName.getText().length());
            // A colour of 0 is treated as unset, so the preview keeps its layout default and
            // selectedColor stays 0.
            if (editingTag.getColor() != 0) {
                selectedColor = editingTag.getColor();
                colorPreview.setImageDrawable(new ColorDrawable(editingTag.getColor()));
            }
            initialGroupName = editingTag.getGroupName();
            groupName.setText(editingTag.getGroupName());
        } else if (!TextUtils.isEmpty(initialGroupName)) {
            groupName.setText(initialGroupName);
        } else {
            // If there are no groups, the group text stays empty, and rightIcon will refuse to
            // save until a group is chosen.
            List<String> groups = TagAction.listGroupNames();
            if (!groups.isEmpty()) {
                groupName.setText(groups.get(0));
            }
        }
        // showKeyboard is posted with a 200 ms delay rather than called right away.
        AppExecutors.postToMainThreadDelayed(AddTagActivity.this::showKeyboard, 200);
    }

    private void setSelectedColor(int color) {
        selectedColor = color;
        colorPreview.setImageDrawable(new ColorDrawable(color));
    }

    private void showGroupName(String name){
        groupName.setText(name);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(tagName);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_tag;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_tick;
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected String getTitleText() {
        return editingTag == null ? "新增标签" : "编辑标签";
    }

    @OnClick(R.id.color_layout)
    void colorLayout() {
        // The keyboard is hidden before the popup opens. The popup is anchored to the preview, and
        // the chosen colour flows through setSelectedColor.
        KeyboardUtils.hideSoftInput(this);
        ColorChoicePopup popup = new ColorChoicePopup(this);
        popup.setListener(AddTagActivity.this::setSelectedColor);
        popup.show(colorPreview);
    }

    @OnClick(R.id.group_name_layout)
    void groupNameLayout() {
        KeyboardUtils.hideSoftInput(this);
        // The chosen group name only replaces the text on screen; rightIcon reads it back from
        // there when saving.
        GroupChoiceDialog.newInstance()
                .setListener(AddTagActivity.this::showGroupName)
                .show(getSupportFragmentManager(), "choice_group");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so editingTag is already set before any
        // base-class setup runs and getTitleText picks the right title.
        if (getIntent() != null) {
            // A missing "id" extra is passed to findTag as 0.
            editingTag = TagAction.findTag(getIntent().getLongExtra("id", 0));
            initialGroupName = getIntent().getStringExtra("group");
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        populateForm();
    }

    @OnClick(R.id.right_icon)
    void rightIcon(){
        // gName holds the tag's name as typed, and groupNm holds the group as shown.
        String gName = tagName.getText().toString();
        String groupNm = groupName.getText().toString();

        if (TextUtils.isEmpty(gName)) {
            ToastUtils.showShort("标签名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(groupNm)) {
            ToastUtils.showShort("标签分组不能为空");
            return;
        }
        // non-members may create at most 10 tags
        if (!CloudBackupTipHelper.isVip() && TagAction.countBabyTags() >= 10) {
            // The limit is checked before the create-or-update branch, so it applies to edits too.
            // For example, with 10 tags already stored, a non-member gets the dialog even when
            // only renaming an existing tag.
            CloudBackupTipHelper.showOpenVipDialog(AddTagActivity.this, "新增标签", "非会员可在每位宝宝下至多添加10组标签");
            return;
        }

        if (editingTag == null) {
            editingTag = new Tag();
            editingTag.setName(gName);
            editingTag.setGroupName(groupNm);
            editingTag.setColor(selectedColor);
            // New tags go after the last tag in their group. For example, if the largest position
            // in the group is 3.0, the new tag gets 4.0.
            editingTag.setPosition(TagAction.maxTagPosition(groupNm) + 1.0);
            TagAction.createTag(editingTag);
        } else {
            editingTag.setName(gName);
            editingTag.setGroupName(groupNm);
            editingTag.setColor(selectedColor);
            TagAction.updateTag(editingTag);
        }
        // TagManagerActivity subscribes to this event and reloads its groups.
        EventBus.getDefault().post(new DataChangedEvent());
        finish();
    }
}
