/*
 * Holds one @B-annotated url string and is the type of m's picture field; each override delegates
 * to the superclass and casts the result to n.
 */
package com.google.b.b.a.a;

import com.google.b.a.f.B;
import com.google.b.a.f.w;

public final class n extends com.google.b.a.d.a {

  @B
  private String url;

  @Override
  public final Object clone() {
    return (n) super.b();
  }

  @Override
  public final com.google.b.a.d.a a(String string, Object object) {
    return c(string, object);
  }

  @Override
  public final w b(String string, Object object) {
    return c(string, object);
  }

  @Override
  public final w c() {
    return (n) super.b();
  }

  private n c(String string, Object object) {
    return (n) super.a(string, object);
  }

}
