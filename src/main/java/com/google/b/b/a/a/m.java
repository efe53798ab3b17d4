/*
 * Holds five @B-annotated fields: display name, an authenticated-user flag, kind, permission id
 * and an n picture. Every override routes to the superclass and narrows the returned object to m.
 */
package com.google.b.b.a.a;

import com.google.b.a.f.B;
import com.google.b.a.f.w;

public final class m extends com.google.b.a.d.a {

  @B
  private String displayName;

  @B
  private Boolean isAuthenticatedUser;

  @B
  private String kind;

  @B
  private String permissionId;

  @B
  private n picture;

  @Override
  public final Object clone() {
    return (m) super.b();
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
    return (m) super.b();
  }

  /**
   * Shared by a(String, Object) and b(String, Object), so both return the same m from super.a.
   */
  private m c(String string, Object object) {
    return (m) super.a(string, object);
  }

}
