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
                // a sandbox of its own for each test class, so that the app's static state starts anew, as in a new process
                .doNotAcquireClass(getTestClass().getName() + "$OwnSandbox")
                .build();
    }

    /**
     * ButterKnife's click debounce turns itself back on through a post to the main looper; the looper
     * reset between tests drops that post, and every click of a later test would be ignored.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Field enabled = sandbox.getRobolectricClassLoader()
                .loadClass("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
