/*
 * Lists the distinct error outcomes a license check can report.
 */
package honey.appstuners.call.onecore;

public enum LicenseError {
  INVALID_PACKAGE_NAME,
  NON_MATCHING_UID,
  NOT_MARKET_MANAGED,
  CHECK_IN_PROGRESS,
  INVALID_PUBLIC_KEY,
  MISSING_PERMISSION;
}
