/*
 * Shows a list of time-range presets in a dialog, and for the custom mode lets the user pick a
 * start and an end date, then hands the chosen filter to a listener. The caller passes the current
 * filter in through setFilter before showing. onCreateView wires the adapter so that each tapped
 * row is stored in selectedFilter, and refreshTimeViews then shows or hides the date rows and
 * fills in default dates. Date edits change the selected TimeFilter object in place. The first
 * accepted edit therefore snapshots its original times, and the cancel button, Back or an outside
 * touch writes them back. Confirm sends the adapter's current selection to the listener.
 */
package com.galvono.baby.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.adapter.TimeFilterAdapter;
import com.galvono.baby.entity.TimeFilter;
import com.galvono.baby.utils.DateUtils2;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TimeFilterDialog extends DialogFragment {

    /**
     * Created anew in each onCreateView; it holds the visible selection that confirm() reads.
     */
    private TimeFilterAdapter adapter;
    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.start_date_layout)
    RelativeLayout startDateLayout;
    @BindView(R.id.end_date_layout)
    RelativeLayout endDateLayout;
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;

    /**
     * The filter being shown and edited. It is set by setFilter before the view exists and
     * replaced whenever a row is tapped. Both date rows read it directly, so it must be non-null
     * before either row is clicked.
     */
    TimeFilter selectedFilter;
    private OnFilterConfirmListener listener;
    /**
     * Null until the first accepted date change; from then on it points to the TimeFilter whose
     * dates the two fields below can restore.
     */
    private TimeFilter editedFilter;
    private long originalStartTime;
    private long originalEndTime;

    /**
     * Fixed presets shown in the list, each pairing a label with a mode number. The same static
     * list is handed to every dialog instance, and only mode 10 makes the date rows visible here.
     */
    public static final List<TimeFilter> FILTER_OPTIONS = Arrays.asList(
            new TimeFilter("所有", 9),
            new TimeFilter("近一月", 2),
            new TimeFilter("近一周", 4),
            new TimeFilter("近三月", 5),
            new TimeFilter("近半年", 6),
            new TimeFilter("近一年", 7),
            new TimeFilter("自定义", 10)
    );


    public static TimeFilterDialog newInstance() {
        return new TimeFilterDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_time_filter, container, false);
        ButterKnife.bind(this, view);

        dataList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; bindAdapter fills it only after the selection listener is attached.
        adapter = new TimeFilterAdapter(new ArrayList<>());
        adapter.setFilterListener(new TimeFilterAdapter.FilterListener() {
            @Override
            public void onFilterSelected(TimeFilter filter) {
                selectedFilter = filter;
                refreshTimeViews();
            }
        });
        dataList.setAdapter(adapter);

        // When a filter was passed in, the date rows and texts are made to match its mode before
        // the user taps anything.
        if (selectedFilter != null) {
            refreshTimeViews();
        }

        // The selection is handed to the adapter before the list, so both are in place when the
        // list is bound.
        bindAdapter();
        return view;
    }

    private void bindAdapter() {
        adapter.setSelectedFilter(selectedFilter);
        adapter.setList(FILTER_OPTIONS);
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // dismiss() does not go through onCancel, so the button has to restore the dates itself
        // before closing.
        restoreOriginalTimes();
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside touch cancels too, so the edited dates are restored here as well.
        super.onCancel(dialog);
        restoreOriginalTimes();
    }

    /**
     * Does nothing if no date was accepted. editedFilter is never cleared, so every later call
     * writes the same snapshot back.
     */
    private void restoreOriginalTimes() {
        if (editedFilter != null) {
            editedFilter.setStartTime(originalStartTime);
            editedFilter.setEndTime(originalEndTime);
        }
    }

    /**
     * Only the first accepted edit takes the snapshot. After several changes, a cancel therefore
     * returns to the dates the filter had before this dialog changed them, not to the previous
     * edit.
     */
    private void rememberOriginalTimes() {
        if (editedFilter == null) {
            editedFilter = selectedFilter;
            originalStartTime = selectedFilter.getStartTime();
            originalEndTime = selectedFilter.getEndTime();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        if (listener != null) {
            // The listener receives whatever the adapter reports as selected; any date changes
            // already live inside that TimeFilter object.
            listener.onConfirm(adapter.getSelectedFilter());
        }
        dismiss();
    }

    @OnClick(R.id.start_date_layout)
    void startDateLayout() {
        // A start time of 0 means none is set yet, so the picker opens on the current time
        // instead.
        DateChoiceDialog.newInstance()
                .setSelectedTime(selectedFilter.getStartTime() == 0 ? System.currentTimeMillis() :  selectedFilter.getStartTime())
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long time) {
                        // The check is strict, so a start equal to the end is rejected with a
                        // toast and leaves the filter and the snapshot untouched; with an end of
                        // 1000 ms, picking 1000 fails and picking 999 succeeds.
                        if (time < selectedFilter.getEndTime()) {
                            rememberOriginalTimes();
                            selectedFilter.setStartTime(time);
                            startTime.setText(TimeUtils.millis2String(selectedFilter.getStartTime(), "yyyy年MM月dd日"));
                        } else {
                            ToastUtils.showShort("开始时间需要小于结束时间");
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "choice_time");
    }


    @OnClick(R.id.end_date_layout)
    void endDateLayout() {
        // An end time of 0 opens the picker on the current time.
        DateChoiceDialog.newInstance()
                .setSelectedTime(selectedFilter.getEndTime() == 0 ? System.currentTimeMillis() :  selectedFilter.getEndTime())
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long time) {
                        // The check is strict, so an end equal to the start is rejected; the
                        // snapshot is taken only when the new value is accepted.
                        if (time > selectedFilter.getStartTime()) {
                            rememberOriginalTimes();
                            selectedFilter.setEndTime(time);
                            endTime.setText(TimeUtils.millis2String(selectedFilter.getEndTime(), "yyyy年MM月dd日"));
                        } else {
                            ToastUtils.showShort("结束时间需要大于开始时间");
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "choice_time");
    }

    @Override
    public void onResume() {
        // The window only exists once the dialog is created, so it is sized here: the screen width
        // minus 30 dp, with the height wrapping the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Keeping the dialog cancelable routes Back and outside touches through onCancel, which
        // restores the edited dates.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public TimeFilterDialog setOnConfirmListener(OnFilterConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Missing times are filled with defaults for every mode, not just the custom one. A start of 0
     * becomes the start of the day one month before now, as DateUtils2 computes it, and an end of
     * 0 becomes now. These defaults are written into the filter before any snapshot exists, so a
     * cancel does not undo them.
     */
    private void refreshTimeViews() {
        // mode 10 is the custom range, the only one with editable dates
        if (selectedFilter.getMode() == 10) {
            startDateLayout.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);
        } else {
            startDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
        }

        if (selectedFilter.getStartTime() == 0) {
            selectedFilter.setStartTime(DateUtils2.startOfDay(DateUtils2.shiftMonths(System.currentTimeMillis(), -1)));
        }

        if (selectedFilter.getEndTime() == 0) {
            selectedFilter.setEndTime(System.currentTimeMillis());
        }

        startTime.setText(TimeUtils.millis2String(selectedFilter.getStartTime(), "yyyy年MM月dd日"));
        endTime.setText(TimeUtils.millis2String(selectedFilter.getEndTime(), "yyyy年MM月dd日"));
    }

    /**
     * Callback for the confirm button; it receives the adapter's selected filter.
     */
    public static interface OnFilterConfirmListener {

        void onConfirm(TimeFilter filter);
    }

    /**
     * Stores the caller's object itself, so date edits made in the dialog are visible through the
     * caller's reference. Call this before the view is created so onCreateView can preselect it.
     */
    public TimeFilterDialog setFilter(TimeFilter selectedFilter) {
        this.selectedFilter = selectedFilter;
        return this;
    }
}
