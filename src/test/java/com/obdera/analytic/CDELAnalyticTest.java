/*
 * Tests the analytics uploads against the stub server. Each test starts an upload, pumps the main
 * looper until the background work lands, and then inspects the requests the server recorded. A
 * request is matched by the servlet name its path ends with, plus a predicate on its fields.
 */
package com.obdera.analytic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Predicate;

public class CDELAnalyticTest extends AppTest {

	/**
	 * True when any recorded request has a path ending in servlet and fields the predicate
	 * accepts; order and count are ignored.
	 */
	private boolean recorded(String servlet, Predicate<Map<String, String>> what) {
		return server.records().stream().anyMatch(r -> r.get("path").endsWith(servlet) && what.test(r));
	}

	@Test
	public void startSendsTheBaseInfoAndTheStoredLogsThenDeletesThem() throws Exception {
		File log = new File(app.getFilesDir(), Config.LOCAL_LOG_FILENAME);
		Files.write(log.toPath(), "[{\"version\":\"1.0\",\"createtime\":\"2012-09-01 10:00:00\",\"report\":\"old crash\"}]"
				.getBytes(StandardCharsets.UTF_8));
		CDELAnalytic.uploadBaseInfo(app);
		// The stored log file being deleted is the signal that the upload finished, so the asserts
		// after it need no further wait.
		waitFor(() -> !log.exists());
		assertTrue(recorded("/LogServlet", r -> r.get("content").contains("old crash")));
		assertTrue(recorded("/UploadServlet", r -> "g12e-faq-phone".equals(r.get("appkey"))
				&& r.get("content").contains("\"appversion\":\"1.0\"")));
	}

	@Test
	public void anUncaughtExceptionIsReportedOrKeptForTheNextStart() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof Crash);
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		waitFor(() -> recorded("/LogServlet", r -> r.get("content").contains("IllegalStateException: boom")));

		File log = new File(app.getFilesDir(), Config.LOCAL_LOG_FILENAME);
		// With no server listening, the second crash can't be sent and must be written to the
		// local log file instead.
		withServerDown(() -> {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("offline"));
			waitFor(() -> log.exists() && log.length() > 0);
		});
		// Keeps reading until the file holds the offline crash; a failed read during writing just
		// means try again.
		waitFor(() -> {
			try {
				return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("offline");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void feedbackShowsProgressThenTheResult() {
		LoginActivity page = startApp();
		CDELAnalytic.uploadFeedback(page, "a@b.c", "很好用");
		// The dialog is checked at once, before waitFor idles the looper, so uploadFeedback must
		// show it synchronously.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitFor(() -> "提交成功".equals(toast()));
		assertTrue(!progress.isShowing());
		assertTrue(recorded("/FeedBackServlet", r -> "很好用".equals(r.get("content")) && "a@b.c".equals(r.get("email"))));

		// Empty content fails at once with a toast and sends nothing to the server.
		CDELAnalytic.uploadFeedback(page, "a@b.c", "");
		assertEquals("参数错误", toast());
		CDELAnalytic.uploadFeedbackWithfinish(page, "a@b.c", "再次反馈");
		waitFor(page::isFinishing);
	}

	@Test
	public void useTimeIsSentUnlessZero() {
		CDELAnalytic.uploadUseTime(app, 0);
		CDELAnalytic.uploadUseTime(app, 120);
		waitFor(() -> recorded("/UploadUseTimeServlet", r -> "120".equals(r.get("totaltime"))));
		// Exactly one request proves the zero-time call sent nothing.
		assertEquals(1, server.records().stream().filter(r -> r.get("path").endsWith("/UploadUseTimeServlet")).count());
	}
}
