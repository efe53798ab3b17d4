// Stand-in for the Drive client's error answer of the server, a() being its HTTP status.
package com.google.b.a.b.c;

import java.io.IOException;

public final class d extends IOException {
  private final int status;

  public d(int status, String message) {
    super(status + " " + message);
    this.status = status;
  }

  public int a() {
    return status;
  }
}
