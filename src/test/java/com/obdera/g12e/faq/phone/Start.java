/*
 * Opens the app's launcher activity under the stub-server runner and prints its visible view tree
 * to standard output. print walks the decor view depth first and skips hidden views together with
 * their children.
 */
package com.obdera.g12e.faq.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start as a phone runs it: external storage mounted, the launcher activity opened,
 * the stub server behind the http proxy. Prints what the login screen shows.
 * Run: mvn test -Dtest=Start
 */
@RunWith(AppRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class comes from the package manager's launch intent, so the printout
		// follows whatever activity the manifest marks as the launcher.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent()
				.getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only app resource ids, whose top byte is 0x7f, get a name: for 0x7f0a0012, shifting
		// right by 24 leaves 0x7f, while framework ids and views without an id give an empty
		// string.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + " text=\"" + t.getText()
					+ "\"" + (t.getHint() != null ? " hint=\"" + t.getHint() + "\"" : ""));
		} else if (!id.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id);
		}
		// Children are indented one step further only below a view that printed with an id, so
		// unnamed layout wrappers add no depth.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
			}
		}
	}
}
