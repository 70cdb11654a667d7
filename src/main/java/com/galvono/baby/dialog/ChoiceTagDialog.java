/*
 * Lets the user pick tags for the current baby from grouped lists, filter them by typing, and
 * create a new tag from the typed text, then returns the picked list to a listener. The caller's
 * list is held in tags and handed to the adapter as the starting selection. It is the same list
 * that confirm appends to and passes on. Typing and any DataChangedEvent from EventBus both reload
 * the adapter: the full group list when the box is empty, a search result otherwise. The
 * subscription opens in onCreateView and closes in onDestroyView, so updates arrive only while the
 * view exists.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.tag.AddTagActivity;
import com.galvono.baby.adapter.TagGroupAdapter2;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.utils.MediaUtils;

import com.galvono.baby.event.DataChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoiceTagDialog extends DialogFragment implements TextWatcher
{
    /**
     * Held by reference, not copied, so confirm adds any new tag to the caller's own list. It is
     * set only through newInstance.
     */
    private List<Tag> tags;
    @BindView(R.id.input_tag)
    EditText inputTag;
    @BindView(R.id.tag_list)
    RecyclerView tagRecycler;
    private void dismissDialog()
    {
        // The soft keyboard is hidden first, while inputTag is still attached.
        KeyboardUtils.hideSoftInput(inputTag);
        dismiss();
    }

    private OnTagsChangedListener listener;
    private TagGroupAdapter2 adapter;

    public interface OnTagsChangedListener
    {
        void onTagsChanged(List<Tag> tags);
    }

    public static ChoiceTagDialog newInstance(List<Tag> tags)
    {
        ChoiceTagDialog choiceTagDialog = new ChoiceTagDialog();
        choiceTagDialog.setTags(tags);
        return choiceTagDialog;
    }

    private void setupRecycler()
    {
        adapter = new TagGroupAdapter2(new ArrayList<>());
        adapter.setSelectedTags(tags);
        adapter.setList(TagAction.listTagGroups());
        // With a cache of 9999 row views, rows scrolled off screen are kept rather than recycled
        // and rebound.
        tagRecycler.setItemViewCacheSize(9999);
        tagRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRecycler.setAdapter(adapter);
        // The watcher is added only after the adapter exists, because onTextChanged calls
        // adapter.setList.
        inputTag.addTextChangedListener(this);
    }

    private void setTags(List<Tag> tags)
    {
        this.tags = tags;
    }

    @OnClick(R.id.add_tag)
    void addTag()
    {
        // A user with preview-only access gets a toast and cannot open the add screen.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview())
        {
            ToastUtils.showShort("您没有权限进行新增");
            return;
        }
        ActivityUtils.startActivity(AddTagActivity.class);
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @OnClick(R.id.cancel)
    void cancel()
    {
        dismissDialog();
    }

    @OnClick(R.id.confirm)
    void confirm()
    {
        // typed text that matches no existing tag becomes a new tag
        if (!MyApplication.getInstance().getCurrentBaby().onlyPreview() && !TextUtils.isEmpty(inputTag.getText()) && adapter.getData().isEmpty())
        {
            // A non-VIP user is stopped at 10 tags. When countBabyTags returns 10, the VIP dialog
            // opens, no tag is created, and this dialog stays open without calling the listener.
            if (!CloudBackupTipHelper.isVip() && TagAction.countBabyTags() >= 10)
            {
                CloudBackupTipHelper.showOpenVipDialog((AppCompatActivity) getContext(), "新增标签", "非会员可在每位宝宝下至多添加10组标签");
                return;
            }
            Tag newTag = new Tag(inputTag.getText().toString());
            newTag.setGroupName("其他");
            newTag.setColor(MediaUtils.pickRandomResId());
            // The new tag goes after the last one in the fixed fallback group. If that group's
            // highest position is 4, the new tag gets 5.
            newTag.setPosition(TagAction.maxTagPosition("其他") + 1);
            TagAction.createTag(newTag);
            // Adding it to the same list that goes to the listener makes the new tag count as
            // selected.
            tags.add(newTag);
        }

        // For a preview-only user the creation step is skipped, and confirm still passes the list
        // on and closes.
        if (listener != null)
        {
            listener.onTagsChanged(tags);
        }
        dismissDialog();

    }

    public ChoiceTagDialog setListener(OnTagsChangedListener listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        // newInstance(null), or creating the fragment without newInstance, leaves tags null. An
        // empty list here lets confirm always append to it.
        if (tags == null)
        {
            tags = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Registered before inflation. From here until onDestroyView, any DataChangedEvent reloads
        // the list.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.dialog_choice_tag, container, false);
        ButterKnife.bind(this, view);
        setupRecycler();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each new view registers exactly once.
        // EventBus rejects a second registration of the same subscriber.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event)
    {
        // The current filter is kept across data changes. An empty box reloads all groups;
        // otherwise the same search runs again.
        if (TextUtils.isEmpty(inputTag.getText()))
        {
            adapter.setList(TagAction.listTagGroups());
        }
        else
        {
            adapter.setList(TagAction.searchTagGroups(inputTag.getText().toString()));
        }

    }

    @Override
    public void onResume()
    {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // This dialog leaves 30 dp of margin instead of 60 dp, making it wider than the member and
        // month dialogs.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        super.onResume();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Each keystroke queries the database again. Clearing the box brings back the full group
        // list.
        if (!TextUtils.isEmpty(s))
        {
            adapter.setList(TagAction.searchTagGroups(s.toString()));
        }
        else
        {
            adapter.setList(TagAction.listTagGroups());
        }
    }
}
