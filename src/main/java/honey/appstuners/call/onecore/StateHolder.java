/*
 * Keeps the latest license check result, which starts as RETRY; isState returns true only while it
 * is LICENSED.
 */
package honey.appstuners.call.onecore;

/**
 * Holds the result of a license check.
 */
final class StateHolder {

	private LicenseCheckResult state = LicenseCheckResult.RETRY;

	public StateHolder(LicenseCallback licenseCallback) {
	}

	public final void setState(LicenseCheckResult state) {
		this.state = state;
	}

	public final boolean isState() {
		return state == LicenseCheckResult.LICENSED;
	}
}
