package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

final class SyncPromptListener implements DialogInterface.OnClickListener {

    CloudSettingsActivity activity;

    SyncPromptListener(CloudSettingsActivity ac) {
        activity = ac;
    }

    /**
     * Starts a sync only when none is running, and only through netMgr.checkNetworkThen. Otherwise it
     * shows the already-syncing dialog.
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (!SyncService.isRunning()) {
            activity.netMgr.checkNetworkThen(new SyncLauncher(this));
        } else {
            activity.alreadySyncingDialog.show();
        }
    }
}
