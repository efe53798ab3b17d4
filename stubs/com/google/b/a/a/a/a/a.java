// Stand-in for the Drive client's JSON factory; inert, the store is local.
package com.google.b.a.a.a.a;

public final class a {
}
