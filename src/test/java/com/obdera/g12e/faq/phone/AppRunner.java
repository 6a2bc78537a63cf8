/*
 * Extends the Robolectric runner so that all tests share the static SERVER and find it freshly
 * reset before every test method.
 */
package com.obdera.g12e.faq.phone;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

import stubserver.StubServer;

/**
 * Robolectric with the stub server: one server for the JVM, started before any application and
 * reloaded from its seed before each test, with the JVM's http proxy pointed at it.
 */
public class AppRunner extends RobolectricTestRunner {
	public static final StubServer SERVER = start();

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	private static StubServer start() {
		try {
			// Port 0 lets the server take a free port, which is then written into http.proxyPort
			// so the app's plain HTTP goes to it.
			StubServer server = new StubServer(0, "stubs/seed.txt");
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Keeping stubserver and this class out of the sandbox class loader means every test sees
		// the same SERVER instance instead of a reloaded copy.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").doNotAcquireClass(AppRunner.class).build();
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod)
			throws Throwable {
		// Reset runs before super, so the seed is back in place before the application is created.
		SERVER.reset();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
