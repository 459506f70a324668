/*
 * Robolectric tests for the call broadcasts and CallRecorderService. Phone-state and outgoing-call
 * broadcasts are expected to write PhoneNumber and CallState into "CALLRECORDER" and to start or
 * stop the service. A created service reads those values and the default preferences, adds a DB
 * row and starts recording. Tests reach its MediaRecorder by reflection, so the field names
 * recorderInstance and recorder are tied to these tests.
 */
package polis.app.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecorderServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = app.getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);

	@Before
	public void switchOnWithStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.edit().putBoolean("serviceStatus", true).commit();
	}

	/** The MediaRecorder behind the service's AudioRecorder, or null when it made none. */
	static MediaRecorder recorderOf(CallRecorderService service) throws Exception {
		Object audioRecorder = read(service, "recorderInstance");
		return audioRecorder == null ? null : (MediaRecorder) read(audioRecorder, "recorder");
	}

	private static Object read(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to its receivers before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void phoneState(int callState, String incomingNumber) {
		// The shadow TelephonyManager's state and the broadcast's EXTRA_STATE are set together, so
		// a receiver that reads either sees the same state. Any state other than IDLE is sent as
		// OFFHOOK.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, callState == TelephonyManager.CALL_STATE_IDLE
						? TelephonyManager.EXTRA_STATE_IDLE : TelephonyManager.EXTRA_STATE_OFFHOOK)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber));
	}

	@Test
	public void incomingCallStoresNumberAndStartsThenStopsService() {
		// An OFFHOOK state with an incoming number should store the number with state "In" and
		// start the service. The later IDLE broadcast should stop the service and leave
		// PhoneNumber in place.
		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "555123");
		assertEquals("555123", settings.getString("PhoneNumber", null));
		assertEquals("In", settings.getString("CallState", null));
		assertEquals(CallRecorderService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		phoneState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(CallRecorderService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("555123", settings.getString("PhoneNumber", null));
	}

	@Test
	public void recordsOutgoingCallIntoNamedFileAndRowWithContactName() throws Exception {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)
				.addContact("Ann", "555123");
		// The preference strings are expected to map "downlink" to VOICE_DOWNLINK and "8000" to an
		// 8000 Hz sampling rate. notificationStatus true makes the notification that destroy
		// posts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("audioSource", "downlink")
				.putString("audioQuality", "8000").putBoolean("notificationStatus", true).commit();
		broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "555123"));
		assertEquals("555123", settings.getString("PhoneNumber", null));
		assertEquals("Out", settings.getString("CallState", null));

		ServiceController<CallRecorderService> service =
				Robolectric.buildService(CallRecorderService.class).create().startCommand(0, 1);
		CallRecord row = new DB(app).getLastRecord();
		assertEquals("Ann", row.getContactName());
		assertEquals("555123", row.getPhoneNumber());
		assertEquals("Out", row.getCallState());
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallRecorder/";
		assertTrue(row.getFileName(), row.getFileName().startsWith(folder));
		assertTrue(row.getFileName(), row.getFileName().substring(folder.length())
				.matches("\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_555123_Out\\.3gp"));
		ShadowMediaRecorder recorder = shadowOf(recorderOf(service.get()));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.VOICE_DOWNLINK, recorder.getAudioSource());
		assertEquals(8000, recorder.getAudioSamplingRate());
		assertEquals(row.getFileName(), recorder.getOutputPath());

		// Destroying the service should release the recorder and post notification id 777.
		service.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(777));
	}

	@Test
	public void starsLeaveTheFileNameAndNoNumberIsHidden() throws Exception {
		// Stars are stripped from the number in the file name, so *31*555 becomes 31555. Only
		// create is called here, so recording must already begin in onCreate.
		settings.edit().putString("PhoneNumber", "*31*555").putString("CallState", "In").commit();
		CallRecorderService starred = Robolectric.buildService(CallRecorderService.class).create().get();
		assertTrue(shadowOf(recorderOf(starred)).getOutputPath().endsWith("_31555_In.3gp"));
		// The second service is created without PhoneNumber being reset, yet it is expected to
		// write a _hidden_ file, so the first service must leave no stored number behind. Its row
		// should carry R.string.hidden as the number.
		CallRecorderService hidden = Robolectric.buildService(CallRecorderService.class).create().get();
		assertTrue(shadowOf(recorderOf(hidden)).getOutputPath().endsWith("_hidden_In.3gp"));
		List<CallRecord> rows = new DB(app).getAllRecords();
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).getPhoneNumber().equals(app.getString(R.string.hidden))
				|| rows.get(1).getPhoneNumber().equals(app.getString(R.string.hidden)));
	}

	@Test
	public void switchOffRecordsNothing() throws Exception {
		// With serviceStatus false the service must build no AudioRecorder and add no row, even
		// when a number is stored and the service is destroyed.
		settings.edit().putBoolean("serviceStatus", false).putString("PhoneNumber", "555123").commit();
		ServiceController<CallRecorderService> service =
				Robolectric.buildService(CallRecorderService.class).create().startCommand(0, 1);
		assertNull(recorderOf(service.get()));
		service.destroy();
		assertTrue(new DB(app).getAllRecords().isEmpty());
	}
}
