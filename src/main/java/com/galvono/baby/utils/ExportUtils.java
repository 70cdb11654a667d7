package com.galvono.baby.utils;

import android.app.Activity;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sending the verification mails (SMTP over JavaMail) and exporting a record list to Excel.
 *
 * <p>The mail account is a setting (system properties): {@code app.smtpHost} (default
 * smtp.qq.com), {@code app.smtpPort} (default 465), {@code app.smtpSsl} (default true, SMTPS),
 * {@code app.mailUser} (the sender address, also the login) and {@code app.mailPassword} (the
 * SMTP authorisation code). Without a password the mail is sent without logging in.
 */
public final class ExportUtils {

    private static final String TAG = "ExportUtils";

    /** Called on the main thread with the outcome of a mail. */
    public interface MailCallback {
        void onResult(boolean success);
    }

    private ExportUtils() {
    }

    /**
     * Sends a plain-text mail to every address of {@code to} in the background; the callback (may
     * be null) gets the outcome on the main thread.
     */
    public static void sendQqMail(String subject, String content, ArrayList<String> to, MailCallback callback) {
        AppExecutors.executeCached(() -> {
            boolean ok = sendMail(subject, content, to);
            if (callback != null) {
                AppExecutors.postToMainThread(() -> callback.onResult(ok));
            }
        });
    }

    /** Sends the mail on the calling thread; false when it could not be sent. */
    static boolean sendMail(String subject, String content, List<String> to) {
        if (to == null || to.isEmpty()) {
            return false;
        }
        String host = System.getProperty("app.smtpHost", "smtp.qq.com");
        String port = System.getProperty("app.smtpPort", "465");
        boolean ssl = Boolean.parseBoolean(System.getProperty("app.smtpSsl", "true"));
        String user = System.getProperty("app.mailUser", "YOUR_QQ_MAIL@qq.com");
        String password = System.getProperty("app.mailPassword", "");
        boolean auth = !password.isEmpty();

        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", String.valueOf(auth));
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        if (ssl) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        Session session = auth
                ? Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(user, password);
                    }
                })
                : Session.getInstance(props);
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(user));
            InternetAddress[] recipients = new InternetAddress[to.size()];
            for (int i = 0; i < to.size(); i++) {
                recipients[i] = new InternetAddress(to.get(i));
            }
            message.setRecipients(Message.RecipientType.TO, recipients);
            message.setSubject(subject, "UTF-8");
            message.setText(content, "UTF-8");
            message.setSentDate(new Date());
            Transport.send(message);
            return true;
        } catch (MessagingException | RuntimeException e) {
            Log.w(TAG, "mail to " + to + " failed", e);
            return false;
        }
    }

    /** Creates the file (and its folders) that {@link #exportRecords} then fills. */
    public static void writeExcelFile(String path) {
        FileUtils.createOrExistsFile(path);
    }

    /**
     * Writes the records to the Excel file at {@code path} in the background (one sheet per
     * baby, as {@link RecordExcel} writes them) behind a loading dialog, then runs {@code onDone}
     * on the main thread; a failure is told with a toast before it.
     */
    public static void exportRecords(List<FeedRecord> records, String path, Activity ctx, Runnable onDone) {
        LoadingDialog dialog = ctx == null ? null : new LoadingDialog(ctx).initView().setText("正在导出...");
        if (dialog != null) {
            dialog.show();
        }
        List<FeedRecord> copy = records == null ? new ArrayList<>() : new ArrayList<>(records);
        AppExecutors.executeCached(() -> {
            int count = RecordExcel.exportRecords(path, copy);
            AppExecutors.postToMainThread(() -> {
                if (dialog != null) {
                    dialog.dismissDelayed();
                }
                if (count < 0) {
                    ToastUtils.showShort("导出失败");
                }
                if (onDone != null) {
                    onDone.run();
                }
            });
        });
    }
}
