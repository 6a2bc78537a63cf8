/*
 * Sends the boot-completed broadcast after the app has created its database, then checks that a
 * copy named data.db with the same length appears in the app's files folder.
 */
package com.obdera.g12e.faq.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.lib.help.DBHelper;

import org.junit.Test;

import java.io.File;

public class BootReceiverTest extends AppTest {

	@Test
	public void bootCopiesTheDatabaseToTheAppsFiles() {
		startApp();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		File copy = new File(app.getFilesDir(), "data.db");
		assertTrue(copy.exists());
		assertEquals(new File(DBHelper.dbPath).length(), copy.length());
	}
}
