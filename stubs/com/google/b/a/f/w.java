// Stand-in for the Drive client's data object: named values, a map (set with b, copied with c).
package com.google.b.a.f;

import java.util.HashMap;

public class w extends HashMap<String, Object> {
  /** Sets a value. */
  public w b(String name, Object value) {
    put(name, value);
    return this;
  }

  /** A copy of this object. */
  public w c() {
    return (w) super.clone();
  }
}
