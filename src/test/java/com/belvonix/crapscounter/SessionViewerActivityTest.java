/*
 * Opens the session viewer under Robolectric on session "s" or on "all", and reads its table cell
 * by cell. The tests cover the roll list with expected counts, the views that one button cycles
 * through, the help toggle, merging sessions through their own layouts, and deleting.
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SessionViewerActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Session "s": a seven, two fives and a twelve, stored through Sessions.LAYOUT. */
	private SessionViewerActivity open(String filename, String caller) throws Exception {
		Sessions.make(context, "s", Sessions.LAYOUT, 2, 3, 1, 2, 2, 1, 5, 5);
		// The caller code decides where delete and back lead. With null, back opens the session
		// list.
		Intent intent = new Intent(context, SessionViewerActivity.class).putExtra("filename", filename).putExtra("Activity", caller);
		return Robolectric.buildActivity(SessionViewerActivity.class, intent).setup().get();
	}

	/** The text of a table cell: each cell is followed by a spacer view. */
	private static String cell(SessionViewerActivity viewer, int row, int column) {
		TableRow tableRow = (TableRow) ((TableLayout) viewer.findViewById(R.id.tablelayout)).getChildAt(row);
		// Each cell is followed by a spacer, so column c is child 2c.
		return ((TextView) tableRow.getChildAt(2 * column)).getText().toString();
	}

	private static String title(SessionViewerActivity viewer) {
		return ((TextView) viewer.findViewById(R.id.tv_filename)).getText().toString();
	}

	@Test
	public void showsTheLayoutAndTheRollList() throws Exception {
		SessionViewerActivity viewer = open("s", null);
		String line = System.lineSeparator();
		// The title adds each die's front and top faces as 1-based numbers.
		assertEquals("s" + line + "Left Die: 1 facing you, 2 on top" + line + "Right Die: 1 facing you, 2 on top", title(viewer));
		assertEquals("Expected", cell(viewer, 0, 2));
		// Over 4 rolls, a total of 5 is expected 4 x 4/36 ≈ 0.44 times and came twice: (2 -
		// 0.44)/0.44 = +350 percent. Seven is expected 4 x 6/36 ≈ 0.67 times and came once: (1 -
		// 0.67)/0.67 = +50 percent.
		String[] five = {"5:", "2", "0.4", "+350.00"};
		String[] seven = {"7:", "1", "0.7", "+50.00"};
		for (int column = 0; column < 4; column++) {
			assertEquals(five[column], cell(viewer, 4, column));
			assertEquals(seven[column], cell(viewer, 6, column));
		}
		// Row 8 is the total 9, which was never rolled; its last column reads +0.00.
		assertEquals("+0.00", cell(viewer, 8, 3));
	}

	@Test
	public void viewsCycleThroughGridAccuracyAndAccumulators() throws Exception {
		SessionViewerActivity viewer = open("s", null);
		View views = viewer.findViewById(R.id.buttonview);
		views.performClick();
		assertEquals("Now Viewing Roll Grid", ShadowToast.getTextOfLatestToast());
		assertEquals("Left die by right die", cell(viewer, 0, 0));
		// Grid rows 2 to 7 and columns 1 to 6 match faces 1 to 6. So (7,6) is the 6,6 roll, (3,3)
		// is the 2,3 roll, and (3,2), the unrolled 2,2, is 0.
		assertEquals("1", cell(viewer, 7, 6));
		assertEquals("1", cell(viewer, 3, 3));
		assertEquals("0", cell(viewer, 3, 2));
		views.performClick();
		assertEquals("Now Viewing Accuracy Results", ShadowToast.getTextOfLatestToast());
		assertEquals("L Yaw", cell(viewer, 4, 0));
		assertEquals("1", cell(viewer, 4, 1));
		views.performClick();
		assertEquals("Showing Accumulators", ShadowToast.getTextOfLatestToast());
		assertEquals("4.00000\n3.00000\n4.00000\n0.61371\n\n1\n4\n3\n3\n\n1\n0\n", cell(viewer, 0, 2));
		views.performClick();
		assertEquals("Showing Roll Lists", ShadowToast.getTextOfLatestToast());
		assertEquals("2:", cell(viewer, 1, 0));
	}

	@Test
	public void infoShowsTheViewsHelpAndThenTheTableAgain() throws Exception {
		SessionViewerActivity viewer = open("s", null);
		viewer.findViewById(R.id.button_info).performClick();
		// Info swaps the table for the current view's help, and a second tap brings the table
		// back.
		assertEquals(viewer.getString(R.string.help_roll_list), cell(viewer, 0, 0));
		viewer.findViewById(R.id.button_info).performClick();
		assertEquals("2:", cell(viewer, 1, 0));
	}

	@Test
	public void allMergesEverySessionThroughItsOwnLayout() throws Exception {
		// Session b stores the same 0-based roll, 2,3, but through the default layout.
		Sessions.make(context, "b", StaticVariables.DEFAULT_FILE, 2, 3);
		SessionViewerActivity viewer = open("all", null);
		assertEquals("All Sessions", title(viewer));
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.btn_delete).getVisibility());
		// The count of 2 shows each session decoded through its own layout. The 5 rolls are the 4
		// in s plus the 1 in b.
		assertEquals(2, viewer.rollVals.rolls[2][3]);
		assertEquals(5, viewer.rollVals.totalRolls);
	}

	@Test
	public void allReadsASessionWithoutLayoutFileThroughNoLayout() throws Exception {
		// Files are listed in no set order, so each session in turn goes without its layout file.
		for (String missing : new String[]{"a", "b"}) {
			// Both sessions are made again on each pass, then one loses its layout file.
			Sessions.make(context, "a", Sessions.LAYOUT, 2, 3);
			Sessions.make(context, "b", StaticVariables.DEFAULT_FILE, 2, 3);
			new File(context.getFilesDir(), missing + ".cch").delete();
			Intent intent = new Intent(context, SessionViewerActivity.class).putExtra("filename", "all");
			RollValues merged = Robolectric.buildActivity(SessionViewerActivity.class, intent).setup().get().rollVals;
			// The session with a layout file gives 2,3, and the one without decodes its roll as
			// faces 0,0.
			assertEquals(1, merged.rolls[2][3]);
			assertEquals(1, merged.rolls[0][0]);
		}
	}

	@Test
	public void deleteRemovesTheSessionAndReturnsToTheCaller() throws Exception {
		SessionViewerActivity viewer = open("s", "4");
		viewer.findViewById(R.id.btn_delete).performClick();
		assertFalse(new File(context.getFilesDir(), "s.ccr").exists());
		assertFalse(new File(context.getFilesDir(), "s.cch").exists());
		// Deleting also clears the stored current-session name.
		assertEquals("", Sessions.read(context, StaticVariables.CURRENTFILENAME));
		// Caller "4" sends delete back to the roll tracker, and the viewer finishes.
		assertEquals(RollTrackerActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());

		viewer = open("s", null);
		// With no caller code, back opens the session list and the viewer finishes.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(SessionListActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}
}
