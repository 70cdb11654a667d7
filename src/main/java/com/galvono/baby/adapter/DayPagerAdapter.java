/*
 * Pager adapter with one page per local calendar day from 1 January 1980 to 31 December 2099. A
 * position maps to a day by counting days from the start date, and getPositionOf maps a date back,
 * clamped into range. When bound, each page holder loads that day's feed records, timeline
 * drawing, day summary and a growth note for the current baby. Every created holder is kept in a
 * list so refreshAllDataLists and rebindVisibleHolders can reach pages already built. Each page's
 * voice help button forwards clicks to one shared listener.
 */
package com.galvono.baby.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.manager.BabyMilestoneTips;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.view.RecordDayView;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DayPagerAdapter extends RecyclerView.Adapter<DayPagerAdapter.DayPageHolder> {
    public static final int MIN_YEAR = 1980;
    public static final int MAX_YEAR = 2099;
    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;
    /**
     * Local midnight of 1 January 1980, which is page 0.
     */
    private final long startMillis;
    /**
     * Number of pages: 43830 for 1980 through 2099, i.e. 120 years of 365 days plus 30 leap days
     * with 2000 included.
     */
    private final int dayCount;
    /**
     * Every holder ever created, used to reach built pages without going through the RecyclerView.
     */
    private final List<DayPageHolder> holders = new ArrayList<>();
    @Nullable
    private View.OnClickListener itemClickListener;

    public DayPagerAdapter() {
        Calendar min = Calendar.getInstance();
        // clear() zeroes the milliseconds and other fields so the result is exactly local
        // midnight.
        min.clear();
        min.set(MIN_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        startMillis = min.getTimeInMillis();

        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(MAX_YEAR, Calendar.DECEMBER, 31, 0, 0, 0);
        // Counted in local epoch days, so DST shifts between the two dates don't change the count;
        // +1 makes the last day inclusive.
        dayCount = (int) (toEpochDay(max.getTimeInMillis()) - toEpochDay(startMillis)) + 1;
        // Ids equal positions, and a position always stands for the same day.
        setHasStableIds(true);
    }

    public void refreshAllDataLists() {
        for (DayPageHolder holder : holders) {
            holder.dataAdapter.resetCache();
        }
    }

    public long getDayStartMillis(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startMillis);
        // Adds days through Calendar so DST transitions land on the right date, then snaps to the
        // start of that day.
        calendar.add(Calendar.DAY_OF_MONTH, position);
        return DateUtils2.startOfDay(calendar.getTimeInMillis());
    }

    public int getPositionOf(long dateMillis) {
        long offset = toEpochDay(dateMillis) - toEpochDay(startMillis);
        // Out-of-range dates clamp to the first or last page: a date in 1970 gives 0, and one in
        // 2150 gives dayCount - 1.
        return Math.max(0, Math.min((int) offset, dayCount - 1));
    }

    @NonNull
    @Override
    public DayPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_day_page, parent, false);
        DayPageHolder holder = new DayPageHolder(view);
        // The listener is read at click time, so one set after this holder was created still
        // applies.
        holder.voiceHelpButton.setOnClickListener(v -> dispatchItemClick(v));
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DayPageHolder holder, int position) {
        holder.bind(getDayStartMillis(position));
    }

    @Override
    public int getItemCount() {
        return dayCount;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds only holders still attached to a position; those reporting NO_POSITION are skipped.
     */
    public void rebindVisibleHolders() {
        for (DayPageHolder holder : holders) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                holder.bind(getDayStartMillis(position));
            }
        }
    }

    public void setItemClickListener(@Nullable View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    private void dispatchItemClick(View v) {
        View.OnClickListener listener = itemClickListener;
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private static long toEpochDay(long millis) {
        long offset = TimeZone.getDefault().getOffset(millis);
        // Shifts UTC millis by the local zone offset at that instant. floorDiv then rounds toward
        // negative infinity so times before 1970 fall on the correct day, e.g. -1 ms at offset 0
        // gives day -1, not 0.
        return java.lang.Math.floorDiv(millis + offset, MILLIS_PER_DAY);
    }

    static class DayPageHolder extends RecyclerView.ViewHolder {
        final NestedScrollView scrollView;
        final LinearLayout growthCard;
        final TextView growthDescription;
        final LinearLayout growthSuggestionLayout;
        final TextView growthSuggestion;
        final RecordDayView recordDayView;
        final RecyclerView dayInfoList;
        final LinearLayout tipLayout;
        final View voiceHelpButton;
        final RecyclerView dataList;
        final DayInfoAdapter dayInfoAdapter;
        final FeedRecordAdapter dataAdapter;
        /**
         * Day last shown by this holder; -1 until the first bind.
         */
        long boundDate = -1;

        DayPageHolder(@NonNull View itemView) {
            super(itemView);
            scrollView = (NestedScrollView) itemView;
            growthCard = itemView.findViewById(R.id.baby_growth_card);
            growthDescription = itemView.findViewById(R.id.growth_description);
            growthSuggestionLayout = itemView.findViewById(R.id.growth_suggestion_layout);
            growthSuggestion = itemView.findViewById(R.id.growth_suggestion);
            recordDayView = itemView.findViewById(R.id.record_day_view);
            dayInfoList = itemView.findViewById(R.id.day_info_list);
            tipLayout = itemView.findViewById(R.id.tip_layout);
            voiceHelpButton = itemView.findViewById(R.id.voice_help_btn);
            dataList = itemView.findViewById(R.id.data_list);

            dayInfoList.setLayoutManager(new SafeFlexboxLayoutManager(
                    itemView.getContext(),
                    FlexDirection.ROW,
                    FlexWrap.WRAP
            ));
            dayInfoAdapter = new DayInfoAdapter(new ArrayList<>());
            dayInfoList.setAdapter(dayInfoAdapter);
            dataList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            dataAdapter = new FeedRecordAdapter(new ArrayList<>());
            dataList.setAdapter(dataAdapter);
        }

        void bind(long dateMillis) {
            // Scroll resets only when the page shows a new day, so rebinding the same day keeps
            // the user's position.
            if (boundDate != dateMillis) {
                scrollView.scrollTo(0, 0);
            }
            boundDate = dateMillis;
            recordDayView.setRecordDrawInfoList(
                    FeedRecordAction.buildRecordDrawInfos(dateMillis, 15, 0L));
            dayInfoAdapter.setNewData(FeedRecordAction.getDayInfoItems(dateMillis, 0L));
            // The day's records and those overlapping it are shown together; the list from
            // findDayRecords is appended to, so it must be mutable.
            List records = FeedRecordAction.findDayRecords(dateMillis);
            List<FeedRecord> coveredRecords = FeedRecordAction.findRecordsOverlappingDay(dateMillis);
            if (!coveredRecords.isEmpty()) {
                records.addAll(coveredRecords);
            }
            // The reference time is set before the data so rows bound by setNewData use this day.
            dataAdapter.setReferenceTime(dateMillis);
            dataAdapter.setNewData(records);
            // The empty-day tip shows when neither query returned records.
            tipLayout.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
            bindGrowthCard(dateMillis);
        }

        private void bindGrowthCard(long dateMillis) {
            // A config setting hides the growth card on every day.
            if (ConfigSettingAction.isHideBabyGrowth()) {
                growthCard.setVisibility(View.GONE);
                return;
            }
            Baby baby = MyApplication.getInstance().getCurrentBaby();
            // days is daysBetweenInclusive minus one; e.g. a result of 1 selects the note for day 0, and
            // anything below zero hides the card.
            int days = (int) DateUtils2.daysBetweenInclusive(baby.getBirthTime(), dateMillis) - 1;
            if (days < 0) {
                growthCard.setVisibility(View.GONE);
                return;
            }
            growthCard.setVisibility(View.VISIBLE);
            BabyMilestoneTips.GrowthNote note = BabyMilestoneTips.getNote(days, baby.getSex());
            growthDescription.setText(note.text);

            // The suggestion row appears only when the note has non-empty detail, shown as
            // category, a full-width colon, then the detail.
            if (note.detail == null || note.detail.isEmpty()) {
                growthSuggestionLayout.setVisibility(View.GONE);
            } else {
                growthSuggestionLayout.setVisibility(View.VISIBLE);
                growthSuggestion.setText(note.category + "：" + note.detail);
            }
        }
    }
}
