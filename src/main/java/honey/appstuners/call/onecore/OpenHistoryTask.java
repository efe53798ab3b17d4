/*
 * Delayed drawer task that starts HistoryActivity for one contact, passing the phone number under
 * the "Phone_Number" extra and launching from the drawer listener's activity.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;

final class OpenHistoryTask implements Runnable {
	private DrawerItemClickListener listener;
	private final String phoneNumber;
	
	OpenHistoryTask(final DrawerItemClickListener listener, final String phoneNumber) {
		this.listener = listener;
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(listener.activity, HistoryActivity.class);
		intent.putExtra("Phone_Number", phoneNumber);
		listener.activity.startActivity(intent);
	}
}
