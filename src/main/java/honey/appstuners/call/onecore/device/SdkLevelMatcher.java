/*
 * Matches when the running SDK level is at most maxSdk; with 13, level 13 matches and 14 does not.
 * The argument is ignored.
 */
package honey.appstuners.call.onecore.device;

import android.os.Build;

public final class SdkLevelMatcher implements DeviceMatcher {
	private int maxSdk = 13;

	public SdkLevelMatcher(int maxSdk) {
		this.maxSdk = maxSdk;
	}

	@Override
	public final boolean matches(DeviceInfo deviceInfo) {
		boolean matches = Build.VERSION.SDK_INT <= maxSdk;
		return matches;
	}

}
