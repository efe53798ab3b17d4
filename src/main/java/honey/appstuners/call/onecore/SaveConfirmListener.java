package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class SaveConfirmListener implements
        DialogInterface.OnClickListener {

    private RecordingDetailsActivity activity;

    SaveConfirmListener(RecordingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // The auto-save choice counts only when saving to the cloud.
        if (activity.saveToCloudFlag) {
            if (activity.automaticSaveToCloudFlag) {
                // enable the auto upload for the next time
                AppSettings
                        .setAutoSaveToCloudPro(activity.getBaseContext(),
                                true);

                // increment the number of times checkbox has been
                // checked on dropbox upload
                AppSettings
                        .incrementCheckboxCounter(activity.getBaseContext());
            }
            activity.saveToCloud();
        } else {
            activity.saveRecording();
        }
    }
}
