// Stand-in for Dropbox's client2 SDK: a linked account's token, its key and secret.
package com.dropbox.client2.session;

public final class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
