/*
 * Checks that the settings screen stores its switches and font size, and that the font size
 * applies after the restart it offers. The test sets two switches and reads them back from
 * ConfigSettingAction. It sets the font dialog's slider to 75 and confirms, then checks the stored
 * level and label. It accepts the restart tip, takes the MainActivity restart Intent, builds it
 * and checks the font scale.
 */
package com.galvono.baby.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.http.BackendTestSupport;
import com.kyleduo.switchbutton.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** The settings screen stores its switches and the font size, which applies after the restart it offers. */
@RunWith(BackendRunner.class)
public class SettingActivityTest {

    /**
     * Assigned in the test before any dialog() call.
     */
    private SettingActivity activity;

    /**
     * Idles first so that the pending show transaction has been committed and the fragment can be
     * found by its tag.
     */
    private DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void switchesAndFontSizeAreStored() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SwitchButton) activity.findViewById(R.id.switch_exit_check)).setChecked(true);
        ((SwitchButton) activity.findViewById(R.id.switch_hide_address)).setChecked(true);
        // Toggling a switch stores its setting at once.
        assertTrue(ConfigSettingAction.isExitCheck());
        assertTrue(ConfigSettingAction.getConfigSetting().isHideAddress());

        activity.findViewById(R.id.font_size_layout).performClick();
        DialogFragment fontSize = dialog("fontSize");
        ((SeekBar) fontSize.requireView().findViewById(R.id.seek_bar)).setProgress(75);
        fontSize.requireView().findViewById(R.id.confirm).performClick();
        // Slider progress 75 gives font level 2, labelled 超大.
        assertEquals(2, ConfigSettingAction.getFontSize());
        assertEquals("超大", ((TextView) activity.findViewById(R.id.font_size)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
        dialog("tip").requireView().findViewById(R.id.confirm_btn).performClick();
        // The restart is posted with a delay. A plain idle would leave it pending, so the looper
        // is advanced by 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Level 2 gives a font scale of 1.1, compared within 0.01.
        assertEquals(1.1f, main.getResources().getConfiguration().fontScale, 0.01f);
    }
}
