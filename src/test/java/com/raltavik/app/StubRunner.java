package com.raltavik.app;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric with the stub backend: starts it once on a free loopback port, points the app's `app.server` setting
 * at it before any app class loads, and shares that one server (package stubserver, StubServer.shared()) with the
 * tests.
 */
public class StubRunner extends RobolectricTestRunner {

    static {
        System.setProperty("app.server", StubServer.shared().base());
    }

    public StubRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.").build();
    }
}
