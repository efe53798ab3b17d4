/*
 * On each broadcast it receives, starts UtilsService with action extra 2, but only when
 * AppSettings says the service should run.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class BootUpBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {


		PreferenceManager.getDefaultSharedPreferences(context);
		if (AppSettings.isServiceRun(context)) {
			Intent starter = new Intent(context, UtilsService.class);
			starter.putExtra("action", 2);
			context.startService(starter);
		}

	}

}
