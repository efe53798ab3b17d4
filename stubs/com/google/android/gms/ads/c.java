// Stand-in for the ad service's second request builder: b(String) adds a test device, a() builds.
package com.google.android.gms.ads;

public final class c {

	private final AdRequest.Builder builder = new AdRequest.Builder();

	public c b(String testDevice) {
		builder.b(testDevice);
		return this;
	}

	public AdRequest a() {
		return builder.build();
	}
}
