/*
 * Robolectric tests that drive CallRecorderActivity against mounted emulated storage, the
 * "CALLRECORDER" preference file and the DB table. Each test seeds files and rows through store,
 * then launches the activity, usually through launchAfterFirstRun. It then checks list rows,
 * toolbar visibility, dialogs, started intents and what is left on disk and in the DB. Rows are
 * read by building fresh views from the list adapter, so each check sees the adapter's state at
 * that moment.
 */
package polis.app.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallRecorderActivityTest {

	/**
	 * One day in milliseconds, 86,400,000. It is a long so that expressions such as now - 3 * DAY
	 * stay in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The activity's own preference file, which holds isFirstRun, serviceStatus and RunCount,
	 * unlike the default preferences that hold deleteTime.
	 */
	private final SharedPreferences settings = app.getSharedPreferences("CALLRECORDER", Context.MODE_PRIVATE);
	private File folder;

	/**
	 * Runs before every test, so each test starts with storage mounted and the CallRecorder folder
	 * in place. withoutStorageDialogOkFinishes then sets the state to unmounted.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "CallRecorder");
		folder.mkdirs();
	}

	/**
	 * Creates an empty file named after the number plus a DB row for contact "Ann". Numbers must
	 * therefore differ within a test, or a second call reuses the same file. A lock value of 1 is
	 * what the tests treat as locked.
	 */
	private File store(String number, String state, long time, int lock) throws Exception {
		File file = new File(folder, number + ".3gp");
		file.createNewFile();
		new DB(app).addRecord(new CallRecord("Ann", number, state, time, file.getAbsolutePath(), lock));
		return file;
	}

	/**
	 * With isFirstRun false the launch skips rebuilding the table from files, so only the rows
	 * that store added are listed.
	 */
	private CallRecorderActivity launchAfterFirstRun() {
		settings.edit().putBoolean("isFirstRun", false).commit();
		return Robolectric.setupActivity(CallRecorderActivity.class);
	}

	private static View row(CallRecorderActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.recordList);
		// Passes a null convertView, so each call inflates a new row. Callers must call row again
		// after an action to see the updated icons.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int imageOf(View view, int id) {
		ImageView image = (ImageView) view.findViewById(id);
		// Gives 0 when the ImageView has no drawable, otherwise the resource id the drawable was
		// made from, so results compare directly with R.drawable ids.
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private List<String> storedNumbers() {
		List<String> numbers = new ArrayList<String>();
		for (CallRecord record : new DB(app).getAllRecords()) {
			numbers.add(record.getPhoneNumber());
		}
		return numbers;
	}

	@Test
	public void launchShowsEmptyListWithOffArtwork() {
		CallRecorderActivity activity = Robolectric.setupActivity(CallRecorderActivity.class);
		assertEquals(0, ((ListView) activity.findViewById(R.id.recordList)).getCount());
		assertFalse(((CheckBox) activity.findViewById(R.id.ch_status)).isChecked());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolBar).getVisibility());
		View screen = activity.getWindow().getDecorView();
		assertEquals(R.drawable.bg_emptydata_off, imageOf(screen, R.id.bg_emptydata));
		assertEquals(activity.getString(R.string.stop_recording), text(screen, R.id.text_emptydata));
		assertEquals(activity.getString(R.string.stop_recording_details), text(screen, R.id.text_emptydata_details));
	}

	@Test
	public void switchStoresServiceStatusAndSwapsArtwork() {
		// Clicking the switch should write serviceStatus true and swap the empty-list artwork and
		// text to their "on" forms.
		CallRecorderActivity activity = launchAfterFirstRun();
		activity.findViewById(R.id.ch_status).performClick();
		assertTrue(settings.getBoolean("serviceStatus", false));
		View screen = activity.getWindow().getDecorView();
		assertEquals(R.drawable.bg_emptydata, imageOf(screen, R.id.bg_emptydata));
		assertEquals(activity.getString(R.string.start_recording), text(screen, R.id.text_emptydata));
	}

	@Test
	public void listShowsStoredCallsNewestFirst() throws Exception {
		// Rows are expected newest first: 555200 at time goes to position 0 and 555100 at time -
		// DAY goes to position 1. Lock 1 shows the lock icon and lock 0 leaves no drawable.
		long time = 1300000000000L;
		store("555100", "In", time - DAY, 0);
		store("555200", "Out", time, 1);
		CallRecorderActivity activity = launchAfterFirstRun();
		assertEquals(2, ((ListView) activity.findViewById(R.id.recordList)).getCount());
		View newest = row(activity, 0);
		assertEquals("Ann", text(newest, R.id.contactName));
		assertEquals("555200", text(newest, R.id.contactPhone));
		// The expected date uses the JVM's default locale and time zone, the same as the code
		// under test is expected to use.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(time)), text(newest, R.id.callDate));
		assertEquals(R.drawable.ic_phone2_out, imageOf(newest, R.id.callState));
		assertEquals(R.drawable.ic_content_lock, imageOf(newest, R.id.lockState));
		View older = row(activity, 1);
		assertEquals("555100", text(older, R.id.contactPhone));
		assertEquals(R.drawable.ic_phone2_in, imageOf(older, R.id.callState));
		assertEquals(0, imageOf(older, R.id.lockState));
		// Once rows exist, the empty-data image is expected to switch to bg_content.
		assertEquals(R.drawable.bg_content, imageOf(activity.getWindow().getDecorView(), R.id.bg_emptydata));
	}

	@Test
	public void firstRunRebuildsTableFromRecordingFiles() throws Exception {
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contacts.addContact("Ann", "555123");
		new File(folder, "2013_05_01_10_30_555123_In.3gp").createNewFile();
		new File(folder, "2013_05_01_11_00_555777.amr").createNewFile();
		new File(folder, "notes_1.txt").createNewFile();
		Robolectric.setupActivity(CallRecorderActivity.class);
		List<CallRecord> records = new DB(app).getAllRecords();
		assertEquals(2, records.size());
		// The rebuild's row order isn't asserted, so the record is picked by its number.
		CallRecord stated = records.get(records.get(0).getPhoneNumber().equals("555123") ? 0 : 1);
		assertEquals("Ann", stated.getContactName());
		assertEquals("In", stated.getCallState());
		assertTrue(storedNumbers().contains("555777"));
		assertFalse(settings.getBoolean("isFirstRun", true));
	}

	@Test
	public void rowClickPlaysItsFile() throws Exception {
		File file = store("555100", "In", 1000L, 0);
		CallRecorderActivity activity = launchAfterFirstRun();
		ListView list = (ListView) activity.findViewById(R.id.recordList);
		list.performItemClick(row(activity, 0), 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("file://" + file.getAbsolutePath(), play.getDataString());
		assertEquals("audio/mp3", play.getType());
	}

	@Test
	public void checkingRowsShowsSelectedCountAndUncheckingHidesToolbar() throws Exception {
		store("555100", "In", 1000L, 0);
		store("555200", "In", 2000L, 0);
		CallRecorderActivity activity = launchAfterFirstRun();
		View toolBar = activity.findViewById(R.id.toolBar);
		CheckBox first = (CheckBox) row(activity, 0).findViewById(R.id.ch_record);
		CheckBox second = (CheckBox) row(activity, 1).findViewById(R.id.ch_record);
		first.performClick();
		second.performClick();
		assertEquals(View.VISIBLE, toolBar.getVisibility());
		assertEquals("2 " + activity.getString(R.string.selected), text(toolBar, R.id.toolBar_items_selected));
		first.performClick();
		second.performClick();
		assertEquals(View.INVISIBLE, toolBar.getVisibility());
	}

	@Test
	public void deleteRemovesCheckedFilesAndRows() throws Exception {
		File older = store("555100", "In", 1000L, 0);
		File newer = store("555200", "In", 2000L, 0);
		CallRecorderActivity activity = launchAfterFirstRun();
		// Position 0 holds the newer 555200 call (time 2000), so only its file and row should go,
		// and 555100 stays.
		row(activity, 0).findViewById(R.id.ch_record).performClick();
		activity.findViewById(R.id.deleteButton).performClick();
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals(List.of("555100"), storedNumbers());
		assertEquals(1, ((ListView) activity.findViewById(R.id.recordList)).getCount());
	}

	@Test
	public void lockTogglesCheckedRowsAndShowsLockIcon() throws Exception {
		store("555100", "In", 1000L, 1);
		store("555200", "In", 2000L, 0);
		CallRecorderActivity activity = launchAfterFirstRun();
		row(activity, 0).findViewById(R.id.ch_record).performClick();
		row(activity, 1).findViewById(R.id.ch_record).performClick();
		activity.findViewById(R.id.lockButton).performClick();
		assertEquals(R.drawable.ic_content_lock, imageOf(row(activity, 0), R.id.lockState));
		assertEquals(0, imageOf(row(activity, 1), R.id.lockState));
		assertEquals(Integer.valueOf(1), new DB(app).getLastRecord().getLockStatus());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolBar).getVisibility());
	}

	@Test
	public void shareShowsToastAndHidesToolbar() throws Exception {
		store("555100", "In", 1000L, 0);
		CallRecorderActivity activity = launchAfterFirstRun();
		row(activity, 0).findViewById(R.id.ch_record).performClick();
		activity.findViewById(R.id.shareButton).performClick();
		assertEquals(activity.getString(R.string.sendFunction), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolBar).getVisibility());
	}

	@Test
	public void cleanUpDeletesOnlyOldUnlockedCalls() throws Exception {
		long now = System.currentTimeMillis();
		File old = store("555100", "In", now - 3 * DAY, 0);
		store("555200", "In", now - 3 * DAY, 1);
		store("555300", "In", now, 0);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		preferences.edit().putString("deleteTime", "never").commit();
		launchAfterFirstRun();
		assertEquals(3, storedNumbers().size());
		preferences.edit().putString("deleteTime", "2days").commit();
		launchAfterFirstRun();
		assertFalse(old.exists());
		assertEquals(List.of("555300", "555200"), storedNumbers());
	}

	@Test
	public void missingFileDropsItsRowAndNomediaIsMade() throws Exception {
		store("555100", "In", 1000L, 0).delete();
		store("555200", "In", 2000L, 0);
		launchAfterFirstRun();
		assertEquals(List.of("555200"), storedNumbers());
		assertTrue(new File(folder, ".nomedia").exists());
	}

	@Test
	public void withoutStorageDialogOkFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		CallRecorderActivity activity = Robolectric.setupActivity(CallRecorderActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.sd), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void twentyFifthLaunchAsksForRating() {
		settings.edit().putInt("RunCount", 24).commit();
		CallRecorderActivity activity = launchAfterFirstRun();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.rate), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=polis.app.callrecorder",
				shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, settings.getInt("RunCount", -1));
	}

	@Test
	public void settingsButtonOpensSettings() {
		CallRecorderActivity activity = launchAfterFirstRun();
		activity.findViewById(R.id.settings).performClick();
		assertEquals(Settings.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
