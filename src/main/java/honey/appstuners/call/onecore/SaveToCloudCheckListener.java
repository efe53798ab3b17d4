/*
 * Reacts to the save-to-cloud checkbox by storing the choice in saveToCloudFlag and showing or
 * hiding a second, always-save checkbox. That second box is wired to AutoSaveCheckListener, whose
 * flag SaveConfirmListener reads on confirm.
 */
package honey.appstuners.call.onecore;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import honey.appstuners.call.one.R;

final class SaveToCloudCheckListener implements
        CheckBox.OnCheckedChangeListener {

    final RecordingDetailsActivity activity;
    private final CheckBox checkBox;

    SaveToCloudCheckListener(RecordingDetailsActivity activity,
                             CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
                                       final boolean isChecked) {
        activity.saveToCloudFlag = isChecked;

        // Checking reveals the second box only when AppSettings allows it; unchecking always hides
        // it.
        if (isChecked) {
            if (AppSettings
                    .shouldShowAutoSaveCheckbox(activity.getBaseContext())) {
                checkBox.setText(activity
                        .getResourceForCloud(R.string.save_always_dropbox));
                checkBox.setVisibility(View.VISIBLE);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every change, so one stays attached.
        checkBox.setOnCheckedChangeListener(new AutoSaveCheckListener(this));
    }
}
