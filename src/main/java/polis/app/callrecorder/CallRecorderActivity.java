/*
 * Main screen listing recordings, playing, deleting and locking them, and toggling the recording
 * switch stored as "serviceStatus". callRecordList is the one list the adapter shows; every
 * database change is followed by updateRecordList, which refills it in place. onCreate sets up
 * views and the adapter first, optionally rebuilds the table from files, loads the list, deletes
 * expired records, drops rows whose files are gone, then sets the empty-state image. A launch
 * counter kept in preferences triggers a rating dialog.
 */
package polis.app.callrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallRecorderActivity extends Activity {

	AudioRecorder callRecorder = null;
	Button settingsButton, deleteButton, lockButton, shareButton;
	CheckBox recordingCheckbox;
	SharedPreferences pref;
	String callStatus;
	private static final String NOMEDIA_FILE = ".nomedia";
	
	MediaPlayer player = null;

	ListView recordsView;
	RecordListAdapter recordsListAdapter;

	boolean showToast;
	boolean isPlayed = false;
	int playedItem = -1;

	/**
	 * Passed to RecordListAdapter in onCreate; it is cleared and refilled rather than replaced so
	 * the adapter keeps seeing the same object.
	 */
	List<CallRecord> callRecordList = new ArrayList<CallRecord>();

	AdapterView.OnItemClickListener playSelectedRecord = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {

			playItem(pos);

		}

	};
	
	private void playItem(int pos) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse("file://" + callRecordList.get(pos).getFileName());
		intent.setDataAndType(data, "audio/mp3");
		try {
		    startActivity(intent);
		} catch (ActivityNotFoundException e) {
		    e.printStackTrace();
		}
	}

	AdapterView.OnItemLongClickListener deleteItem = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return true;
		}

	};

	View.OnClickListener recordingSettings = new View.OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(v.getContext(), Settings.class);
			startActivity(intent);

		}
	};

	/**
	 * Deletes the file and then the row for each checked record; the list is not changed inside
	 * the loop, so indexes stay valid until updateRecordList reloads it.
	 */
	View.OnClickListener deleteSelectedRecords = new View.OnClickListener() {

		public void onClick(View v) {
			DB db = new DB(v.getContext());
			for (int i = 0; i < callRecordList.size(); i++) {

				if (callRecordList.get(i).isChecked) {
					File file = new File(callRecordList.get(i).getFileName());
					file.delete();
					db.deleteRecord(callRecordList.get(i));
				}
			}
			updateRecordList();
			FrameLayout toolBar = (FrameLayout) findViewById(R.id.toolBar);
			toolBar.setVisibility(View.INVISIBLE);
			db.close();

		}
	};

	View.OnClickListener lockSelectedRecords = new View.OnClickListener() {

		public void onClick(View v) {

			DB db = new DB(v.getContext());
			for (int i = 0; i < callRecordList.size(); i++) {

				if (callRecordList.get(i).isChecked) {

					// Treats 0 as unlocked and any other value as locked, so both 0 and 1 flip;
					// the comparison unboxes the Integer, so the status must not be null.
					if (callRecordList.get(i).getLockStatus() == 0) {
						callRecordList.get(i).setLock(1);
					} else {
						callRecordList.get(i).setLock(0);
					}

					// The new lock value is written back per record before the whole list is
					// reloaded.
					db.updateRecord(callRecordList.get(i));
				}
			}

			updateRecordList();
			FrameLayout toolBar = (FrameLayout) findViewById(R.id.toolBar);
			toolBar.setVisibility(View.INVISIBLE);
			db.close();

		}
	};
	
	View.OnClickListener shareSelectedRecords = new View.OnClickListener() {

		public void onClick(View v) {
			
			// Shows only the sendFunction message; then, like the other toolbar actions, reloads
			// and hides the toolbar.
			Toast toast = Toast.makeText(v.getContext().getApplicationContext(), v.getContext().getString(R.string.sendFunction), Toast.LENGTH_LONG);
			toast.show();
			updateRecordList();
			FrameLayout toolBar = (FrameLayout) findViewById(R.id.toolBar);
			toolBar.setVisibility(View.INVISIBLE);
		}
	};

	CompoundButton.OnCheckedChangeListener recordingStateListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			SharedPreferences settings = getSharedPreferences("CALLRECORDER",
					Context.MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	
	    	// CallRecorderService rereads this flag in onCreate, onStart and onDestroy, so a
	    	// change takes effect from the next call.
	    	editor.putBoolean("serviceStatus", isChecked);  
			editor.commit();
			changeBgImage(isChecked);
		
		}
	};

	/**
	 * Deletes unlocked records older than a cutoff taken from the "deleteTime" preference. For
	 * "2days" the cutoff is now minus 172,800,000 ms. A value other than "never" that matches none
	 * of the four periods leaves the cutoff at the current time, so every unlocked record is
	 * deleted.
	 */
	public void cleanStorage() {

		String deleteTime = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("deleteTime", "never");

		if (!deleteTime.equalsIgnoreCase("never")) {

			Date currentDate = new Date();

			Long current = currentDate.getTime();

			if (deleteTime.equalsIgnoreCase("2days")) {

				current = current - (1000 * 60 * 60 * 24 * 2);

			}

			if (deleteTime.equalsIgnoreCase("1week")) {

				current = current - (1000 * 60 * 60 * 24 * 7);

			}

			if (deleteTime.equalsIgnoreCase("2weeks")) {

				current = current - (1000 * 60 * 60 * 24 * 14);

			}

			if (deleteTime.equalsIgnoreCase("1month")) {

				// 31 days is 2,678,400,000 ms, above the int limit of 2,147,483,647, so the L
				// makes this product long; the 14-day figure of 1,209,600,000 still fits in int.
				current = current - (1000L * 60 * 60 * 24 * 31);

			}
			
			int countDeleted = 0;
			DB db = new DB(this);
			for (int i = 0; i < callRecordList.size(); i++) {

				// Works on the list as loaded; files and rows are removed here, but the list
				// itself only changes in the reload below.
				if ((current > callRecordList.get(i).getCallTime()) && callRecordList.get(i).getLockStatus()==0) {
					countDeleted++;
					File file = new File(callRecordList.get(i).getFileName());
					file.delete();
					db.deleteRecord(callRecordList.get(i));
				}

			}
			db.close();
			// Skips the database reload when nothing was removed.
			if (countDeleted>0){
				updateRecordList();
			}
		}
	}

	/**
	 * Requires recordsListAdapter to exist, so it can only run after onCreate has built the
	 * adapter.
	 */
	private void updateRecordList() {
		DB db = new DB(this);
		callRecordList.clear();
		
		callRecordList.addAll(db.getAllRecords());
		db.close();
		recordsListAdapter.notifyDataSetChanged();
	}

	/**
	 * With an empty list the placeholder shows the on or off image and text by recording state;
	 * otherwise the content background is shown and both texts are blanked. It reads the current
	 * list, so it must follow the latest reload.
	 */
	private void changeBgImage(boolean isChecked) {
		ImageView bg = (ImageView) findViewById(R.id.bg_emptydata);
		
		TextView text = (TextView) findViewById(R.id.text_emptydata);
		TextView textDetails = (TextView) findViewById(R.id.text_emptydata_details);
		
		if (callRecordList.isEmpty()) {
			if (isChecked) {
				bg.setImageResource(R.drawable.bg_emptydata);
				text.setText(getString(R.string.start_recording));
				textDetails.setText(getString(R.string.start_recording_details));
			} else {
				bg.setImageResource(R.drawable.bg_emptydata_off);
				text.setText(getString(R.string.stop_recording));
				textDetails.setText(getString(R.string.stop_recording_details));
			}

		} else {
			bg.setImageResource(R.drawable.bg_content);
			text.setText("");
			textDetails.setText("");
		}

	}
	
	/**
	 * Clears isFirstRun, drops "tbl_records", then adds one unlocked row per file in
	 * /CallRecorder/ whose name splits on "_" into 6 or 7 parts; other files are skipped.
	 */
	private void firstRun() {
		SharedPreferences settings = getSharedPreferences("CALLRECORDER",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		 
		editor.putBoolean("isFirstRun",false);
		editor.commit();
		
		DB db = new DB(this);
		db.DropTable("tbl_records");
		db.close();
		DB db1 = new DB(this);
		String contactName, phoneNumber, callState = "Not set", fileName;
		Long callTime;
		Integer isLocked = 0;
		PhoneContacts contact = new PhoneContacts(this);
		File folder = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/CallRecorder/");

		// Create directory if doesn't exist.
		if (!folder.isDirectory()) {

			folder.mkdirs();
		}

		// Check for files in the folder.
		// Get the number of files in the folder.
		Integer recordNumber = 0;
		String nameParts[];

		try {
			// list() returns null when the folder cannot be read, and the resulting exception
			// leaves the count at 0.
			recordNumber = folder.list().length;

		} catch (Exception e) {
			recordNumber = 0;

		}

		for (int i = 0; i < recordNumber; i++) {
			nameParts = folder.list()[i].split("_");
			// Names follow the service's layout. "yyyy_MM_dd_HH_mm_555123_In.3gp" splits into 7
			// parts, with the state in nameParts[6]. A 6-part name has no state, and its nameParts[5]
			// is the number plus a four-character extension, which length - 4 cuts off.
			if (nameParts.length == 6 || nameParts.length == 7) {
				// The call time comes from the file's modification time, not from the date in its
				// name.
				callTime = folder.listFiles()[i].lastModified();
				fileName = folder.listFiles()[i].getAbsolutePath();
				// Each file starts as "Not set", so a 6-part name doesn't take the previous state.
				callState = "Not set";
				if (nameParts.length == 7) {
					if (nameParts[6].startsWith("Out"))
						callState = "Out";
					if (nameParts[6].startsWith("In"))
						callState = "In";
					contactName = contact.getContactName(nameParts[5]);
					phoneNumber = nameParts[5];
				} else {
					contactName = contact.getContactName(nameParts[5].substring(0,
							nameParts[5].length() - 4));
					phoneNumber = nameParts[5].substring(0, nameParts[5].length() - 4);
				}
				db1.addRecord(new CallRecord(contactName, phoneNumber,
						callState, callTime, fileName, isLocked));
			}
		}
		db1.close();
	}
	
	/**
	 * If external storage is not mounted, shows a dialog that cannot be cancelled and whose OK
	 * button finishes the activity. onCreate goes on with its setup either way.
	 */
	private boolean checkIfSDCardMount() {
		boolean mSdCardAvailable = true;
		Boolean isSDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

		if (isSDPresent) {

		} else {
			mSdCardAvailable = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					getString(R.string.sd))
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									CallRecorderActivity.this.finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		}

		return mSdCardAvailable;
	}
	
	
	/**
	 * The OK button opens the store page for the package. The Later button resets RunCount to 0,
	 * so the dialog returns on the 25th launch after that.
	 */
	private void rateApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				getString(R.string.rate))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.rateOk), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					    final String APP_PNAME ="polis.app.callrecorder";
						Intent intent = new Intent(Intent.ACTION_VIEW);
				        intent.setData(Uri.parse("market://details?id=" + APP_PNAME));
				        try {
				        	startActivity(intent);
				        } catch (ActivityNotFoundException e) {
				        	e.printStackTrace();
				        }
					}
				})
				.setNeutralButton(getString(R.string.rateLater), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SharedPreferences settings = getSharedPreferences("CALLRECORDER",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("RunCount",0);
						editor.commit();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Runs a per-record existence check only when the number of entries in the folder differs from
	 * the number of records. Rows whose file is missing are deleted and the list is reloaded.
	 * Afterwards it makes sure a .nomedia file exists in the folder.
	 */
	private void checkAllFiles(){
		DB db = new DB(this);
		int countRecords = callRecordList.size();
		File folder = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/CallRecorder/");

		// Create directory if doesn't exist.
		if (!folder.isDirectory()) {

			folder.mkdirs();
		}

		// Check for files in the folder.
		// Get the number of files in the folder.
		int countFiles = 0;

		try {
		// An unreadable folder leaves countFiles at 0, which differs from any non-empty record
		// count and forces the check.
		countFiles = folder.list().length;

		} catch (Exception e) {
		}
		if (countFiles!=countRecords){
			for (int i = 0; i < callRecordList.size(); i++) {
				File file = new File(callRecordList.get(i).getFileName());
				if (!file.exists())
					db.deleteRecord(callRecordList.get(i));
			}
			
			updateRecordList();
		}
		db.close();
		
//----create empty .nomedia file for not to index audio files in records directory---
		File file = new File(folder, NOMEDIA_FILE);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		}
	
	/**
	 * The order matters: the adapter must exist before updateRecordList; firstRun must rebuild the
	 * table before the first load; cleanStorage and checkAllFiles both work on the loaded list;
	 * changeBgImage comes last so it sees the final list.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		checkIfSDCardMount();

		setContentView(R.layout.main);

		settingsButton = (Button) findViewById(R.id.settings);
		settingsButton.setOnClickListener(recordingSettings);
		
		deleteButton = (Button) findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(deleteSelectedRecords);
		
		lockButton = (Button) findViewById(R.id.lockButton);
		lockButton.setOnClickListener(lockSelectedRecords);
		
		shareButton = (Button) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(shareSelectedRecords);

		SharedPreferences settings = getSharedPreferences("CALLRECORDER",
				Context.MODE_PRIVATE);
		 
		boolean recordingState = settings.getBoolean("serviceStatus",false);

		recordingCheckbox = (CheckBox) findViewById(R.id.ch_status);

		recordingCheckbox.setChecked(recordingState);

		recordingCheckbox.setOnCheckedChangeListener(recordingStateListener);

		recordsView = (ListView) findViewById(R.id.recordList);
		
		recordsListAdapter = new RecordListAdapter(this, R.id.record,
				callRecordList);

		recordsView.setAdapter(recordsListAdapter);

		recordsView.setOnItemClickListener(playSelectedRecord);

		
		// Defaults to true, so a fresh install rebuilds the table once; firstRun then stores
		// false.
		boolean isFirstRun = settings.getBoolean("isFirstRun", true);
		
		if (isFirstRun)
		firstRun();
		
		updateRecordList();
		
		cleanStorage();
		
		checkAllFiles();
		
		//change bg resource for empty list
		boolean isChecked = settings.getBoolean("serviceStatus", false);
		changeBgImage(isChecked);
		
		//do rate me dialog
		int runCount = settings.getInt("RunCount", 0);
		// Counts every onCreate. The dialog appears only when the count equals exactly 25, so
		// after OK the count climbs past 25 and the dialog does not appear again.
		runCount++;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("RunCount", runCount);
		editor.commit();
		if (runCount==25){
			rateApp();
		}
	}

	protected void onResume() {
		
		super.onResume();
	}
	
}
