/*
 * Sends a verification mail through ExportUtils.sendQqMail to a local GreenMail SMTP server named
 * through system properties, and checks the subject, recipient and body. It then stops the server
 * and checks that the same send reports failure.
 */
package com.galvono.baby.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.Collections;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExportUtilsTest {

    /**
     * A one-slot array, so the callback lambda can write the outcome; null means there is no
     * outcome yet.
     */
    private final Boolean[] result = new Boolean[1];

    @After
    public void clearSettings() {
        // The SMTP settings are cleared after each test, so they do not reach other tests in the
        // same JVM.
        for (String key : new String[]{"app.smtpHost", "app.smtpPort", "app.smtpSsl", "app.mailUser"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void verificationMailReachesTheConfiguredServerAndFailureIsReported() throws Exception {
        // Port 0 with dynamicPort lets GreenMail pick a free port, which the next lines read back.
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        smtp.start();
        System.setProperty("app.smtpHost", "127.0.0.1");
        System.setProperty("app.smtpPort", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("app.smtpSsl", "false");
        System.setProperty("app.mailUser", "app@localhost");
        try {
            send("mum@localhost");
            assertEquals(Boolean.TRUE, result[0]);
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("验证您的邮箱账户", mail.getSubject());
            assertEquals("mum@localhost", mail.getAllRecipients()[0].toString());
            assertTrue(((String) mail.getContent()).contains("123456"));
        } finally {
            smtp.stop();
        }
        // With the server stopped, nothing listens on that port, so the send must report FALSE.
        send("mum@localhost");
        assertEquals(Boolean.FALSE, result[0]);
    }

    /** Sends and waits for the callback, which comes on the main thread. */
    private void send(String to) throws InterruptedException {
        result[0] = null;
        ExportUtils.sendQqMail("验证您的邮箱账户", "验证码：123456", new ArrayList<>(Collections.singletonList(to)),
                ok -> result[0] = ok);
        // Waits up to 20 seconds, idling the main looper every 20 ms so a posted callback can run.
        long end = System.currentTimeMillis() + 20_000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
