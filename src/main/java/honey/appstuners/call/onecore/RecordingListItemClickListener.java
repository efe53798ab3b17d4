/*
 * Dispatches taps on the recording details list by comparing the tapped item's text with localized
 * resource strings, one branch per action. Every tap first stops a running countdown by cancelling
 * the call notification and setting itemClickFlag, and stores the position in AppSettings.
 * Branches call into the activity, start another activity or open a store prompt, and some also
 * set finishFlag.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import honey.appstuners.call.one.R;

final class RecordingListItemClickListener implements
        AdapterView.OnItemClickListener {

    /**
     * Package-visible so OfflineDownloadTask can reach the activity.
     */
    RecordingDetailsActivity activity;
    private final ListView listView;

    RecordingListItemClickListener(RecordingDetailsActivity activity,
                                          ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {

        // Fallback for the external_player preference when it has never been set.
        boolean defaultPlayer = false;

        // Setting itemClickFlag makes CountDownTickTimer send "-1" on its next tick and skip
        // finishing the activity.
        if (activity.bCountDown) {
            RecordingNotificationManager notificationManager = RecordingNotificationManager
                    .getInstance(activity.getApplicationContext());
            notificationManager.cancelCallNotification();
            activity.itemClickFlag = true;
        }
        AbstractRecordingListActivity.comeBackFromDetailsActivityFlag = false;

        // The list view takes this from the adapter's getItem, which RecordingEntryAdapter answers
        // with the label string.
        final String listItem = listView
                .getItemAtPosition(position).toString();

        AppSettings.detailsListPosition = position;
        // Branches are tested in order and the first match wins; most need the whole label, while
        // the autosave and pro branches only need it contained.
        if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.app_name))) {
            Intent callIntent = new Intent(
                    RecordingDetailsActivity.recordingDetailsActivityPtr,
                    honey.appstuners.call.one.TabbedActivity.class);
            activity.finishFlag = true;
            activity.startActivity(callIntent);
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_play))) {
            activity.addToDrawerStatistics();
            // Plays internally unless the external_player preference is true.
            activity.playThisRecording(activity.sharedPrefs.getBoolean(
                    "external_player", defaultPlayer) ? false
                    : true);

        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.delete))) {
            activity.deleteRecording();
            activity.finishFlag = true;
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.share))) {
            activity.addToDrawerStatistics();
            activity.shareRecording(activity.Id);
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.save))) {
            // Without an authenticated cloud service the recording is saved locally; with one, the
            // user is asked first unless cloud auto-save is already on.
            if (activity.cloudService == null
                    || !activity.cloudService.isAuthenticated()) {
                activity.saveRecording();
            } else {
                if (!AppSettings
                        .isAutoSaveToCloudPro(activity.getBaseContext())) {
                    activity.showSaveThisRecordingDialog();
                } else {
                    activity.saveToCloud();
                }
            }
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_offline))) {
            activity.netMgr.checkNetworkThen(new OfflineDownloadTask(this));
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_edit_comment))) {
            activity.addToDrawerStatistics();
            activity.editComment(activity.Id);
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.callsHistory))) {

            // For an unknown caller the tap does nothing; otherwise the phone number goes along
            // under Phone_Number.
            if (!activity.isUnknown()) {
                final Intent callLogHistoryIntent = new Intent(
                        activity,
                        HistoryActivity.class);
                callLogHistoryIntent.putExtra("Phone_Number",
                        activity.recordingEntry.getPhoneNumber());
                activity.startActivity(callLogHistoryIntent);
            }
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_call))) {
            activity.callContact();
            activity.finishFlag = true;
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_contact_card))) {
            activity.OpenContactCard();
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_add_contact_card))) {
            activity.CreateNewContactCard();
        } else if (listItem
                .equalsIgnoreCase(activity.res
                        .getString(R.string.rec_detail_remove_from_ignore_list))
                || listItem.equalsIgnoreCase(activity.res
                .getString(R.string.rec_detail_ignore_list))) {
            // Both the add and the remove ignore-list labels lead to this same call with the
            // contact id.
            activity.RecordDontRecordContact(activity.contactid); // update
            // ignore's
            // list
        } else if (listItem
                .contains(activity.res
                        .getString(R.string.rec_detail_remove_from_autosave_list))
                || listItem.contains(activity.res
                .getString(R.string.rec_detail_autosave_list))) {
            // The autosave list changes only when notificationEnabled is set; otherwise the user
            // is offered the pro package on Google Play.
            if (AppSettings.notificationEnabled) {
                activity.AddRemoveFromAutoSaveList(activity.contactid);
            } else {
                AppSettings
                        .showConfirmDialog(
                                activity,
                                R.string.redirect_to_google_play,
                                "market://details?id=honey.appstuners.callpro");
            }
        } else if (listItem.contains('('
                + activity.res.getString(R.string.only_in_pro)
                + ')')) {
            // Any other label containing the only_in_pro text in parentheses gets the same store
            // prompt; autosave labels never reach this test.
            AppSettings.showConfirmDialog(activity,
                    R.string.redirect_to_google_play,
                    "market://details?id=honey.appstuners.callpro");
        } else if (listItem.equalsIgnoreCase(activity.res
                .getString(activity
                        .getResourceForCloud(R.string.rec_detail_dropbox_upload)))) {
            // The upload label is resolved through getResourceForCloud, so it follows whichever
            // cloud string the activity picks.
            activity.saveToCloud();
        }

    }
}
