/*
 * Drives the layout screen under Robolectric on a session "s" whose layout file s.cch holds
 * Sessions.LAYOUT and which has one stored roll. One test saves a valid layout and follows the
 * started intent into the roll tracker, to check that the stored roll is now read through the new
 * layout. The other checks that rejected picks and the back key leave the file as it was.
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiceLayoutActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The intent carries the layout file name with its .cch suffix and the caller code. setup()
	 * takes the activity through creation, so the spinners already show the file's layout.
	 */
	private DiceLayoutActivity open(String caller) throws Exception {
		Sessions.make(context, "s", Sessions.LAYOUT, 4, 1);
		Intent intent = new Intent(context, DiceLayoutActivity.class).putExtra("filename", "s.cch").putExtra("Activity", caller);
		return Robolectric.buildActivity(DiceLayoutActivity.class, intent).setup().get();
	}

	/**
	 * Spinner positions are 0-based faces, and ids and faces are paired by index.
	 */
	private static void choose(DiceLayoutActivity screen, int[] ids, int... faces) {
		for (int i = 0; i < ids.length; i++)
			((Spinner) screen.findViewById(ids[i])).setSelection(faces[i]);
	}

	@Test
	public void savingWritesTheLayoutAndTheTrackerDecodesRollsThroughIt() throws Exception {
		DiceLayoutActivity screen = open("4");
		// Before any change, the right die's left-side spinner shows face index 2 from the stored
		// layout.
		assertEquals(2, ((Spinner) screen.findViewById(R.id.right_side)).getSelectedItemPosition());
		// Left die 3, 4, 5 and right die 2, 0, 4 pass saveLayout's check: no face repeats and no
		// two faces add up to 5.
		choose(screen, new int[]{R.id.left_front, R.id.left_top, R.id.left_side, R.id.right_front, R.id.right_top, R.id.right_side},
				3, 4, 5, 2, 0, 4);
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals("LAYOUT = 3 4 5 2 0 4" + System.lineSeparator(), Sessions.read(context, "s.cch"));

		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(RollTrackerActivity.class.getName(), started.getComponent().getClassName());
		RollTrackerActivity tracker = Robolectric.buildActivity(RollTrackerActivity.class, started).setup().get();
		// The stored roll keeps its sides while its faces change. Through the new layout, face 1
		// is the left die's bottom (5 minus top 4) and face 0 is the right die's top, so the roll
		// counts in rolls[1][0].
		assertEquals(1, tracker.rollVals.rolls[1][0]);
	}

	@Test
	public void impossibleFacesAndBackLeaveTheFileAsItWas() throws Exception {
		DiceLayoutActivity screen = open("3");
		// Neither save may write: each pick leaves a die with a repeated face or two faces adding
		// up to 5. saveLayout then shows the toast and returns before quitDiceLayout, so no screen
		// is started.
		choose(screen, new int[]{R.id.left_top}, 0);
		screen.findViewById(R.id.btn_save).performClick();
		choose(screen, new int[]{R.id.left_top, R.id.right_top}, 1, 5);
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals(Sessions.LAYOUT, Sessions.read(context, "s.cch"));
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Each die needs three faces that can be seen together", ShadowToast.getTextOfLatestToast());

		// Caller "3" is the session list, so back opens SessionListActivity.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SessionListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Sessions.LAYOUT, Sessions.read(context, "s.cch"));
	}
}
