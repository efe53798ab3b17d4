// Stand-in for the Drive client's URL.
package com.google.b.a.c;

public final class g {
  private final String url;

  public g(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return url;
  }
}
