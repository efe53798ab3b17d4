/*
 * Robolectric tests that drive the recording search screen, its multi-select action mode, a
 * contact's history screen and the three contact-list screens. Each test starts from the same
 * data. setUp installs one phone contact and records three calls, then attaches the note "Offer"
 * to the third. The helpers search, open and typed start a screen or change its query. They then
 * block until the background contact update and list refresh have finished, comparing the rendered
 * row texts. The cloud service type is set to -1 before each test, which leaves no provider set,
 * as CloudTest shows. The share/save/cloud test switches the type to 0 and restores it at its end.
 */
package honey.appstuners.call.onecore;

import static honey.appstuners.call.onecore.PhoneContacts.record;
import static honey.appstuners.call.onecore.PhoneContacts.texts;
import static honey.appstuners.call.onecore.PhoneContacts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;

/** Jobs 14-17: search, multi-select actions, a contact's history and the three contact lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecordingListsTest {

	/**
	 * Application of the current Robolectric run, fetched again in each setUp.
	 */
	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Set before any recording is stored, so no screen opened by these tests starts with a
		// cloud provider already set.
		new CloudServiceFactory(app).setServiceType(-1);
		PhoneContacts.install(new Object[] {7L, "Anna Berg", "5551234"});
		record(app, "5551234", "Anna Berg", 1);
		record(app, "5559999", "5559999", 0);
		// Keeps the id returned by record so the note can be attached to exactly this recording;
		// the search-by-note case depends on it.
		int noted = record(app, "5558888", "5558888", 1);
		RecordingsManager manager = new RecordingsManager(app);
		// saveComments needs a writable database; the manager is closed again so the screens open
		// their own connections.
		manager.openWritable();
		manager.saveComments(noted, "Offer", "");
		manager.close();
	}

	/**
	 * Opens the search screen on the list named by from, in the mode given by option. rows is the
	 * number of list children the screen must show before the method returns.
	 */
	SearchCallsActivity search(String option, String from, int rows) throws Exception {
		return open(new Intent(app, SearchCallsActivity.class).putExtra("Option", option)
				.putExtra("SearchCalledFrom", from).putExtra("option_called_from", "main"), rows);
	}

	/** Opens the screen and lets its contact-name update finish (it stamps lastContactsCheckTime). */
	SearchCallsActivity open(Intent intent, int rows) throws Exception {
		// Clears the timestamp so the wait below can only pass once this screen's own contact
		// update has stamped it; a value left by an earlier screen would end the wait too soon.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().remove("lastContactsCheckTime").commit();
		SearchCallsActivity activity = Robolectric.buildActivity(SearchCallsActivity.class, intent).setup().visible().get();
		// All three must hold together: the timestamp is set, the update thread's flag is cleared
		// and the list shows exactly rows children.
		waitFor(() -> AppSettings.getLongPref(app, "lastContactsCheckTime", 0L) > 0
				&& !SearchCallsActivity.getContactsUpdateThreadIsRunningFlag() && activity.getListView().getChildCount() == rows);
		return activity;
	}

	static List<String> typed(SearchCallsActivity activity, String text) throws Exception {
		// Snapshot of the row texts before typing. The wait ends only when they change, so a query
		// that leaves the list as it was keeps waiting.
		String before = texts(activity.getListView()).toString();
		activity.searchEditText.setText(text);
		waitFor(() -> !texts(activity.getListView()).toString().equals(before));
		return texts(activity.getListView());
	}

	@Test
	public void searchFiltersByTypedNameNumberAndNote() throws Exception {
		// All three recordings from setUp are in the inbox, so the unfiltered list has 3 rows.
		SearchCallsActivity activity = search("search", "inbox", 3);
		List<String> byName = typed(activity, "anna");
		assertTrue(byName.contains("Anna Berg"));
		// getCount counts adapter rows, not only visible children, so it shows the filter left
		// exactly one recording.
		assertEquals(1, activity.getListView().getCount());
		List<String> byNumber = typed(activity, "999");
		assertTrue(byNumber.contains("5559999"));
		assertEquals(1, activity.getListView().getCount());
		List<String> byNote = typed(activity, "offer");
		assertTrue(byNote.contains("5558888"));
		assertEquals(1, activity.getListView().getCount());
		// Searching must not raise any dialog.
		assertNull(ShadowDialog.getLatestDialog());
		// Each search's timer ends once it has run the search.
		waitFor(() -> SearchCallsActivity.searchTimer == null);
		assertNull(SearchCallsActivity.searchTimer);
	}

	@Test
	public void multiSelectSomeThenAllAndDelete() throws Exception {
		SearchCallsActivity activity = search("edit", "inbox", 3);
		// Tapping the check area of row 0 adds it to the selection and starts the action mode.
		activity.getListView().getChildAt(0).findViewById(R.id.check_area).performClick();
		// Runs the UI work the click posted, such as updating the action mode, before anything is
		// asserted.
		ShadowLooper.idleMainLooper();
		// Unselecting the only selected row ends the action mode; selecting it again opens it again.
		activity.getListView().getChildAt(0).findViewById(R.id.check_area).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(activity.getActionMode());
		activity.getListView().getChildAt(0).findViewById(R.id.check_area).performClick();
		ShadowLooper.idleMainLooper();
		// The first spinner entry holds the selected_count text; with one row selected it is
		// formatted with 1.
		assertEquals(String.format(app.getString(R.string.selected_count), 1), activity.spinnerArray.get(0));
		((CheckBox) activity.findViewById(R.id.checkSelectAll)).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(String.format(app.getString(R.string.selected_count), 3), activity.spinnerArray.get(0));

		// Action mode menu items use RecordingAction ordinals as ids, so DELETE.ordinal() fires
		// the delete action.
		activity.getActionMode().getMenu().performIdentifierAction(RecordingAction.DELETE.ordinal(), 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.are_you_sure_del_all_selected_recordings), shadowOf(confirm).getMessage());
		// The test confirms the deletion through the dialog's neutral button.
		confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The rows disappear only after the deletion finishes, so the test waits for an empty
		// list.
		waitFor(() -> activity.getListView().getCount() == 0);
		assertEquals(0, activity.getListView().getCount());
		assertNull(activity.getActionMode());
		// Reads the database directly to prove the rows were deleted, not just hidden.
		RecordingsManager manager = new RecordingsManager(app);
		manager.openReadable();
		assertTrue(manager.getInboxRecordings().isEmpty());
		manager.close();
		// The files go with the next cloud push (SyncService action 4).
		assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("action", 0));
	}

	@Test
	public void shareSaveAndCloudAnswerWithTheStorePrompt() throws Exception {
		// Marks the recording with the highest id as saved. This leaves 2 inbox rows and 1 saved
		// row, the counts the loop below waits for and the final asserts expect.
		RecordingsManager manager = new RecordingsManager(app);
		manager.openWritable();
		manager.markSaved(manager.getMaxRecordingId());
		manager.close();
		// Stores Dropbox credentials and sets service type 0 before the screens are built, so each
		// screen sees a configured provider.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
				.putString("dropbox_auth_key", "key").putString("dropbox_auth_secret", "secret").commit();
		new CloudServiceFactory(app).setServiceType(0);
		// lists and actions are paired by index: SHARE and SAVE run on the inbox and CLOUD on the
		// saved list.
		String[] lists = {"inbox", "inbox", "saved"};
		RecordingAction[] actions = {RecordingAction.SHARE, RecordingAction.SAVE, RecordingAction.CLOUD};
		for (int i = 0; i < actions.length; i++) {
			// The saved list holds 1 row and the inbox 2.
			SearchCallsActivity activity = search("edit", lists[i], lists[i].equals("saved") ? 1 : 2);
			((CheckBox) activity.findViewById(R.id.checkSelectAll)).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(activity.getActionMode().getMenu().findItem(actions[i].ordinal()).isVisible());
			activity.getActionMode().getMenu().performIdentifierAction(actions[i].ordinal(), 0);
			AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
			// Every action answers with the store prompt. The database counts below confirm that
			// no action moved or removed a recording.
			assertEquals(app.getString(R.string.redirect_to_google_play), shadowOf(prompt).getMessage());
		}
		manager.openReadable();
		assertEquals(2, manager.getInboxRecordings().size());
		assertEquals(1, manager.getSavedRecordings().size());
		manager.close();
		// Puts the type back to -1, the value setUp uses.
		new CloudServiceFactory(app).setServiceType(-1);
	}

	@Test
	public void historyListsTheContactsRecordingsAndOpensSearchFromItsMenu() throws Exception {
		// A second recording for the same number gives the history two rows. The other number's
		// recording must not appear.
		record(app, "5551234", "Anna Berg", 0);
		Intent intent = new Intent(app, HistoryActivity.class).putExtra("Phone_Number", "5551234");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().visible().get();
		waitFor(() -> activity.getListView().getChildCount() == 2);
		List<String> shown = texts(activity.getListView());
		assertEquals(2, java.util.Collections.frequency(shown, "Anna Berg"));
		assertFalse(shown.contains("5559999"));

		// The search_edit menu item starts the search screen in "edit" mode for this contact;
		// opening that intent must show the same two rows.
		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.search_edit)));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("edit", edit.getStringExtra("Option"));
		SearchCallsActivity search = open(edit, 2);
		assertEquals(2, java.util.Collections.frequency(texts(search.getListView()), "Anna Berg"));

		// Tapping a history row opens the details screen, marked with called_from "history".
		shadowOf(activity.getListView()).performItemClick(0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals("history", details.getStringExtra("called_from"));
	}

	@Test
	public void contactListsAddAPickedContactOpenItsCardAndRemoveIt() throws Exception {
		// The same add, open and remove flow runs on each of the three contact-list screens.
		Class<?>[] lists = {Contacts2RecordActivity.class, Contacts2IgnoreActivity.class, Contacts2AutoSaveActivity.class};
		for (Class<?> type : lists) {
			@SuppressWarnings("unchecked")
			AbstractContactListActivity activity = Robolectric.buildActivity((Class<? extends AbstractContactListActivity>) type).setup().visible().get();
			// The addContact menu item starts an ACTION_PICK for a result.
			activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.addContact)));
			ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// Clears earlier broadcasts so get(0) below is the one sent when the contact is added.
			shadowOf(app).clearBroadcastIntents();
			// Returns contact 7 from setUp as the picked contact.
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
			ShadowLooper.idleMainLooper();
			// The list shows the contact's display name, not its number.
			assertEquals("[Anna Berg]", texts(activity.getListView()).toString());
			assertEquals("appstar.callrecorder.custom.intent.CONTACTS.LIST", shadowOf(app).getBroadcastIntents().get(0).getAction());

			shadowOf(activity.getListView()).performItemClick(0);
			// In the row's dialog, item 1 opens the contact card at the same contacts URI.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
			assertEquals("content://com.android.contacts/contacts/7", shadowOf(activity).getNextStartedActivity().getDataString());
			shadowOf(activity.getListView()).performItemClick(0);
			// Item 0 removes the contact, leaving an empty list before the next screen type is
			// tried.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			assertEquals(0, activity.getListView().getCount());
		}
	}
}
