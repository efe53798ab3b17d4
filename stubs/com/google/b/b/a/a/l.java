// Stand-in for the Drive client's custom file property: key, value, visibility.
package com.google.b.b.a.a;

public final class l extends com.google.b.a.d.a {
  public l a(String key) {
    put("key", key);
    return this;
  }

  public l b(String value) {
    put("value", value);
    return this;
  }

  public l c(String visibility) {
    put("visibility", visibility);
    return this;
  }
}
