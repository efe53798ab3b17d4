// Stand-in for the Drive client's list of the children of a folder.
package com.google.b.b.a.a;

import java.util.List;

public final class a extends com.google.b.a.d.a {
  public a(List<c> items) {
    put("items", items);
  }

  @SuppressWarnings("unchecked")
  public List<c> a() {
    return (List<c>) get("items");
  }
}
