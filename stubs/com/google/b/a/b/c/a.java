// Stand-in for the Drive client's error of one batched request.
package com.google.b.a.b.c;

public final class a {
  private final String message;

  public a(String message) {
    this.message = message;
  }

  public String a() {
    return message;
  }
}
