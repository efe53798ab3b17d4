/*
 * Picks a Google account and authenticates it through DriveCloudService, with this activity as the
 * AuthCallback. onCreate starts the intent returned by credential.a() under request code 1. Its
 * result must carry an account name, which is kept and passed to startAuthentication while back
 * presses are blocked. Request code 2 retries authentication with the kept account on success and
 * otherwise reopens the account choice. The activity finishes on cancel or when authentication
 * finishes, and errors are shown on the UI thread through ShowAuthErrorRunnable.
 */
package honey.appstuners.call.onecore.cloud;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.b.b.a.a_2;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.AppUtils;

public class GoogleAccountSelectActivity extends SherlockActivity implements
		AuthCallback {

	private static a_2 service;

	private String lastAcountName = null;
	private com.google.b.a.b.b.a.b.a.a credential;
	private DriveCloudService cloud;
	/**
	 * False only while authentication is in progress; onAuthFinished and onAuthRecoverable turn it
	 * back on.
	 */
	boolean allowBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.loadTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drive_authentication);
		AppSettings.setupActionBarHomeLegacy(this, getSupportActionBar());
		cloud = new DriveCloudService(this);
		credential = cloud.buildCredential();
		allowBack = true;
		startActivityForResult(credential.a(), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK || data == null
					|| data.getExtras() == null) {
				finish();
			} else {
				String authAccount = data.getStringExtra(
						AccountManager.KEY_ACCOUNT_NAME);
				lastAcountName = authAccount;
				if (authAccount != null) {
					allowBack = false;
					cloud.startAuthentication(authAccount,  this);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				onAuthenticated();
			} else {
				startActivityForResult(credential.a(), 1);
			}
			break;
		}
	}

	private void onAuthenticated() {
		cloud.startAuthentication(lastAcountName, this);
	}

	@Override
	public void onAuthFinished() {
		allowBack = true;
		finish();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		if (allowBack)
			super.onBackPressed();
	}

	@Override
	public void onAuthenticationError(String error) {
		runOnUiThread(new ShowAuthErrorRunnable(this, error));
	}

	@Override
	public void onAuthRecoverable() {
		allowBack = true;
	}
}
