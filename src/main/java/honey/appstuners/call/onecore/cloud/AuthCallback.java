package honey.appstuners.call.onecore.cloud;

/**
 * Callback interface for cloud storage provider authentication events.
 */
public interface AuthCallback {
    /**
     * Callback method for when the authentication process finishes.
     */
    public void onAuthFinished();
    /**
     * Callback method for when an authentication error occurs.
     * @param errMsg The error message.
     */
    public void onAuthenticationError(String errMsg);
    /**
     * Callback method for when a recoverable error occurs during authentication.
     */
    public void onAuthRecoverable();
}
