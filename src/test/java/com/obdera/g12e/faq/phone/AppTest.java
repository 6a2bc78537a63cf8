/*
 * Base class for the app tests: each test gets mounted storage, the running ModelApplication and
 * the shared stub server. AsyncTasks go through a counted single-thread executor, so waitFor can
 * pump the main looper while they finish, and the After hook can wait until all of them have
 * ended. Helpers launch activities, read toasts and started intents, fake an online login and
 * simulate a dead server.
 */
package com.obdera.g12e.faq.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.obdera.g12e.faq.phone.ui.LoginActivity;
import com.obdera.g12e.faq.phone.ui.ModelApplication;
import com.obdera.g12e.faq.phone.ui.MyCourseActivity;
import com.obdera.g12e.faq.phone.ui.QuestionActivity;
import com.obdera.lib.help.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The app as a phone starts it, with external storage mounted and the stub server behind the proxy. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	/**
	 * One worker thread, so tasks run in the order they were submitted and never overlap.
	 */
	private static final ExecutorService TASKS = Executors.newSingleThreadExecutor();
	/**
	 * Counts tasks that are queued or running; it is raised before the hand-off, so a task still
	 * waiting in the queue already counts.
	 */
	private static final AtomicInteger RUNNING = new AtomicInteger();
	protected final StubServer server = AppRunner.SERVER;
	protected ModelApplication app;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (ModelApplication) RuntimeEnvironment.getApplication();
		// AsyncTasks run one at a time on a real thread, as AsyncTask.execute does, and are counted
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			RUNNING.incrementAndGet();
			TASKS.execute(() -> {
				try {
					command.run();
				} finally {
					RUNNING.decrementAndGet();
				}
			});
		});
		// the screens' shared flags outlive a test in the same class loader, as in one process
		MyCourseActivity.isFree = false;
		MyCourseActivity.count = 0;
		QuestionActivity.freeIsNull = false;
	}

	/** Lets the background work a test started end here, not in the next test. */
	@After
	public void drainBackgroundWork() {
		// Both checks are needed, because a finished task may still have posted work, such as
		// onPostExecute, to the main looper.
		waitFor(() -> RUNNING.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Idles the main looper until cond holds: AsyncTasks run on real threads and post back. */
	protected static void waitFor(BooleanSupplier cond) {
		// Fails after 15000 ms, checking every 20 ms and idling the main looper before each check
		// so that posted results are seen.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean toasted(int resId) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(resId));
	}

	protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
		// setup drives the activity through create, start, postCreate and resume, and makes it
		// visible.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** What LoginActivity leaves behind after an online login. */
	protected void onlineAs(String uid, String name) {
		app.setUid(uid);
		app.setName(name);
		app.setLogin(true);
		app.setLoginType(Config.LOGIN_ONLINE);
	}

	/** The app's start: LoginActivity makes the folders and the database. */
	protected static LoginActivity startApp() {
		return launch(LoginActivity.class, new Intent());
	}

	/** Runs what with the proxy pointed at a port where no server listens. */
	protected static void withServerDown(Runnable what) {
		String port = System.getProperty("http.proxyPort");
		// Opening a socket on port 0 and closing it at once yields a port that no listener is
		// using right now.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			what.run();
		} finally {
			// Restored in finally so that later requests reach the stub server again even when
			// what throws.
			System.setProperty("http.proxyPort", port);
		}
	}

	protected static SQLiteDatabase db() {
		return DBHelper.openDB();
	}
}
