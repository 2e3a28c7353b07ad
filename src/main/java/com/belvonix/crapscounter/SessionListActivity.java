/*
 * Lists the saved dice sessions kept in app-private storage and manages them. Each session is a
 * .ccr roll file plus a .cch layout file, both named by creation time, and a separate
 * CURRENTFILENAME file holds the name of the session in use. createSession writes all three and
 * opens the layout screen. Buttons delete every session, copy all private files to or from
 * Downloads/DiceControl, or turn each .ccr into a CSV of die faces in Downloads/DiceControlCSV;
 * the last three run only once checkPermissions passes. Tapping a row or "view all" opens
 * SessionViewerActivity with a "filename" extra.
 */
package com.belvonix.crapscounter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class SessionListActivity extends Activity {
	Button buttonNewSession;
	Button buttonDelete;
	Button buttonViewAll;
	Button buttonBackUp;
	Button buttonExport;
	Button buttonRestore;
	private ListView mainListView;
	/**
	 * A fresh RollValues is made for each exported session and is used only for its diceLayout to
	 * decode rolls.
	 */
	RollValues rollValuesExport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_session_info);
		mainListView=findViewById(R.id.listView1);
		// Runs before the buttons are wired; with no stored files it immediately calls
		// createSession, which starts the layout screen.
		populateList();
		deleteButton();
		createButton();
		restoreButton();
		backUpButton();
		exportButton();
		viewAllButton();
		listViewClickSetup();
	}

	public void listViewClickSetup(){
		mainListView.setOnItemClickListener((parent, view, position, id) -> {
			String info=parent.getItemAtPosition(position).toString();
			// Rows show full file names, so the last four characters, ".ccr", are dropped to pass
			// the bare session name.
			viewSession(info.substring(0,info.length()-4));
		});
	}

	private void deleteButton(){
		buttonDelete=findViewById(R.id.btn_delete);
		buttonDelete.setOnClickListener(v -> {
            AlertDialog alertDialog=new AlertDialog.Builder(SessionListActivity.this).create();
            alertDialog.setMessage("This will delete ALL sessions");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"DELETE",
                    (dialog, which) -> deleteAll());
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"CANCEL",
                    (dialog, which) -> {
                    });
            alertDialog.show();
        });
	}

	private void restoreButton(){
		buttonRestore=findViewById(R.id.btn_restore);
		buttonRestore.setOnClickListener(v -> {
            if (checkPermissions()){
                restoreFiles();
            }
        });
	}

	private void exportButton(){
		buttonExport=findViewById(R.id.btn_export);
		buttonExport.setOnClickListener(v -> {
            if (checkPermissions()){
                loadAllExport();
            }
        });
	}

	private void backUpButton(){
		buttonBackUp=findViewById(R.id.btn_back_up);
		buttonBackUp.setOnClickListener(v -> {
            if (checkPermissions()){
                backUpFiles();
            }
        });
	}

	/**
	 * On API 23 (M) and later, a missing write permission triggers the system request (code 1) and
	 * returns false, so the tapped action does not run and the user must tap again after granting.
	 */
	public boolean checkPermissions(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		}
		return true;
	}

	public void restoreFiles(){
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"DiceControl");
		if(!dir.mkdirs()){
			System.out.println("error!");
		}
		// listFiles gives null when the folder cannot be listed; then nothing is copied, yet the
		// success toast still shows.
		File[] srDir = dir.listFiles();
		if(srDir!=null){
			for(File file : srDir){
				try {
					// Files keep their names, so each restored file replaces the private file of
					// the same name.
					copyFile(dir+File.separator+file.getName(),getFilesDir()+File.separator+file.getName());
				}catch (Exception e){
					Toast.makeText(this.getApplicationContext(), "Error exporting files", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
		Toast.makeText(this.getApplicationContext(), "Imported from Downloads/DiceControl", Toast.LENGTH_SHORT).show();
		populateList();
	}

	public void backUpFiles(){
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"DiceControl");
		if(!dir.mkdirs() && !dir.isDirectory()){
			System.out.println("error!");
		}
		// fileList returns every private file, not only sessions, so the current-session file is
		// copied too.
		for (String file:fileList()
			 ) {
			try {
				copyFile(getFilesDir()+File.separator+file,dir+File.separator+file);
			}catch (Exception e){
				Toast.makeText(this.getApplicationContext(), "Error exporting files", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		Toast.makeText(this.getApplicationContext(), "Exported to Downloads/DiceControl", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies the whole file with FileChannel.transferTo. If the input cannot be opened, the
	 * FileNotFoundException is only printed, nothing is written and the caller sees no error.
	 */
	private void copyFile(String inputPath, String outputPath) throws IOException {
		File out=new File(outputPath);
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			inputChannel = new FileInputStream(inputPath).getChannel();
			outputChannel = new FileOutputStream(out).getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if (inputChannel != null) {
				inputChannel.transferTo(0, inputChannel.size(), outputChannel);
			}
		} finally {
			// Both channels are closed even when the transfer throws, and that IOException still
			// reaches the caller.
			if (inputChannel != null) {
				inputChannel.close();
			}
			if (outputChannel != null) {
				outputChannel.close();
			}
		}
	}

	private ArrayList<String> getList(){
		ArrayList<String> currentFiles=new ArrayList<>();
		Collections.addAll(currentFiles, fileList());
		return currentFiles;
	}

	void loadAllExport(){
		ArrayList<String> currentFiles=getList();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"DiceControlCSV");
		if(!dir.mkdirs() && !dir.isDirectory()){
			System.out.println("error!");
		}
		for (int j=0;j<currentFiles.size();j++) {
			try{
				// Only names ending in "ccr" are exported; names of three characters or fewer
				// count as having no extension.
				String extension=currentFiles.get(j).length()>3? currentFiles.get(j).substring(currentFiles.get(j).length() - 3):"";
				if (extension.equals("ccr")) {
					System.out.println("SSLA  : loadAllExport : "+currentFiles.get(j).substring(0, currentFiles.get(j).length() - 4));
					rollValuesExport=new RollValues();
					// The layout must be loaded first, because loadForExport decodes rolls through
					// this same diceLayout.
					loadDiceLayoutExport(currentFiles.get(j).substring(0, currentFiles.get(j).length() - 4));
					loadForExport(currentFiles.get(j).substring(0, currentFiles.get(j).length() - 4),
							dir);
				}
			} catch (Exception e) {
				Toast.makeText(this.getApplicationContext(), "Error exporting files", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
		Toast.makeText(this.getApplicationContext(), "Exported to Downloads/DiceControlCSV", Toast.LENGTH_SHORT).show();
	}

	void loadForExport(String filename, File directory){
		try{
			FileInputStream fIn = openFileInput(filename+".ccr" );
			DataInputStream inputStream=new DataInputStream(fIn);
			FileOutputStream out=new FileOutputStream(directory+File.separator+filename+".csv");
			PrintWriter pw = new PrintWriter(out);
			int c;
			// Each byte of the .ccr is read as one roll and decoded by charToRoll into a pair
			// whose entries are written plus one, so {2,5} becomes the line "3,6".
			while((c= fIn.read())!=-1){
				int[] value=rollValuesExport.diceLayout.charToRoll( (char) c);
				pw.print( (value[0]+1)+","+(value[1]+1)+System.getProperty("line.separator"));
			}
			pw.flush();
			pw.close();
			inputStream.close();
			fIn.close();
		}catch(Exception e){
			// Any failure, a missing .ccr included, is only printed, so loadAllExport's toast
			// still reports success.
			System.out.println("SSLA  : loadForExport : ERROR " + e);
		}
	}

	void loadDiceLayoutExport(String filename){
		try{
			FileInputStream fIn = openFileInput(filename+".cch" );
			DataInputStream inputStream=new DataInputStream(fIn);
			// Takes at most 200 bytes in one read, then decodes the whole buffer rather than only
			// the bytes read.
			byte[] buffer= new byte[200];
			int read= inputStream.read(buffer);
			if (read<=0){
				System.out.println("error!");
			}
			String result= new String(buffer);
			inputStream.close();
			fIn.close();
			// Positions start two characters after the first "=" and are split on single spaces;
			// any failure leaves the layout as the new DiceLayoutInfo had it.
			result=result.substring(result.indexOf("=")+2);
			String[] positions=result.split(" ");
			rollValuesExport.diceLayout.generateLayout(positions);
		}
		catch(Exception ignored) {

		}
	}

	private void createButton(){
		buttonNewSession=findViewById(R.id.btn_new_session);
		buttonNewSession.setOnClickListener(v -> createSession());
	}

	private void viewAllButton(){
		buttonViewAll=findViewById(R.id.btn_view_all);
		buttonViewAll.setOnClickListener(v -> viewSession("all"));
	}

	private void deleteAll(){
		File appDir = this.getFilesDir();
		String files[]=this.fileList();
		for (String string:files
		) {
			File myFile = new File(appDir, string);
			String extension=string.substring(Math.max(0, string.length() - 3));
			// Only files whose names end in ccr or cch are removed; every other private file is
			// kept.
			if (extension.equals("ccr")||extension.equals("cch")){
				boolean deleted = myFile.delete();
				System.out.println("TEST "+string+" "+deleted);
			}else{
				System.out.println("TEST : FILE NOT DELETED "+string);
			}
		}
		buttonNewSession.setEnabled(true);
		// A replacement session is made at once; with the .cch files gone, checkPreviousLayout
		// returns "" and the new session uses DEFAULT_FILE.
		createSession();
	}

	public void createSession(){
		Calendar cal = Calendar.getInstance();
		// Names take the form month-day-year,hour-minute with a 1-based month, a space-padded hour
		// and a zero-padded minute, so 9:05 ends in " 9-05". Two sessions made in the same minute
		// share a name, and openFileOutput overwrites the first one's files.
		String prettyTime=String.format("%d-%d-%d,%s",
				(cal.get(Calendar.MONTH)+1),
				cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.YEAR),
				String.format("%2d-%02d",cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE)));
		// The previous layout must be read before CURRENTFILENAME is rewritten below, since
		// checkPreviousLayout finds the old session through it; the new .cch then inherits that
		// layout.
		String previousLayout=checkPreviousLayout();
		if (previousLayout.equals("")){
			previousLayout=StaticVariables.DEFAULT_FILE;
		}
		try {
			FileOutputStream fOut = openFileOutput(prettyTime+".ccr",
					MODE_PRIVATE); //name of file in internal memory to save to
			// The roll file starts empty.
			fOut.write("".getBytes());
			fOut.close();

			FileOutputStream fOut2 = openFileOutput(prettyTime+".cch",
					MODE_PRIVATE); //name of file in internal memory to save to
			fOut2.write(previousLayout.getBytes());
			fOut2.close();
			FileOutputStream out=openFileOutput(StaticVariables.CURRENTFILENAME,
					MODE_PRIVATE);
			out.write(prettyTime.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The layout screen receives the new session's .cch name.
		quitSessions(StaticVariables.ACTIVITY_LAYOUT,prettyTime+".cch");
	}

	/**
	 * Returns "" on any failure, an empty file included, so that createSession uses the default
	 * layout.
	 */
	private String checkPreviousLayout(){
		String result="";
		try {
			String currentFile=getCurrentFile();
			if (currentFile.equals("")){
				return "";
			}
			FileInputStream fIn2 = openFileInput(currentFile+".cch" );
			DataInputStream inputStream2=new DataInputStream(fIn2);
			byte[] buffer2= new byte[200];
			// A single read takes at most 200 bytes, so a longer layout text is cut at that
			// length.
			int read=inputStream2.read(buffer2);
			if (read<=0){
				System.out.println("error!");
			}
			result= new String(buffer2, 0, read);
			inputStream2.close();
			fIn2.close();
		}
		catch(Exception ignored) {
		}
		return result;
	}

	/*
	 * returns the time string of the file that is currently being used
	 */
	public String getCurrentFile(){
		String result="";
		try {
			FileInputStream fIn = openFileInput(StaticVariables.CURRENTFILENAME);
			DataInputStream inputStream=new DataInputStream(fIn);
			byte[] buffer= new byte[200];
			int read= inputStream.read(buffer);
			if (read<=0){
				System.out.println("error!");
			}
			result= new String(buffer);
			inputStream.close();
			fIn.close();
		} catch (Exception e) {
			// A missing pointer file is printed and yields "", which checkPreviousLayout treats as
			// having no previous layout.
			e.printStackTrace();
		}
		// The whole 200-byte buffer was decoded, so trim strips the trailing zero characters along
		// with whitespace.
		return result.trim();
	}

	/**
	 * @param word the word to get the extension for
	 * @return the extension of the given word
	 */
	private String getExtension(String word){
		// Names shorter than 3 chars have no extension, and populateList calls this on every
		// internal file.
		if (word.length()==3){
			return word;
		}else if (word.length()>3){
			return word.substring(word.length()-3);
		}
		return "";
	}

	private void populateList(){
		ArrayList<String> list=new ArrayList<>();
		//adapter that displays the list view to the user;  contains a list and is dependent on the screen
		ArrayAdapter<String> adapter=new ArrayAdapter<>(this,R.layout.row_view,list);
		String files[]=this.fileList();
		// With no private files at all, a first session is created, which also opens the layout
		// screen, before listing.
		if (files.length==0){
			createSession();
			files=this.fileList();
		}
		for (String string:files
		) {
			String extension=getExtension(string);
			// Only .ccr names are listed, extension included; the click handler strips it.
			if(extension.equals("ccr")){
				adapter.add(string);
			}
		}
		mainListView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			//SET THE ACTIVITY THE APP SHOULD RETURN TO GOES HERE
			quitSessions(StaticVariables.ACTIVITY_MAIN,"NoFile");
			// Back goes to MenuActivity with "NoFile" as the filename, and returning true stops
			// the default back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop(){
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

	private void viewSession(String filename){
		Intent intent = new Intent(this, SessionViewerActivity.class);
		// filename is either a bare session name or "all" from the view-all button.
		intent.putExtra("filename",filename);
		startActivity(intent);
	}

	private void quitSessions(String constant,String filename){
		Intent nextScreen = null;
		// An unmatched constant leaves nextScreen null and nothing starts; each target gets the
		// filename plus an "Activity" extra naming this screen as the caller.
		switch (constant) {
			//ACTIVITIES THE SCREEN CAN GO TO
			case StaticVariables.ACTIVITY_ROLLTRACKER:
				nextScreen = new Intent(this, RollTrackerActivity.class);
				break;
			case StaticVariables.ACTIVITY_LAYOUT:
				nextScreen = new Intent(this, DiceLayoutActivity.class);
				break;
			case StaticVariables.ACTIVITY_MAIN:
				nextScreen = new Intent(this, MenuActivity.class);
				break;
		}
		if (nextScreen!=null){
			nextScreen.putExtra("filename",filename);
			nextScreen.putExtra("Activity", StaticVariables.ACTIVITY_SESSION_LIST);
			startActivity(nextScreen);
		}
	}
}
