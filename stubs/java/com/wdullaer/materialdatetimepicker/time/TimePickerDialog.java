// Stand-in for MaterialDateTimePicker's TimePickerDialog (com.wdullaer:materialdatetimepicker) with the app's additions (day offset, switch-style listener): hour and minute wheels that return what the user set.
package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Unlike the library's clock face, this stub shows two number wheels with no AM/PM switch and no
 * seconds, so onTimeSet always gets 0 seconds. The day-offset row appears only when it is enabled,
 * and the switch button only when a switch listener is set.
 */
public class TimePickerDialog extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    /** Told the current hour and minute when the user asks for the other picker style. */
    public interface OnSwitchStyleListener {
        void onSwitchStyle(int hourOfDay, int minute, boolean isAm);
    }

    private OnTimeSetListener callback;
    private OnSwitchStyleListener switchStyleListener;
    private boolean is24HourMode = true;
    private boolean themeDark;
    private Integer accentColor;
    private int initialHour;
    private int initialMinute;
    private boolean enableDayOffset;
    private int dayOffset;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.is24HourMode = is24HourMode;
        java.util.Calendar now = java.util.Calendar.getInstance();
        dialog.initialHour = now.get(java.util.Calendar.HOUR_OF_DAY);
        dialog.initialMinute = now.get(java.util.Calendar.MINUTE);
        return dialog;
    }

    public void setThemeDark(boolean dark) {
        themeDark = dark;
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public void setInitialSelection(int hourOfDay, int minute) {
        initialHour = hourOfDay;
        initialMinute = minute;
    }

    public void setEnableDayOffset(boolean enable) {
        enableDayOffset = enable;
    }

    /** The day of the chosen time against the base day: -1 yesterday, 0 the same day, 1 tomorrow. */
    public void setDayOffset(int dayOffset) {
        this.dayOffset = Math.max(-1, Math.min(1, dayOffset));
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public void setSwitchStyleListener(OnSwitchStyleListener listener) {
        switchStyleListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int textColor = themeDark ? Color.WHITE : Color.BLACK;
        int accent = accentColor != null ? accentColor : textColor;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(themeDark ? 0xFF424242 : Color.WHITE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        if (enableDayOffset) {
            RadioGroup days = new RadioGroup(context);
            days.setOrientation(RadioGroup.HORIZONTAL);
            String[] labels = {"前一天", "当天", "后一天"};
            for (int i = 0; i < labels.length; i++) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                button.setText(labels[i]);
                button.setTextColor(textColor);
                button.setTag(i - 1);
                days.addView(button);
                if (i - 1 == dayOffset) {
                    button.setChecked(true);
                }
            }
            days.setOnCheckedChangeListener((group, checkedId) ->
                    dayOffset = (Integer) group.findViewById(checkedId).getTag());
            root.addView(days);
        }

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(is24HourMode ? 0 : 1);
        hourPicker.setMaxValue(is24HourMode ? 23 : 12);
        hourPicker.setValue(is24HourMode ? initialHour : (initialHour % 12 == 0 ? 12 : initialHour % 12));
        minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(initialMinute);
        wheels.addView(hourPicker);
        wheels.addView(minutePicker);
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (switchStyleListener != null) {
            Button switchStyle = new Button(context);
            switchStyle.setText("切换");
            switchStyle.setTextColor(accent);
            switchStyle.setOnClickListener(v -> {
                int hour = selectedHour();
                switchStyleListener.onSwitchStyle(hour, minutePicker.getValue(), hour < 12);
                dismiss();
            });
            buttons.addView(switchStyle);
        }
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(accent);
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setTextColor(accent);
        ok.setOnClickListener(v -> {
            if (callback != null) {
                callback.onTimeSet(this, selectedHour(), minutePicker.getValue(), 0);
            }
            dismiss();
        });
        buttons.addView(ok);
        root.addView(buttons);
        return root;
    }

    private int selectedHour() {
        int hour = hourPicker.getValue();
        if (is24HourMode) {
            return hour;
        }
        // With no AM/PM control, the half of the day comes from the initial hour. With an initial
        // 15:00, wheel 3 gives 15 and wheel 12 gives 12 % 12 + 12 = 12; with an initial 09:00,
        // wheel 12 gives 0.
        boolean pm = initialHour >= 12;
        return hour % 12 + (pm ? 12 : 0);
    }
}
