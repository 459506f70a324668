package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's contacts provider, which no one answers under Robolectric. Registered
 * for ContactsContract.AUTHORITY by the tests only; it answers PhoneLookup.CONTENT_FILTER_URI
 * queries with the DISPLAY_NAME of the contacts added through addContact, matching the number in
 * the URI's last path segment, and gives an empty cursor for anything else.
 */
public class ContactsProvider extends ContentProvider {

	private final Map<String, String> namesByNumber = new LinkedHashMap<String, String>();

	public void addContact(String displayName, String number) {
		namesByNumber.put(number, displayName);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		List<String> segments = uri.getPathSegments();
		if (segments.size() != 2
				|| !segments.get(0).equals(PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment())) {
			return cursor;
		}
		for (Map.Entry<String, String> contact : namesByNumber.entrySet()) {
			if (PhoneNumberUtils.compare(contact.getKey(), segments.get(1))) {
				// Only DISPLAY_NAME gets a value and every other requested column stays null,
				// unlike the platform provider, which also fills columns such as _ID and NUMBER
				// for a PhoneLookup match.
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					if (projection[i].equals(PhoneLookup.DISPLAY_NAME)) {
						row[i] = contact.getValue();
					}
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
