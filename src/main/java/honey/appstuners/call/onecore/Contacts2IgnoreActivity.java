/*
 * Keeps the list of ignored contacts. getContacts reads it from recordingManager. A contact picked
 * with RESULT_OK under PICK_CONTACT is stored by its _id, and deleteContact drops an id. Each
 * write opens recordingManager writable, applies the change, closes it and then calls load().
 * Reads use openReadable and close in the same way.
 */
package honey.appstuners.call.onecore;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.actionbarsherlock.view.MenuInflater;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public class Contacts2IgnoreActivity extends AbstractContactListActivity {

	@Override
	protected ArrayList<ContactListEntry> getContacts() {
		recordingManager.openReadable();
		final ArrayList<ContactListEntry> phones = recordingManager.getIgnoredContacts();
		recordingManager.close();
		return phones;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportActionBar().setTitle(
				R.string.ignoreContactsTitle);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.contacts_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// The base class handles the result first; any request code other than PICK_CONTACT is
		// left to it alone.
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

		// managedQuery ties the cursor to this activity, and all columns are requested.
		Cursor cursor = managedQuery(intent.getData(), null, null, null, null);

		// Only the first row counts; when there is none, nothing is stored and load() is not
		// called.
		if (cursor.moveToNext()) {

			String idStr = cursor.getString(cursor.getColumnIndex("_id")).trim();
			// The trimmed _id must parse as a long, otherwise NumberFormatException propagates.
			final long id = Long.parseLong(idStr);

			recordingManager.openWritable();
			recordingManager.addIgnoredContact(id);
			recordingManager.close();
			load();

		} else {
			cursor.close();
		}

	}
	
	@Override
	protected void deleteContact(long id) {
		recordingManager.openWritable();
		recordingManager.removeIgnoredContact(id);
		recordingManager.close();
		load();
	}

}
