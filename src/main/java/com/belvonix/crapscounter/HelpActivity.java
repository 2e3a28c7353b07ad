package com.belvonix.crapscounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

/**
 * Shows how to use the app. Back returns to the roll tracker when it was the caller ("4"), else to
 * the menu.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (StaticVariables.ACTIVITY_ROLLTRACKER.equals(getIntent().getStringExtra("Activity")))
				intent = new Intent(this, RollTrackerActivity.class);
			else
				intent = new Intent(this, MenuActivity.class);
			intent.putExtra("Activity", StaticVariables.ACTIVITY_HELP);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
