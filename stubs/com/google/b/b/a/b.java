// Stand-in for the Drive client's service builder.
package com.google.b.b.a;

public final class b {
  private final com.google.b.a.b.b.a.b.a.a credential;

  /** The transport and JSON factory are inert: the store is local. */
  public b(Object transport, com.google.b.a.a.a.a.a jsonFactory,
      com.google.b.a.b.b.a.b.a.a credential) {
    this.credential = credential;
  }

  public a_2 a() {
    return new a_2(credential);
  }
}
