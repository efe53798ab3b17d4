// Stand-in for Dropbox's client2 SDK: the Android session, signing in through AuthActivity.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public final class AndroidAuthSession extends Session {
    public AndroidAuthSession(AppKeyPair appKeys, Session.AccessType type) {
    }

    /** Links the session with an OAuth2 token. */
    public void setOAuth2AccessToken(String oauth2Token) {
        setAccessTokenPair(new AccessTokenPair("oauth2:", oauth2Token));
    }

    /** Starts the sign-in; its answer is left in AuthActivity.result. */
    public void startAuthentication(Context context) {
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
