/*
 * On an outgoing-call broadcast, stores the dialed number with call state "Out" in the private
 * "CALLRECORDER" preferences, replacing whatever values the previous call left there.
 */
package polis.app.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OutgoingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences settings = context.getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
    	String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
    	editor.putString("PhoneNumber", phoneNumber);
    	editor.putString("CallState", "Out");
    	editor.commit();
	}
}
