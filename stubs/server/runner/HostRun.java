// Host runner (started by `mvn -Prun test`, not part of the test suite): starts the backend replacement and the mail
// server on loopback, launches the app's MainActivity under Robolectric, follows a script of user steps and after each
// step prints the texts on the screen and saves a PNG of it.
package runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galvono.baby.activities.MainActivity;

import backend.BackendRunner;
import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(BackendRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File out;
    private int shot;
    /** The widgets placed by `start PROVIDER`. */
    private final List<Integer> widgets = new ArrayList<>();
    /** Activities that the launcher started (widget configuration). */
    private final java.util.Set<Activity> hosted = new java.util.HashSet<>();
    private android.widget.Toast lastToast;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("out", "target/screens"));
        out.mkdirs();
        String script = System.getProperty("script", "");
        play(script.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(script).toPath()));
    }

    /**
     * Launches the app and follows the steps; returns the activity on top at the end. Screens are printed, and saved
     * as PNG files when an output folder is set.
     */
    public Activity play(List<String> steps) throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        show("start");
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            show(line);
        }
        return top();
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click":
                find(w[1]).performClick();
                break;
            case "longclick":
                find(w[1]).performLongClick();
                break;
            case "type":
                ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                // the back key goes to the topmost window: a dialog or popup over the activity, else the activity
                View target = top().getWindow().getDecorView();
                for (View root : windows()) {
                    if (!isActivityWindow(root)) {
                        target = root;
                    }
                }
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                pass(Long.parseLong(w[1]));
                break;
            case "start":
                start(line.substring(6).trim().split("\\s+"));
                break;
            case "mailcode":
                // types the code of the newest mail that the backend sent, as a person reads it from the mail
                List<String[]> mails = BackendServer.shared().outbox;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6}").matcher(mails.get(mails.size() - 1)[2]);
                m.find();
                ((EditText) find(w[1])).setText(m.group());
                break;
            case "account":
                // account PLATFORM UID TOKEN NAME: whom the sign-in SDK signs in as
                String[] a = line.split("\\s+", 5);
                com.umeng.socialize.UMShareAPI.setPlatformAccount(com.umeng.socialize.bean.SHARE_MEDIA.valueOf(a[1]), a[2], a[3], a[4]);
                BackendServer.shared().addPlatformUser(a[3], a[4]);
                // and the platform's app is on the phone, signed in with it
                android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
                app.packageName = a[1].equals("QQ") ? "com.tencent.mobileqq" : a[1].equals("WEIXIN") ? "com.tencent.mm" : "com.sina.weibo";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
                break;
            case "finger":
                // finger match|mismatch|cancel: a finger on the sensor while the system's fingerprint prompt shows
                // (a matching or an unknown finger), or the prompt dismissed; without a prompt the sensor answers nobody
                android.hardware.biometrics.BiometricPrompt prompt = org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt();
                System.out.println("--- " + line + (prompt == null ? ": no fingerprint prompt on the screen" : ": on the prompt " + prompt.getTitle()));
                if (prompt != null && w[1].equals("match")) {
                    org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                } else if (prompt != null && w[1].equals("mismatch")) {
                    org.robolectric.shadows.ShadowBiometricPrompt.failCurrentSessionOnce();
                } else if (prompt != null && w[1].equals("cancel")) {
                    org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, android.content.res.Resources.getSystem()
                            .getString(android.content.res.Resources.getSystem().getIdentifier("biometric_error_user_canceled", "string", "android")));
                }
                break;
            case "speak":
                com.baidu.speech.EventManagerFactory.speak(line.substring(6).trim());
                break;
            case "place":
                // place LAT LON NAME: a place that the geocoding replacement knows
                String[] p = line.split("\\s+", 4);
                BackendServer.shared().addPlace(p[3], p[3], "", Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                break;
            case "set":
                // a value for a stand-in or a setting: set NAME VALUE (a system property that the stand-ins read)
                System.setProperty(w[1], w.length > 2 ? w[2] : "");
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        pass(300);
    }

    /** start CLASS [key=value ...]: an activity, a service, or a widget provider's update. */
    private void start(String[] w) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = Class.forName(w[0]);
        Intent intent = new Intent(app, cls);
        for (int i = 1; i < w.length; i++) {
            String[] kv = w[i].split("=", 2);
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Long.parseLong(kv[1]));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        if (Activity.class.isAssignableFrom(cls)) {
            launch(intent);
        } else if (Service.class.isAssignableFrom(cls)) {
            app.startService(intent);
        } else if (AppWidgetProvider.class.isAssignableFrom(cls)) {
            // placed as a launcher places it: an id bound to the provider, then its configure activity, if it names one
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            if (widgets.isEmpty()) {
                routeExplicitBroadcasts(app);
            }
            android.content.pm.ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                    new android.content.ComponentName(app, cls), android.content.pm.PackageManager.GET_META_DATA);
            android.content.res.XmlResourceParser xml = app.getResources().getXml(
                    receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (xml.next() != org.xmlpull.v1.XmlPullParser.START_TAG) {
            }
            String ns = "http://schemas.android.com/apk/res/android";
            int id = 1 + widgets.size();
            shadowOf(manager).bindAppWidgetId(id, new android.content.ComponentName(app, cls));
            widgets.add(id);
            String configure = xml.getAttributeValue(ns, "configure");
            if (configure != null) {
                // its result goes to the launcher, not to the activity below it
                launch(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClassName(app, configure)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
                hosted.add(top());
            } else {
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
                app.sendBroadcast(intent);
            }
        }
    }

    /**
     * Robolectric hands an explicit broadcast to every receiver whose filter takes its action; a phone hands it to the
     * named one only. Each widget provider is registered again behind a check of the named class.
     */
    private static void routeExplicitBroadcasts(Application app) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            android.content.BroadcastReceiver provider = w.broadcastReceiver;
            if (provider instanceof AppWidgetProvider) {
                app.unregisterReceiver(provider);
                app.registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        if (intent.getComponent() == null || intent.getComponent().getClassName().equals(provider.getClass().getName())) {
                            provider.onReceive(context, intent);
                        }
                    }
                }, w.intentFilter, android.content.Context.RECEIVER_EXPORTED);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Lets time pass and follows the activities that were started or finished meanwhile. */
    private void pass(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    launch(next);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    stack.remove(i).pause().stop().destroy();
                    if (i > 0 && i == stack.size()) {
                        if (!hosted.remove(a)) {
                            shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(),
                                    shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        stack.get(i - 1).restart().resume();
                    }
                }
            }
        } while (System.currentTimeMillis() < end);
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The windows on the screen, bottom first (activities, dialogs, popups). */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> list = new ArrayList<>((List<View>) views.get(instance));
        list.removeIf(v -> !v.isShown());
        return list;
    }

    private View find(String idName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        for (int i = widgets.size() - 1; i >= 0; i--) {
            View root = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgets.get(i));
            View v = root == null ? null : root.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    private void show(String step) throws Exception {
        List<View> roots = windows();
        System.out.println("=== " + step + " | " + top().getClass().getSimpleName());
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != lastToast) {
            System.out.println("  toast: " + (latest.getView() != null ? texts(latest.getView()) : ShadowToast.getTextOfLatestToast()));
        }
        lastToast = latest;
        for (View root : roots) {
            System.out.println("  " + texts(root));
        }
        for (int id : widgets) {
            System.out.println("  widget " + id + ": " + texts(shadowOf(AppWidgetManager.getInstance(top())).getViewFor(id)));
        }
        if (out == null) {
            return;
        }
        View base = top().getWindow().getDecorView();
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // activity windows first, then the dialogs and popups over them, placed by their gravity
        List<View> ordered = new ArrayList<>(roots);
        ordered.sort((a, b) -> Boolean.compare(!isActivityWindow(a), !isActivityWindow(b)));
        for (View root : ordered) {
            int x = 0;
            int y = 0;
            if (!isActivityWindow(root) && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int h = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int v = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                x = h == Gravity.LEFT || h == Gravity.START ? lp.x
                        : h == Gravity.RIGHT || h == Gravity.END ? width - root.getWidth() - lp.x : (width - root.getWidth()) / 2;
                y = v == Gravity.TOP ? lp.y : v == Gravity.BOTTOM ? height - root.getHeight() - lp.y : (height - root.getHeight()) / 2;
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(out, String.format("%02d.png", shot++));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  -> " + file);
    }

    private boolean isActivityWindow(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    /** The texts of a view tree, in order, joined by " | ". */
    private static String texts(View view) {
        List<String> list = new ArrayList<>();
        collect(view, list);
        return String.join(" | ", list);
    }

    private static void collect(View view, List<String> list) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                list.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }
}
