/*
 * Presents a year-and-month picker in a dialog and reports the chosen pair to a listener when the
 * user confirms. The starting year and month travel in the fragment arguments. onCreate copies
 * them into selectedYear and selectedMonth, and onCreateView pushes them into the picker. Each
 * picker change overwrites the same two fields through onDateSelected. Confirm therefore reports
 * the last values the picker sent, or the starting values if it never reported a change.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.view.datePicker.BaseDatePickerView;
import com.galvono.baby.view.datePicker.DatePickerView;
import com.galvono.baby.view.datePicker.DatePickerListener;

import java.util.Calendar;
import java.util.Date;

import skin.support.content.res.SkinCompatResources;

public class ChoiceMonthAlertDialog extends DialogFragment implements DatePickerListener
{
    @BindView(R.id.choice_month_picker)
    DatePickerView choiceMonthPicker;
    private OnMonthChosenListener listener;

    public interface OnMonthChosenListener
    {
        void onMonthChosen(int year, int month);
    }

    /**
     * Seeded from the arguments and updated by onDateSelected. The month is passed on unchanged,
     * in the numbering the picker uses.
     */
    private int selectedYear;
    private int selectedMonth;

    public static ChoiceMonthAlertDialog newInstance(int year, int month)
    {
        ChoiceMonthAlertDialog choiceMonthAlertDialog = new ChoiceMonthAlertDialog();
        Bundle bundle = new Bundle();
        // The values go through a Bundle, so they are still available if the system recreates the
        // fragment.
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        choiceMonthAlertDialog.setArguments(bundle);
        return choiceMonthAlertDialog;
    }

    @Override
    public void onDateSelected(BaseDatePickerView view, int year, int month, int dayOfMonth, @Nullable Date date)
    {
        // The day and Date arguments are ignored because only year and month are reported.
        selectedYear = year;
        selectedMonth = month;
    }

    @OnClick(R.id.cancel_btn)
    void cancel()
    {
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm()
    {
        dismiss();
        if (listener != null)
        {
            listener.onMonthChosen(selectedYear, selectedMonth);
        }
    }

    public ChoiceMonthAlertDialog setListener(OnMonthChosenListener listener)
    {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        selectedYear = arguments.getInt("year");
        selectedMonth = arguments.getInt("month");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_choice_month_alert, container, false);
        ButterKnife.bind(this, view);

        choiceMonthPicker.setLabelTextColor(SkinCompatResources.getColor(getContext(), R.color.black));
        choiceMonthPicker.setNormalItemTextColorRes(R.color.grey);
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.textColorBlack));
        choiceMonthPicker.setTextSize(20, true);
        choiceMonthPicker.setLabelTextSize(15);
        choiceMonthPicker.setVisibleItems(7);
        // only year and month are chosen here
        choiceMonthPicker.hideDayItem();
        choiceMonthPicker.setLineSpacing(20, true);
        choiceMonthPicker.setCyclic(false);
        choiceMonthPicker.setNormalItemTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        choiceMonthPicker.setSelectedItemTextColor(SkinCompatResources.getColor(getContext(), R.color.black));


        // Each limit starts from the current date and changes only some fields. The upper limit
        // keeps today's month and day, moved to 2099. The lower limit keeps today's day of month,
        // moved to January 1900.
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.YEAR, 2099);
        choiceMonthPicker.setMaxDate(maxDate);

        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.YEAR, 1900);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        choiceMonthPicker.setMinDate(minDate);

        // A year of 0 means no starting value, and the picker keeps its own default. getInt
        // returns 0 for a missing key, so a missing year also ends up here.
        if (selectedYear != 0)
        {
            choiceMonthPicker.setSelectedMonth(selectedMonth);
            choiceMonthPicker.setSelectedYear(selectedYear);
        }
        choiceMonthPicker.setOnDateSelectedListener(this);
        return view;
    }

    @Override
    public void onResume()
    {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // The sizing matches the member dialog: screen width less 60 dp, with the height wrapping
        // the picker.
        layoutParams.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // A back press or an outside touch closes the dialog without calling the listener, the
        // same as cancel.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}
