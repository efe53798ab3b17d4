// Stand-in for the Drive client's indexable text of a file.
package com.google.b.b.a.a;

public final class f extends com.google.b.a.d.a {
  public f a(String text) {
    put("text", text);
    return this;
  }
}
