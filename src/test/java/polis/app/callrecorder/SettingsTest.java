/*
 * Checks that the settings screen defines every key the rest of the code reads, and that a choice
 * made there reaches the service.
 */
package polis.app.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void listsTheKeysTheCodeReadsAndTheServiceUsesTheChoice() throws Exception {
		Settings settings = Robolectric.setupActivity(Settings.class);
		// The keys are listed as the code spells them, including "saveReocrdQuestion". A key
		// renamed in the layout fails with that key as the assertion message.
		for (String key : new String[] { "deleteTime", "audioSource", "audioChannel", "fileFormat",
				"audioQuality", "notificationStatus", "saveReocrdQuestion" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		((ListPreference) settings.findPreference("audioSource")).setValue("mic");

		// Mounted storage and serviceStatus true are what make the service build a recorder.
		// Without them recorderOf would return null and shadowOf would fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE)
				.edit().putBoolean("serviceStatus", true).commit();
		CallRecorderService service = Robolectric.buildService(CallRecorderService.class).create().get();
		assertEquals(MediaRecorder.AudioSource.MIC,
				shadowOf(CallRecorderServiceTest.recorderOf(service)).getAudioSource());
	}
}
