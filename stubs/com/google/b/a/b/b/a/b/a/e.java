// Stand-in for the Drive client's sign-in error: c() is the screen that lets the user sign in.
package com.google.b.a.b.b.a.b.a;

import android.content.Intent;

import java.io.IOException;

public final class e extends IOException {
  private final Intent intent;

  public e(Intent intent) {
    super("Sign-in needed");
    this.intent = intent;
  }

  public Intent c() {
    return intent;
  }
}
