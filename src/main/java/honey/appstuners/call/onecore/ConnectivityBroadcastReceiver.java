/*
 * Responds to a connectivity broadcast by starting SyncService with action 1, but only when
 * exactly one of Wi-Fi or mobile data is connected.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import honey.appstuners.call.onecore.cloud.SyncService;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null NetworkInfo, for a network type the device lacks, counts as disconnected.
		boolean wifiConnected = wifi != null ? wifi.isConnected() : false;
		boolean mobileConnected = mobile != null ? mobile.isConnected() : false;

		// Works as an exclusive or: Wi-Fi alone or mobile alone starts a sync, while both
		// connected or neither does nothing.
		if ((wifiConnected && !mobileConnected) || (mobileConnected && !wifiConnected))
		{
			Intent syncIntent = new Intent(context, SyncService.class);
			syncIntent.putExtra("action", 1);
			context.startService(syncIntent);

		}
	}
}
