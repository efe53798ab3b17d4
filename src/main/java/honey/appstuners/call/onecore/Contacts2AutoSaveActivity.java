/*
 * Keeps the list of auto-save contacts. getContacts reads the list through recordingManager. When
 * a PICK_CONTACT result succeeds, the picked contact's _id is added to the list, and deleteContact
 * removes an id from it. Every read or write is bracketed by an open call and close() on
 * recordingManager, and each change is followed by load().
 */
package honey.appstuners.call.onecore;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.actionbarsherlock.view.MenuInflater;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public class Contacts2AutoSaveActivity extends AbstractContactListActivity {

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The title is set here, so it is reapplied each time the options menu is created.
		getSupportActionBar().setTitle(
				R.string.autoSaveContactsTitle);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.contacts_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected ArrayList<ContactListEntry> getContacts() {
		recordingManager.openReadable();
		final ArrayList<ContactListEntry> phones = recordingManager.getAutosaveContacts();
		recordingManager.close();
		return phones;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// super runs first for every request code; only PICK_CONTACT is handled here.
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

		// Only the first row of the picked contact's URI is used.
		Cursor cursor = managedQuery(intent.getData(), null, null, null, null);

		// An empty cursor adds nothing and skips load(); for example, a picked URI with no
		// matching row simply closes the cursor.
		if (cursor.moveToNext()) {

			String idStr = cursor.getString(cursor.getColumnIndex("_id")).trim();
			// Long.parseLong throws NumberFormatException if the _id text is not a whole number.
			final long id = Long.parseLong(idStr);

			recordingManager.openWritable();
			recordingManager.addAutosaveContact(id);
			recordingManager.close();

			load();

		} else {
			cursor.close();
		}

	}	
	
	@Override
	protected void deleteContact(long id) {
		recordingManager.openWritable();
		recordingManager.removeAutosaveContact(id);
		recordingManager.close();
		load();
	}
}
