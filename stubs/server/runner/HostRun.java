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
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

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
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(BackendRunner.class)
@Config(qualifiers = "zh-rCN-w400dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private File out;
    private int shot;
    /** The widgets placed by `start PROVIDER`. */
    private final List<Integer> widgets = new ArrayList<>();
    /** How the app started each of its activities; those that the launcher started have none (no one gets their result). */
    private final Map<Activity, IntentForResult> startedBy = new HashMap<>();
    /** Requests for a result that the system answers (permission dialog, pickers, camera): the asker and the request. */
    private final List<Object[]> asked = new ArrayList<>();
    /** What the app handed to other apps (the alarm clock, the share sheet, settings, an app store) since the last screen. */
    private final List<Intent> handed = new ArrayList<>();
    /** The widget providers by class name, and how many of the app's broadcasts have been looked at for them. */
    private final Map<String, BroadcastReceiver> providers = new HashMap<>();
    private int broadcasts;
    /** The first activity: its shadow reads the instrumentation's list of started activities. */
    private Activity first;
    private android.widget.Toast lastToast;

    @Test
    public void run() throws Exception {
        out = new File(System.getProperty("out", "target/screens"));
        out.mkdirs();
        String script = System.getProperty("script", "");
        play(script.isEmpty() ? new ArrayList<>() : Files.readAllLines(new File(script).toPath()));
    }

    /**
     * Launches the app and follows the steps; returns the activity on top at the end (null when the app has ended).
     * Screens are printed, and saved as PNG files when an output folder is set.
     */
    public Activity play(List<String> steps) throws Exception {
        // System.exit (AppUtils.exitApp) ends the app's process on a phone; here it must not end the JVM
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        // a phone's shared storage has its standard folders (Pictures, DCIM, Movies, ...)
        for (String dir : Environment.STANDARD_DIRECTORIES) {
            new File(Environment.getExternalStorageDirectory(), dir).mkdirs();
        }
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // a Wi-Fi connection whose address is this machine's loopback (127.0.0.1)
        DhcpInfo wifi = new DhcpInfo();
        wifi.ipAddress = 0x0100007f;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(wifi);
        try {
            launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), null);
            show("start");
            for (String line : steps) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    step(line);
                } catch (Exception e) {
                    System.out.println("--- " + line + ": can't be done: " + e.getMessage());
                }
                show(line);
            }
            return stack.isEmpty() ? null : top();
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void step(String line) throws Exception {
        // words: a "quoted text" (with an optional #N) is one word; rest(n) is the line after the first n words
        List<String> w = new ArrayList<>();
        List<Integer> ends = new ArrayList<>();
        Matcher words = Pattern.compile("\"[^\"]*\"\\S*|\\S+").matcher(line);
        while (words.find()) {
            w.add(words.group());
            ends.add(words.end());
        }
        java.util.function.IntFunction<String> rest = n -> line.substring(ends.get(n - 1)).trim();
        Application app = RuntimeEnvironment.getApplication();
        switch (w.get(0)) {
            case "click":
            case "longclick":
                // a finger reaches the nearest view that takes the click: the row around a text
                View v = find(w.get(1));
                boolean isLong = w.get(0).equals("longclick");
                while (!(isLong ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                if (isLong) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                break;
            case "type":
                field(w.get(1)).setText(w.size() > 2 ? rest.apply(2) : "");
                break;
            case "typeshown":
                // typeshown REF FROM: types the text that another view shows (a confirmation code)
                field(w.get(1)).setText(((TextView) find(w.get(2))).getText().toString());
                break;
            case "tap":
                touch(find(w.get(1)), 50, false, w.size() > 2 ? List.of(w.get(2), w.get(2)) : List.of());
                break;
            case "hold":
                touch(find(w.get(1)), w.size() > 2 ? Long.parseLong(w.get(2)) : 1000, false, List.of());
                break;
            case "swipe":
                touch(find(w.get(1)), 0, false, w.subList(2, w.size()));
                break;
            case "drag":
                // a long press first (it starts the drag of a list row), then slow moves
                touch(find(w.get(1)), ViewConfiguration.getLongPressTimeout() + 200, true, w.subList(2, w.size()));
                break;
            case "back":
                // the back key goes to the topmost window: a dialog or popup over the activity, else the activity
                View target = stack.isEmpty() ? null : top().getWindow().getDecorView();
                for (View root : windows()) {
                    if (!isActivityWindow(root)) {
                        target = root;
                    }
                }
                if (target != null) {
                    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "wait":
                pass(Long.parseLong(w.get(1)));
                break;
            case "start":
                start(rest.apply(1).split("\\s+"));
                break;
            case "permission": {
                // permission grant|deny: the answer to the newest permission request
                Object[] r = request(true);
                Intent request = ((IntentForResult) r[1]).intent;
                String[] names = request.getStringArrayExtra(NAMES);
                boolean grant = w.get(1).equals("grant");
                if (grant) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    shadowOf(app).denyPermissions(names);
                }
                int[] results = new int[names.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                shadowOf((Activity) r[0]).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                break;
            }
            case "pick": {
                // pick [FILE]: the file picker, photo picker, camera or video capture answers with the file (none: cancelled);
                // the camera writes it to the place the app named, a picker hands over a content Uri of it. FILE is a
                // host path, or a path in the app's files folder (a file that the app made: backup/NAME.zip)
                Object[] r = request(false);
                Intent request = ((IntentForResult) r[1]).intent;
                Intent data = null;
                if (w.size() > 1) {
                    File file = new File(rest.apply(1));
                    file = file.isAbsolute() ? file : new File(app.getFilesDir(), rest.apply(1));
                    Uri uri = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    if (uri == null) {
                        File copy = new File(app.getCacheDir(), "picked/" + file.getName());
                        copy.getParentFile().mkdirs();
                        uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", copy);
                    }
                    try (OutputStream to = app.getContentResolver().openOutputStream(uri)) {
                        Files.copy(file.toPath(), to);
                    }
                    data = new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                shadowOf((Activity) r[0]).receiveResult(request, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                break;
            }
            case "clip":
                // text that another app copied
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", rest.apply(1)));
                break;
            case "mailcode":
                // types the code of the newest mail at the mail server (the backend's and the app's own), as a person reads it
                Matcher code = Pattern.compile("\\d{4,}").matcher(BackendServer.lastMailTo(""));
                code.find();
                field(w.get(1)).setText(code.group());
                break;
            case "photo": {
                // photo FILE: a picture or video taken earlier (on the file's date), in the phone's media store
                File file = new File(rest.apply(1));
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera/");
                values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                Uri uri = app.getContentResolver().insert(typeOf(file.getName()).startsWith("video/")
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (OutputStream to = app.getContentResolver().openOutputStream(uri)) {
                    Files.copy(file.toPath(), to);
                }
                break;
            }
            case "account":
                // account PLATFORM UID TOKEN NAME: whom the sign-in SDK signs in as
                com.umeng.socialize.UMShareAPI.setPlatformAccount(com.umeng.socialize.bean.SHARE_MEDIA.valueOf(w.get(1)), w.get(2), w.get(3), rest.apply(4));
                BackendServer.shared().addPlatformUser(w.get(3), rest.apply(4));
                // and the platform's app is on the phone, signed in with it
                android.content.pm.PackageInfo platformApp = new android.content.pm.PackageInfo();
                platformApp.packageName = w.get(1).equals("QQ") ? "com.tencent.mobileqq" : w.get(1).equals("WEIXIN") ? "com.tencent.mm" : "com.sina.weibo";
                shadowOf(app.getPackageManager()).installPackage(platformApp);
                break;
            case "finger":
                // finger match|mismatch|cancel: a finger on the sensor while the system's fingerprint prompt shows
                // (a matching or an unknown finger), or the prompt dismissed; without a prompt the sensor answers nobody
                android.hardware.biometrics.BiometricPrompt prompt = org.robolectric.shadows.ShadowBiometricPrompt.getCurrentPrompt();
                System.out.println("--- " + line + (prompt == null ? ": no fingerprint prompt on the screen" : ": on the prompt " + prompt.getTitle()));
                if (prompt != null && w.get(1).equals("match")) {
                    org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                } else if (prompt != null && w.get(1).equals("mismatch")) {
                    org.robolectric.shadows.ShadowBiometricPrompt.failCurrentSessionOnce();
                } else if (prompt != null && w.get(1).equals("cancel")) {
                    org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, android.content.res.Resources.getSystem()
                            .getString(android.content.res.Resources.getSystem().getIdentifier("biometric_error_user_canceled", "string", "android")));
                }
                break;
            case "speak":
                com.baidu.speech.EventManagerFactory.speak(rest.apply(1));
                break;
            case "place":
                // place LAT LON NAME: a place that the geocoding replacement knows
                BackendServer.shared().addPlace(rest.apply(3), rest.apply(3), "", Double.parseDouble(w.get(1)), Double.parseDouble(w.get(2)));
                break;
            case "set":
                // a value for a stand-in or a setting: set NAME VALUE (a system property that the stand-ins read)
                System.setProperty(w.get(1), w.size() > 2 ? rest.apply(2) : "");
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        pass(300);
    }

    /** The newest open request that the system answers: a permission request, or else a picker or the camera. */
    private Object[] request(boolean permission) {
        for (int i = asked.size() - 1; i >= 0; i--) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(((IntentForResult) asked.get(i)[1]).intent.getAction()) == permission) {
                return asked.remove(i);
            }
        }
        throw new IllegalStateException("no " + (permission ? "permission request" : "picker or camera") + " is open");
    }

    /** A view that takes text. */
    private EditText field(String ref) throws Exception {
        View v = find(ref);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException(ref + " takes no text");
        }
        return (EditText) v;
    }

    /** A file's type by its name (image/jpeg for IMG.JPG). */
    private static String typeOf(String name) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    /**
     * The phone's media store: Robolectric's, which as a phone's takes a wildcard type (image/*: typed from the file's
     * name) and gives each new row its media type and a date (now, unless given).
     */
    public static class Media extends ContentProvider {
        private final FakeMediaProvider store = new FakeMediaProvider();

        @Override
        public boolean onCreate() {
            store.attachInfo(getContext(), null);
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (String.valueOf(values.getAsString(MediaStore.MediaColumns.MIME_TYPE)).endsWith("/*")) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, typeOf(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            }
            if (!values.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            }
            Uri row = store.insert(uri, values);
            String type = store.getType(row);
            ContentValues media = new ContentValues();
            media.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : type.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
            store.update(row, media, null, null);
            return row;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return store.query(uri, projection, selection, args, order);
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return store.delete(uri, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return store.openFile(uri, mode);
        }
    }

    /**
     * A finger on the view's window: down, held for `hold` ms, moved along the path, up. A point of the path is X,Y
     * (fractions of the view's box) or a view (its centre); with one point the finger starts at the view's centre.
     */
    private void touch(View v, long hold, boolean slow, List<String> path) throws Exception {
        List<float[]> points = new ArrayList<>();
        for (String p : path) {
            String[] xy = p.split(",");
            points.add(p.matches("-?[\\d.]+,-?[\\d.]+") ? at(v, Float.parseFloat(xy[0]), Float.parseFloat(xy[1])) : at(find(p), 0.5f, 0.5f));
        }
        if (points.size() < 2) {
            points.add(0, at(v, 0.5f, 0.5f));
        }
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        // while the finger is held, frames come as the clock runs (a list's auto-scroll at its edge posts one each frame)
        ShadowChoreographer.setPaused(true);
        try {
            finger(root, down, MotionEvent.ACTION_DOWN, points.get(0));
            pass(hold);
            for (int i = 1; i < points.size(); i++) {
                float[] a = points.get(i - 1);
                float[] b = points.get(i);
                for (int s = 1; s <= 10; s++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slow ? 50 : 10));
                    finger(root, down, MotionEvent.ACTION_MOVE, new float[]{a[0] + (b[0] - a[0]) * s / 10, a[1] + (b[1] - a[1]) * s / 10});
                }
            }
            finger(root, down, MotionEvent.ACTION_UP, points.get(points.size() - 1));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private static float[] at(View v, float x, float y) {
        int[] place = new int[2];
        v.getLocationInWindow(place);
        return new float[]{place[0] + v.getWidth() * x, place[1] + v.getHeight() * y};
    }

    private static void finger(View root, long down, int action, float[] p) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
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
            launch(intent, null);
        } else if (Service.class.isAssignableFrom(cls)) {
            app.startService(intent);
        } else if (AppWidgetProvider.class.isAssignableFrom(cls)) {
            // placed as a launcher places it: an id bound to the provider, then its configure activity, if it names one
            AppWidgetManager manager = AppWidgetManager.getInstance(app);
            if (widgets.isEmpty()) {
                routeExplicitBroadcasts(app);
                broadcasts = shadowOf(app).getBroadcastIntents().size();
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
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), null);
            } else {
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id});
                app.sendBroadcast(intent);
            }
        }
    }

    /**
     * Robolectric hands a broadcast to every receiver whose filter takes its action and data; a phone hands an
     * explicit one to the named receiver only, whatever its data (a widget card's tap). Each widget provider is
     * registered again for the implicit ones, and pass() hands it the explicit ones.
     */
    private void routeExplicitBroadcasts(Application app) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            BroadcastReceiver provider = w.broadcastReceiver;
            if (provider instanceof AppWidgetProvider) {
                providers.put(provider.getClass().getName(), provider);
                app.unregisterReceiver(provider);
                app.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getComponent() == null) {
                            provider.onReceive(context, intent);
                        }
                    }
                }, w.intentFilter, Context.RECEIVER_EXPORTED);
            }
        }
    }

    /**
     * Starts an activity as a phone does: the one on top is paused, and stopped unless the new one is translucent. A
     * running singleTask activity (or the one that FLAG_ACTIVITY_CLEAR_TOP names, or a singleTop one on top) takes the
     * intent instead, and the screens above it close.
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, IntentForResult by) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        int mode = info == null ? ActivityInfo.LAUNCH_MULTIPLE : info.launchMode;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            boolean onTop = i == stack.size() - 1;
            if (a.getClass() == cls && !a.isFinishing() && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP && onTop)) {
                for (int j = i + 1; j < stack.size(); j++) {
                    stack.get(j).get().finish();
                }
                if (onTop) {
                    stack.get(i).pause().newIntent(intent).resume();
                } else {
                    stack.get(i).newIntent(intent);
                }
                return;
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        android.content.res.TypedArray theme = controller.get().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        if (below != null && !theme.getBoolean(0, false)) {
            shown(below.stop().get(), false);
        }
        theme.recycle();
        if (by != null) {
            startedBy.put(controller.get(), by);
        }
        if (first == null) {
            first = controller.get();
        }
    }

    /**
     * Lets time pass and follows what the app did meanwhile: the activities it started (its own are launched, the
     * system's wait for an answer), its explicit broadcasts to widget providers, and the activities that finished: the
     * one below gets the result it asked for, and the one left on top is restarted and resumed.
     */
    private void pass(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        do {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } catch (SecurityException e) {
                System.out.println("  the app ended its process: " + e.getMessage());
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                }
                // a new process opens the database file again (a restore has replaced it)
                org.litepal.LitePal.closeDatabase();
            }
            Thread.sleep(20);
            IntentForResult next;
            while (first != null && (next = shadowOf(first).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null) {
                    launch(next.intent, next);
                } else if (next.requestCode >= 0 && !stack.isEmpty()) {
                    asked.add(new Object[]{top(), next});
                } else {
                    handed.add(next.intent);
                }
            }
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (; broadcasts < sent.size(); broadcasts++) {
                Intent b = sent.get(broadcasts);
                BroadcastReceiver provider = b.getComponent() == null ? null : providers.get(b.getComponent().getClassName());
                if (provider != null) {
                    provider.onReceive(app, b);
                }
            }
            List<ActivityController<? extends Activity>> gone = new ArrayList<>();
            int onTop = stack.size() - 1;
            for (int i = onTop; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    gone.add(i == onTop ? stack.remove(i).pause() : stack.remove(i));
                    IntentForResult by = startedBy.remove(a);
                    if (i > 0 && by != null && by.requestCode >= 0) {
                        shadowOf(stack.get(i - 1).get()).receiveResult(by.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                }
            }
            if (!gone.isEmpty() && !stack.isEmpty() && stack.size() - 1 != onTop) {
                shown(stack.get(stack.size() - 1).restart().resume().get(), true);
            }
            for (ActivityController<? extends Activity> c : gone) {
                c.stop().destroy();
            }
            asked.removeIf(r -> ((Activity) r[0]).isDestroyed());
        } while (System.currentTimeMillis() < end);
    }

    /** A stopped activity's windows (its dialogs and popups too) leave the screen, as on a phone. */
    private static void shown(Activity activity, boolean shown) {
        for (android.view.ViewRootImpl root : android.view.WindowManagerGlobal.getInstance().getRootViews(activity.getActivityToken())) {
            root.getView().setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private Activity top() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity: the app has ended");
        }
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

    /**
     * The view that a step names: ID (an id name) or "TEXT" (a text view showing that text), with #N for the Nth of
     * them; only shown views count (not a pager's other pages), topmost window first (those on the screen before those
     * scrolled away), then the placed widgets.
     */
    private View find(String ref) throws Exception {
        Matcher m = Pattern.compile("(?:\"(.*)\"|([\\w.]+))(?:#(\\d+))?").matcher(ref);
        if (!m.matches()) {
            throw new IllegalArgumentException("not a view: " + ref);
        }
        Application app = RuntimeEnvironment.getApplication();
        int id = m.group(2) == null ? 0 : app.getResources().getIdentifier(m.group(2), "id", app.getPackageName());
        List<View> roots = windows();
        java.util.Collections.reverse(roots);
        for (int i = widgets.size() - 1; i >= 0; i--) {
            roots.add(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgets.get(i)));
        }
        List<View> found = new ArrayList<>();
        for (View root : roots) {
            match(root, id, m.group(1), found);
        }
        found.sort(Comparator.comparing(v -> !v.getGlobalVisibleRect(new Rect())));
        int n = m.group(3) == null ? 1 : Integer.parseInt(m.group(3));
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + ref + " on the screen");
        }
        return found.get(n - 1);
    }

    private static void match(View view, int id, String text, List<View> found) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 && view.getId() == id || text != null && view instanceof TextView
                && ((TextView) view).getText().toString().replace('\n', ' ').equals(text)) {
            found.add(view);
        }
        for (View child : children(view)) {
            match(child, id, text, found);
        }
    }

    /**
     * The children of a view that may be on the screen: of a pager (ViewPager, ViewPager2) only the page in its box, not
     * the other tabs or the neighbouring days.
     */
    private static List<View> children(View view) {
        List<View> list = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean pager = group instanceof androidx.viewpager.widget.ViewPager
                    || group.getParent() instanceof androidx.viewpager2.widget.ViewPager2;
            for (int i = 0; i < group.getChildCount(); i++) {
                View c = group.getChildAt(i);
                int x = c.getLeft() - group.getScrollX();
                int y = c.getTop() - group.getScrollY();
                if (!pager || x < group.getWidth() && x + c.getWidth() > 0 && y < group.getHeight() && y + c.getHeight() > 0) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    private void show(String step) throws Exception {
        List<View> roots = windows();
        System.out.println("=== " + step + " | " + (stack.isEmpty() ? "no activity: the app has ended" : top().getClass().getSimpleName()));
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != lastToast) {
            System.out.println("  toast: " + (latest.getView() != null ? texts(latest.getView()) : ShadowToast.getTextOfLatestToast()));
        }
        lastToast = latest;
        for (View root : roots) {
            System.out.println("  " + texts(root));
        }
        for (int id : widgets) {
            System.out.println("  widget " + id + ": " + texts(shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id)));
        }
        for (Object[] r : asked) {
            System.out.println("  the system asks: " + describe(((IntentForResult) r[1]).intent));
        }
        for (Intent intent : handed) {
            System.out.println("  handed to another app: " + describe(intent));
        }
        handed.clear();
        if (out == null || stack.isEmpty()) {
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

    /** An intent's action, data, type and extras (an intent among them described too). */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(String.valueOf(intent.getAction()));
        for (Object part : new Object[]{intent.getData(), intent.getType()}) {
            if (part != null) {
                s.append(' ').append(part);
            }
        }
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                s.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                        : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return s.toString();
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
        for (View child : children(view)) {
            collect(child, list);
        }
    }
}
