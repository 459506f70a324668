/*
 * Finds a contact's display name for a phone number by querying the contacts provider's
 * phone-lookup filter URI with the encoded number, and returns the app's unknown-name string when
 * nothing matches.
 */
package polis.app.callrecorder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class PhoneContacts {
	private Context context;
    
    PhoneContacts(Context _context){
        context = _context;
    }
	
    /**
     * Returns R.string.unknowun when no contact matches or the lookup throws.
     */
    public String getContactName(String contactPhoneNumber) {
    	
    	String contactName = context.getString(R.string.unknowun);
        try {
 
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactPhoneNumber));
            Cursor c = context.getContentResolver().query(
                    uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null,
                    null,
                    null);
            // Only the first match is used; if the query returns no cursor, the exception is
            // caught below and the fallback name is returned.
            if (c.moveToFirst())
                contactName = c.getString(0);
            c.close();
 
           } catch (Exception e) { }
        return contactName;
    }
}
