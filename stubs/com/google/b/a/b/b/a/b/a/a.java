// Stand-in for the Drive client's account credential; the account is chosen in AccountPickerActivity.
package com.google.b.a.b.b.a.b.a;

import android.content.Context;
import android.content.Intent;

import java.util.Collection;

public final class a {
  private final Context context;
  private String accountName;

  private a(Context context) {
    this.context = context;
  }

  public static a a(Context context, Collection<String> scopes) {
    return new a(context);
  }

  /** Sets the account the requests are made for. */
  public a a(String accountName) {
    this.accountName = accountName;
    return this;
  }

  public String b() {
    return accountName;
  }

  /** The screen that lets the user choose an account. */
  public Intent a() {
    return new Intent(context, AccountPickerActivity.class);
  }
}
