// Stand-in for the Drive client's callback of a batched request.
package com.google.b.a.b.a;

public abstract class a {
  /** The request succeeded with this answer. */
  public abstract void a(Object response, com.google.b.a.c.l headers);

  /** The server refused the request. */
  public abstract void a(com.google.b.a.b.c.a error);
}
