/*
 * Checks PhoneContacts.getContactName against the stub contacts provider. A number added with
 * addContact yields its display name, and any other number yields the R.string.unknowun label.
 */
package polis.app.callrecorder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.ContactsContract;

import contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest {

	@Test
	public void knownNumberGivesContactNameAndUnknownGivesLabel() {
		Application app = RuntimeEnvironment.getApplication();
		// The stub must be registered under ContactsContract.AUTHORITY before PhoneContacts
		// queries, or the lookup finds no provider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY)
				.addContact("Ann", "555123");
		PhoneContacts contacts = new PhoneContacts(app);
		assertEquals("Ann", contacts.getContactName("555123"));
		assertEquals(app.getString(R.string.unknowun), contacts.getContactName("555999"));
	}
}
