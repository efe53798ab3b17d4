/*
 * Persists the warning dialog's compound button. Checking it stores false under
 * 'cloud_mobile_net_warn', which makes checkNetworkThen skip the mobile warning, and unchecking
 * stores true. It also refreshes the warner's prefs field, and commit writes synchronously.
 */
package honey.appstuners.call.onecore;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class WarnCheckListener implements CompoundButton.OnCheckedChangeListener {
    private MobileNetworkWarner warner;

    WarnCheckListener(MobileNetworkWarner warner) {
        this.warner = warner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        warner.prefs = PreferenceManager.getDefaultSharedPreferences(warner.context);
        SharedPreferences.Editor editor = warner.prefs.edit();
        editor.putBoolean("cloud_mobile_net_warn", !isChecked);
        editor.commit();
    }
}
