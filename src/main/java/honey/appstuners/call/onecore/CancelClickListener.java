/*
 * Click listener that MobileNetworkWarner attaches to its warning dialog's negative button.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(MobileNetworkWarner mobileNetworkWarner) {
    }

    @Override
    public final void onClick(View v) {
    }
}
