/*
 * Shows FeedbackDialog in a bare activity and waits until its email line holds the address the
 * test server supplies, then checks the group line as well.
 */
package com.galvono.baby.dialog;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvono.baby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendRunner;

/** The feedback dialog shows the contact details the server gives. */
@RunWith(BackendRunner.class)
public class FeedbackDialogTest {

    @Test
    public void showsTheServersContact() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedbackDialog dialog = FeedbackDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "feedback");
        // The view exists only once the fragment transaction has run, and the text arrives later
        // still, so both are polled in one condition.
        await(() -> dialog.getView() != null
                && "邮箱：feedback@mail.example".contentEquals(((TextView) dialog.requireView().findViewById(R.id.email_address)).getText()));
        // Read only after the email matched, so by then the group line comes from the same server
        // answer.
        assertEquals("QQ群：100000001", ((TextView) dialog.requireView().findViewById(R.id.qq_group)).getText().toString());
    }
}
