/*
 * Reacts to phone-state broadcasts by starting CallRecorderService when the phone goes off-hook
 * and stopping it when the phone returns to idle. Before that, any "incoming_number" extra is
 * saved with state "In" in the "CALLRECORDER" preferences, where the service reads them to name
 * the recording. A ringing state matches no case, so it only records the number.
 */
package polis.app.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

	
	private Integer callState = 0;

	private String phoneNumber = null;

	
	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences settings = context.getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		
		
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Only broadcasts that carry "incoming_number" overwrite the saved number; other
		// broadcasts leave whatever the service last stored.
		phoneNumber = intent.getExtras().getString("incoming_number");
		
		if (phoneNumber != null) {
			//asociate phone number with current Recorder instance
			
			editor.putString("PhoneNumber", phoneNumber);
	        editor.putString("CallState","In");
	        editor.commit();

		}
		
		Intent serviceIntent = new Intent(context, CallRecorderService.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// The state is read from TelephonyManager at this moment, not from the intent.
		callState = telephony.getCallState();
		switch (callState) {

		case TelephonyManager.CALL_STATE_IDLE:
			context.stopService(serviceIntent);
			break;
	     
		case TelephonyManager.CALL_STATE_OFFHOOK:
			context.startService(serviceIntent);
			break;
		
		}
	}

}
