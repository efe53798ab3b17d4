/*
 * Checked exception for cloud storage failures, which can wrap the underlying exception as its
 * cause.
 */
package honey.appstuners.call.onecore.cloud;

public final class CloudException extends Exception {

    public CloudException(Exception exc) {
        super(exc);
    }

    public CloudException() {
        super();
    }
}
