package honey.appstuners.call.onecore;

/**
 * Told of a license check's outcome; StateHolder takes one.
 */
interface LicenseCallback {
}
