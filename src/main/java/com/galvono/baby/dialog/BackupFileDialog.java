/*
 * Shows the list of backup files in a bottom sheet and passes the path of the tapped entry to a
 * FileSelectListener. show builds the sheet and fills a RecyclerView through BackupFileAdapter. It
 * wires the close button to dismissSheet and each row tap to onFileClick, and both of these close
 * the sheet. The theme follows the app's night-mode flag, and the collapsed height is half the
 * screen.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.BackupFileAdapter;
import com.galvono.baby.entity.BackupFile;

import java.util.List;

public class BackupFileDialog {
    public static void show(Context context, List<BackupFile> backupFiles, FileSelectListener listener) {
        // BottomSheetDialog takes its theme only through the constructor, so the style is chosen
        // before the dialog is built.
        int style = MyApplication.getInstance().isNightMode() ? R.style.SheetDialogStyleNight : R.style.SheetDialogStyle;
        BottomSheetDialog dialog = new BottomSheetDialog(context, style);

        View view = View.inflate(context, R.layout.dialog_choice_backup_file, null);

        RecyclerView fileList = view.findViewById(R.id.file_list);
        View closeBtn = view.findViewById(R.id.btn_close);

        closeBtn.setOnClickListener(v -> dismissSheet(dialog, v));

        fileList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is held as a raw BaseQuickAdapter, so onFileClick casts each item from
        // getData back to BackupFile.
        BaseQuickAdapter adapter = new BackupFileAdapter(backupFiles);
        fileList.setAdapter(adapter);

        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> onFileClick(dialog, listener, quickAdapter, itemView, position));

        dialog.setContentView(view);

        // Half of ScreenUtils.getScreenHeight(), truncated: 1921 gives 960.
        int peekHeight = (int) (ScreenUtils.getScreenHeight() * 0.5f);

        // view.getParent() is the sheet container only after setContentView above. Called earlier,
        // the view would have no parent to read a BottomSheetBehavior from.
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight(peekHeight);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Dismisses first, then reads the item by position from adapter.getData(). With a null listener the
     * tap only closes the sheet.
     */
    private static void onFileClick(BottomSheetDialog dialog, FileSelectListener listener, BaseQuickAdapter adapter, View view, int position) {
        dialog.dismiss();
        BackupFile backupFile = (BackupFile) adapter.getData().get(position);
        if (listener != null) {
            listener.onFileSelected(backupFile.getPath());
        }
    }

    private static void dismissSheet(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * fileUri receives BackupFile.getPath() of the tapped row, as a plain string.
     */
    public interface FileSelectListener {
        void onFileSelected(String fileUri);
    }
}
