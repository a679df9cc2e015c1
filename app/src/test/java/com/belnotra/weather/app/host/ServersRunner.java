/*
 * JUnit runner that wraps each Robolectric test with the stub servers through Device: it calls
 * boot() before the test's Application is created and shutdown() once the test ends.
 */
package com.belnotra.weather.app.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Runs a test as on a device where the app's servers are already up: the stubs/ servers start
 * (in the test's sandbox, so PinsServer.start() in the test returns the same one) before
 * Robolectric creates the Application, and stop after the test.
 */
public class ServersRunner extends RobolectricTestRunner {
    /**
     * Kept from beforeTest so that finallyAfterTest, which is not handed the sandbox, reaches the
     * same one.
     */
    private Sandbox sandbox;

    public ServersRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        this.sandbox = sandbox;
        // Loading Device through the sandbox makes its static fields the ones the test sees.
        // Calling it before super.beforeTest puts the servers up before the Application starts.
        sandbox.bootstrappedClass(Device.class).getMethod("boot").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            // Failures inside shutdown arrive as InvocationTargetException and are rethrown
            // unchecked; the finally block still runs Robolectric's own cleanup.
            sandbox.bootstrappedClass(Device.class).getMethod("shutdown").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.finallyAfterTest(method);
        }
    }
}
