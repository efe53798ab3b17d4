/*
 * Handles the per-property requests that update adds to its batch. Success is ignored; any failure
 * is logged and sets the owner's updateSucceeded to false, so update throws.
 */
package honey.appstuners.call.onecore.cloud;

import android.util.Log;

final class PropertiesUpdateCallback extends com.google.b.a.b.a.a {
	private DriveCloudService owner;

	PropertiesUpdateCallback(DriveCloudService owner) {
		this.owner = owner;
	}

	@Override
	public final void a(Object response, com.google.b.a.c.l httpHeaders) {
	}

	@Override
	public final void a(com.google.b.a.b.c.a err) {
		Log.e("GDriveCloudService",
				"Failed to update properties" + err.a());
		owner.updateSucceeded = false;
	}

}
