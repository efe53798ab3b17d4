/*
 * Receives the result of the file request that update adds to its batch. Success only logs the
 * file name; failure logs the error and sets the owner's updateSucceeded to false, which makes
 * update throw.
 */
package honey.appstuners.call.onecore.cloud;

import android.util.Log;

final class FileUpdateCallback extends com.google.b.a.b.a.a {
	private DriveCloudService owner;

	FileUpdateCallback(DriveCloudService owner) {
		this.owner = owner;
	}

	@Override
	public final void a(Object object, com.google.b.a.c.l httpHeaders) {
		Log.i("GDriveCloudService",  String.format("File %s updated",
				((com.google.b.b.a.a.c)object).i()));
	}

	@Override
	public final void a(com.google.b.a.b.c.a err) {
		Log.e("GDriveCloudService", "Failed to update file description" + err.a());
		owner.updateSucceeded = false;
	}
}
