/*
 * Gates a network-dependent action behind a connectivity check. The constructor builds two dialogs
 * once: a mutable warning dialog for mobile data and a plain alert for no connection. The
 * warning's Yes button runs the pending action, and its check listener writes the
 * 'cloud_mobile_net_warn' preference. checkNetworkThen stores the action in pendingAction, which
 * ProceedClickListener later runs, so a caller must go through it before the Yes button can do
 * anything.
 */
package honey.appstuners.call.onecore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import honey.appstuners.call.one.R;

public final class MobileNetworkWarner {
    Context context;
    private AlertDialog noNetworkDialog;
    private MutableDialog warnDialog;
    private ConnectivityManager connectivity;
    SharedPreferences prefs;
    Runnable pendingAction;
    private Resources resources = null;

    public MobileNetworkWarner(Context context) {
        this.context = context;
        resources = context.getResources();
        connectivity =
            (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        warnDialog = new MutableDialog(this.context);

        warnDialog.setMuteMessage(resources.getString(R.string.dont_show_again));
        warnDialog.setMessage(resources.getString(R.string.you_seem_connected_mobile_continue));
        warnDialog.setTitle(resources.getString(R.string.warnning));
        warnDialog.setPositiveButton(resources.getString(R.string.yes), new ProceedClickListener(this));
        warnDialog.setNegativeButton(resources.getString(R.string.no), new CancelClickListener(this));

        warnDialog.setOnCheckedChangeListener(new WarnCheckListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(resources.getString(R.string.no_network_connection) + "!");
        builder.setPositiveButton(resources.getString(R.string.ok), new OkClickListener(this));
        noNetworkDialog = builder.create();
    }

    /**
     * Reports whether the Wi-Fi network is connected; a missing NetworkInfo for that type counts
     * as not connected.
     */
    public final boolean isWifiConnected() {
        NetworkInfo activeNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return activeNetwork != null ? activeNetwork.isConnected() : false;
    }

    private boolean isMobileConnected() {
        NetworkInfo activeNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return activeNetwork != null ? activeNetwork.isConnected() : false;
    }

    /**
     * Chooses one of three outcomes. With the preference unset (it defaults to true) and mobile
     * connected, the warning shows. With mobile and Wi-Fi both down, the no-network alert shows.
     * Otherwise the action runs at once, including Wi-Fi only, or mobile with the warning turned
     * off.
     */
    public final void checkNetworkThen(Runnable action) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean warn = prefs.getBoolean("cloud_mobile_net_warn", true);
        pendingAction = action;
        if (warn && isMobileConnected()) {
            warnDialog.show();
        } else if (!isMobileConnected() && !isWifiConnected()) {
            noNetworkDialog.show();
        } else {
            action.run();
        }
    }
}
