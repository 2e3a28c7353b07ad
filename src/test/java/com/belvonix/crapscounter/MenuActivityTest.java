/*
 * Checks the app's launcher entry. The launch intent comes from the package manager instead of
 * naming the menu class, so the test fails if another activity is the launcher. It then checks the
 * version label and that each of the three menu buttons starts its screen with caller code "1".
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	@Test
	public void launcherOpensMenuWhoseButtonsStartTheScreens() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity menu = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(MenuActivity.class, menu.getClass());
		assertEquals("Version 1.0", ((TextView) menu.findViewById(R.id.tv_software_version)).getText().toString());

		int[] buttons = {R.id.button_rt, R.id.button_si, R.id.button_help};
		Class<?>[] screens = {RollTrackerActivity.class, SessionListActivity.class, HelpActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// screen its own click started.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("1", started.getStringExtra("Activity"));
		}
	}
}
