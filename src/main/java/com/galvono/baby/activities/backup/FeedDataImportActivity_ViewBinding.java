/*
 * Wires the import screen's two buttons to their handlers, and is found by ButterKnife.bind
 * through the _ViewBinding naming convention. It extends the toolbar binding, so the back button
 * is wired too, and unbind releases both button listeners before the parent's.
 */
package com.galvono.baby.activities.backup;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class FeedDataImportActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    private FeedDataImportActivity target;

    private View importByExcelView;
    private View downloadExcelView;

    @UiThread
    public FeedDataImportActivity_ViewBinding(FeedDataImportActivity feedDataImportActivity) {
        this(feedDataImportActivity, feedDataImportActivity.getWindow().getDecorView());
    }

    @UiThread
    public FeedDataImportActivity_ViewBinding(FeedDataImportActivity feedDataImportActivity, View view) {
        super(feedDataImportActivity, view);
        this.target = feedDataImportActivity;
        // findRequiredView throws if the layout lacks this id; the description string names the
        // handler in that error.
        View importButton = Utils.findRequiredView(view, R.id.import_by_excel, "method 'importByExcel'");
        this.importByExcelView = importButton;
        // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps opens the picker
        // only once.
        importButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                feedDataImportActivity.importByExcel();
            }
        });
        View downloadButton = Utils.findRequiredView(view, R.id.download_excel, "method 'downloadExcel'");
        this.downloadExcelView = downloadButton;
        downloadButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                feedDataImportActivity.downloadExcel();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, so the listeners are never cleared twice.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.importByExcelView.setOnClickListener(null);
        this.importByExcelView = null;
        this.downloadExcelView.setOnClickListener(null);
        this.downloadExcelView = null;
        // Calling super last also clears the back-button listener that the parent binding owns.
        super.unbind();
    }
}
