package honey.appstuners.call.onecore.cloud;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

/**
 * Maintains the service's client list. what 1 adds replyTo, or answers 2 when no pass is running,
 * and what 3 removes it. Messages without replyTo are ignored.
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
			synchronized (service) {
				// A pass that has already ended is reported at once.
				if (msg.replyTo != null && SyncService.isRunning())
					service.clients.add(msg.replyTo);
				else if (msg.replyTo != null)
					try {
						msg.replyTo.send(Message.obtain(null, 2));
					} catch (RemoteException re) {
					}
			}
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
