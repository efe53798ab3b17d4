// Stand-in for Dropbox's client2 SDK: the app's key and secret.
package com.dropbox.client2.session;

public final class AppKeyPair {
    public final String a;
    public final String b;

    public AppKeyPair(String key, String secret) {
        a = key;
        b = secret;
    }
}
