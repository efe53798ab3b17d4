/*
 * Lists three license check outcomes: LICENSED, NL and RETRY.
 */
package honey.appstuners.call.onecore;

public enum LicenseCheckResult {
    LICENSED,
    NL,
    RETRY;
}
