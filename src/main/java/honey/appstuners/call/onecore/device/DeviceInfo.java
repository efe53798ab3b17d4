/*
 * Only toString is defined; it formats device, model, the os.version property, SDK level and
 * product into one newline-separated report.
 */
package honey.appstuners.call.onecore.device;

import android.os.Build;

public final class DeviceInfo {
	@Override
	public final String toString() {
		return String.format(

				"Device: %s\nModel: %s\nOS Version: %s\nSDK level: %d\n" +
						"Product: %s\n",
				Build.DEVICE, Build.MODEL, System.getProperty("os.version"),
				Build.VERSION.SDK_INT, Build.PRODUCT);
	}

}
