// Test runner for tests that talk to the backend replacement: Robolectric, with the one BackendServer of the JVM
// started first, the app's host settings pointed at it, the server's classes shared with the sandbox, and a sandbox
// of its own for each test class.
package backend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

public class BackendRunner extends RobolectricTestRunner {

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendServer.shared();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                // a sandbox of its own for each test class (Robolectric keeps only a few), so that a reply still on its
                // way from one class's test does not land in the next class's app
                .doNotAcquireClass(getTestClass().getName() + "$OwnSandbox")
                .build();
    }

    /**
     * Static state that would outlive a test in the shared sandbox: ButterKnife's click debounce turns
     * itself back on through a post to the main looper, which the looper reset between tests drops
     * (every later click would be ignored); the app's caches of database rows belong to the last
     * test's database.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        staticField(loader, "butterknife.internal.DebouncingOnClickListener", "enabled").setBoolean(null, true);
        String action = "com.galvono.baby.database.action.";
        staticField(loader, action + "ConfigSettingAction", "cachedSetting").set(null, null);
        staticField(loader, action + "ConfigSettingBackupAction", "cachedBackup").set(null, null);
        staticField(loader, action + "RecordMenuAction", "menuCache").set(null, null);
        ((java.util.Map<?, ?>) staticField(loader, action + "CommentAction", "nameCache").get(null)).clear();
        // the compression offer is made once per process
        String consent = "com.galvono.baby.utils.compress.CompressConsent";
        for (String flag : new String[]{"askedPhotoThisSession", "askedVideoThisSession", "prompting"}) {
            staticField(loader, consent, flag).setBoolean(null, false);
        }
        // utilcode keeps the last test's SharedPreferences; each test's app gets its own, as a new install does
        staticField(loader, "com.blankj.utilcode.util.SPStaticUtils", "sDefaultSPUtils").set(null, null);
        ((java.util.Map<?, ?>) staticField(loader, "com.blankj.utilcode.util.SPUtils", "SP_UTILS_MAP").get(null)).clear();
        // a widget update pass still pending from the last test redraws its app; this test's changes get their own
        ((java.util.concurrent.atomic.AtomicBoolean) staticField(loader, "com.galvono.baby.widget.WidgetUpdateUtils",
                "updatePending").get(null)).set(false);
        // the phone's back camera (Robolectric's camera shadows forget it after each test)
        loader.loadClass("device.BackCamera").getMethod("add").invoke(null);
    }

    /**
     * Lets the test's calls to the backend end and their replies run within the test, so that none lands in the
     * next test after its user has changed.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            Object client = loader.loadClass("com.galvono.baby.http.httpUtils.OkHttpUtils").getMethod("getOkHttpClient").invoke(null);
            Object dispatcher = client.getClass().getMethod("dispatcher").invoke(client);
            Method running = dispatcher.getClass().getMethod("runningCallsCount");
            Method idle = loader.loadClass("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper");
            long end = System.currentTimeMillis() + 5000;
            do {
                Thread.sleep(20);
                idle.invoke(null);
            } while ((int) running.invoke(dispatcher) > 0 && System.currentTimeMillis() < end);
        } catch (Exception e) {
            // the test's app is gone already: nothing left to run
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }

    private static Field staticField(ClassLoader loader, String className, String name) throws Exception {
        Field field = loader.loadClass(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
