/*
 * Records dice rolls for one session on a 6 by 6 grid of buttons, one per pair of die faces. Each
 * tapped roll is appended to the session's .ccr file and fed into the running statistics in
 * RollValues, which the two text views then display. The current session name is read from the
 * file named by CURRENTFILENAME, and when none is stored a new session is created. Otherwise the
 * session's dice layout (.cch) is loaded first and the stored rolls are replayed through it,
 * because each stored byte is decoded with that layout. Undo truncates the last byte and replays
 * the file, and the remaining buttons and Back open other screens.
 */
package com.belvonix.crapscounter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;

public class RollTrackerActivity extends Activity{
	
	/**
	 * Indexed [first die face - 1][second die face - 1]; the first index picks the column and the
	 * second the row in setUpButtonGrid.
	 */
	Button[][] btnDice = new Button[6][6];
	/**
	 * Width and height of one grid cell in pixels, filled by setUpButtonGrid and reused by
	 * setUpLabels as the unit for placing the labels.
	 */
	Point diceSize = new Point();
	Button btnHelp;
	Button btnUndo;
	Button btnView;
	RollValues rollVals;
	TextView tvVal;
	TextView tvLbl;
    AdView adView;
	
	/**
	 * Session name without extension; the rolls live in name.ccr and the dice layout in name.cch
	 * under the app's files directory.
	 */
	String filename;

    Point screenSize;
	float screen_ratio_x;
	float screen_ratio_y;
	int NotificationBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    NotificationBarHeight = getStatusBarHeight();
	    
	    screenSize = new Point();
	    getWindowManager().getDefaultDisplay().getSize(screenSize);
	    
	    //Initialize screen ratio variables
	    screen_ratio_x = screenSize.x/1080.0f;
	    screen_ratio_y = screenSize.y/1920.0f;

        setContentView(R.layout.activity_tracker);

        rollVals = new RollValues();
        
        filename = getCurrentFile();

        // An empty name, returned when no current session is stored or it cannot be read, starts a
        // new session.
        if(filename.equals("")) {
            createSession();
        }
        else {
            // The layout must be loaded before loadSession, since the stored rolls are decoded
            // with it.
            load_dice_layout();
	        loadSession();
        }

        // The grid must be built before setUpLabels, which positions the labels in diceSize units,
        // and before updateTextViews, which writes to btnUndo.
        setUpButtonGrid();
        setUpLabels();
        
        getLastRoll();
        updateTextViews();

        // When this action (or previous call to the MobileAds.initialize() method) successfully completes,
        // the listener is notified and all future ad request are enabled.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Decodes only the final byte of the rolls file with the current layout; an empty file or any
     * read failure yields {0,0}.
     */
    private int[] getLastRoll(){
		int[] lastRoll = new int[]{0,0};
		try {
			RandomAccessFile raf = new RandomAccessFile(getFilesDir() + "/" + filename + ".ccr", "r");
			long fileSize = raf.length();
			if(fileSize > 0){
				raf.seek(fileSize - 1);
				byte[] lastChar = new byte[1];
				raf.read(lastChar);
				lastRoll = rollVals.diceLayout.charToRoll((char) lastChar[0]);
			}
			else{
				lastRoll = new int[]{0,0};
			}
			raf.close();
		}
		catch (Exception e){
		}
		return lastRoll;
	}

    void deleteLastRoll(){
		// With no recorded rolls there is nothing to remove and the file is left untouched.
		if(rollVals.totalRolls > 0){
			// Delete the last character
			try {
				RandomAccessFile raf = new RandomAccessFile(getFilesDir() + "/" + filename + ".ccr", "rw");
				long fileSize = raf.length();
				// Rolls are read back one byte each, so shortening the file by one byte removes
				// exactly the latest roll.
				raf.setLength(fileSize - 1);
				raf.close();
			}
			catch (Exception e){
			}
			// Clear the session values and load from text
			rollVals.clearRolls();
			loadSession();
			updateTextViews();
		}
	}
    
    void setUpLabels(){
    	tvVal = findViewById(R.id.tvaccumval);
    	// The value column is two cells wide starting at the fourth column, and both labels sit on
    	// row 7, just below the action buttons on row 6.
    	tvVal.setWidth(diceSize.x*2);
        tvVal.setX(diceSize.x*3);
        tvVal.setY(diceSize.y*7);
        tvLbl = findViewById(R.id.tvaccumlbl);
        tvLbl.setX(diceSize.x);
        tvLbl.setY(diceSize.y*7);
    }
    
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; if the resource is absent
        // the identifier is 0 and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	public void createSession(){
        // Generate new name via date and time.
        Calendar cal = Calendar.getInstance();
        // Builds the name from month (Calendar months start at 0, hence +1), day, year, then the
        // hour space-padded to two and the minute zero-padded, so 9:05 gives " 9-05" after the
        // comma; two sessions started in the same minute get the same name.
        String name = String.format("%d-%d-%d,%s", (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.YEAR),
		        String.format("%2d-%02d", cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
        filename = name;
        File file = new File(getFilesDir(), name + ".ccr");

        // A session was already created in the same minute. The existing files stay untouched, the
        // layout screen is not opened, and rolls are added to that session.
        if (file.exists()) {
            System.out.println("CRCO : CREATE SESSION : DUPLICATE FOUND");
            return;
        } else {
            // Create rolls file
            FileOutputStream fos = null;
            try {
                // The rolls file starts empty and the layout file gets the default layout text.
                fos = openFileOutput(name + ".ccr", Context.MODE_PRIVATE);
                fos.write("".getBytes());  //write message to file
                fos.close();
                // Create dice save file
                fos = openFileOutput(name + ".cch", Context.MODE_PRIVATE);
                fos.write(StaticVariables.DEFAULT_FILE.getBytes());  //write message to file
                fos.close();
                // Set current session to created session
                fos = openFileOutput(StaticVariables.CURRENTFILENAME, Context.MODE_PRIVATE);
                fos.write(name.getBytes());  //write message to file
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A newly created session then opens the layout screen with the .cch file name; this
        // activity is not finished and stays beneath it.
        quitRollTracker(StaticVariables.ACTIVITY_LAYOUT, name + ".cch");
    }
	
	public String getCurrentFile(){
        String filename = "";
		try {
			FileInputStream fis = openFileInput(StaticVariables.CURRENTFILENAME);
			DataInputStream in = new DataInputStream(fis);
			// Reads at most 200 bytes; the unused tail of the buffer is zero bytes, which trim
			// removes along with whitespace because they are below the space character.
			byte[] inputbuf = new byte[200];
			int read = in.read(inputbuf);
			if (read <= 0) {
			    System.out.println("error!");
			}
			filename = new String(inputbuf);
			in.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure, such as the file not existing yet, the name stays empty.
		return filename.trim();
	}
	
	void loadSession(){
		try {
			// The current dice layout will affect the values when the rolls are loaded!!!
			FileInputStream fis = openFileInput(filename + ".ccr");
			DataInputStream in = new DataInputStream(fis);
			int input = 0;
			int[] roll = new int[2];
			// The layout maps each byte back to two face indices, which go to updateSession in
			// file order so streaks are recomputed in sequence.
			while( (input = fis.read()) != -1 ){
				roll = rollVals.diceLayout.charToRoll((char)input);
				rollVals.updateSession(roll[0], roll[1]);
			}
			in.close();
			fis.close();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	void load_dice_layout(){
		try {
			FileInputStream fis = openFileInput(filename + ".cch");
			DataInputStream in = new DataInputStream(fis);
			byte[] inputbuf = new byte[200];
			int read = in.read(inputbuf);
			if (read <= 0) {
				System.out.println("error!");
			}
			String str_grid = new String(inputbuf);
			in.close();
			fis.close();
			// The text is expected as a key, an "=" and one separator, then space-separated
			// numbers, so skipping two characters past "=" leaves only the numbers for
			// generateLayout; without "=", indexOf gives -1 and only the first character is
			// skipped.
			int start = str_grid.indexOf("=") + 2;
			str_grid = str_grid.substring(start);
			String[] numbers = str_grid.split(" ");
			rollVals.diceLayout.generateLayout(numbers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void updateValues(int xx, int yy){

        // The layout is loaded on demand here because the createSession path in onCreate never
        // calls load_dice_layout; both left-die entries being 0 is taken as not loaded.
        if (rollVals.diceLayout.dice[StaticVariables.DICE_LEFT][StaticVariables.FRONT] == 0
                && rollVals.diceLayout.dice[StaticVariables.DICE_LEFT][StaticVariables.BACK] == 0){
            load_dice_layout();
        }
        rollVals.updateSession(xx, yy);
		// Append the roll to the session file, encoded with the current dice layout.
		FileOutputStream fos = null;
		try {
			// MODE_APPEND adds the encoded roll at the end, so the file keeps every roll in order
			// for replay and undo.
			fos = openFileOutput(filename + ".ccr", Context.MODE_PRIVATE | Context.MODE_APPEND);
			fos.write(rollVals.diceLayout.rollToChar(xx, yy));  //write message to file
			fos.close();

		}
		catch (Exception e){
			e.printStackTrace();
		}
		updateTextViews();
	}
	
	void updateTextViews(){
        // Five decimals in a field at least six wide, e.g. 6.5 becomes "6.50000".
        String SRR_str = String.format("%6.5f", rollVals.SRR);
        String cp_str = rollVals.getCurrentPointString();
        String lblText = "<font color='#FFFFFF'>SRR:<br/>Total Sevens:<br/>Total Rolls:<br/>Current Streak:<br/>Longest Streak:<br/>Current Point<br/>Points Hit<br/>Points Missed<br/></font>";
        // SRR above 6 is shown green, exactly 6 white and below 6 red, and the sevens count reuses
        // the same colour.
        tvLbl.setText(Html.fromHtml(lblText));
        // Set SRR
        if (rollVals.SRR > 6.0)
            lblText = "<font color='#00FF00'>";
        else if (rollVals.SRR == 6.0)
            lblText = "<font color='#FFFFFF'>";
        else
            lblText = "<font color='#FF0000'>";
        lblText = lblText.concat(SRR_str.concat("<br/></font>"));
        // Set total sevens
        if (rollVals.SRR > 6.0)
            lblText = lblText.concat("<font color='#00FF00'>");
        else if (rollVals.SRR == 6.0)
            lblText = lblText.concat("<font color='#FFFFFF'>");
        else
            lblText = lblText.concat("<font color='#FF0000'>");
        lblText = lblText.concat(rollVals.softRolls[StaticVariables.INDEX_SEVEN] + "<br/></font>");
        // Set remaining data
        lblText = lblText.concat("<font color='#FFFFFF'>" + rollVals.totalRolls + "<br/>" + rollVals.currentStreak + "<br/>"
        		+ rollVals.longestStreak + "<br/>" + cp_str + "<br/>" + rollVals.pointsLanded + "<br/>"
        		+ rollVals.pointsMissed + "</font><br/>");
    	// The values follow the label order line by line, so adding a statistic needs a matching
    	// entry in both strings.
    	tvVal.setText(Html.fromHtml(lblText));

    	int[] lastRoll = getLastRoll();
    	// Stored indices run 0 to 5, so 1 is added to show die faces, e.g. indices 2,4 show as
    	// "Undo: 3,5".
    	btnUndo.setText("Undo: " + (lastRoll[0] + 1) + "," + (lastRoll[1]+1));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the main menu instead of finishing this activity.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
	        quitRollTracker(StaticVariables.ACTIVITY_MAIN, "nofile");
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
    
    /**
     * Maps a screen key to its activity; only the layout screen uses parameters, while the session
     * viewer always gets the current session name. Unknown keys start nothing, and every started
     * screen gets this screen's key under "Activity".
     */
    private void quitRollTracker(String caller, String parameters){
        Intent intent;
        switch(caller){
            case StaticVariables.ACTIVITY_MAIN:  // Main Menu
                intent = new Intent(this, MenuActivity.class);
                break;
            case StaticVariables.ACTIVITY_LAYOUT:  // Dice Layout
                intent = new Intent(this, DiceLayoutActivity.class);
                intent.putExtra("filename", parameters);
                break;
            case StaticVariables.ACTIVITY_SESSION_VIEW:  // Session View
                intent = new Intent(this, SessionViewerActivity.class);
                intent.putExtra("filename", filename);
                break;
	        case StaticVariables.ACTIVITY_HELP:  // Help
		        intent = new Intent(this, HelpActivity.class);
		        break;
            default:
                intent = null;
        }
        if(intent != null) {
            intent.putExtra("Activity", StaticVariables.ACTIVITY_ROLLTRACKER);
            startActivity(intent);
        }
    }
    
	void addClickListeners(){
		// Each cell passes its own grid indices, which are the die faces minus one, to
		// updateValues.
		btnDice[0][0].setOnClickListener(v -> updateValues(0,0));
		btnDice[0][1].setOnClickListener(v -> updateValues(0,1));
		btnDice[0][2].setOnClickListener(v -> updateValues(0,2));
		btnDice[0][3].setOnClickListener(v -> updateValues(0,3));
		btnDice[0][4].setOnClickListener(v -> updateValues(0,4));
		btnDice[0][5].setOnClickListener(v -> updateValues(0,5));
		btnDice[1][0].setOnClickListener(v -> updateValues(1,0));
		btnDice[1][1].setOnClickListener(v -> updateValues(1,1));
		btnDice[1][2].setOnClickListener(v -> updateValues(1,2));
		btnDice[1][3].setOnClickListener(v -> updateValues(1,3));
		btnDice[1][4].setOnClickListener(v -> updateValues(1,4));
		btnDice[1][5].setOnClickListener(v -> updateValues(1,5));
		btnDice[2][0].setOnClickListener(v -> updateValues(2,0));
		btnDice[2][1].setOnClickListener(v -> updateValues(2,1));
		btnDice[2][2].setOnClickListener(v -> updateValues(2,2));
		btnDice[2][3].setOnClickListener(v -> updateValues(2,3));
		btnDice[2][4].setOnClickListener(v -> updateValues(2,4));
		btnDice[2][5].setOnClickListener(v -> updateValues(2,5));
		btnDice[3][0].setOnClickListener(v -> updateValues(3,0));
		btnDice[3][1].setOnClickListener(v -> updateValues(3,1));
		btnDice[3][2].setOnClickListener(v -> updateValues(3,2));
		btnDice[3][3].setOnClickListener(v -> updateValues(3,3));
		btnDice[3][4].setOnClickListener(v -> updateValues(3,4));
		btnDice[3][5].setOnClickListener(v -> updateValues(3,5));
		btnDice[4][0].setOnClickListener(v -> updateValues(4,0));
		btnDice[4][1].setOnClickListener(v -> updateValues(4,1));
		btnDice[4][2].setOnClickListener(v -> updateValues(4,2));
		btnDice[4][3].setOnClickListener(v -> updateValues(4,3));
		btnDice[4][4].setOnClickListener(v -> updateValues(4,4));
		btnDice[4][5].setOnClickListener(v -> updateValues(4,5));
		btnDice[5][0].setOnClickListener(v -> updateValues(5,0));
		btnDice[5][1].setOnClickListener(v -> updateValues(5,1));
		btnDice[5][2].setOnClickListener(v -> updateValues(5,2));
		btnDice[5][3].setOnClickListener(v -> updateValues(5,3));
		btnDice[5][4].setOnClickListener(v -> updateValues(5,4));
		btnDice[5][5].setOnClickListener(v -> updateValues(5,5));
		btnUndo.setOnClickListener(v -> deleteLastRoll());
		btnView.setOnClickListener(v -> quitRollTracker(StaticVariables.ACTIVITY_SESSION_VIEW, "noFile"));
		btnHelp.setOnClickListener(v -> quitRollTracker(StaticVariables.ACTIVITY_HELP, "noFile"));
	}
    
	void setUpButtonGrid(){
    	// Six cells span the screen width, and each is 0.8 times as tall as it is wide, truncated,
    	// so a 1080-pixel width gives 180 by 144.
    	diceSize.x = (screenSize.x)/6;
    	diceSize.y = (int)(diceSize.x * 0.8);
    	
    	RelativeLayout rl = findViewById(R.id.relativelayout);
        for (int i=0; i < btnDice.length;i++)
            for(int j = 0; j < btnDice[0].length; j++) {
                btnDice[i][j] = new Button(this);
                rl.addView(btnDice[i][j]);
                btnDice[i][j].getLayoutParams().width = diceSize.x;
                btnDice[i][j].getLayoutParams().height = diceSize.y;
                // The column comes from the first index and the row from the second, so with a
                // 1080 width button [2][4] sits at x 360, y 576 and reads "3,5".
                btnDice[i][j].setX(i * diceSize.x);
                btnDice[i][j].setY(j * diceSize.y);
                String text = (i+1) + "," + (j+1);
                btnDice[i][j].setText(text);
                btnDice[i][j].setTextSize(22.0f);
            }
        // Help, Undo and Session each take two cells side by side on row 6, directly under the
        // grid.
        rl.addView(btnHelp = new Button(this));
        btnHelp.getLayoutParams().width = 2 * diceSize.x;
        btnHelp.getLayoutParams().height = diceSize.y;
        btnHelp.setText(R.string.help);
        btnHelp.setX(0);
        btnHelp.setY(6 * diceSize.y);
        btnHelp.setTextSize(20.0f);
        
        rl.addView(btnUndo = new Button(this));
        btnUndo.getLayoutParams().width = 2 * diceSize.x;
        btnUndo.getLayoutParams().height = diceSize.y;
        btnUndo.setText(R.string.undo);
        btnUndo.setX(2 * diceSize.x);
        btnUndo.setY(6 * diceSize.y);
        btnUndo.setTextSize(20.0f);
        
        rl.addView(btnView = new Button(this));
        btnView.getLayoutParams().width = 2 * diceSize.x;
        btnView.getLayoutParams().height = diceSize.y;
        btnView.setText(R.string.session);
        btnView.setX(4 * diceSize.x);
        btnView.setY(6 * diceSize.y);
        btnView.setTextSize(20.0f);
        
        // Listeners are attached only after every button exists, since addClickListeners
        // dereferences each of them.
        addClickListeners();
    }
}
