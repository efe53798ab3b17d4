/*
 * Three license states, held by LicenseStatusHolder: licensed, not licensed, or retry.
 */
package honey.appstuners.call.onecore;

public enum LicenseStatus {
    LICENSED,
    NOT_LICENSED,
    RETRY;
}
