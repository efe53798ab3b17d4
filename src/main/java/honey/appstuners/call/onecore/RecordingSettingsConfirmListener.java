/*
 * Confirmation listener that applies one change to a contact's recording settings, chosen by the
 * prompt's string resource id passed in as actionId. Each handled case opens the activity's
 * recording manager for writing, edits the contact lists, refreshes the activity's recording
 * settings and closes the manager. The button pressed is not checked.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

import honey.appstuners.call.one.R;

final class RecordingSettingsConfirmListener implements
        DialogInterface.OnClickListener {

    private RecordingDetailsActivity activity;
    private final int actionId;
    private final long contactId;

    RecordingSettingsConfirmListener(RecordingDetailsActivity activity,
                                             int actionId, long contactId) {
        this.activity = activity;
        this.actionId = actionId;
        this.contactId = contactId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        switch (actionId) {
            case R.string.are_you_sure_dont_save_contact:
                // remove candidate from auto save list
                activity.recordingManager.openWritable();
                activity.recordingManager.removeAutosaveContact(contactId);
                activity.refreshRecordingSettings();
                activity.recordingManager.close();
                break;
            case R.string.are_you_sure_dont_record_contact:
                // add candidate to ignore list
                activity.recordingManager.openWritable();
                activity.recordingManager.addIgnoredContact(contactId);
                // Ignoring a contact also takes it off the record list, both in the same open
                // session.
                activity.recordingManager.removeRecordContact(contactId);
                activity.refreshRecordingSettings();
                activity.recordingManager.close();
                break;
            case R.string.are_you_sure_save_contact:
                // add candidate to auto save list
                activity.recordingManager.openWritable();
                activity.recordingManager.addAutosaveContact(contactId);
                activity.refreshRecordingSettings();
                activity.recordingManager.close();
                break;
            // Any other action id changes nothing, and the manager is not opened.
            default:
                break;
        }
    }
}
