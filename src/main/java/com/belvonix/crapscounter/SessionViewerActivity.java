/*
 * Loads one saved craps session, or every saved session when the "filename" extra is "all", into a
 * single RollValues accumulator and shows it as a table with four views. onCreate reads the
 * "filename" and "Activity" intent extras, loads the .cch layout and then the .ccr rolls, runs
 * calculateScores, and then builds the title, the first view and the three buttons. Each view
 * method clears R.id.tablelayout and rebuilds its rows from scratch, so g_view_type and
 * helpSelected together decide what is on screen. Delete removes the session's two files and
 * empties the current-file record; leaving always starts the calling screen again.
 */
package com.belvonix.crapscounter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SessionViewerActivity extends Activity
{
	/**
	 * View codes in the order the view button cycles them: from the default ROLLLIST (1) it goes
	 * to 2, then 3, then wraps to ACCUMULATORS (0), then back to 1. SELECTMAX is the highest code
	 * before the wrap.
	 */
	static int ROLLLIST = 1;
	static int ROLLGRID = 2;
	static int ACCURACY = 3;
	static int ACCUMULATORS = 0;
	static int SELECTMAX = ACCURACY;

	Point screenSize;
	float screen_ratio_x;
	float screen_ratio_y;
	int NotificationBarHeight;
	/**
	 * Collects every roll loaded in onCreate; its diceLayout decodes each stored roll character
	 * and supplies the dice shown in the title.
	 */
	RollValues rollVals;
	/**
	 * 0 while a data table is shown, 1 while help text for the current view is shown.
	 */
	int helpSelected = 0;

	/**
	 * Base name of the session, used without extension for both ".cch" and ".ccr", or the literal
	 * "all" for the combined view.
	 */
	String filename = "";
	/**
	 * Caller code from the "Activity" extra; it is compared with
	 * StaticVariables.ACTIVITY_ROLLTRACKER when leaving.
	 */
	String previousActivity = "";
	Button buttonDelete;
	
	/**
	 * Current view code, one of the constants above.
	 */
	int g_view_type = ROLLLIST;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.NotificationBarHeight = this.getStatusBarHeight();
	    screenSize = new Point();
		this.getWindowManager().getDefaultDisplay().getSize(screenSize);

		// scale relative to a 1080 x 1920 reference screen
		this.screen_ratio_x = (float) screenSize.x / 1080;
		this.screen_ratio_y = (float) screenSize.y / 1920;
		
		setContentView(R.layout.activity_session_viewer);
		rollVals = new RollValues();
		
		//detect activity calling this one
		previousActivity = this.getIntent().getStringExtra("Activity");
		// A missing extra becomes "" so the equals call in quitSessionViewer has a string to work
		// on.
		if (previousActivity == null)
			previousActivity = "";
		
		
		filename = this.getIntent().getStringExtra("filename");
		
		// Rolls must be loaded before calculateScores, because the scores are computed from
		// whatever updateSession has collected.
		generateSession();
		rollVals.calculateScores();
		
       	// The title reads diceLayout, so it comes after generateSession has loaded the layout.
       	setTitleLabel();

		// g_view_type is still ROLLLIST here, so the first screen is the roll list.
		updateTextViews();
		deleteButton();
		viewButton();
		infoButton();
	}

	/**
	 * For one session, shows the name and each die's front and top face; stored values are shown
	 * plus 1, so a stored 2 appears as 3.
	 */
	private void setTitleLabel()
	{
		TextView fname_text_view = findViewById(R.id.tv_filename);
		
    	if(filename.equals("all"))
           	fname_text_view.setText(R.string.session_all_files);
       	else
			fname_text_view.setText(filename + System.getProperty("line.separator") +
					"Left Die: " + (rollVals.diceLayout.dice[StaticVariables.DICE_LEFT][StaticVariables.FRONT]+1) + " facing you, " +
					(rollVals.diceLayout.dice[StaticVariables.DICE_LEFT][StaticVariables.TOP] + 1) + " on top" + System.getProperty("line.separator") +
					"Right Die: " + (rollVals.diceLayout.dice[StaticVariables.DICE_RIGHT][StaticVariables.FRONT] + 1) + " facing you, " +
					(rollVals.diceLayout.dice[StaticVariables.DICE_RIGHT][StaticVariables.TOP] + 1) + " on top");
	}

	/**
	 * The "all" view has no single file pair to delete, so the button is hidden; INVISIBLE keeps
	 * its place in the layout.
	 */
	private void deleteButton()
	{
		buttonDelete = findViewById(R.id.btn_delete);

		if(filename.equals("all"))
			buttonDelete.setVisibility(View.INVISIBLE);
		
		buttonDelete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Files are deleted first, then the viewer leaves, since it has nothing left to
				// show.
				deleteSession();
				quitSessionViewer();
			}
		});
	}

	private void viewButton()
	{
		Button buttonViews = findViewById(R.id.buttonview);
		
		buttonViews.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Advances to the next view, wrapping from SELECTMAX back to ACCUMULATORS.
				g_view_type++;
				
				if(g_view_type > SELECTMAX)
					g_view_type = ACCUMULATORS;
				
				// While help is showing, the help for the new view replaces it and helpSelected
				// stays 1.
				if(helpSelected == 1)
					updateHelp();
				else
					updateTextViews();
				
				showToast();
			}
		});
	}
	
	private void infoButton()
	{
		Button buttonViews = findViewById(R.id.button_info);
		
		buttonViews.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles between help text and the data table of the current view.
				if (helpSelected == 0)
				{
					updateHelp();
					helpSelected = 1;
				}
				else
				{
					updateTextViews();
					helpSelected = 0;
				}
			}
		});
	}

	/**
	 * Deletes "<filename>.ccr" and "<filename>.cch" from the app's files directory; a failed
	 * delete is only printed and the next step still runs.
	 */
	private void deleteSession()
	{
		File dir = getFilesDir();
		File ccrfile = new File(dir, filename + ".ccr");
		if(!ccrfile.delete())
		{
			System.out.println( "error!" );
		}

		File cchfile = new File(dir, filename + ".cch");
		if(!cchfile.delete())
		{
			System.out.println( "error!" );
		}

		FileOutputStream fos;
		try {
			// MODE_PRIVATE truncates the record, so writing empty bytes leaves an empty
			// current-file record whatever it named before.
			fos = openFileOutput(StaticVariables.CURRENTFILENAME, Context.MODE_PRIVATE);
			fos.write("".getBytes());
			fos.close();
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * The layout is loaded before the rolls because loadSession decodes each roll through
	 * rollVals.diceLayout.
	 */
	private void generateSession()
	{
		if(!filename.equals("all"))
		{
			load_dice_layout(filename);
			loadSession(filename);
		}
		else
			loadAll();
		
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension; returns 0 when the identifier is not
	 * found.
	 */
	public int getStatusBarHeight() 
	{ 
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	} 
	
	/**
	 * Returns the names of all files in the app's private files directory, including .cch files
	 * and the current-file record.
	 */
	private ArrayList<String> getList()
	{
		ArrayList<String> recentfiles = new ArrayList<String>();
		
		Collections.addAll(recentfiles, fileList());
		
		return recentfiles;
	}
	
	void loadAll()
	{
		String extension = "";
		ArrayList<String> recentfiles = getList();

		for(int i = 0; i < recentfiles.size(); i++)
		{
		
			try{
				// Takes the last three characters of the name; names of three characters or fewer
				// yield "" and are skipped.
				extension = recentfiles.get(i).length() > 3 ? recentfiles.get(i).substring(recentfiles.get(i).length() - 3) : "";

				if(extension.equals("ccr"))
				{
					// Each .ccr session takes its layout from the .cch file with the same base
					// name, and the layout is loaded before the rolls so they are decoded through
					// it. For example, "abc.ccr" has 7 characters, the last 3 are "ccr", and
					// cutting 4 gives "abc". Without a readable layout, the rolls go through no
					// layout, as the session's own view reads them.
					rollVals.diceLayout = new DiceLayoutInfo();
					load_dice_layout(recentfiles.get(i).substring(0, recentfiles.get(i).length() - 4));
					loadSession(recentfiles.get(i).substring(0, recentfiles.get(i).length() - 4));
				}
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	 * Reads one block of up to 200 bytes from "<filename>.cch", expecting text like
	 * StaticVariables.DEFAULT_FILE. For "LAYOUT = 3 4 5 3 4 5", indexOf("=") is 7, so the numbers
	 * start at 9 and split into six tokens. The last token keeps whatever follows, such as the
	 * line separator and the zero bytes of the unused buffer. generateLayout receives the tokens
	 * as they are. A read returning 0 or less is only printed, and any exception is swallowed,
	 * leaving the layout as it was.
	 */
	void load_dice_layout(String filename)
	{
		FileInputStream fis;
	    try{
	    	fis = openFileInput(filename + ".cch");
	    	DataInputStream in = new DataInputStream(fis);
	    	byte[] inputbuf = new byte[200];
	    	if(in.read(inputbuf) <= 0)
	    	{
	    		System.out.println( "error!" );
	    	}

	    	String str_grid = new String(inputbuf);
	    	in.close();
	        fis.close();
	    	String[] numbers = str_grid.substring(str_grid.indexOf("=") + 2).split(" ");
	       	rollVals.diceLayout.generateLayout(numbers);
	    } catch (Exception e) {}	                    		
	}

	/**
	 * Treats each byte of "<filename>.ccr" as one roll character. charToRoll turns it into a pair,
	 * and both values go to updateSession. A missing or unreadable file adds no rolls because the
	 * exception is swallowed.
	 */
	void loadSession(String filename)
	{
		FileInputStream fis;
	    try
	    {
	    	fis = openFileInput(filename + ".ccr");
	    	DataInputStream in = new DataInputStream(fis);

	    	int input;
	    	// Reads straight from fis; the DataInputStream wrapper is only closed.
	    	while ((input = fis.read()) != -1)
	    	{
	    		int[] roll = rollVals.diceLayout.charToRoll((char) input);
	    		rollVals.updateSession(roll[0], roll[1]);
	    	}
	    	
	    	in.close();
	    	fis.close();
	    } 
	    catch (Exception e) {}	                    		
	}

	/**
	 * Picks the message that matches g_view_type.
	 */
	void showToast()
	{
		Context context = getApplicationContext();
		String text = "";
		if(g_view_type == ROLLLIST)
			text = "Showing Roll Lists";
		else if(g_view_type == ACCUMULATORS)
			text = "Showing Accumulators";
		else if(g_view_type == ACCURACY)
			text = "Now Viewing Accuracy Results";
		else if(g_view_type == ROLLGRID)
			text = "Now Viewing Roll Grid";

		
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT );
		toast.show();
	}

	// Listen for buttons being pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back goes through quitSessionViewer so the caller's screen is started again explicitly.
		if(keyCode == KeyEvent.KEYCODE_BACK)  // back button
		{
			quitSessionViewer();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
    @Override
    public void onResume()
    { 
    	super.onResume();

    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	this.finish();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Starts a new RollTrackerActivity when the caller code is ACTIVITY_ROLLTRACKER, and
	 * SessionListActivity for any other code, then finishes this activity.
	 */
	private void quitSessionViewer()
    {
    	Intent quitIntent;
    	if(previousActivity.equals(StaticVariables.ACTIVITY_ROLLTRACKER))
			quitIntent = new Intent(SessionViewerActivity.this, RollTrackerActivity.class);
		else
			quitIntent = new Intent(SessionViewerActivity.this, SessionListActivity.class);
		startActivity(quitIntent);
		finish();
    }

	/**
	 * Dispatches to the table builder for the current view code.
	 */
	void updateTextViews()
	{
    	if(g_view_type == ROLLLIST)
    		updateRollList();
    	else if(g_view_type == ACCUMULATORS)
    		updateAccumulators();
    	else if(g_view_type == ROLLGRID)
    		updateRollGrid();
    	else if(g_view_type == ACCURACY)
    		updateAccuracy();
	}
	
	/**
	 * Builds one row holding the help text and a zero-width spacer; the text is chosen by the
	 * current view code.
	 */
	void updateHelp()
	{
       	TableLayout layout = findViewById(R.id.tablelayout);
       	layout.removeAllViews();

       	TableRow row = new TableRow(this);		// temporary row

       	TableRow.LayoutParams rowParams = new TableRow.LayoutParams
       			(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
       	row.setLayoutParams(rowParams);

       	TextView announcement = new TextView(this);

       	// make sure to use proper text style Api levels differ
      	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        	announcement.setTextAppearance(getApplicationContext(), R.style.white);
      	else
      		announcement.setTextAppearance(R.style.white);
      	
       	// for creating space between the columns
       	View spacer = new View(this);
       	TableRow.LayoutParams spacing = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
       	spacer.setLayoutParams(spacing);

       	row.addView(announcement);
       	row.addView(spacer);
       	
       	layout.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

       	// Lets column 0 shrink below its natural width, so long help text wraps within the screen.
       	layout.setColumnShrinkable(0, true);		// so the text wraps
       	
    	if(g_view_type == ROLLLIST)
      	{
      		announcement.setText(R.string.help_roll_list);
      	}
       	else if(g_view_type == ACCUMULATORS)
       	{
       		announcement.setText(R.string.help_accumulators);
       	}
       	else if(g_view_type == ROLLGRID)
       	{
       		announcement.setText(R.string.help_roll_grid);
       	}
       	else if(g_view_type == ACCURACY)
       	{
       		announcement.setText(R.string.help_accuracy);
       	}
	}
	

	/**
	 * Builds 12 rows of 4 cells: a header row, then one row for each total from 2 to 12. Row i
	 * shows total i+1 from index i-1, the same offset as StaticVariables.INDEX_TWO. For example,
	 * row 6 is labelled "7:" and reads softRolls[5], which is INDEX_SEVEN.
	 */
	void updateRollList()
	{
       	TableLayout layout = findViewById(R.id.tablelayout);
       	layout.removeAllViews();

       	TableRow[] row = new TableRow[12];
       	TextView[][] announcement = new TextView[12][4];

       	for(int j = 0; j < row.length; j++)
       	{
       		row[j] = new TableRow(this);
       		TableRow.LayoutParams rowParams = new TableRow.LayoutParams
       				(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
       		row[j].setLayoutParams(rowParams);
       	}

       	for(int x = 0; x < announcement.length; x++)
       	{
       		for(int i = 0; i < announcement[0].length; i++)
       		{
       			announcement[x][i] = new TextView(this);
      				
       				// make sure to use proper text style Api levels differ
       				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
       				announcement[x][i].setTextAppearance(getApplicationContext(), R.style.white);
       				else
       					announcement[x][i].setTextAppearance(R.style.white);
      				
       				// for creating space between the columns, one pixel wide
       				View spacer = new View(this);
       				// One-pixel spacer added after every cell to separate the columns.
       				TableRow.LayoutParams spacing = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
       				spacer.setLayoutParams(spacing);

       				row[x].addView(announcement[x][i]);
       				row[x].addView(spacer);
       		}

       		layout.addView(row[x], new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
       	}

   		announcement[0][0].setText(R.string.session_roll);
   		announcement[0][1].setText(R.string.session_act);
   		announcement[0][1].setGravity(Gravity.END);
   		announcement[0][2].setText(R.string.session_exp);
   		announcement[0][2].setGravity(Gravity.END);
   		announcement[0][3].setText(R.string.session_p_diff);
   		announcement[0][3].setGravity(Gravity.END);

       	// Locale.US keeps '.' as the decimal separator. "%5.1f" turns 3.5 into "  3.5", and
       	// "%+5.2f" turns 1.5 into "+1.50", so every value carries a sign.
       	for(int i = 1; i < announcement.length; i++)
       	{
       		String expectedFormatted = String.format(Locale.US, "%5.1f", rollVals.softRollsExpected[i - 1]);
       		String percentFormatted = String.format(Locale.US, "%+5.2f", rollVals.softRollsPercents[i - 1]);
       		announcement[i][0].setText((i+1) + ":");
       		announcement[i][1].setText((rollVals.softRolls[i - 1]) + "");
       		announcement[i][1].setGravity(Gravity.END);
       		announcement[i][2].setText(Html.fromHtml(expectedFormatted));
       		announcement[i][2].setGravity(Gravity.END);
       		announcement[i][3].setText(Html.fromHtml(percentFormatted));
       		announcement[i][3].setGravity(Gravity.END);
       	}
	}
	

	/**
	 * Builds a title row and then a 7 by 7 grid. Row 0 and column 0 hold the labels 1 to 6, and
	 * the corner cell stays empty. Cell [x+1][y+1] shows rolls[x][y], so rolls[2][4] sits in the
	 * row labelled 3 and the column labelled 5.
	 */
	void updateRollGrid()
	{
       	TableLayout layout = findViewById(R.id.tablelayout);
       	layout.removeAllViews();

       	TableRow[] row = new TableRow[8];
       	TextView[][] announcement = new TextView[7][7];
       	TextView title = new TextView(this);

       	for(int j = 0; j < row.length; j++)
       	{
       		row[j] = new TableRow(this);
       		TableRow.LayoutParams rowParams = new TableRow.LayoutParams
       				(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
       		row[j].setLayoutParams(rowParams);
       	}

   		title.setText(R.string.session_grid_header);
   		row[0].addView(title);
   		// The title row is added first so it sits above the grid, with default layout parameters.
   		layout.addView(row[0]);


       	for(int x = 0; x < announcement.length; x++)
       	{
       		for(int i = 0; i < announcement[0].length; i++)
       		{
       			announcement[x][i] = new TextView(this);
      				
      				// make sure to use proper text style Api levels differ
       				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
       				announcement[x][i].setTextAppearance(getApplicationContext(), R.style.white);
       				else
       					announcement[x][i].setTextAppearance(R.style.white);
      				
       				announcement[x][i].setGravity(Gravity.END);
       				
       				// for creating space between the columns, one pixel wide
       				View spacer = new View(this);
       				TableRow.LayoutParams spacing = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
       				spacer.setLayoutParams(spacing);

       				row[x + 1].addView(announcement[x][i]);
       				row[x + 1].addView(spacer);
       		}

       		layout.addView(row[x + 1], new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
       	}

       	for(int i = 0; i < 6; i++)
       	{
       		String label = (i + 1) + ":";
       		announcement[0][i + 1].setText(label);
       		announcement[i + 1][0].setText(label);
       	}

       	// The loops follow rolls' own dimensions, so rolls must fit 6 by 6 for every target cell
       	// to exist.
       	for(int x = 0; x < rollVals.rolls.length; x++)
			for(int y = 0; y < rollVals.rolls[0].length; y++)
			{
	    		// "%4d" right-aligns counts in four characters, for example 7 becomes "   7".
	    		String countFormatted = String.format(Locale.US, "%4d", rollVals.rolls[x][y]);
	    		announcement[x + 1][y + 1].setText(Html.fromHtml(countFormatted));
			}
	}
	

	/**
	 * Puts all statistics into a single row. Cell 1 holds the labels and cell 2 holds the values,
	 * and both are split into lines by <br/>. A value line must sit at the same position as its
	 * label: the four ratio lines, a blank, Total Sevens, three roll lines, a blank, then the two
	 * point lines. Adding a statistic needs a matching line in both strings.
	 */
	void updateAccumulators()
	{
       	TableLayout layout = findViewById(R.id.tablelayout);
       	layout.removeAllViews();

       	TableRow[] row = new TableRow[4];
       	TextView[][] announcement = new TextView[1][4];

       	for(int j = 0; j < row.length; j++)
       	{
       		row[j] = new TableRow(this);
       		TableRow.LayoutParams rowParams = new TableRow.LayoutParams
       				(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
       		row[j].setLayoutParams(rowParams);
       	}

       	for(int x = 0; x < announcement.length; x++)
       	{
       		for(int i = 0; i < announcement[0].length; i++)
       		{
       			announcement[x][i] = new TextView(this);
      				
      				// make sure to use proper text style Api levels differ
       				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
       				announcement[x][i].setTextAppearance(getApplicationContext(), R.style.white);
       				else
       					announcement[x][i].setTextAppearance(R.style.white);
      				
       				// for creating space between the columns, one pixel wide
       				View spacer = new View(this);
       				TableRow.LayoutParams spacing = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
       				spacer.setLayoutParams(spacing);

       				row[x].addView(announcement[x][i]);
       				row[x].addView(spacer);
       		}

       		layout.addView(row[x], new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
       	}


    	// "%6.5f" prints five decimals, for example 6.25 becomes "6.25000".
    	String SRRFormatted = String.format(Locale.US, "%6.5f", rollVals.SRR);
    	String boxSRRFormatted = String.format(Locale.US, "%6.5f", rollVals.BoxSRR);
    	String PSRRformatted = String.format(Locale.US, "%6.5f", rollVals.PSRR);
    	String PVformatted = String.format(Locale.US, "%6.5f", rollVals.pValue);

		String info1 = 
	    	"<font color='#FFFFFF'>SRR:<br/>Box SRR:<br/>SOR:<br/>Chi Square<br/><br/>Total Sevens:<br/>Total Rolls:<br/>Current Streak:<br/>Longest Streak:<br/><br/>Points Hit<br/>Points Missed<br/></font>";	

		String info2;
       	// Green above 6, white at exactly 6, red below. PSRR uses the same thresholds, while Box
       	// SRR switches at 5.
       	if(rollVals.SRR > 6)
       		info2 = "<font color='#00FF00'>" + SRRFormatted + "<br/></font>";
       	else if(rollVals.SRR == 6)
       		info2 = "<font color='#FFFFFF'>" + SRRFormatted + "<br/></font>";
       	else
       		info2 = "<font color='#FF0000'>" + SRRFormatted + "<br/></font>";


       	if(rollVals.BoxSRR > 5)
       		info2 += "<font color='#00FF00'>" + boxSRRFormatted + "<br/></font>";
       	else if(rollVals.BoxSRR == 5)
       		info2 += "<font color='#FFFFFF'>" + boxSRRFormatted + "<br/></font>";
       	else
       		info2 += "<font color='#FF0000'>" + boxSRRFormatted + "<br/></font>";


       	if(rollVals.PSRR > 6)
       		info2 += "<font color='#00FF00'>" + PSRRformatted + "<br/></font>";
       	else if(rollVals.PSRR == 6)
       		info2 += "<font color='#FFFFFF'>" + PSRRformatted + "<br/></font>";
       	else
       		info2 += "<font color='#FF0000'>" + PSRRformatted + "<br/></font>";

       	
       	// The colours run the other way here: green at 0.1 or less, white up to 0.14, red above.
       	// The extra <br/> makes the blank line that comes before Total Sevens.
       	if(rollVals.pValue <= .1)
       		info2 += "<font color='#00FF00'>" + PVformatted + "<br/><br/></font>";
       	else if(rollVals.pValue <= .14)
       		info2 += "<font color='#FFFFFF'>" + PVformatted + "<br/><br/></font>";
       	else
       		info2 += "<font color='#FF0000'>" + PVformatted + "<br/><br/></font>";

       	
       	// The sevens count takes its colour from SRR, not from its own value.
       	if(rollVals.SRR > 6)
       		info2 += "<font color='#00FF00'>" + rollVals.softRolls[StaticVariables.INDEX_SEVEN] + "<br/></font>";
       	else if(rollVals.SRR == 6)
       		info2 += "<font color='#FFFFFF'>" + rollVals.softRolls[StaticVariables.INDEX_SEVEN] + "<br/></font>";
       	else
       		info2 += "<font color='#FF0000'>" + rollVals.softRolls[StaticVariables.INDEX_SEVEN] + "<br/></font>";

       	
		String info3 = 
	    	"<font color='#FFFFFF'>" + rollVals.totalRolls + "<br/>" + rollVals.currentStreak + "<br/>" + rollVals.longestStreak 
	    	+ "<br/><br/>" + rollVals.pointsLanded + "<br/>" + rollVals.pointsMissed + "</font><br/>";

      	
 		announcement[0][1].setText(Html.fromHtml(info1));
       	announcement[0][2].setText(Html.fromHtml(info2 + info3));
		announcement[0][2].setGravity(Gravity.END);
	}


	/**
	 * Builds 7 rows of 4 cells: a header row, then one row per accuracy category. Row i reads
	 * resultScores[i-1], so row 1 is IN_SYNC (0) and row 6 is TWO_YAW (5), matching the labels set
	 * below. Header cell [0][0] stays empty.
	 */
	void updateAccuracy()
	{
       	TableLayout layout = findViewById(R.id.tablelayout);
       	layout.removeAllViews();

       	TableRow[] row = new TableRow[7];
       	TextView[][] announcement = new TextView[7][4];

       	for(int j = 0; j < row.length; j++)
       	{
       		row[j] = new TableRow(this);
       		TableRow.LayoutParams rowParams = new TableRow.LayoutParams
       				(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
       		row[j].setLayoutParams(rowParams);
       	}

       	for(int x = 0; x < announcement.length; x++)
       	{
       		for(int i = 0; i < announcement[0].length; i++)
       		{
       			announcement[x][i] = new TextView(this);
      				
      				// make sure to use proper text style Api levels differ
       				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
       				announcement[x][i].setTextAppearance(getApplicationContext(), R.style.white);
       				else
       					announcement[x][i].setTextAppearance(R.style.white);
      				
       				// for creating space between the columns, one pixel wide
       				View spacer = new View(this);
       				TableRow.LayoutParams spacing = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
       				spacer.setLayoutParams(spacing);

       				row[x].addView(announcement[x][i]);
       				row[x].addView(spacer);
       		}

       		layout.addView(row[x], new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
       	}

       	for(int i = 1; i < announcement.length; i++)
       	{
       		String expectedFormatted = String.format(Locale.US, "%5.1f", rollVals.resultScoresExpected[i - 1]);
       		String percentFormatted = String.format(Locale.US, "%+5.2f", rollVals.resultScoresPercents[i - 1]);
       		announcement[i][1].setText((rollVals.resultScores[i - 1]) + "");
       		announcement[i][1].setGravity(Gravity.END);
       		announcement[i][2].setText(Html.fromHtml(expectedFormatted));
       		announcement[i][2].setGravity(Gravity.END);
       		announcement[i][3].setText(Html.fromHtml(percentFormatted));
       		announcement[i][3].setGravity(Gravity.END);
       	}
       	
       	

   		announcement[0][1].setText(R.string.session_act);
   		announcement[0][1].setGravity(Gravity.END);
   		announcement[0][2].setText(R.string.session_exp);
   		announcement[0][2].setGravity(Gravity.END);
   		announcement[0][3].setText(R.string.session_p_diff);
   		announcement[0][3].setGravity(Gravity.END);

   		announcement[1][0].setText(R.string.session_in_sync);
   		announcement[2][0].setText(R.string.session_1_shift);
   		announcement[3][0].setText(R.string.session_2_shift);
   		announcement[4][0].setText(R.string.session_l_yaw);
   		announcement[5][0].setText(R.string.session_r_yaw);
   		announcement[6][0].setText(R.string.session_2_yaw);
	}
}
