/*
 * Shows a title and a body text in a dialog pinned to the top of the screen that Back and outside
 * touches cannot close. newInstance stores both strings in the fragment arguments, onCreate reads
 * them back into fields, and onCreateView puts them into the bound text views. onResume sizes and
 * positions the window. With cancelling disabled, the dialog closes only through code that
 * dismisses it.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class TopInfoDialog extends DialogFragment {
    @BindView(R.id.content)
    TextView content;
    private boolean cancelable = true;
    String contentText;
    @BindView(R.id.title)
    TextView title;
    String titleText;

    /**
     * The strings travel in the arguments Bundle, so they are still available when the system
     * re-creates the fragment.
     */
    public static TopInfoDialog newInstance(String titleText, String contentText) {
        Bundle args = new Bundle();
        args.putString("title", titleText);
        args.putString("content", contentText);
        TopInfoDialog fragment = new TopInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are non-null only when the dialog was built through newInstance.
        Bundle args = getArguments();
        this.contentText = args.getString("content");
        this.titleText = args.getString("title");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_top_info, container, false);
        ButterKnife.bind(this, view);
        this.content.setText(this.contentText);
        this.title.setText(this.titleText);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 20 dp and the height wraps the content; Gravity.TOP
        // moves the window to the top edge.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        getDialog().getWindow().setAttributes(params);
        // Back and outside touches are both ignored.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }
}
