/*
 * Logical OR over the given matchers: it returns true at the first one that matches, stopping
 * early, and false when none match or the list is empty.
 */
package honey.appstuners.call.onecore.device;

public final class AnyOfMatcher implements DeviceMatcher {
	private DeviceMatcher[] matchers;

	public AnyOfMatcher(DeviceMatcher... matchers) {
		this.matchers = matchers;
	}

	@Override
	public final boolean matches(DeviceInfo deviceInfo) {
		boolean matches = false;
		for (DeviceMatcher matcher : matchers) {
			if (matcher.matches(deviceInfo)) {
				matches = true;
				break;
			}
		}
		return matches;
	}

}
