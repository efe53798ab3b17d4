// Stand-in for the Drive client's list of files found by a query.
package com.google.b.b.a.a;

import java.util.List;

public final class i extends com.google.b.a.d.a {
  public i(List<c> items) {
    put("items", items);
  }

  @SuppressWarnings("unchecked")
  public List<c> a() {
    return (List<c>) get("items");
  }
}
