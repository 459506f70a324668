/*
 * Records one call to a file in /CallRecorder/ for as long as CallReceiver keeps it started. Each
 * lifecycle method first checks "serviceStatus" and does nothing when recording is switched off.
 * onCreate reads the audio preferences, takes the number and state CallReceiver saved and resets
 * them, builds the file name, prepares an AudioRecorder and inserts the database row. onStart
 * starts recording, and onDestroy stops and releases the recorder and can post a notification.
 */
package polis.app.callrecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallRecorderService extends Service {

	private AudioRecorder recorderInstance = null;

	private String fileName;
	SharedPreferences pref, settings;
	SharedPreferences.Editor editor;
	boolean enableRecording, notificationEnabled, isRecorded, showQuestion;

	/**
	 * Uses the fixed id 777, so each new notification replaces the previous one; tapping it opens
	 * CallRecorderActivity.
	 */
	private void showNotification() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.new_call)).setAutoCancel(true);
		Intent notificationIntent = new Intent(this, CallRecorderActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(777, builder.build());
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		settings = getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);

		boolean enableRecording = settings.getBoolean("serviceStatus",false);

		if (enableRecording) {

			pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			// Defaults give a .3gp file with stereo, VOICE_CALL source and 44100 Hz; "line"
			// matches none of the source checks, so it keeps VOICE_CALL. fileFormat only becomes
			// the file extension.
			String fileFormat = pref.getString("fileFormat", "3gp");
			String aChannel = pref.getString("audioChannel", "stereo");
			String aSource = pref.getString("audioSource", "line");
			String aQuality = pref.getString("audioQuality", "44100");

			int audioFormat, audioChannel, audioSource, audioQuality;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			audioChannel = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			audioSource = MediaRecorder.AudioSource.VOICE_CALL;
			audioQuality = 44100;

			if (fileFormat.contains("mp4")) {
			}
			if (fileFormat.contains("amr")) {
			}
			if (aChannel.contains("mono")) {
				audioChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			}
			if (aSource.contains("mic")) {
				audioSource = MediaRecorder.AudioSource.MIC;
			}
			if (aSource.contains("uplink")) {
				audioSource = MediaRecorder.AudioSource.VOICE_UPLINK;

			}
			if (aSource.contains("downlink")) {
				audioSource = MediaRecorder.AudioSource.VOICE_DOWNLINK;

			}
			// Matched by substring, independently: "22050" gives 22050, and a value containing
			// none of the rates keeps 44100.
			if (aQuality.contains("22050")) {
				audioQuality = 22050;

			}
			if (aQuality.contains("11025")) {
				audioQuality = 11025;
			}
			if (aQuality.contains("8000")) {
				audioQuality = 8000;

			}
			
			File recordDirectory = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/CallRecorder/");

			
			 // Consumes what CallReceiver stored: the number is cleared and the state reset to
			 // "In", so a later call without an incoming number is not named after this one.
			 String callState = settings.getString("CallState", "Not set");
			 String phoneNumber = settings.getString("PhoneNumber", null);
			 
		     SharedPreferences.Editor editor = settings.edit();
		    
		     editor.putString("PhoneNumber", null);
		     editor.putString("CallState","In");
		     editor.commit();
		     
		    //if the number is hidden
				if((phoneNumber==null)||(phoneNumber.isEmpty()))
					phoneNumber = "hidden";
					
					//make a clear phone number without *
					String clearPhoneNumber = "";
					// Removes every '*', for example "*31#555" becomes "31#555".
					for (int i=0;i<phoneNumber.length();i++){
						if (phoneNumber.charAt(i)!='*')
							clearPhoneNumber = clearPhoneNumber+phoneNumber.charAt(i);
					}
					
					//format date
					SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
					Date now = new Date();
					String time = sdfDate.format(now);
					///set callrecord filename
					
					fileName = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/CallRecorder/" +time+"_"+clearPhoneNumber+"_"+callState+"."+fileFormat;

					// The directory is created only after the name is built, and before the
					// recorder is given the path.
					if (!recordDirectory.isDirectory()) {

						recordDirectory.mkdirs();
					}

			// If any step here throws, the row is not added. If the recorder was never created,
			// the start() call in onStart also throws and shows the toast there.
			try {
				recorderInstance = new AudioRecorder(false, audioSource,
						audioQuality, audioChannel, audioFormat );
				recorderInstance.setOutputFile(fileName);
				recorderInstance.prepare();
				DB db = new DB(this);
				PhoneContacts contact = new PhoneContacts(this);
				// The displayed "hidden" text replaces the marker only in the database row; the
				// file name keeps "hidden".
				if (phoneNumber=="hidden")
					 phoneNumber = getString(R.string.hidden);
				// The row is written when the recorder is prepared, before recording starts, with
				// the current time and lock 0.
				db.addRecord(new CallRecord(contact.getContactName(phoneNumber), phoneNumber, callState,now.getTime(), fileName, 0));
				db.close(); 
		
				isRecorded = true;

			} catch (Exception e) {
				isRecorded = false;
			}

		}
	}

	/**
	 * start() needs the recorder prepared in onCreate; a failure shows a toast and sets isRecorded
	 * to false.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		settings = getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);

		boolean enableRecording = settings.getBoolean("serviceStatus",false);

		if (enableRecording) {

			pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			notificationEnabled = pref.getBoolean("notificationStatus", false);

			try {
				recorderInstance.start();
				isRecorded = true;
			} catch (Exception e) {
				Toast.makeText(this, "Call Recording does not work", Toast.LENGTH_LONG).show();
				isRecorded = false;
			}

		}

	}

	@Override
	public void onDestroy() {

		settings = getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);

		boolean enableRecording = settings.getBoolean("serviceStatus",false);

		if (enableRecording) {

			pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			notificationEnabled = pref.getBoolean("notificationStatus", false);
			showQuestion = pref.getBoolean("saveReocrdQuestion", false);

			// The notification is posted only if stop() and release() both succeed, because it
			// sits inside the same try block.
			try {
				recorderInstance.stop();
				recorderInstance.release();

			if (notificationEnabled)
				showNotification();
		

			} catch (Exception e) {
				
			}

		}

	}
}
