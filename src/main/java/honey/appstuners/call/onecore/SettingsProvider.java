/*
 * getDefaultSettings returns LicenseCheckResult.LICENSED without any check.
 */
package honey.appstuners.call.onecore;

public class SettingsProvider {

  public LicenseCheckResult getDefaultSettings() {
    return LicenseCheckResult.LICENSED;
  }
}
