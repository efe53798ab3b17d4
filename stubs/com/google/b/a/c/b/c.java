// Stand-in for the Drive client's HTTP transport (newer platforms); inert, the store is local.
package com.google.b.a.c.b;

public final class c {
}
