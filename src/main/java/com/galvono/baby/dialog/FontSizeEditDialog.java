/*
 * Lets the user pick one of five text sizes with a seek bar and previews the choice on three
 * sample text views. When the finger lifts, the thumb snaps to 0, 25, 50, 75 or 100 and the
 * preview is rescaled from that step. Confirm maps the step to a stored level through
 * ConfigSettingAction, and initSeekBar maps the stored level back to a step when the view is
 * built. The pairs are step 0↔level 4, 25↔0, 50↔1, 75↔2 and 100↔3, so all three mappings must
 * change together. The optional ConfirmListener is told only after the level is saved.
 */
package com.galvono.baby.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingAction;

public class FontSizeEditDialog extends DialogFragment {

    @BindView(R.id.seek_bar)
    AppCompatSeekBar seekBar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.remark)
    TextView remark;
    @BindView(R.id.origin_price)
    TextView cost;
    ConfirmListener listener;

    /**
     * Scales base sizes of 15 for name and cost and 11 for remark by 0.95, 1, 1.05, 1.1 or 1.2.
     * The band is picked with the same 13/37/63/87 cut points used for snapping, so each snapped
     * step sits in the middle of its band. Sizes are set in raw pixels because toScaledPx has
     * already converted them; with scaledDensity 2, step 75 gives name (15*2+1)*1.1 = 34.1 px.
     */
    private void updateTextSize() {
        if(seekBar.getProgress()<13){
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 0.95f);
            remark.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(11) * 0.95f);
            cost.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 0.95f);
        }else if(seekBar.getProgress()>=13 && seekBar.getProgress()<37){
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1f);
            remark.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(11) * 1f);
            cost.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1f);
        }else if(seekBar.getProgress()>=37 && seekBar.getProgress()<63){
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1.05f);
            remark.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(11) * 1.05f);
            cost.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1.05f);
        }else if(seekBar.getProgress()>=63 && seekBar.getProgress()<87){
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1.1f);
            remark.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(11) * 1.1f);
            cost.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1.1f);
        }else{
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1.2f);
            remark.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(11) * 1.2f);
            cost.setTextSize(TypedValue.COMPLEX_UNIT_PX,toScaledPx(15) * 1.2f);
        }
    }

    public static FontSizeEditDialog newInstance(){
        return new FontSizeEditDialog();
    }

    /**
     * Any stored value other than 1 to 4, including the default 0, lands on step 25. The listener
     * ignores dragging itself; snapping and the preview update happen only on release.
     */
    private void initSeekBar(){
        if(ConfigSettingAction.getFontSize() == 1){
            seekBar.setProgress(50);
        }else if(ConfigSettingAction.getFontSize() == 2){
            seekBar.setProgress(75);
        }else if(ConfigSettingAction.getFontSize() == 3){
            seekBar.setProgress(100);
        }else if(ConfigSettingAction.getFontSize() == 4){
            seekBar.setProgress(0);
        }else{
            seekBar.setProgress(25);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snap the thumb to the nearest of the five size steps
                if(seekBar.getProgress()<13){
                    seekBar.setProgress(0);
                }else if(seekBar.getProgress()>=13 && seekBar.getProgress()<37){
                    seekBar.setProgress(25);
                }else if(seekBar.getProgress()>=37 && seekBar.getProgress()<63){
                    seekBar.setProgress(50);
                }else if(seekBar.getProgress()>=63 && seekBar.getProgress()<87){
                    seekBar.setProgress(75);
                }else{
                    seekBar.setProgress(100);
                }
                // Runs after snapping so the preview reads the final step and not the raw release
                // point.
                updateTextSize();
            }
        });
    }

    /**
     * Converts a size to pixels with the system scaled density, which includes the user's font
     * scale, and adds 1 before the int cast truncates; with scaledDensity 3, 15 becomes 46. It
     * reads Resources.getSystem(), not this fragment's context.
     */
    public static int toScaledPx(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (dpValue * scale + 1);
    }

    @OnClick(R.id.cancel)
    void cancel(){
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm(){
        // Stored levels: 4 is the smallest, 0 the default, 1 to 3 larger
        if(seekBar.getProgress()<13){
            ConfigSettingAction.setFontSize(4);
        }else if(seekBar.getProgress()>=13 && seekBar.getProgress()<37){
            ConfigSettingAction.setFontSize(0);
        }else if(seekBar.getProgress()>=37 && seekBar.getProgress()<63){
            ConfigSettingAction.setFontSize(1);
        }else if(seekBar.getProgress()>=63 && seekBar.getProgress()<87){
            ConfigSettingAction.setFontSize(2);
        }else{
            ConfigSettingAction.setFontSize(3);
        }
        // The level is saved before the listener runs, so the callback can read the new size back
        // from ConfigSettingAction.
        if(listener!=null) {
            listener.onConfirm();
        }
        dismiss();
    }

    public FontSizeEditDialog setConfirmListener(ConfirmListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the app's dialog theme; setStyle must run before the
        // dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_font_size_edit, container, false);
        // Binding has to come first because initSeekBar reads the bound seekBar.
        ButterKnife.bind(this, contentView);
        initSeekBar();

        return contentView;
    }

    @Override
    public void onResume() {
        // The window exists by onResume, so its size is set here: full screen width less a 30 dp
        // margin. Back press and taps outside both dismiss it.
        WindowManager.LayoutParams wm = getDialog().getWindow().getAttributes();
        wm.width = ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(30);
        // The height follows the content.
        wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(wm);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    /**
     * Fired from confirm after the new level is stored; it carries no value.
     */
    public interface ConfirmListener{
        void onConfirm();
    }
}
