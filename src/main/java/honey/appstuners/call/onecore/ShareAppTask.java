/*
 * Delayed drawer task that calls RecordingPreferencesActivity.shareApp with the drawer listener's
 * activity.
 */
package honey.appstuners.call.onecore;

final class ShareAppTask implements Runnable {
	private DrawerItemClickListener listener;
	
	ShareAppTask(final DrawerItemClickListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		RecordingPreferencesActivity.shareApp(listener.activity);	
	}
}
