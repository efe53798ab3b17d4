/*
 * Runs the action that MobileNetworkWarner.checkNetworkThen stored when the warning's Yes button
 * is clicked; pendingAction must already be set.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class ProceedClickListener implements View.OnClickListener {
    private MobileNetworkWarner warner;

    ProceedClickListener(MobileNetworkWarner warner) {
        this.warner = warner;
    }

    @Override
    public final void onClick(View v) {
        warner.pendingAction.run();
    }
}
