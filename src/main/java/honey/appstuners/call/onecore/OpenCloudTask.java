/*
 * Delayed drawer task that opens the cloud settings screen through RecordingCodec, using the
 * activity held by the drawer listener that created it.
 */
package honey.appstuners.call.onecore;

import honey.appstuners.call.onecore.cloud.RecordingCodec;

final class OpenCloudTask implements Runnable {
	private DrawerItemClickListener listener;
	
	OpenCloudTask(final DrawerItemClickListener listener) {
		this.listener = listener;
	}
	
	public final void run() {
		RecordingCodec.openCloudSettings(listener.activity);
	}
}
