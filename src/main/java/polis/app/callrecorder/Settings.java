/*
 * Shows the preference screen inflated from R.layout.settings, and the framework saves each choice
 * to the default SharedPreferences.
 */
package polis.app.callrecorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the default preferences that CallRecorderService and cleanStorage read.
 */
public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);
	}
}
