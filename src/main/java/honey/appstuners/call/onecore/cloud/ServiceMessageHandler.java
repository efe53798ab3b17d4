package honey.appstuners.call.onecore.cloud;

import android.os.Handler;
import android.os.Message;

/**
 * Maintains the service's client list. what 1 adds replyTo and what 3 removes it. Messages without
 * replyTo are ignored.
 */
final class ServiceMessageHandler extends Handler {
	private SyncService service;

	ServiceMessageHandler(SyncService service){
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // register client
			if (msg.replyTo != null)
				service.clients.add(msg.replyTo);
			break;
		case 3: // unregister client
			if (msg.replyTo != null)
				service.clients.remove(msg.replyTo);
			break;
		default:
			super.handleMessage(msg);
		}
	}
	
}
