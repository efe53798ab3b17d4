// Stand-in for the Drive client's reference to a parent folder.
package com.google.b.b.a.a;

public final class j extends com.google.b.a.d.a {
  public String a() {
    return (String) get("id");
  }

  public j a(String id) {
    put("id", id);
    return this;
  }
}
