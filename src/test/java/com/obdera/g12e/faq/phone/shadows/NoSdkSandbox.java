/*
 * A Robolectric shadow that answers false for every intent, so each tab intent is started as an
 * ordinary activity.
 */
package com.obdera.g12e.faq.phone.shadows;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No SDK sandbox here: the tabs' LocalActivityManager asks this for every tab intent. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(android.content.Context context, Intent intent) {
		return false;
	}
}
