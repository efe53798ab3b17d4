/*
 * Checked exception for recording failures, with constructors for no detail, a message or a
 * wrapped cause.
 */
package honey.appstuners.call.onecore;

public final class RecordingException extends Exception {
    public RecordingException() {
    }

    public RecordingException(String message) {
        super(message);
    }

    public RecordingException(Throwable cause) {
        super(cause);
    }
}
