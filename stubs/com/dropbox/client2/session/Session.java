// Stand-in for Dropbox's client2 SDK: a session, linked while it holds an account's token pair.
package com.dropbox.client2.session;

public abstract class Session {
    public enum AccessType { APP_FOLDER }

    private AccessTokenPair tokens;

    /** Links the session to the account of the tokens; null unlinks it. */
    public void setAccessTokenPair(AccessTokenPair tokens) {
        this.tokens = tokens;
    }

    /** The token pair of the linked account, or null. */
    public AccessTokenPair getAccessTokenPair() {
        return tokens;
    }
}
