/*
 * A test deciding whether the device described by DeviceInfo meets some condition.
 */
package honey.appstuners.call.onecore.device;

public interface DeviceMatcher {
	boolean matches(DeviceInfo deviceInfo);
}
