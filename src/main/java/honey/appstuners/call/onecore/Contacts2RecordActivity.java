/*
 * Keeps the list of contacts marked for recording. getContacts, adding a picked contact and
 * deleteContact all go through recordingManager. Each operation opens it (readable for the list,
 * writable for changes), does one call and closes it, and both change paths end with load(). A new
 * id comes from the _id column of the contact returned under PICK_CONTACT with RESULT_OK.
 */
package honey.appstuners.call.onecore;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.actionbarsherlock.view.MenuInflater;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public class Contacts2RecordActivity extends AbstractContactListActivity {

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportActionBar().setTitle(
				R.string.recordContactsTitle);
		// The same contacts_menu is inflated by all three contact-list screens; only the title
		// differs.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.contacts_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected ArrayList<ContactListEntry> getContacts() {
		recordingManager.openReadable();
		final ArrayList<ContactListEntry> phones = recordingManager.getRecordContacts();
		recordingManager.close();
		return phones;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// super is called before the switch, so base handling is never skipped.
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case PICK_CONTACT:
			if (resultCode == Activity.RESULT_OK) {

				getContactInfo(data);

			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	protected void getContactInfo(Intent intent) {
		// The picked contact's URI is queried through managedQuery with no projection or filter.
		Cursor cursor = managedQuery(intent.getData(), null, null, null, null);

		if (cursor.moveToNext()) {
			String idStr = cursor.getString(cursor.getColumnIndex("_id")).trim();
			// For example, an _id text of " 42 " becomes 42 after trim; any non-numeric text
			// throws.
			final long id = Long.parseLong(idStr);

			recordingManager.openWritable();
			recordingManager.addRecordContact(id);
			recordingManager.close();

			load();

		} else {
			cursor.close();
		}

	}

	@Override
	protected void deleteContact(long id) {
		recordingManager.openWritable();
		recordingManager.removeRecordContact(id);
		recordingManager.close();
		load();
	}

}
