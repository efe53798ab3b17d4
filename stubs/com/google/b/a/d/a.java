// Stand-in for the Drive client's JSON object, the base of the Drive models.
package com.google.b.a.d;

public class a extends com.google.b.a.f.w {
  /** Sets a value. */
  public a a(String name, Object value) {
    put(name, value);
    return this;
  }

  /** A copy of this object. */
  public a b() {
    return (a) super.clone();
  }
}
