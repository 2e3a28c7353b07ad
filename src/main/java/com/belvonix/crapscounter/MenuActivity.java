/*
 * Shows the main menu, where three buttons each pass a key to quitMM, which maps it to the roll
 * tracker, the session list or the help screen and starts that screen. Each started screen is
 * tagged with the menu's own key under the "Activity" extra. One text view shows clickable HTML
 * links and another shows the version string. Back sends the whole task to the background instead
 * of closing the menu.
 */
package com.belvonix.crapscounter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MenuActivity extends Activity {

	@Override
  public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        setUpButtons();
        setUpLabel();
    }
 
	/**
	 * Html.fromHtml turns the anchors into link spans, but they only respond to taps once
	 * LinkMovementMethod is set on the view.
	 */
	private void setUpLabel(){
		TextView tvWelcome = findViewById(R.id.tv_welcome);
		String htmlText = "Join The Discussion!<br/>" +
				"<a href=\"https://chat.example/invite\">Discord App</a><br/>" +
				"Tip the developer!<br/>" +
				"<a href=\"https://apps.example/details?id=com.example.premium\">Dice Control Plus<br/>" +
				"On Google Play</a><br/>" +
				"Visit our Patreon!<br/>" +
				"<a href=\"https://support.example/page\">Patreon Page</a>";
		tvWelcome.setText(Html.fromHtml(htmlText));
		tvWelcome.setMovementMethod(LinkMovementMethod.getInstance());

		TextView tv = findViewById(R.id.tv_software_version);
		tv.setText(getResources().getText(R.string.version));
	}

	public void setUpButtons() {
        Button b;
        b = findViewById(R.id.button_rt);
        // Each button passes a StaticVariables key rather than an Intent, so quitMM alone decides
        // which screen class is started.
        b.setOnClickListener(v -> quitMM(StaticVariables.ACTIVITY_ROLLTRACKER));

        b = findViewById(R.id.button_si);
        b.setOnClickListener(v -> quitMM(StaticVariables.ACTIVITY_SESSION_LIST));

	    b = findViewById(R.id.button_help);
	    b.setOnClickListener(v -> quitMM(StaticVariables.ACTIVITY_HELP));
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves the whole task behind other apps rather than letting the default handling
		// finish this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
	
	private void quitMM(String caller) {
        Intent intent;
        switch(caller){
            case StaticVariables.ACTIVITY_SESSION_LIST:  // View Sessions List
                intent = new Intent(this, SessionListActivity.class);
                break;
            case StaticVariables.ACTIVITY_ROLLTRACKER:  // Roll Tracker
                intent = new Intent(this, RollTrackerActivity.class);
                break;
	        case StaticVariables.ACTIVITY_HELP:   // Help
		        intent = new Intent(this, HelpActivity.class);
		        break;
            // An unrecognised key leaves intent null, so nothing is started.
            default:
                intent = null;
        }
        if(intent != null) {
            // Every started screen receives the menu's key under "Activity", so it can tell it was
            // opened from here.
            intent.putExtra("Activity", StaticVariables.ACTIVITY_MAIN);
            startActivity(intent);
        }
	}
}
