/*
 * Constants shared by the screens: the name of the current-session record file, the default layout
 * text, caller codes passed in the "Activity" extra, and index values for dice, faces, accuracy
 * categories and roll totals.
 */
package com.belvonix.crapscounter;

public class StaticVariables
{
	static final String CURRENTFILENAME = "currentfile.inf";
	
	/**
	 * Layout text format that load_dice_layout parses: numbers after "= " separated by spaces.
	 */
	static final String DEFAULT_FILE = "LAYOUT = 3 4 5 3 4 5" + System.getProperty("line.separator");
	static final String ACTIVITY_MAIN = "1";
	static final String ACTIVITY_LAYOUT = "2";
	static final String ACTIVITY_SESSION_LIST = "3";
	/**
	 * Callers pass these codes as strings in the "Activity" extra; the session viewer compares the
	 * extra with this code when leaving.
	 */
	static final String ACTIVITY_ROLLTRACKER = "4";
	static final String ACTIVITY_HELP = "7";
	static final String ACTIVITY_SESSION_VIEW = "6";
	static final int NOT_ESTABLISHED = 1000;

	static final int NONE = -1;
	/**
	 * Accuracy categories 0 to 5; the accuracy table shows category k on row k+1.
	 */
	static final int IN_SYNC = 0;
	static final int ONE_SHIFT = 1;
	static final int TWO_SHIFT = 2;
	static final int LEFT_YAW = 3;
	static final int RIGHT_YAW = 4;
	static final int TWO_YAW = 5;
	static final int DICE_LEFT = 0;
	static final int DICE_RIGHT = 1;
	static final int FRONT = 0;
	static final int TOP = 1;
	static final int BACK = 2;
	static final int BOTTOM = 3;
	static final int LEFT = 4;
	static final int RIGHT = 5;
	/**
	 * A roll total n is stored at index n-2, so seven is at 5.
	 */
	static final int INDEX_TWO = 0;
	static final int INDEX_THREE = 1;
	static final int INDEX_FOUR = 2;
	static final int INDEX_FIVE = 3;
	static final int INDEX_SIX = 4;
	static final int INDEX_SEVEN = 5;
	static final int INDEX_EIGHT = 6;
	static final int INDEX_NINE = 7;
	static final int INDEX_TEN = 8;
	static final int INDEX_ELEVEN = 9;
	static final int INDEX_TWELVE = 10;
	
	// Debug
	static final boolean DEBUG = false;
}
