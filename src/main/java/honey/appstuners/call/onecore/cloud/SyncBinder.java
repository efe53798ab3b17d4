/*
 * A Binder with no state; the SyncService passed in is ignored.
 */
package honey.appstuners.call.onecore.cloud;

import android.os.Binder;

public final class SyncBinder extends Binder {
	public SyncBinder(SyncService service) {
	}
}
