/*
 * Copies the state of the always-save-to-cloud checkbox into the activity's
 * automaticSaveToCloudFlag, reaching the activity through the SaveToCloudCheckListener that
 * installs this listener.
 */
package honey.appstuners.call.onecore;

import android.widget.CompoundButton;

final class AutoSaveCheckListener implements CompoundButton.OnCheckedChangeListener {
    private SaveToCloudCheckListener parent;

    AutoSaveCheckListener(SaveToCloudCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        parent.activity.automaticSaveToCloudFlag = isChecked;
    }
}
