/*
 * Lets the user edit a FeedRecordFilter: record types are picked in MultiCheckDialog, a time range
 * in TimeFilterDialog, and a recorder mode with a switch, and the result goes to
 * FilterConfirmListener on confirm. setFilter stores a copy, so the caller's object is not touched
 * until onConfirm hands the edited one back. setFilter and setListener are called before the
 * dialog is shown. onCreateView then builds the type list from the database, syncs the switch and
 * fills both summary lines. Each sub-dialog result is written into filter, followed by the
 * matching refresh method to update its summary text.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.R;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.entity.FeedRecordFilter;
import com.galvono.baby.entity.TimeFilter;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;

public class FeedRecordFilterDialog extends DialogFragment {
    @BindView(R.id.type_info)
    TextView typeInfo;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.recorder_switch)
    SwitchButton recorderSwitch;

    /**
     * Menus offered in the type picker, rebuilt by loadMenus and kept sorted by position.
     * typeLayout and applyTypeFilter both match against it by name.
     */
    private final List<RecordMenu> menuList = new ArrayList<>();
    private FilterConfirmListener listener;
    /**
     * The working filter this dialog edits. It is created in onCreateView if setFilter was never
     * called, and reset replaces it with a new object.
     */
    private FeedRecordFilter filter;

    public interface FilterConfirmListener {
        void onConfirm(FeedRecordFilter filter);
    }

    public static FeedRecordFilterDialog newInstance() {
        return new FeedRecordFilterDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_feed_record_filter, container, false);
        ButterKnife.bind(this, root);
        // Covers the case where the dialog is shown without setFilter, so the code below never
        // sees a null filter.
        if (filter == null) {
            filter = new FeedRecordFilter();
        }
        com.galvono.baby.activities.base.BaseActivity.applySwitchTheme(recorderSwitch);
        loadMenus();
        // setCheckedNoEvent sets the initial state without firing a callback, and the listener is
        // attached only afterwards, so opening the dialog does not rewrite the recorder mode.
        recorderSwitch.setCheckedNoEvent(filter.isOnlySelf());
        recorderSwitch.setOnCheckedChangeListener(this::onRecorderModeChanged);
        refreshTypeInfo();
        refreshDateInfo();
        return root;
    }

    /**
     * Clears first, because onCreateView can run again when the view is recreated. A menu is kept
     * only if records of its type exist and its name is non-empty. For example, menus of types 1,
     * 2 and 3 with records only for types 1 and 3 leave two entries.
     */
    private void loadMenus() {
        menuList.clear();
        List<Long> recordedTypes = FeedRecordAction.getRecordedMenuTypes();
        for (RecordMenu menu : RecordMenuAction.findMenusByBaby()) {
            if (!recordedTypes.contains(menu.getMenuType())) {
                continue;
            }
            if (menu.getName() == null || menu.getName().isEmpty()) {
                continue;
            }
            menuList.add(menu);
        }
        menuList.sort(FeedRecordFilterDialog::compareByPosition);
    }

    /**
     * Sorts by position in ascending order using Double.compare, which avoids the overflow and
     * truncation that subtracting and casting to int could cause.
     */
    private static int compareByPosition(RecordMenu menu, RecordMenu other) {
        return Double.compare(menu.getPosition(), other.getPosition());
    }

    private void onRecorderModeChanged(CompoundButton buttonView, boolean isChecked) {
        filter.setRecorderMode(isChecked ? 1 : 0);
    }

    @Override
    public void onResume() {
        // The window exists by onResume, so sizing is done here. The width is the screen width
        // minus 30dp; for example, on a 3x density screen 1080px minus 90px leaves 990px.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.type_layout)
    void typeLayout() {
        // With no eligible menus there is nothing to pick, so a toast is shown instead of an empty
        // picker.
        if (menuList.isEmpty()) {
            ToastUtils.showShort("当前宝宝暂无可筛选的记录类型");
            return;
        }
        // Names link the picker to the menu types. A name is preselected when its type is already
        // in the filter.
        List<String> allMenuNames = new ArrayList<>();
        List<String> selectedMenuNames = new ArrayList<>();
        for (RecordMenu menu : menuList) {
            allMenuNames.add(menu.getName());
            if (filter.getMenuTypes().contains(menu.getMenuType())) {
                selectedMenuNames.add(menu.getName());
            }
        }
        MultiCheckDialog.newInstance()
                .setTip("选择记录类型")
                .setData(allMenuNames, selectedMenuNames)
                .setListener(selected -> applyTypeFilter(allMenuNames, selected))
                .show(getChildFragmentManager(), "type_choice");
    }

    private void applyTypeFilter(List<String> allMenuNames, List<String> selectedMenuNames) {
        // With 4 menus and 2 names chosen, the two matching types are stored. With all 4 chosen,
        // or a null selection, the list stays empty.
        List<Long> selectedTypes = new ArrayList<>();
        // Selecting every type (or nothing) means no type filter
        if (selectedMenuNames != null && selectedMenuNames.size() != allMenuNames.size()) {
            // Each chosen name is mapped back to every menu in menuList that has that name.
            for (RecordMenu menu : menuList) {
                if (selectedMenuNames.contains(menu.getName())) {
                    selectedTypes.add(menu.getMenuType());
                }
            }
        }
        filter.setMenuTypes(selectedTypes);
        refreshTypeInfo();
    }

    @OnClick(R.id.date_layout)
    void dateLayout() {
        // TimeFilterDialog gets a copy of the time filter. This filter changes only when
        // applyTimeFilter accepts the returned object.
        TimeFilterDialog.newInstance()
                .setFilter(FeedRecordFilter.copyTimeFilter(filter.getTimeFilter()))
                .setOnConfirmListener(this::applyTimeFilter)
                .show(getChildFragmentManager(), "date_choice");
    }

    private void applyTimeFilter(TimeFilter modified) {
        // A null result leaves the current time filter unchanged.
        if (modified == null) {
            return;
        }
        // Only mode 10 is checked for an inverted range. A start later than the end triggers a
        // toast, and the previous time filter is kept.
        if (modified.getMode() == 10 &&
                modified.getStartTime() > modified.getEndTime()) {
            ToastUtils.showShort("开始日期不能晚于结束日期");
            return;
        }
        filter.setTimeFilter(modified);
        refreshDateInfo();
    }

    @OnClick(R.id.reset)
    void reset() {
        // A new filter replaces the old one, and the switch is turned off without firing
        // onRecorderModeChanged.
        filter = new FeedRecordFilter();
        recorderSwitch.setCheckedNoEvent(false);
        refreshTypeInfo();
        refreshDateInfo();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Passes the dialog's own filter object, not a copy. With no listener set, confirm only
        // dismisses.
        if (listener != null) {
            listener.onConfirm(filter);
        }
        dismiss();
    }

    public FeedRecordFilterDialog setListener(FilterConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public FeedRecordFilterDialog setFilter(FeedRecordFilter filter) {
        // A null argument yields a new filter. Otherwise the copy keeps edits made here away from
        // the caller's object.
        this.filter = filter == null ? new FeedRecordFilter() : filter.copy();
        return this;
    }

    private void refreshDateInfo() {
        dateInfo.setText(filter.getTimeFilter().getContent());
    }

    private void refreshTypeInfo() {
        typeInfo.setText(filter.getTypeContent());
    }
}
