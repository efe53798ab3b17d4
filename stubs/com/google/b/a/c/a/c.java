// Stand-in for the Drive client's HTTP transport (older platforms); inert, the store is local.
package com.google.b.a.c.a;

public final class c {
}
