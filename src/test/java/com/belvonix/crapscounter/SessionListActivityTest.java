/*
 * Runs the session list under Robolectric: listing and opening sessions, making and deleting them,
 * and copying files to and from the public Downloads folder. Storage tests grant the write
 * permission first; without it, the back-up button only asks for it. A list with no files makes a
 * session and opens its layout screen.
 */
package com.belvonix.crapscounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SessionListActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static SessionListActivity open() {
		return Robolectric.buildActivity(SessionListActivity.class).setup().get();
	}

	/**
	 * Pops the next started intent and returns its short class name, such as
	 * ".SessionViewerActivity", followed by the named extra.
	 */
	private static String next(SessionListActivity list, String extra) {
		Intent started = shadowOf(list).getNextStartedActivity();
		return started.getComponent().getShortClassName() + " " + started.getStringExtra(extra);
	}

	/**
	 * Folders under the public Downloads directory: DiceControl for back-ups and DiceControlCSV
	 * for exports.
	 */
	private static File downloads(String folder) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder);
	}

	/**
	 * The permission is granted before the activity is built, so the screen has it from the start.
	 */
	private SessionListActivity openWithStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return open();
	}

	@Test
	public void listsSessionsAndTappingOneViewsIt() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT);
		ListView rows = open().findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		// The viewer gets the session name without the .ccr suffix.
		rows.performItemClick(null, 0, 0);
		assertEquals(".SessionViewerActivity a", next((SessionListActivity) rows.getContext(), "filename"));
	}

	@Test
	public void withNoFilesItMakesASessionFirst() throws Exception {
		SessionListActivity list = open();
		String name = Sessions.read(context, StaticVariables.CURRENTFILENAME);
		// With no files, the list still shows one row: the session it just made.
		assertEquals(1, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals(".DiceLayoutActivity " + name + ".cch", next(list, "filename"));
	}

	@Test
	public void newSessionCopiesTheCurrentLayout() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT);
		SessionListActivity list = open();
		// The new session's .cch copies the layout of session a, and the layout screen opens on
		// it.
		list.findViewById(R.id.btn_new_session).performClick();
		String name = Sessions.read(context, StaticVariables.CURRENTFILENAME);
		assertEquals(Sessions.LAYOUT, Sessions.read(context, name + ".cch"));
		assertEquals(".DiceLayoutActivity " + name + ".cch", next(list, "filename"));
	}

	@Test
	public void deleteAsksThenRemovesEverySessionAndMakesAFreshOne() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT);
		SessionListActivity list = open();
		// Cancel comes first and must keep a.cch; confirm comes second and must remove it.
		for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			list.findViewById(R.id.btn_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			// Idling runs the work the dialog posted to the main looper before the file is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(button == AlertDialog.BUTTON_NEGATIVE, new File(context.getFilesDir(), "a.cch").exists());
		}
		// After confirming, a fresh session with the default layout becomes current.
		assertFalse(new File(context.getFilesDir(), "a.ccr").exists());
		String name = Sessions.read(context, StaticVariables.CURRENTFILENAME);
		assertEquals(StaticVariables.DEFAULT_FILE, Sessions.read(context, name + ".cch"));
	}

	@Test
	public void viewAllOpensTheMergedViewer() {
		SessionListActivity list = open();
		// Drops the layout screen that the empty list opened, so next sees only the viewer.
		shadowOf(list).getNextStartedActivity();
		list.findViewById(R.id.btn_view_all).performClick();
		assertEquals(".SessionViewerActivity all", next(list, "filename"));
	}

	@Test
	public void backUpAsksForStorageFirstThenCopiesEveryFile() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT, 4, 1);
		SessionListActivity list = open();
		list.findViewById(R.id.btn_back_up).performClick();
		// Without the permission the button only requests it, and the back-up folder is not
		// created.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(downloads("DiceControl").exists());

		openWithStorage().findViewById(R.id.btn_back_up).performClick();
		String[] copied = downloads("DiceControl").list();
		Arrays.sort(copied);
		// Every app file is copied, including the file that holds the current session's name.
		assertArrayEquals(new String[]{"a.cch", "a.ccr", StaticVariables.CURRENTFILENAME}, copied);
		assertEquals(Sessions.read(context, "a.ccr"), Sessions.read(new File(downloads("DiceControl"), "a.ccr")));
	}

	@Test
	public void restoreCopiesTheBackUpIntoTheAppAndListsIt() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT, 4, 1);
		SessionListActivity list = openWithStorage();
		downloads("DiceControl").mkdirs();
		Sessions.write(context, "x", "");
		// Moves a's two files and a file without a suffix into the back-up folder, under names
		// starting with b. Session a is left out of app storage.
		for (String file : new String[]{"a.ccr", "a.cch", "x"})
			new File(context.getFilesDir(), file).renameTo(new File(downloads("DiceControl"), "b" + file.substring(1)));
		list.findViewById(R.id.btn_restore).performClick();
		assertEquals(Sessions.LAYOUT, Sessions.read(context, "b.cch"));
		ListView rows = list.findViewById(R.id.listView1);
		// One row remains, b.ccr: session a was moved away, and the file named b makes no row.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("b.ccr", rows.getAdapter().getItem(0));
	}

	@Test
	public void exportWritesEachSessionAsFacesThroughItsLayout() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT, 4, 1, 0, 5);
		openWithStorage().findViewById(R.id.btn_export).performClick();
		String line = System.lineSeparator();
		// The rolls 4,1 and 0,5 decode through a's own layout and are written as 1-based faces,
		// one roll a line.
		assertEquals("5,2" + line + "1,6" + line, Sessions.read(new File(downloads("DiceControlCSV"), "a.csv")));
	}

	@Test
	public void backOpensTheMenu() throws Exception {
		Sessions.make(context, "a", Sessions.LAYOUT);
		SessionListActivity list = open();
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only the class part is checked; the extra may hold anything.
		assertTrue(next(list, "Activity").startsWith(".MenuActivity"));
	}
}
