/*
 * Delayed drawer task that opens RecordingPreferencesActivity from the activity held by the drawer
 * listener that created it.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;

final class OpenSettingsTask implements Runnable {
	private DrawerItemClickListener listener;
	
	OpenSettingsTask(final DrawerItemClickListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		Intent intent = new Intent(listener.activity, RecordingPreferencesActivity.class);
		listener.activity.startActivity(intent);
	}
}
