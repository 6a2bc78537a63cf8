package com.obdera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdera.g12e.faq.phone.AppTest;
import com.obdera.g12e.faq.phone.ui.Exit;
import com.obdera.lib.crypto.AES;
import com.obdera.lib.util.HttpUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;

public class LibraryTest extends AppTest {

	@Test
	public void aesRefusesAWrongKeyAndDamagedData() throws Exception {
		String data = AES.encrypt("key-a", "pass123");
		assertEquals("pass123", AES.decrypt("key-a", data));
		try {
			AES.decrypt("key-b", data);
			fail("wrong key");
		} catch (Exception expected) {
		}
		char[] damaged = data.toCharArray();
		damaged[20] = damaged[20] == 'A' ? 'B' : 'A';
		try {
			AES.decrypt("key-a", new String(damaged));
			fail("damaged data");
		} catch (Exception expected) {
		}
	}

	@Test
	public void httpGivesNullForAnythingButOk() {
		assertNull(HttpUtil.getWithJson("http://member.g12e.com/no/such.shtm", new HashMap<String, String>()));
		assertNull(HttpUtil.send("http://member.g12e.com/no/such.shtm", new HashMap<String, String>(), "utf-8"));
		assertTrue(HttpUtil.getWithJson("http://member.g12e.com/pfaq/phone/getFreeCount.shtm",
				new HashMap<String, String>()).contains("msg"));
	}

	@Test
	public void exitIsArmedForOneSecond() {
		Exit exit = new Exit();
		assertFalse(exit.isExit());
		exit.doExitInOneSecond();
		assertTrue(exit.isExit());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(exit.isExit());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
		assertFalse(exit.isExit());
	}
}
