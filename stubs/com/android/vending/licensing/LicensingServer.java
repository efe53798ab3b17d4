// Stand-in for the licensing server, which can't be had: it always answers NOT_LICENSED, unsigned.
package com.android.vending.licensing;

public final class LicensingServer {

	public static final int LICENSED = 0;
	public static final int NOT_LICENSED = 1;

	public void checkLicense(String packageName, b listener) {
		listener.a(NOT_LICENSED, null, null);
	}
}
