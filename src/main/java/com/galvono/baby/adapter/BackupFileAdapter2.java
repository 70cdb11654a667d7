/*
 * Shows backup files as rows the user can multi-select, with the selection kept in selectedFiles.
 * convert fills in each row's date, name and formatted size, then sets the radio button to match
 * the selection. Checking or unchecking the button adds or removes that file and tells the
 * listener whether every item is now selected. Tapping the click area flips the button, which runs
 * through the same check handler, while tapping the whole row passes the file to the listener.
 * setSelectedFiles swaps in a copy of a new selection and redraws every row.
 */
package com.galvono.baby.adapter;

import android.content.res.ColorStateList;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.entity.BackupFile;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class BackupFileAdapter2 extends BaseQuickAdapter<BackupFile, BaseViewHolder> {
    /**
     * Membership is tested with contains and remove, so BackupFile equality decides whether a row
     * shows as selected.
     */
    private List<BackupFile> selectedFiles = new ArrayList<>();
    private OnBackupSelectListener selectListener;

    public BackupFileAdapter2(List<BackupFile> list) {
        super(R.layout.item_backup_file_edit, list);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull BackupFile backupFile) {

        baseViewHolder.setText(R.id.time, backupFile.getDateStr())
                .setText(R.id.name, backupFile.getName())
                .setText(R.id.size, Formatter.formatFileSize(getContext(), backupFile.getSize()));

        // The radio tint follows the app's night mode: black at night, the primary colour
        // otherwise.
        if (MyApplication.getInstance().isNightMode()) {
            baseViewHolder.<RadioButton>findView(R.id.radio_button).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.black)));
        } else {
            baseViewHolder.<RadioButton>findView(R.id.radio_button).setButtonTintList(ColorStateList.valueOf(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)));
        }

        // A recycled holder still carries the listener of the file it showed before. Clearing it
        // first stops setChecked from adding or removing that old file when the state is restored.
        baseViewHolder.<RadioButton>findView(R.id.radio_button).setOnCheckedChangeListener(null);
        baseViewHolder.<RadioButton>findView(R.id.radio_button).setChecked(selectedFiles.contains(backupFile));
        baseViewHolder.<RadioButton>findView(R.id.radio_button).setOnCheckedChangeListener((buttonView, isChecked) -> onItemChecked(backupFile, buttonView, isChecked));

        // Flipping the button fires its checked listener, so the selection changes in
        // onItemChecked, not here.
        baseViewHolder.findView(R.id.click_layout).setOnClickListener(v -> onRadioClick(baseViewHolder, v));
        baseViewHolder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(backupFile, v));
    }

    private void onItemChecked(BackupFile babyTemp, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            selectedFiles.add(babyTemp);
        } else {
            selectedFiles.remove(babyTemp);
        }

        if (selectListener != null) {
            // Only counts are compared. With 3 items and 3 selected files this reports true, and
            // removing one reports false.
            selectListener.onSelectAllChanged(getItemCount() == selectedFiles.size());
        }
    }

    private static void onRadioClick(BaseViewHolder holder,View view){
        holder.<RadioButton>findView(R.id.radio_button).setChecked(!holder.<RadioButton>findView(R.id.radio_button).isChecked());
    }

    private void onItemClick(BackupFile backupFile, View v) {
        if (selectListener != null) {
            selectListener.onItemClick(backupFile);
        }
    }


    /**
     * Returns the live list, not a copy, so changes made by a caller also change the selection.
     */
    public List<BackupFile> getSelectedFiles() {
        return selectedFiles;
    }

    public void setSelectListener(OnBackupSelectListener selectListener) {
        this.selectListener = selectListener;
    }
    
    /**
     * The list is copied, so later edits to the caller's list leave the selection alone. Every row
     * is then redrawn so its radio button matches.
     */
    public void setSelectedFiles(List<BackupFile> selectedFiles) {
        this.selectedFiles = new ArrayList<>(selectedFiles);
        notifyDataSetChanged();
    }

    public interface OnBackupSelectListener {
        void onSelectAllChanged(boolean isAllSelect);

        void onItemClick(BackupFile backupFile);
    }
}
