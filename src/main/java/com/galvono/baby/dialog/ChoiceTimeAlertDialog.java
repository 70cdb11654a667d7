/*
 * Shows a dialog with three wheels (hour 00–23, minute 00–59, and a day choice of today, the day
 * before or the day after) and turns the selection back into a timestamp. The factory methods put
 * the times in the fragment arguments. onCreate reads them, and onCreateView fills the wheels and
 * preselects the entries that match time relative to baseTime. Confirm builds a timestamp from the
 * start of the base day, shifted by the chosen day and set to the chosen hour and minute, and
 * passes it to the confirm listener. The switch button reports the shifted day start, hour, minute
 * and an afternoon flag to the switch listener. Every button dismisses the dialog whether or not
 * its listener is set.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;
import com.zyyoona7.picker.OptionsPickerView;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ChoiceTimeAlertDialog extends DialogFragment {
    /**
     * Timestamp whose hour and minute are preselected; it is also compared with baseTime to choose
     * the day-wheel entry.
     */
    private long time;
    /**
     * Reference day for the day wheel and for the timestamps built on confirm or switch; 0 in the
     * arguments means time itself is used (see onCreate).
     */
    private long baseTime;
    @BindView(R.id.hour_picker)
    OptionsPickerView hourPicker;
    @BindView(R.id.minute_picker)
    OptionsPickerView minutePicker;
    @BindView(R.id.part_picker)
    OptionsPickerView partPicker;
    /**
     * Listeners are plain fields and are not kept in the arguments, so a re-created dialog has
     * none and its buttons only dismiss.
     */
    private OnTimeConfirmListener timeListener;
    private OnTimeSwitchListener styleListener;

    /**
     * Passes baseTime 0, so onCreate treats time as its own base day and the day wheel starts on
     * today.
     */
    public static ChoiceTimeAlertDialog newInstance(long time) {
        return newInstanceWithBaseTime(time, 0);
    }

    public static ChoiceTimeAlertDialog newInstanceWithBaseTime(long time, long baseTime) {
        ChoiceTimeAlertDialog instance = new ChoiceTimeAlertDialog();
        Bundle args = new Bundle();
        args.putLong("time", time);
        args.putLong("baseTime", baseTime);
        instance.setArguments(args);
        return instance;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        // The wheels hold zero-padded strings such as "07", so parseInt gives 7; the String cast
        // depends on onCreateView having given String lists to setData.
        int hour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
        int minute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());
        String part = (String) partPicker.getOpt1SelectedData();
        if (timeListener != null) {
            // Example: baseTime on day D, the previous-day entry and 07:30 give the start of D
            // minus one day, set to 07:30.
            long baseDay = DateUtils2.startOfDay(baseTime);
            if ("前一天".equals(part)) {
                baseDay = DateUtils2.addDays(baseDay, -1);
            } else if ("后一天".equals(part)) {
                baseDay = DateUtils2.addDays(baseDay, +1);
            }
            long fixed = DateUtils2.withHourMinute(baseDay, hour, minute);
            timeListener.onTimeConfirmed(fixed);
        }
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets the private mDismissed and mShownByMe flags of this instance back to false by
        // reflection before adding it; if a field cannot be found or set, the exception is only
        // printed and the transaction below still runs.
        try {
            // 通过反射重置当前 DialogFragment 实例的 mDismissed / mShownByMe 字段
            Object dialogFragment = this;
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(dialogFragment, false);
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // but the add can then be lost if that state is restored.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shared look for the three wheels: cyclic scrolling, grey normal and black selected text read
     * through the skin resources, so the colours follow the active skin.
     */
    public void styleOptionsPicker(OptionsPickerView opv, Context context) {
        opv.setTextSize(20, true);
        opv.setVisibleItems(100);
        opv.setResetSelectedPosition(true);
        opv.setTextBoundaryMargin(0);
        opv.setCurved(false);
        opv.setCyclic(true);
        opv.setNormalItemTextColor(SkinCompatResources.getColor(context, R.color.grey));
        opv.setSelectedItemTextColor(SkinCompatResources.getColor(context, R.color.black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        time = args.getLong("time");
        baseTime = args.getLong("baseTime", 0);
        // A zero baseTime, as from newInstance, falls back to time, so the day wheel compares time
        // with itself and lands on today.
        if (baseTime == 0) baseTime = time;
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_time_alert, container, false);

        ButterKnife.bind(this, view);

        // Labels are padded to two characters so they line up in the monospace face, and so
        // indexOf below can find the padded form of the current hour.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hours.add(i < 10 ? "0" + i : (i + ""));
        }
        hourPicker.setData(hours);
        hourPicker.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        styleOptionsPicker(hourPicker, getContext());
        int hour = DateUtils2.getHour(time);
        // The hour is padded the same way as the labels, e.g. 9 becomes "09", which is found at
        // index 9.
        hourPicker.setOpt1SelectedPosition(hours.indexOf(hour < 10 ? "0" + hour : (hour + "")));

        List<String> minutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            minutes.add(i < 10 ? "0" + i : (i + ""));
        }
        minutePicker.setData(minutes);
        minutePicker.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        styleOptionsPicker(minutePicker, getContext());
        int minute = DateUtils2.getMinute(time);
        minutePicker.setOpt1SelectedPosition(minutes.indexOf(minute < 10 ? "0" + minute : (minute + "")));

        List<String> part = new ArrayList<>();
        part.add("今天");
        part.add("前一天");
        part.add("后一天");
        partPicker.setData(part);
        styleOptionsPicker(partPicker, getContext());
        // Turned non-cyclic after the shared styling, which had made it cyclic, so the day wheel
        // stops at its three entries.
        partPicker.setCyclic(false);
        // Only the sign of diffDay matters: -1 or less selects the previous day, 1 or more the
        // next day, 0 today, so a gap of three days still selects the adjacent entry.
        int diffDay = DateUtils2.daysDiffByDate(baseTime, time);
        if (diffDay <= -1) {
            partPicker.setOpt1SelectedPosition(part.indexOf("前一天"));
        } else if (diffDay >= 1) {
            partPicker.setOpt1SelectedPosition(part.indexOf("后一天"));
        } else {
            partPicker.setOpt1SelectedPosition(part.indexOf("今天"));
        }

        return view;
    }

    @Override
    public void onResume() {
        // Width is the screen width less 60dp (e.g. a 1080px screen at density 3 gives 1080 - 180
        // = 900px) and height wraps the content; back or an outside tap cancels.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Returns this so the setters can be chained after a factory call.
     */
    public ChoiceTimeAlertDialog setOnTimeConfirmListener(OnTimeConfirmListener listener) {
        this.timeListener = listener;
        return this;
    }

    public ChoiceTimeAlertDialog setOnTimeSwitchListener(OnTimeSwitchListener listener) {
        this.styleListener = listener;
        return this;
    }

    public interface OnTimeConfirmListener {
        void onTimeConfirmed(long time);
    }

    public interface OnTimeSwitchListener {
        /**
         * time is the start of the chosen day, not a full timestamp; hour stays in 24-hour form
         * alongside isPm.
         */
        void onTimeSwitched(long time, int hour, int minute, boolean isPm);
    }

    @OnClick(R.id.switch_style_btn)
    void switchStyle() {
        if (styleListener != null) {
            int hour = Integer.parseInt((String) hourPicker.getOpt1SelectedData());
            int minute = Integer.parseInt((String) minutePicker.getOpt1SelectedData());
            String part = (String) partPicker.getOpt1SelectedData();
            // isPm is true for hours 12 to 23.
            boolean isPm = hour >= 12;
            long baseDay = DateUtils2.startOfDay(baseTime);
            if ("前一天".equals(part)) {
                baseDay = DateUtils2.addDays(baseDay, -1);
            } else if ("后一天".equals(part)) {
                baseDay = DateUtils2.addDays(baseDay, +1);
            }
            styleListener.onTimeSwitched(baseDay, hour, minute, isPm);
        }
        dismiss();
    }
}
