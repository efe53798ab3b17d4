// Stand-in for the ad service's request and its builder; the stand-in view serves no ad for it.
package com.google.android.gms.ads;

public final class AdRequest {

	/** The emulator's test-device id. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final int ERROR_CODE_NO_FILL = 3;

	AdRequest() {
	}

	public static final class Builder {

		/** Test devices matter only to a real ad server. */
		public Builder addTestDevice(String testDevice) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
