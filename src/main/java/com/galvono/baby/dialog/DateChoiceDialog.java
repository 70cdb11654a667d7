/*
 * Lets the user pick a day on a calendar and, optionally, an hour and minute, then reports the
 * result through DateCallback as epoch milliseconds, or 0 when cleared. Callers configure it with
 * setSelectedTime, setShowTime and setMaxDate before showing. onCreateView reads the first two,
 * while maxDateMillis is checked at click time. The picked day lives in pickedDate and the time in
 * pickedHour and pickedMinute; the calendar listener, the time picker and the today button update
 * them, and confirmBtn combines them. Every handler that closes the dialog calls dismiss before
 * the callback.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.utils.DateUtils2;

import skin.support.content.res.SkinCompatResources;

public class DateChoiceDialog extends DialogFragment implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.time_info)
    TextView timeInfo;
    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.month_info)
    TextView monthInfo;
    @BindView(R.id.time_arrow)
    ImageView timeArrow;
    @BindView(R.id.time_setting_layout)
    RelativeLayout timeSettingLayout;
    private DateCallback callback;

    /**
     * Created in initCalendar and also handed to the calendar's delegate as the selected day, so
     * while the delegate holds it, writes to it change that selection too.
     */
    private Calendar pickedDate;
    private boolean showTime = true;

    private long selectedTimeMillis;

    /**
     * pickedHour and pickedMinute both 0 means no time. updateTimeInfo then shows the empty state
     * and the time picker opens without an initial selection, so an explicit 00:00 cannot be told
     * apart from none.
     */
    private int pickedHour;

    private int pickedMinute;

    /**
     * 0 or any negative value turns the future-date check off.
     */
    private long maxDateMillis = 0;

    private void dismissSelf() {
        dismiss();
    }

    public static DateChoiceDialog newInstance() {
        return new DateChoiceDialog();
    }

    /**
     * Unlike CommonTipDialog, dismiss() runs before the callback here.
     */
    @OnClick(R.id.cancel_btn)
    void cancelBtn() {
        dismissSelf();

        if (callback != null) {
            callback.cancel();
        }
    }

    @OnClick(R.id.clear_btn)
    void clearBtn() {
        // Reports 0, the same value initCalendar treats as no preselected time.
        dismissSelf();
        if (callback != null) {
            callback.onDateSelected(0);
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirmBtn() {

        // Passes the picked day, a day offset of 0 and the picked hour and minute to
        // DateUtils2.withTimeAndDays. The limit is compared with the full timestamp here, while
        // todayBtn and onCalendarSelect compare start-of-day values. A time later than
        // maxDateMillis on its own day is therefore refused only here.
        long selected = DateUtils2.withTimeAndDays(pickedDate.getTimeInMillis(), 0, pickedHour, pickedMinute);

        if (maxDateMillis > 0 && selected > maxDateMillis) {
            ToastUtils.showShort("不能选择未来日期");
            return;
        }

        dismissSelf();

        // Storing the result lets initCalendar start from it if this instance's view is created
        // again.
        selectedTimeMillis = selected;

        if (callback != null) {
            callback.onDateSelected(selected);
        }
    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {

        // Reads the calendar view's own selection, through a local that shadows the pickedDate
        // field.
        Calendar pickedDate = calendarView.getSelectedCalendar();

        // Shown on the child fragment manager; the calendar scrolls to the first day of the chosen
        // month.
        ChoiceMonthAlertDialog.newInstance(pickedDate.getYear(), pickedDate.getMonth())
                .setListener((year, month) -> scrollToMonth(year, month))
                .show(getChildFragmentManager(), "choiceMonth");
    }

    @OnClick(R.id.time_setting_layout)
    void timeSettingLayout() {

        TimePickerDialog tpd = TimePickerDialog.newInstance((view, hourOfDay, minute, second) -> DateChoiceDialog.this.onTimeSet(view, hourOfDay, minute, second), true);

        if (MyApplication.getInstance().isNightMode()) tpd.setThemeDark(true);
        else {
            tpd.setThemeDark(false);
            tpd.setAccentColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        }

        // Skipped at 00:00, so the picker then opens at its own default.
        if (pickedHour != 0 || pickedMinute != 0) {
            tpd.setInitialSelection(pickedHour, pickedMinute);
        }

        // Requires the dialog's context to be an AppCompatActivity; any other host makes this cast
        // throw.
        tpd.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_start_time");
    }

    @OnClick(R.id.time_arrow)
    void timeArrow() {
        // Resetting to 0:0 is how the clear icon removes the time; updateTimeInfo then switches
        // back to the empty state.
        pickedHour = 0;
        pickedMinute = 0;

        updateTimeInfo();
        updateTimeInfo();
    }

    @OnClick(R.id.today_btn)
    void todayBtn() {

        long currentMillis = System.currentTimeMillis();

        // Compares days, not instants: with maxDateMillis at yesterday 23:00, today's start of day
        // is later than yesterday's, so the button is refused.
        if (maxDateMillis > 0 && DateUtils2.startOfDay(currentMillis) > DateUtils2.startOfDay
                (maxDateMillis)) {
            ToastUtils.showShort("不能选择未来日期");
            return;
        }

        int year = DateUtils2.getYear(currentMillis);
        int month = DateUtils2.getMonth(currentMillis);
        int day = DateUtils2.dayOfMonth(currentMillis);

        pickedDate.setYear(year);
        pickedDate.setMonth(month);
        pickedDate.setDay(day);

        // selected calendar is written straight into the view's delegate
        calendarView.mDelegate.mSelectedCalendar = pickedDate;
        calendarView.scrollToCalendar(year, month, day);

        monthInfo.setText(DateUtils2.formatYearMonth(year, month));

        updateTimeInfo();
    }

    private void initCalendar() {
        pickedDate = new Calendar();

        // With a preset time, both the day and the time come from it. Otherwise the day is today
        // and pickedHour and pickedMinute keep their values, which are 0 for a new instance.
        if (selectedTimeMillis != 0) {
            pickedDate.setDay(DateUtils2.dayOfMonth(selectedTimeMillis));
            pickedDate.setMonth(DateUtils2.getMonth(selectedTimeMillis));
            pickedDate.setYear(DateUtils2.getYear(selectedTimeMillis));

            pickedHour = DateUtils2.getHour(selectedTimeMillis);
            pickedMinute = DateUtils2.getMinute(selectedTimeMillis);
        } else {
            pickedDate.setDay(DateUtils2.dayOfMonth(System.currentTimeMillis()));
            pickedDate.setMonth(DateUtils2.getMonth(System.currentTimeMillis()));
            pickedDate.setYear(DateUtils2.getYear(System.currentTimeMillis()));
        }
    }

    public DateChoiceDialog setCallback(DateCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_choice, container, false);

        ButterKnife.bind(this, view);
        // Must run after binding and before anything below reads pickedDate, which is null until
        // here.
        initCalendar();

        // showTime is read only here, so setShowTime has no effect once the view exists.
        if (showTime) timeSettingLayout.setVisibility(View.VISIBLE);
        else timeSettingLayout.setVisibility(View.GONE);

        calendarView.setOnMonthChangeListener((year, month) -> updateMonthInfo(year, month));

        monthInfo.setText(DateUtils2.formatYearMonth(pickedDate.getYear(), pickedDate.getMonth()));
        updateTimeInfo();

        // selected calendar is written straight into the view's delegate
        calendarView.mDelegate.mSelectedCalendar = pickedDate;
        calendarView.scrollToCalendar(pickedDate.getYear(), pickedDate.getMonth(), pickedDate.getDay());
        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);

        scrollToCurrentDate();

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(params);

        // Unlike the other dialogs here, the cancelable flags are not set before calling super.
        super.onResume();
    }

    public DateChoiceDialog setSelectedTime(long time) {
        selectedTimeMillis = time;

        return this;
    }

    public DateChoiceDialog setMaxDate(long date) {
        this.maxDateMillis = date;
        return this;
    }

    public DateChoiceDialog setShowTime(boolean show) {
        this.showTime = show;

        return this;
    }

    /**
     * The seconds value from the picker is ignored.
     */
    private void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        pickedHour = hourOfDay;
        pickedMinute = minute;

        updateTimeInfo();
    }

    private void updateTimeInfo() {
        if (pickedHour == 0 && pickedMinute == 0) {
            timeInfo.setText("无");
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.darkGrey));
            timeArrow.setImageResource(R.mipmap.ic_more_right);

            timeArrow.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.grey));
        } else {
            // Pads each part to two digits: 9 and 5 give "09:05", and 14 and 30 give "14:30".
            timeInfo.setText((pickedHour < 10 ? "0" + pickedHour : pickedHour) + ":" + (pickedMinute < 10 ? "0" + pickedMinute : pickedMinute));
            timeInfo.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryText));
            timeArrow.setImageResource(R.mipmap.ic_clear);
            timeArrow.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimary));
        }
    }

    private void updateMonthInfo(int year, int month) {
        monthInfo.setText(DateUtils2.formatYearMonth(year, month));
    }

    private void scrollToMonth(int year, int month) {
        calendarView.scrollToCalendar(year, month, 1);
    }

    /**
     * Only sets the calendar to start weeks on Monday; onCreateView calls it once, after the
     * initial scroll.
     */
    public void scrollToCurrentDate() {
        calendarView.setWeekStarWithMon();
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        // A day after maxDateMillis's day is refused, and the view scrolls back to the last
        // accepted day, leaving pickedDate unchanged.
        if (maxDateMillis > 0 && DateUtils2.startOfDay(calendar.getTimeInMillis()) > DateUtils2.startOfDay(maxDateMillis)) {
            ToastUtils.showShort("不能选择未来日期");
            calendarView.scrollToCalendar(pickedDate.getYear(), pickedDate.getMonth(), pickedDate.getDay());
            return;
        }

        // Only the day is copied; the picked hour and minute carry over to the new day.
        pickedDate.setYear(calendar.getYear());
        pickedDate.setMonth(calendar.getMonth());
        pickedDate.setDay(calendar.getDay());

        updateTimeInfo();
    }

    /**
     * onDateSelected receives 0 from the clear button and the combined timestamp from confirm;
     * cancel is called only from the cancel button.
     */
    public interface DateCallback {
        void onDateSelected(long time);

        void cancel();
    }
}
