package com.belvonix.crapscounter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Sets how the shooter holds the dice for the session whose layout file is the "filename" extra.
 * For each die it picks the face facing the shooter, on top and on the left side.
 */
public class DiceLayoutActivity extends Activity {
	Spinner[][] spinners = new Spinner[2][];
	String filename;
	String previousActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dice_layout);

		filename = getIntent().getStringExtra("filename");
		previousActivity = getIntent().getStringExtra("Activity");
		spinners[StaticVariables.DICE_LEFT] = new Spinner[]{findViewById(R.id.left_front), findViewById(R.id.left_top), findViewById(R.id.left_side)};
		spinners[StaticVariables.DICE_RIGHT] = new Spinner[]{findViewById(R.id.right_front), findViewById(R.id.right_top), findViewById(R.id.right_side)};

		DiceLayoutInfo diceLayout = new DiceLayoutInfo();
		String layout = load_dice_layout();
		diceLayout.generateLayout(layout.substring(layout.indexOf("=") + 2).split(" "));
		for (int die = 0; die < 2; die++) {
			spinners[die][0].setSelection(diceLayout.dice[die][StaticVariables.FRONT]);
			spinners[die][1].setSelection(diceLayout.dice[die][StaticVariables.TOP]);
			spinners[die][2].setSelection(diceLayout.dice[die][StaticVariables.LEFT]);
		}

		Button b = findViewById(R.id.btn_save);
		b.setOnClickListener(v -> saveLayout());
	}

	/**
	 * Reads at most 200 bytes, as the other screens do. A file that can't be read gives the
	 * default layout.
	 */
	String load_dice_layout() {
		try {
			FileInputStream fis = openFileInput(filename);
			byte[] inputbuf = new byte[200];
			int read = fis.read(inputbuf);
			fis.close();
			if (read > 0) {
				return new String(inputbuf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return StaticVariables.DEFAULT_FILE;
	}

	/**
	 * A die whose three faces repeat a face or hold two opposite faces (adding up to 5, 0-based)
	 * can't be set, and the file stays as it was.
	 */
	void saveLayout() {
		StringBuilder layout = new StringBuilder("LAYOUT =");
		for (Spinner[] die : spinners) {
			int front = die[0].getSelectedItemPosition();
			int top = die[1].getSelectedItemPosition();
			int left = die[2].getSelectedItemPosition();
			if (front == top || front == left || top == left || front + top == 5 || front + left == 5 || top + left == 5) {
				Toast.makeText(getApplicationContext(), "Each die needs three faces that can be seen together", Toast.LENGTH_SHORT).show();
				return;
			}
			layout.append(" ").append(front).append(" ").append(top).append(" ").append(left);
		}
		try {
			FileOutputStream fos = openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write((layout + System.getProperty("line.separator")).getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		quitDiceLayout(StaticVariables.ACTIVITY_ROLLTRACKER);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to the caller's screen with the file unchanged.
			quitDiceLayout(previousActivity);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "3" opens the session list, and any other code the roll tracker. Every started screen gets
	 * the extra "Activity" = "2".
	 */
	private void quitDiceLayout(String caller) {
		Intent intent;
		if (StaticVariables.ACTIVITY_SESSION_LIST.equals(caller))
			intent = new Intent(this, SessionListActivity.class);
		else
			intent = new Intent(this, RollTrackerActivity.class);
		intent.putExtra("Activity", StaticVariables.ACTIVITY_LAYOUT);
		startActivity(intent);
	}
}
