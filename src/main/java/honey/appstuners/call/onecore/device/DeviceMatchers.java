/*
 * Holds one shared matcher that accepts devices at SDK level 13 or below, or whose lowercased
 * model contains the given text.
 */
package honey.appstuners.call.onecore.device;

public final class DeviceMatchers {
	private static DeviceMatcher nexusMatcher = new AnyOfMatcher(
			new SdkLevelMatcher(13),
			new ModelMatcher("nexus")
					);

	public static DeviceMatcher getNexusMatcher() {
		return nexusMatcher;
	}
}
