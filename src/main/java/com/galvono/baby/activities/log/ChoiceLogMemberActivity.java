/*
 * Lets the user choose who may view a log: everyone, only the current user, or chosen members. Ids
 * already chosen arrive in the "viewUsers" extra, and initSelection derives the starting mode from
 * how many there are. Tapping a row changes selectMode; updateTickVisibility and
 * updatePartMemberInfo then redraw from selectMode and selectedUserIds. The "done" text posts a
 * LogMembersSelectedEvent carrying the chosen ids and closes the screen; an empty list stands for
 * everyone.
 */
package com.galvono.baby.activities.log;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.dialog.ChoiceMemberDialog;

import com.galvono.baby.event.LogMembersSelectedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChoiceLogMemberActivity extends BaseToolBarActivity {

    /**
     * Mode values stored in selectMode; only the equality checks in this class read them.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_ONLY_SELF = 2;
    public static final int TYPE_PART_MEMBER = 3;

    private int selectMode = TYPE_ALL;
    /**
     * Viewer ids shared by the picker dialog, the summary text and the posted event; it may be
     * null until initSelection runs.
     */
    private List<Integer> selectedUserIds;
    @BindView(R.id.all_tick)
    ImageView allTick;
    @BindView(R.id.only_self_tick)
    ImageView onlySelfTick;
    @BindView(R.id.part_member_tick)
    ImageView partMemberTick;
    @BindView(R.id.part_member_info)
    TextView partMemberInfo;

    @Override
    protected String getTitleText() {
        return "谁可以看";
    }

    @Override
    protected String getRightText() {
        return "完成";
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // getIntegerArrayListExtra gives null when the extra is absent; initSelection replaces
            // that with an empty list.
            selectedUserIds = getIntent().getIntegerArrayListExtra("viewUsers");
        }
        // Binding has to come before initSelection, which sets visibility on the bound tick views.
        ButterKnife.bind(this);
        initSelection();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_choice_log_member;
    }

    @OnClick(R.id.all_layout)
    void allLayout() {
        selectMode = TYPE_ALL;
        updateTickVisibility();
        updatePartMemberInfo();
    }

    @OnClick(R.id.only_self_layout)
    void onlySelfLayout() {
        selectMode = TYPE_ONLY_SELF;
        updateTickVisibility();
        updatePartMemberInfo();
    }

    // First tap selects the mode, a second tap opens the member picker
    @OnClick(R.id.part_member_layout)
    void partMemberLayout() {
        if (selectMode != TYPE_PART_MEMBER) {
            selectMode = TYPE_PART_MEMBER;
            updateTickVisibility();
            updatePartMemberInfo();
        } else {
            // Passes the current ids to the dialog; the new choice comes back through
            // onMembersSelected.
            ChoiceMemberDialog.newInstance().setListener(this::onMembersSelected)
                    .setSelectedIds(selectedUserIds).show(getSupportFragmentManager(), "part_member");
        }
    }

    // The current user is always added to a restricted list
    @OnClick(R.id.right_text)
    void rightText() {
        if (selectMode == TYPE_ALL) {
            // An empty list in the event means every member may view.
            EventBus.getDefault().post(new LogMembersSelectedEvent(new ArrayList<>()));
        } else if (selectMode == TYPE_ONLY_SELF) {
            // Replaces any earlier choice, so for user id 7 the event carries exactly [7].
            selectedUserIds = new ArrayList<>();
            selectedUserIds.add(MyApplication.getInstance().getUser().getUserId());
            EventBus.getDefault().post(new LogMembersSelectedEvent(selectedUserIds));
        } else if (selectMode == TYPE_PART_MEMBER) {
            // Appends the current user's id unless already present; initSelection ensures the list is not null on entry.
            int selfId = MyApplication.getInstance().getUser().getUserId();
            if (!selectedUserIds.contains(selfId)) selectedUserIds.add(selfId);
            EventBus.getDefault().post(new LogMembersSelectedEvent(selectedUserIds));
        }
        // Closes the screen whichever branch ran; the result travels only through the event.
        finish();
    }

    private void updateTickVisibility() {
        // Hiding all three ticks first leaves one tick showing for each of the three modes.
        allTick.setVisibility(View.GONE);
        onlySelfTick.setVisibility(View.GONE);
        partMemberTick.setVisibility(View.GONE);
        if (selectMode == TYPE_ALL) {
            allTick.setVisibility(View.VISIBLE);
        } else if (selectMode == TYPE_ONLY_SELF) {
            onlySelfTick.setVisibility(View.VISIBLE);
        } else if (selectMode == TYPE_PART_MEMBER) {
            partMemberTick.setVisibility(View.VISIBLE);
        }
    }

    // Empty list means everyone, a single id means only the current user
    private void initSelection() {
        if (selectedUserIds == null) selectedUserIds = new ArrayList<>();
        if (selectedUserIds.isEmpty()) {
            selectMode = TYPE_ALL;
        } else if (selectedUserIds.size() == 1) {
            selectMode = TYPE_ONLY_SELF;
        } else {
            selectMode = TYPE_PART_MEMBER;
        }
        updateTickVisibility();
        updatePartMemberInfo();
    }

    private void updatePartMemberInfo() {
        if (selectMode == TYPE_PART_MEMBER) {
            partMemberInfo.setVisibility(View.VISIBLE);
            // With no chosen members, a prompt to pick people replaces the name list.
            if (selectedUserIds.isEmpty()) {
                partMemberInfo.setText("点击指定亲友");
            } else {
                StringBuffer sb = new StringBuffer();
                for (int selectedUserId : selectedUserIds) {
                    // The current user is skipped, so the summary lists only the other members.
                    if (selectedUserId != MyApplication.getInstance().getUser().getUserId()) {
                        // Members are looked up within the current baby; ids with no matching
                        // record are left out.
                        BabyUser babyUser = BabyUserAction.findBabyUserByIds(MyApplication.getInstance().getCurrentBaby().getBabyId(), selectedUserId);
                        if (babyUser != null) {
                            // A separator goes before every name but the first; a remark takes
                            // priority over the nickname. For example, two found members, one with
                            // a remark and one without, show as remark、nickname.
                            if (!TextUtils.isEmpty(sb)) {
                                sb.append("、");
                            }
                            sb.append(TextUtils.isEmpty(babyUser.getRemark()) ? babyUser.getNickName() : babyUser.getRemark());
                        }
                    }
                }
                partMemberInfo.setText(sb.toString());
            }
        } else {
            partMemberInfo.setVisibility(View.GONE);
        }
    }

    private void onMembersSelected(List memberIds) {
        // The dialog's list replaces the old one outright, and this list is what rightText later
        // posts.
        selectedUserIds = memberIds;
        updatePartMemberInfo();
    }
}
