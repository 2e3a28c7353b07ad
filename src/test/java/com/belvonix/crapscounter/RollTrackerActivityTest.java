/*
 * Runs the roll tracker under Robolectric against sessions set up with Sessions.make. The tests
 * cover making a session when none is current, storing taps as one character a roll through the
 * layout, undo, and the buttons and back key that leave the screen.
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RollTrackerActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Built with no extras, so the tracker finds its session without a caller code.
	 */
	private static RollTrackerActivity open() {
		return Robolectric.buildActivity(RollTrackerActivity.class).setup().get();
	}

	private static String figures(Activity tracker) {
		return ((TextView) tracker.findViewById(R.id.tvaccumval)).getText().toString();
	}

	@Test
	public void withoutCurrentSessionItMakesOneAndOpensItsLayout() throws Exception {
		RollTrackerActivity tracker = open();
		// With no current session, the tracker writes a new name to CURRENTFILENAME. It also
		// creates an empty roll file and a layout file holding the default layout, then opens the
		// layout screen on that .cch file.
		Intent started = shadowOf(tracker).getNextStartedActivity();
		String name = Sessions.read(context, StaticVariables.CURRENTFILENAME);
		// The name is digit groups joined by dashes and a comma. The first digit of the last group
		// may be a space.
		assertTrue(name, name.matches("\\d+-\\d+-\\d{4},[ \\d]\\d-\\d\\d"));
		assertEquals("", Sessions.read(context, name + ".ccr"));
		assertEquals(StaticVariables.DEFAULT_FILE, Sessions.read(context, name + ".cch"));
		assertEquals(DiceLayoutActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(name + ".cch", started.getStringExtra("filename"));
		tracker.btnDice[2][3].performClick();
		// A tap on btnDice[2][3] still appends one character to the new roll file.
		assertEquals(1, Sessions.read(context, name + ".ccr").length());
	}

	@Test
	public void tappedRollsAreStoredThroughTheLayoutAndReplayedOnReopening() throws Exception {
		// The tracker then writes to s.ccr, so this session is the one it treats as current.
		Sessions.make(context, "s", Sessions.LAYOUT);
		RollTrackerActivity tracker = open();
		// btnDice takes 0-based faces, left die first. In 1-based faces these rolls are 2,3, then
		// 4,4, then 3,4.
		tracker.btnDice[1][2].performClick();
		tracker.btnDice[3][3].performClick();
		tracker.btnDice[2][3].performClick();

		String stored = Sessions.read(context, "s.ccr");
		assertEquals(3, stored.length());
		// The middle character decodes through the same layout back to faces 3,3, the second tap.
		assertArrayEquals(new int[]{3, 3}, Sessions.layout(Sessions.LAYOUT).charToRoll(stored.charAt(1)));
		assertEquals("3.00000\n1\n3\n0\n2\n-\n0\n1\n", figures(tracker));
		// The undo label shows the last roll, 2,3 in 0-based faces, as the 1-based faces 3,4.
		assertEquals("Undo: 3,4", tracker.btnUndo.getText().toString());
		// A second tracker replays the roll file and must reach the same figures.
		assertEquals(figures(tracker), figures(open()));
	}

	@Test
	public void undoRemovesTheLastRollAndDoesNothingWithoutRolls() throws Exception {
		// Two rolls are stored. The first undo leaves the roll 1,2, shown 1-based as "Undo: 2,3".
		Sessions.make(context, "s", Sessions.LAYOUT, 1, 2, 4, 5);
		RollTrackerActivity tracker = open();
		tracker.btnUndo.performClick();
		assertEquals(1, Sessions.read(context, "s.ccr").length());
		assertEquals(1, tracker.rollVals.totalRolls);
		assertEquals("Undo: 2,3", tracker.btnUndo.getText().toString());
		// The second undo empties the file. The third finds no roll and changes nothing.
		tracker.btnUndo.performClick();
		tracker.btnUndo.performClick();
		assertEquals("", Sessions.read(context, "s.ccr"));
		assertEquals(0, tracker.rollVals.totalRolls);
	}

	@Test
	public void sessionHelpAndBackOpenTheirScreens() throws Exception {
		Sessions.make(context, "s", Sessions.LAYOUT);
		RollTrackerActivity tracker = open();
		assertTrue(tracker.findViewById(R.id.adView) instanceof AdView);
		// The viewer gets the session name without a suffix and caller code "4", the tracker's own
		// code.
		tracker.btnView.performClick();
		Intent started = shadowOf(tracker).getNextStartedActivity();
		assertEquals(SessionViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("s", started.getStringExtra("filename"));
		assertEquals("4", started.getStringExtra("Activity"));
		tracker.btnHelp.performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
		tracker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MenuActivity.class.getName(), shadowOf(tracker).getNextStartedActivity().getComponent().getClassName());
	}
}
