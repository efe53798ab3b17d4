// Stand-in for the licensing service's result listener: the server answers through a(int, String, String).
package com.android.vending.licensing;

public abstract class b {

	/** Called with the server's response code and, for a signed answer, its data and signature. */
	public abstract void a(int responseCode, String signedData, String signature);
}
