// Stand-in for Dropbox's sign-in screen: at once answers with a new token for the local account.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {
    /** The answer of the last sign-in, read by the app on its next resume. */
    public static Intent result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        result = new Intent();
        result.putExtra("ACCESS_TOKEN", UUID.randomUUID().toString());
        result.putExtra("ACCESS_SECRET", UUID.randomUUID().toString());
        result.putExtra("UID", "local");
        setResult(RESULT_OK, result);
        finish();
    }
}
