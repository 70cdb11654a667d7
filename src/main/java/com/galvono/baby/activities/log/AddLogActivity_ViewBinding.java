/*
 * Connects AddLogActivity's @BindView fields and @OnClick methods to the views in its layout. The
 * constructor looks up each required view by id, casts it to the field's type, and attaches a
 * DebouncingOnClickListener that calls the matching method. It keeps a reference to each clicked
 * view so that unbind can later remove the listeners and clear the activity's fields. unbind can
 * run only once.
 */
package com.galvono.baby.activities.log;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;

public class AddLogActivity_ViewBinding implements Unbinder {
    private AddLogActivity target;

    /**
     * Clickable views are kept here because the activity has no field for most of them, and unbind
     * needs them to remove their listeners.
     */
    private View deleteBtnView;

    private View choicePositionView;

    private View btnBackView;

    private View choiceDateView;

    private View choiceMemberView;

    private View rightTextView;

    @UiThread
    public AddLogActivity_ViewBinding(AddLogActivity target) {
        // With no root view given, views are looked up from the window's decor view, which holds
        // the activity's whole content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddLogActivity_ViewBinding(final AddLogActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails for a missing or wrongly typed view, with the quoted field
        // name in the message.
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
        target.fileList = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'fileList'", SwipeRecyclerView.class);
        target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagList'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
        target.positionInfo = Utils.findRequiredViewAsType(source, R.id.position_info, "field 'positionInfo'", TextView.class);
        target.memberInfo = Utils.findRequiredViewAsType(source, R.id.member_info, "field 'memberInfo'", TextView.class);
        // delete_btn and choice_position are both a field and a click target, so the view is found
        // once, cast for the field and then given a listener.
        view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'deleteBtn'");
        target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", ImageView.class);
        deleteBtnView = view;
        // The debouncing listener ignores quick repeated taps, so for example deleteBtn cannot
        // open two dialogs from one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.choice_position, "field 'choicePosition' and method 'choicePosition'");
        target.choicePosition = Utils.castView(view, R.id.choice_position, "field 'choicePosition'", RelativeLayout.class);
        choicePositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.choicePosition();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.choice_date, "method 'choiceDate'");
        choiceDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.choiceDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.choice_member, "method 'choiceMember'");
        choiceMemberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.choiceMember();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_text, "method 'rightText'");
        rightTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rightText();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddLogActivity target = this.target;
        // target doubles as a "bound" flag: it is cleared just below, so a second unbind fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolBar = null;
        target.fileList = null;
        target.tagList = null;
        target.content = null;
        target.dateInfo = null;
        target.positionInfo = null;
        target.memberInfo = null;
        target.deleteBtn = null;
        target.choicePosition = null;

        // Listeners are removed so the views stop holding references to the activity.
        deleteBtnView.setOnClickListener(null);
        deleteBtnView = null;
        choicePositionView.setOnClickListener(null);
        choicePositionView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        choiceDateView.setOnClickListener(null);
        choiceDateView = null;
        choiceMemberView.setOnClickListener(null);
        choiceMemberView = null;
        rightTextView.setOnClickListener(null);
        rightTextView = null;
    }
}
