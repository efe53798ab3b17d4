// Stand-in for the ad service's banner size; SMART_BANNER is a full-width banner 50dp high.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	/** In dp; a negative width fills the container. */
	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
