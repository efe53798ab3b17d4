// Stand-in for Dropbox's client2 SDK: a linked account's token, a the key and b the secret.
package com.dropbox.client2.session;

public final class AccessTokenPair {
    public final String a;
    public final String b;

    public AccessTokenPair(String key, String secret) {
        a = key;
        b = secret;
    }
}
