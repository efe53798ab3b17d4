// Stand-in for the system's account chooser: at once answers with the local account.
package com.google.b.a.b.b.a.b.a;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class AccountPickerActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setResult(RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "local@localhost"));
    finish();
  }
}
