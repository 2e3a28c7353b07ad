/*
 * Opens the help screen with a given caller code, presses back and reports which screen the back
 * key started. Code "4" leads to the roll tracker, and any other code, here "1", leads to the
 * menu.
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	/**
	 * Returns the class name of the screen that back started. The help text is checked only when
	 * showsHelp is true.
	 */
	private static String backFrom(String caller, boolean showsHelp) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("Activity", caller);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		if (showsHelp)
			assertTrue(((TextView) help.findViewById(R.id.tv_help)).getText().toString().startsWith("The menu opens the Roll Tracker"));
		// onKeyDown is called directly, so the back handling runs without a real key dispatch.
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(help).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheHelpAndBackReturnsToTheCaller() {
		assertEquals(RollTrackerActivity.class.getName(), backFrom("4", true));
		assertEquals(MenuActivity.class.getName(), backFrom("1", false));
	}
}
