/*
 * Matches when the lowercased Build.MODEL contains the stored text; the DeviceInfo argument is
 * ignored, and text with uppercase letters cannot match.
 */
package honey.appstuners.call.onecore.device;

import android.os.Build;

public final class ModelMatcher implements DeviceMatcher {
	private String model;

	public ModelMatcher(String model) {
		this.model = model;
	}

	@Override
	public final boolean matches(DeviceInfo deviceInfo) {
		boolean matches = Build.MODEL.toLowerCase().contains(model);
		return matches;
	}

}
